/*
 * Builds the Fresco image pipeline configuration from fixed limits. The bitmap memory cache gets a
 * quarter of the heap for both its total size and its eviction queue, with entry counts left
 * unbounded. Disk images go to a fresco_cache folder under the app cache, capped at 40 MB. init
 * must run before getImagePipelineConfig, because the largest-entry limit is read at build time;
 * without init it stays at the whole cache size.
 */
package com.evtalin.image.fresco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco pipeline settings: a bitmap memory cache of a quarter of the heap whose largest entry is
 * one full-screen bitmap (from init), and a disk cache in the app's cache directory.
 */
public class ConfigConstants {
	private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
	private static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;
	private static final int MAX_DISK_CACHE_SIZE = 40 * 1024 * 1024;
	private static final String IMAGE_PIPELINE_CACHE_DIR = "fresco_cache";

	private static int maxCacheEntrySize = MAX_MEMORY_CACHE_SIZE;

	public static void init(Resources resources) {
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Four bytes per pixel, so a 1080 by 1920 screen gives 8,294,400 bytes. The value is kept
		// only when it is positive and below the cache size, which also rejects a product that
		// overflowed into a negative number.
		int screenBitmapSize = metrics.widthPixels * metrics.heightPixels * 4;
		if (screenBitmapSize > 0 && screenBitmapSize < MAX_MEMORY_CACHE_SIZE) {
			maxCacheEntrySize = screenBitmapSize;
		}
	}

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(
				MAX_MEMORY_CACHE_SIZE, Integer.MAX_VALUE, MAX_MEMORY_CACHE_SIZE,
				Integer.MAX_VALUE, maxCacheEntrySize);
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
				.setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
				.setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
				.setMaxCacheSize(MAX_DISK_CACHE_SIZE)
				.build();
		return ImagePipelineConfig.newBuilder(context)
				.setBitmapMemoryCacheParamsSupplier(new Supplier<MemoryCacheParams>() {
					@Override
					public MemoryCacheParams get() {
						return memoryCacheParams;
					}
				})
				.setMainDiskCacheConfig(diskCacheConfig)
				.setBitmapsConfig(Bitmap.Config.RGB_565)
				.setDownsampleEnabled(true)
				.build();
	}
}
