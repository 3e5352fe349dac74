/*
 * Shows a URL's image in an ImageView through the Universal Image Loader singleton, behind one
 * shared PictureLoader instance. Each public method builds a DisplayImageOptions and hands it to
 * display(), which initializes the library with its default configuration on first use and then
 * starts the load. loadImImage and loadImage cache in memory and on disk, and the loadLargePicture
 * pair caches in memory only. The defaultResId overloads show that resource while loading, for an
 * empty URI and on failure.
 */
package com.brarovia.ncb.widget.imgloader;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures through Universal Image Loader, which it sets up on first use.
 */
public class PictureLoader {

	private static final PictureLoader instance = new PictureLoader();

	public static PictureLoader getInstance() {
		return instance;
	}

	public void loadImImage(String url, ImageView imageView) {
		display(url, imageView, new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build());
	}

	public void loadImage(String url, ImageView imageView, int defaultResId) {
		display(url, imageView, withDefault(defaultResId).cacheInMemory(true).cacheOnDisk(true).build());
	}

	public void loadLargePicture(String url, ImageView imageView) {
		display(url, imageView, new DisplayImageOptions.Builder().cacheInMemory(true).build());
	}

	public void loadLargePicture(String url, ImageView imageView, int defaultResId) {
		display(url, imageView, withDefault(defaultResId).cacheInMemory(true).build());
	}

	private DisplayImageOptions.Builder withDefault(int defaultResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId);
	}

	private void display(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			// The application context is used so the library's configuration keeps no reference to
			// the activity that owns imageView.
			loader.init(ImageLoaderConfiguration.createDefault(imageView.getContext().getApplicationContext()));
		}
		loader.displayImage(url, imageView, options);
	}
}
