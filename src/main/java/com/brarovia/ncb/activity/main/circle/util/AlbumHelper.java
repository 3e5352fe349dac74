/*
 * Singleton that reads every image from the media store, groups the images by album name, and
 * caches the groups until a refresh is requested. init() supplies the ContentResolver and must run
 * first. Buckets keep the order in which their names first appear in the query.
 */
package com.brarovia.ncb.activity.main.circle.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取手机中的图片，按相册分组
 */
public class AlbumHelper {
	private static final AlbumHelper instance = new AlbumHelper();
	private ContentResolver resolver;
	private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	private boolean hasBuilt = false;

	public static AlbumHelper getHelper() {
		return instance;
	}

	/**
	 * Must be called before any getImagesBucketList call that triggers a build; otherwise resolver
	 * is still null.
	 */
	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/** refresh为false时使用上次读取的结果 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// Example: two calls to getImagesBucketList(false) query only once, and the second call
		// reuses bucketList.
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		// Returns a new list each time, so callers can reorder it without touching the cache; the
		// buckets inside are still the cached objects.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED);
		// With no cursor, bucketList stays empty and hasBuilt is not set by this call.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(1);
			ImageBucket bucket = bucketList.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				bucketList.put(name, bucket);
			}
			ImageItem item = new ImageItem();
			item.imagePath = cursor.getString(0);
			bucket.imageList.add(item);
			// count is kept in step with imageList, increasing by one for each image added.
			bucket.count++;
		}
		cursor.close();
		hasBuilt = true;
	}
}
