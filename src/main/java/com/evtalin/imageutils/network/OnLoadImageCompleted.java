package com.evtalin.imageutils.network;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told by BOImageLoader when an image has loaded into its view or failed to load.
 */
public interface OnLoadImageCompleted {

	void OnLoadImageCompleted(View view, Bitmap bitmap);

	void OnLoadImageFailed();
}
