// Stands in for the phone camera (a device) that feeds the QR scanner: a "frame" is the picture file
// named by the system property evtalin.camera.picture; each picture is handed over once, like one frame.
package com.evtalin.zxing.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Hands the scanner the next camera frame, or null when there is none.
 */
public class CameraManager {
	private static final String PICTURE_PROPERTY = "evtalin.camera.picture";

	public static Bitmap takeFrame() {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null) {
			return null;
		}
		System.clearProperty(PICTURE_PROPERTY);
		try {
			FileInputStream picture = new FileInputStream(path);
			try {
				return BitmapFactory.decodeStream(picture);
			} finally {
				picture.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
