/*
 * Image picker. initData scans the media store for JPEG and PNG files, groups their names by
 * parent folder, opens the folder with the most images, and builds a grid adapter for it. A popup
 * lists every folder and switches the grid through showDir. Selections live in one list shared
 * with the adapter; the save button, or a successful camera shot, returns that list as picPaths
 * with RESULT_OK.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.adapter.LocationImagesAdapter;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.CropImageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择本地图片：按文件夹显示手机中的图片（第一格为拍照），最多选maxNum张，
 * 完成后以picPaths（图片的绝对路径）返回
 */
public class ImagesActiviy extends BaseActivity<MvpBasePresenter> implements
		LocationImagesAdapter.SelectCameraCallBack, View.OnClickListener {

	/** 选择变化时由适配器回调 */
	public interface ImageSelectLisenner {
		void change();

		void change(int position);
	}

	private GridView mGridView;
	private TextView mChooseDir;
	private TextView mImageCount;
	private LocationImagesAdapter mAdapter;
	private PopupWindow dirPopup;
	/** 图片所在文件夹 → 其中的图片文件名 */
	private final Map<String, List<String>> imageDirs = new LinkedHashMap<String, List<String>>();
	/**
	 * Folder paths in first-seen order; position i in the popup maps to dirList.get(i).
	 */
	private final List<String> dirList = new ArrayList<String>();
	/**
	 * Empty until a folder is chosen; initData treats empty as "none picked yet".
	 */
	private String currentDir = "";
	private ArrayList<String> selectedImages;
	private int maxNum;
	private CropImageHelper imageHelper;
	private Uri cameraUri;

	@Override
	public int getContentView() {
		return R.layout.location_imagectivity_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("选择图片");
		mGridView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mChooseDir.setOnClickListener(this);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		findViewById(R.id.select_photo_save_txt).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Defaults to 9 when the caller passes no maxNum.
		maxNum = getIntent().getIntExtra("maxNum", 9);
		// 复制一份，取消时不改动调用者的选择
		selectedImages = new ArrayList<String>();
		// Without a picPaths extra, the selection simply starts empty.
		if (getIntent().getStringArrayListExtra("picPaths") != null) {
			selectedImages.addAll(getIntent().getStringArrayListExtra("picPaths"));
		}
		imageHelper = new CropImageHelper(this);
		scanImages();
		// 默认显示图片最多的文件夹
		for (String dir : dirList) {
			// Example: with folder A holding 3 images and then B holding 5, the first pass takes A
			// because currentDir is empty, and the second takes B because 5 > 3. On a tie the
			// earlier folder stays. With no images at all, currentDir stays empty.
			if (currentDir.isEmpty() || imageDirs.get(dir).size() > imageDirs.get(currentDir).size()) {
				currentDir = dir;
			}
		}
		// For an empty currentDir, showDir shows an empty grid with the all-pictures label.
		showDir(currentDir);
	}

	/** 从媒体库读取jpeg和png图片，按所在文件夹分组 */
	private void scanImages() {
		// The selection args fill the two ? placeholders, so only image/jpeg and image/png rows
		// come back, ordered by DATE_MODIFIED.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA },
				MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
				new String[] { "image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			File file = new File(cursor.getString(0));
			// Images are grouped by the folder of their path and only the file name is stored;
			// showDir passes the folder to the adapter separately.
			String dir = file.getParent();
			if (!imageDirs.containsKey(dir)) {
				imageDirs.put(dir, new ArrayList<String>());
				dirList.add(dir);
			}
			imageDirs.get(dir).add(file.getName());
		}
		cursor.close();
	}

	private void showDir(String dir) {
		currentDir = dir;
		// An unknown folder, such as the empty one, gets an empty list instead of null.
		List<String> names = imageDirs.containsKey(dir) ? imageDirs.get(dir) : new ArrayList<String>();
		// A new adapter is made for each folder, but each one receives the same selectedImages
		// list and maxNum, so selections carry over between folders. showCount and
		// finishWithResult read that same list.
		mAdapter = new LocationImagesAdapter(this, names, R.layout.grid_view_item, dir, selectLisenner, selectedImages, maxNum);
		mAdapter.setSelectCameraCallBack_ImageHelper(this, imageHelper);
		mGridView.setAdapter(mAdapter);
		mChooseDir.setText(dir.isEmpty() ? "所有图片" : new File(dir).getName());
		showCount();
	}

	private void showDirPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
		ListView listView = (ListView) view.findViewById(R.id.id_list_dir);
		listView.setAdapter(new DirAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				dirPopup.dismiss();
				showDir(dirList.get(position));
			}
		});
		// A new focusable popup is built each time it opens, and it drops down just below the
		// folder label.
		dirPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		dirPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dirPopup.showAsDropDown(mChooseDir);
	}

	/** 返回选中的图片 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putStringArrayListExtra("picPaths", selectedImages);
		setResult(RESULT_OK, data);
		finish();
	}

	private final ImageSelectLisenner selectLisenner = new ImageSelectLisenner() {
		@Override
		public void change() {
			showCount();
		}

		// Redraws every cell so each one reads its selected state from the shared list again.
		@Override
		public void change(int position) {
			// 单选时取消之前选中的图片
			mAdapter.notifyDataSetChanged();
		}
	};

	/** 显示已选张数 */
	private void showCount() {
		// Example: 2 chosen images with the default limit show "2/9".
		mImageCount.setText(selectedImages.size() + "/" + maxNum);
	}

	@Override
	public void selectCameraUri(Uri imageUri) {
		// Keeps the URI of the camera shot so onActivityResult can read its path.
		cameraUri = imageUri;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照后直接返回照片
		if (requestCode == CropImageHelper.REQUEST_CAMERA && resultCode == RESULT_OK && cameraUri != null) {
			// The path of the stored URI is added after the selections made so far, and the screen
			// returns at once.
			selectedImages.add(cameraUri.getPath());
			finishWithResult();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_photo_save_txt:
			finishWithResult();
			break;
		case R.id.id_choose_dir:
			showDirPopup();
			break;
		default:
			break;
		}
	}

	@Override
	public MvpBasePresenter bindPresenter() {
		return null;
	}

	private class DirAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dirList.size();
		}

		@Override
		public Object getItem(int position) {
			return dirList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ImagesActiviy.this).inflate(R.layout.list_dir_item, parent, false);
			}
			String dir = dirList.get(position);
			List<String> names = imageDirs.get(dir);
			// The folder's first file name is used as its cover. Every listed folder has at least
			// one name, because scanImages adds a folder only together with a file.
			PictureLoader.getInstance().loadImage("file://" + dir + "/" + names.get(0),
					(ImageView) convertView.findViewById(R.id.id_dir_item_image), R.drawable.pictures_no);
			((TextView) convertView.findViewById(R.id.id_dir_item_name)).setText(new File(dir).getName());
			((TextView) convertView.findViewById(R.id.id_dir_item_count)).setText(names.size() + "张");
			// Marks the folder currently shown in the grid.
			convertView.findViewById(R.id.id_dir_item_select).setVisibility(dir.equals(currentDir) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
