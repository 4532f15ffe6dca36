/*
 * Wraps universal-image-loader behind a lazily created singleton. init builds one set of display
 * options (memory and disk caching, RGB_565 bitmaps), installs them as the library's defaults, and
 * both DisplayImage overloads reuse them. The second overload adapts the library's loading
 * listener to OnLoadImageCompleted, passing the view and bitmap on success and no detail on
 * failure.
 */
package com.evtalin.imageutils.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Loads network images into ImageViews through universal-image-loader, cached in memory and on
 * disk. init must run once (MainApplication) before DisplayImage.
 */
public class BOImageLoader {
	private static BOImageLoader instance;
	/**
	 * Set only by init, so DisplayImage relies on init having run first.
	 */
	private DisplayImageOptions options;

	private BOImageLoader() {
	}

	public static synchronized BOImageLoader getInstance() {
		if (instance == null) {
			instance = new BOImageLoader();
		}
		return instance;
	}

	public void init(Context context) {
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// Built from the application context, so the library-wide loader keeps that context rather
		// than the caller's.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context.getApplicationContext())
				.defaultDisplayImageOptions(options)
				.build();
		ImageLoader.getInstance().init(configuration);
	}

	public void DisplayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public void DisplayImage(String url, ImageView imageView,
			final OnLoadImageCompleted loadImageCompleted) {
		ImageLoader.getInstance().displayImage(url, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						loadImageCompleted.OnLoadImageCompleted(view, loadedImage);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// The FailReason is dropped; the callback learns only that loading failed.
						loadImageCompleted.OnLoadImageFailed();
					}
				});
	}
}
