package com.evtalin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture helpers: guide images decoded from resources, temp files for camera and crop, the crop
 * screen, and pictures as Base64 JPEG text for upload.
 */
public class ImageUtils {

    private static ImageUtils instance;

    private Context context;
    private int tmpImageCount = 0;

    private ImageUtils(Context context) {
        this.context = context;
    }

    public static synchronized ImageUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ImageUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Decodes a drawable resource with 2 bytes per pixel, so the full-screen guide pages use half
     * the memory.
     */
    public static Bitmap getNaviteBitmap(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream inputStream = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * A new, unused JPEG path in the external cache directory (the internal one when there is no
     * external storage), for the camera or the crop screen to write to.
     */
    public synchronized String getNewTmpImagePath() {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        tmpImageCount++;
        return new File(dir, "tmp_image_" + System.currentTimeMillis() + "_" + tmpImageCount + ".jpg").getAbsolutePath();
    }

    /**
     * Opens the system crop screen on uri, square, writing an outputX x outputY JPEG to
     * outputPath; the result arrives in onActivityResult with requestCode.
     */
    public static void cropImageUri(Activity activity, Uri uri, String outputPath, int outputX, int outputY,
                                    int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The picture at filePath as Base64 JPEG text, or null when it cannot be decoded.
     */
    public static String bitmapConvertString(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The pictures of the non-null paths as Base64 JPEG texts, in order; empty slots and pictures
     * that cannot be decoded are left out.
     */
    public String[] bitmapToString(String[] filePaths) {
        List<String> images = new ArrayList<String>();
        for (String filePath : filePaths) {
            if (filePath != null) {
                String image = bitmapConvertString(filePath);
                if (image != null) {
                    images.add(image);
                }
            }
        }
        return images.toArray(new String[images.size()]);
    }
}
