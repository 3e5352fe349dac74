/*
 * Screen for writing a post of text plus up to nine images and publishing it. Nine add/delete
 * ImageView pairs act as slots: imageNum counts filled slots, and the slot at index imageNum shows
 * the add placeholder. picPaths must stay index-aligned with the filled slots, which
 * loadLocalImage, changeImges and onActivityResult maintain. On send, a background thread scales,
 * JPEG-compresses and Base64-encodes each path into picBinary. Back on the UI thread, the text is
 * published and the returned id is used to upload the images one at a time, each upload callback
 * starting the next, until the last one broadcasts and closes the screen.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.activity.main.circle.util.Bimp;
import com.brarovia.ncb.activity.main.circle.util.FileUtils;
import com.brarovia.ncb.activity.main.circle.util.ImageItem;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.CropImageHelper;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class SendFarmCircleActivity extends BaseActivity<DynamicPresenter> implements View.OnClickListener {

	private EditText contentEdt;
	private TextView contentNum;
	private TextView sendFarmCircleTxt;

	/**
	 * Number of filled slots, from 0 to 9; it is also the index of the slot that currently acts as
	 * the add placeholder.
	 */
	private int imageNum = 0;
	/**
	 * Parallel arrays of nine: index i holds the image view for slot i and its delete badge.
	 */
	private ImageView[] imagesAdd, imagesDel;

	private DynamicPresenter dynamicPresenter;

	// 选择的丛册图片
	private ArrayList<String> picPaths;

	// 上传的图片的二进制
	private ArrayList<String> picBinary;

	// 照片的工具类
	private CropImageHelper cropImageHelper;

	// 需要删除第几张图片
	private int selectImg = -1;

	/**
	 * Decoded in initData from the add-picture drawable; being static, it is shared by every
	 * instance of this activity.
	 */
	public static Bitmap bimap;

	Handler handler = new Handler();

	@Override
	public int getContentView() {
		return R.layout.send_farm_circle_layout;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("发农场圈");
		contentEdt = (EditText) findViewById(R.id.send_farm_circle_content_edt);
		contentNum = (TextView) findViewById(R.id.send_farm_circle_content_num_txt);
		sendFarmCircleTxt = (TextView) findViewById(R.id.send_farm_circle_txt);
		sendFarmCircleTxt.setOnClickListener(this);
		contentEdt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length against 140, e.g. "12/140"; only the label changes, not
				// the text.
				contentNum.setText(contentEdt.getText().toString().length()
						+ "/140");

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 添加和删除 图片
		ImageView add1 = (ImageView) findViewById(R.id.send_farm_circle_content_add1);
		ImageView add2 = (ImageView) findViewById(R.id.send_farm_circle_content_add2);
		ImageView add3 = (ImageView) findViewById(R.id.send_farm_circle_content_add3);
		ImageView add4 = (ImageView) findViewById(R.id.send_farm_circle_content_add4);
		ImageView add5 = (ImageView) findViewById(R.id.send_farm_circle_content_add5);
		ImageView add6 = (ImageView) findViewById(R.id.send_farm_circle_content_add6);
		ImageView add7 = (ImageView) findViewById(R.id.send_farm_circle_content_add7);
		ImageView add8 = (ImageView) findViewById(R.id.send_farm_circle_content_add8);
		ImageView add9 = (ImageView) findViewById(R.id.send_farm_circle_content_add9);
		imagesAdd = new ImageView[] { add1, add2, add3, add4, add5, add6, add7,
				add8, add9 };
		for (int i = 0; i < imagesAdd.length; i++) {
			imagesAdd[i].setOnClickListener(this);
		}

		ImageView del1 = (ImageView) findViewById(R.id.send_farm_circle_content_del1);
		ImageView del2 = (ImageView) findViewById(R.id.send_farm_circle_content_del2);
		ImageView del3 = (ImageView) findViewById(R.id.send_farm_circle_content_del3);
		ImageView del4 = (ImageView) findViewById(R.id.send_farm_circle_content_del4);
		ImageView del5 = (ImageView) findViewById(R.id.send_farm_circle_content_del5);
		ImageView del6 = (ImageView) findViewById(R.id.send_farm_circle_content_del6);
		ImageView del7 = (ImageView) findViewById(R.id.send_farm_circle_content_del7);
		ImageView del8 = (ImageView) findViewById(R.id.send_farm_circle_content_del8);
		ImageView del9 = (ImageView) findViewById(R.id.send_farm_circle_content_del9);

		imagesDel = new ImageView[] { del1, del2, del3, del4, del5, del6, del7,
				del8, del9 };

		// Bounded by imagesAdd.length, which equals imagesDel.length since both arrays are built
		// with nine entries.
		for (int i = 0; i < imagesAdd.length; i++) {
			imagesDel[i].setOnClickListener(this);
		}
		// With imageNum still 0, only slot 0 appears, as the add placeholder.
		initImages();
	}

	// 处理图片的显示状态
	private void initImages() {
		// Slots below imageNum show an image and a delete badge, slot imageNum shows the
		// placeholder without a badge, and later slots are hidden; e.g. imageNum 2 gives slots 0–1
		// filled, slot 2 add, slots 3–8 invisible.
		for (int i = 0; i < imagesAdd.length; i++) {
			if (i > imageNum) {
				imagesAdd[i].setVisibility(View.INVISIBLE);
				imagesDel[i].setVisibility(View.INVISIBLE);
			} else {
				imagesAdd[i].setVisibility(View.VISIBLE);
				if (i == imageNum) {
					imagesDel[i].setVisibility(View.INVISIBLE);
				} else {
					imagesDel[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	public void initData() {
		picPaths = new ArrayList<String>();
		picBinary = new ArrayList<String>();
		cropImageHelper = new CropImageHelper(this);
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.dynamic_add_picture_img);
	}

	@Override
	public DynamicPresenter bindPresenter() {
		dynamicPresenter = new DynamicPresenter(this);
		return dynamicPresenter;
	}

	/**
	 * 发农场圈
	 */
	private void sendFarmCircle() {
		// Sending needs either text or at least one picked picture; otherwise only a hint toast
		// appears and nothing is sent.
		if (TextUtils.isEmpty(contentEdt.getText().toString())
				&& picPaths.size() <= 0) {
			Toast.makeText(this, "说点什么吧...", Toast.LENGTH_SHORT).show();
		} else {
			ProgressDialog.showProgressDialog(this, "发布中...");
			// The progress dialog stays open until a success callback closes it; pathToBinary
			// finishes by calling addPublishInfo.
			pathToBinary();
		}
	}

	/**
	 * 发布信息接口
	 */
	private void addPublishInfo() {
		String content;
		// Posts with pictures but no text are sent with a fixed tag string as their content.
		if (TextUtils.isEmpty(contentEdt.getText().toString())) {
			content = "#分享图#";
		} else {
			content = contentEdt.getText().toString();
		}
		dynamicPresenter.addPublishInfo(content,
				new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

					@Override
					public void onResult(Map<Object, Object> result) {
						// The publish response must carry publish_info_id, which links each later
						// photo upload to this post.
						String infoId = result.get("publish_info_id")
								.toString();
						// With no encoded images the post is complete; otherwise the upload chain
						// starts at index 0 and ends the screen itself.
						if (picBinary.size() <= 0) {
							ToastUtils.showToastS(SendFarmCircleActivity.this,
									"发布成功！");
							Intent dynamicIntent = new Intent(
									"com.example.broadcasttest.DYNAMIC_BROADCAST");
							sendBroadcast(dynamicIntent);
							Intent homeIntent = new Intent(
									"com.example.broadcasttest.HOMEPAGE_BROADCAST");
							sendBroadcast(homeIntent);
							finish();
							ProgressDialog.closeProgressDialog();
						} else {
							uploadPhoto(infoId, 0);
						}

					}

				});
	}

	/**
	 * 上传图片并发布动态
	 * 
	 * @param infoId
	 * @param index
	 */
	protected void uploadPhoto(final String infoId, final int index) {
		// Uploads picBinary[index] with type 2, the post id and a 1-based position. Each success
		// callback starts the next index, so uploads run strictly one after another; with three
		// images the calls go 0, 1, 2, and the callback for 2 sees currentIndex 3 == size and
		// finishes.
		dynamicPresenter.uploadPhoto(2, picBinary.get(index), infoId,
				index + 1, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

					@Override
					public void onResult(Map<Object, Object> result) {
						int currentIndex = index + 1;
						if (currentIndex == picBinary.size()) {
							ToastUtils.showToastS(SendFarmCircleActivity.this,
									"发布成功！");
							Intent dynamicIntent = new Intent(
									"com.example.broadcasttest.DYNAMIC_BROADCAST");
							sendBroadcast(dynamicIntent);
							Intent homeIntent = new Intent(
									"com.example.broadcasttest.HOMEPAGE_BROADCAST");
							sendBroadcast(homeIntent);
							finish();
							ProgressDialog.closeProgressDialog();
						} else {
							if (currentIndex < picBinary.size()) {
								uploadPhoto(infoId, currentIndex);
							}
						}
					}

				});
	}

	/**
	 * 点击删除的时候 添加的滚动效果
	 */
	public void changeImges() {
		// Removes slot selectImg by shifting later drawables one slot left. Example: imageNum 3,
		// selectImg 0: slots 0 and 1 copy from 1 and 2 and keep their badges, slot 2 becomes the
		// placeholder, slots 3–8 are hidden, then imageNum drops to 2. When all nine slots were
		// full, slot 8 turns back into a visible placeholder.
		for (int i = selectImg; i < imagesAdd.length; i++) {
			if (i < imageNum - 1) {
				imagesDel[i].setVisibility(View.VISIBLE);
				imagesAdd[i].setImageDrawable(imagesAdd[i + 1].getDrawable());
			} else {
				if (imageNum == imagesAdd.length || i == imageNum - 1) {
					imagesAdd[i].setVisibility(View.VISIBLE);
					imagesAdd[i].setImageResource(R.drawable.dynamic_add_picture_img);
				} else {
					imagesAdd[i].setVisibility(View.INVISIBLE);
				}
				imagesDel[i].setVisibility(View.INVISIBLE);
			}
		}
		// Removing the same index from picPaths keeps the list aligned with the shifted slots;
		// selectImg must be set before calling.
		picPaths.remove(selectImg);
		imageNum--;
	}

	// 选择照片
	private void selectPhoto() {
		Intent intent = new Intent(this, ImagesActiviy.class);
		// Caps the chooser at 4 picks and passes the current path list along with the request.
		intent.putExtra("maxNum", 4);
		intent.putExtra("picPaths", picPaths);
		cropImageHelper.goImageChoice(intent);
	}

	@Override
	public void onClick(View v) {
		// Add slot k (0-based) opens the picker only when imageNum equals k, i.e. when it is the
		// placeholder. Delete slot k sets selectImg to k before changeImges, which reads that
		// field.
		switch (v.getId()) {
		case R.id.send_farm_circle_txt:
			// 分享
			sendFarmCircle();
			break;
		case R.id.send_farm_circle_content_add1:
			if (imageNum == 0)
				selectPhoto();
			else if (imageNum < 0);
			break;
		case R.id.send_farm_circle_content_del1:
			if (imageNum >= 0) {
				selectImg = 0;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add2:
			if (imageNum == 1)
				selectPhoto();
			else if (imageNum < 1);
			break;
		case R.id.send_farm_circle_content_del2:
			if (imageNum >= 1) {
				selectImg = 1;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add3:
			if (imageNum == 2)
				selectPhoto();
			else if (imageNum < 2);
			break;
		case R.id.send_farm_circle_content_del3:
			if (imageNum >= 2) {
				selectImg = 2;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add4:
			if (imageNum == 3)
				selectPhoto();
			else if (imageNum < 3);
			break;
		case R.id.send_farm_circle_content_del4:
			if (imageNum >= 3) {
				selectImg = 3;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add5:
			if (imageNum == 4)
				selectPhoto();
			else if (imageNum < 4);
			break;
		case R.id.send_farm_circle_content_del5:
			if (imageNum >= 4) {
				selectImg = 4;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add6:
			if (imageNum == 5)
				selectPhoto();
			else if (imageNum < 5);
			break;
		case R.id.send_farm_circle_content_del6:
			if (imageNum >= 5) {
				selectImg = 5;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add7:
			if (imageNum == 6)
				selectPhoto();
			else if (imageNum < 6);
			break;
		case R.id.send_farm_circle_content_del7:
			if (imageNum >= 6) {
				selectImg = 6;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add8:
			if (imageNum == 7)
				selectPhoto();
			else if (imageNum < 7);
			break;
		case R.id.send_farm_circle_content_del8:
			if (imageNum >= 7) {
				selectImg = 7;
				changeImges();
			}
			break;
		case R.id.send_farm_circle_content_add9:
			if (imageNum == 8)
				selectPhoto();
			else if (imageNum < 8);
			break;
		case R.id.send_farm_circle_content_del9:
			if (imageNum >= 8) {
				selectImg = 8;
				changeImges();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载本地图片， 包括相册 和 相机拍照的
	 * 
	 * @param url
	 */
	private void loadLocalImage(String url) {
		// Fills the current placeholder slot, shows its delete badge, then advances imageNum and
		// turns the next slot into the placeholder; after the ninth image, imageNum stays clamped
		// at 9.
		imagesAdd[imageNum].setBackgroundResource(R.drawable.logo4);
		PictureLoader.getInstance().loadLargePicture(url,
				imagesAdd[imageNum]);

		imagesDel[imageNum].setVisibility(View.VISIBLE);
		imageNum++;
		if (imageNum < imagesAdd.length) {
			imagesAdd[imageNum].setVisibility(View.VISIBLE);
			imagesAdd[imageNum]
					.setImageResource(R.drawable.dynamic_add_picture_img);
		} else {
			imageNum = imagesAdd.length;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the chooser result, the returned list is the complete new selection; the local
		// picPaths shadows the field, so this.picPaths is the selection currently shown.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case CropImageHelper.REQUEST_IMAGE_CHOICE:
				// 选择图片
				ArrayList<String> picPaths = data
						.getStringArrayListExtra("picPaths");
				ArrayList<String> tempPicPaths = new ArrayList<String>();
				// Paths that Utils.isFileExist rejects are collected and dropped before comparing.
				for (int i = 0; i < picPaths.size(); i++) {
					if (!Utils.isFileExist(picPaths.get(i))) {
						tempPicPaths.add(picPaths.get(i));
					}
				}
				picPaths.removeAll(tempPicPaths);
				// Shown images missing from the new selection are removed through changeImges; i--
				// rechecks the same index because removal shifts the list. Example: shown [a,b,c],
				// returned [a,c]: at i=1 b is removed, the list becomes [a,c], and i=1 is checked
				// again with c.
				for (int i = 0; i < this.picPaths.size(); i++) {
					String path = this.picPaths.get(i);
					if (!picPaths.contains(path)) {
						selectImg = i;
						changeImges();
						i--;
					}
				}
				// New paths are placed into the next free slots in the order returned.
				for (String path : picPaths) {
					if (!this.picPaths.contains(path)) {
						String url = "file://" + path;
						loadLocalImage(url);
					}
				}
				// The field then takes the returned list, so later uploads follow that order.
				this.picPaths.clear();
				this.picPaths.addAll(picPaths);
				break;
			// 相机拍照的处理
			case 1002:
				// Photos are kept only while fewer than 4 are stored.
				if (Bimp.tempSelectBitmap.size() < 4 && resultCode == Activity.RESULT_OK) {
					// The current time in milliseconds serves as the saved file's name.
					String fileName = String.valueOf(System.currentTimeMillis());
					Bitmap bm = (Bitmap) data.getBundleExtra("bundle").get(
							"data");
					FileUtils.saveBitmap(bm, fileName);
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					Bimp.tempSelectBitmap.add(takePhoto);
				}
				break;
			}
		}
	}

	/**
	 * 图片路径转换成二进制
	 */
	private void pathToBinary() {
		// Decoding and compressing run off the UI thread. picBinary is cleared first so a repeated
		// send does not append twice. Images that yield null bytes are skipped, so picBinary can
		// be shorter than picPaths.
		new Thread(new Runnable() {

			@Override
			public void run() {
				picBinary.clear();
				for (int i = 0; i < picPaths.size(); i++) {
					byte[] buf = getUpFileData(picPaths.get(i));
					if (buf != null) {
						byte[] encode = Base64.encode(buf, Base64.DEFAULT);
						String photo = new String(encode);
						if (photo != null) {
							picBinary.add(photo);
						}
					}
				}
				// The publish call and its callbacks start back on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						addPublishInfo();
					}
				});
			}
		}).start();

	}

	public static byte[] getUpFileData(String path) {
		byte[] mBitmapByteArray = null;
		try {
			Bitmap bitmap = null;
			String imagePath = "file://";
			if (path.contains(imagePath)) {
				imagePath = path;
			} else {
				imagePath += path;
			}
			bitmap = ImageLoader.getInstance().getMemoryCache().get(imagePath);
			boolean cached = bitmap != null;
			if (bitmap == null)
				bitmap = byteCompressImage(path, 1024);
			mBitmapByteArray = byteCopressBitmap(bitmap, 100, !cached);
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return mBitmapByteArray;
	}

	/**
	 * Retries decoding with a width reduced by a tenth of maxWidth after each failure: for 1024
	 * that is 1024, 922, 820, … 106, 4, so eleven attempts before returning null.
	 */
	public static Bitmap byteCompressImage(String path, int maxWidth) {
		Bitmap b = null;
		if (!TextUtils.isEmpty(path)) {
			int width = maxWidth;
			while (width > 0) {
				try {
					b = getThumbBitmap(path, width);
					break;
				} catch (Throwable e) {
					e.printStackTrace();
					width -= maxWidth / 10;
				}
			}
		}
		return b;
	}

	/**
	 * Decodes twice: first only the bounds, to derive a target height that keeps the aspect ratio,
	 * then the pixels with a sample size. Example: 3000×4000 at width 1024 gives height
	 * 4000*1024/3000 = 1365.
	 */
	private static Bitmap getThumbBitmap(String urlString, int bitmapMaxWidth)
			throws Exception {
		byte[] data = Utils.readBytesFromFile(urlString);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int orginHeight = opts.outHeight;
		int orginWidth = opts.outWidth;
		int bitmapHeight = orginHeight * bitmapMaxWidth / orginWidth;
		opts.inSampleSize = calculateInSampleSize(opts, bitmapMaxWidth,
				bitmapHeight);
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
				opts);

		// Rotates the pixels by the EXIF angle so the uploaded image is upright without relying on
		// metadata.
		int angle = getExifOrientation(urlString);
		if (angle != 0) {
			Matrix m = new Matrix();
			m.postRotate(angle);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), m, true);
		}

		return bitmap;

	}

	/**
	 * 获取图片的转向角度
	 * 
	 * @param filepath
	 *            图片所在的路径
	 */
	private static int getExifOrientation(String filepath) {
		// Returns 0 when the file cannot be read, the tag is absent, or the orientation is
		// anything other than a 90, 180 or 270 rotation.
		int degree = 0;
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filepath);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (exif != null) {

			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);

			if (orientation != -1) {

				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				default:
					break;
				}
			}
		}

		return degree;
	}

	/**
	 * Scales by the ratio of the shorter side. For the 3000×4000 example, the width is not greater
	 * than the height, so the result is round(3000/1024) = round(2.93) = 3. Images already within
	 * both bounds get 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}

	/**
	 * imageSize is in KB. The first loop encodes at quality 100 and drops by 10 after each thrown
	 * error. The second loop lowers quality by 3 while the result exceeds imageSize; KB uses
	 * integer division, so 100.9 KB counts as 100 and stops at a limit of 100.
	 */
	public static byte[] byteCopressBitmap(Bitmap bitmap, long imageSize,
			boolean need_recycle) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Bitmap image = bitmap;
		int options = 100;
		boolean read = true;
		while (read) {
			read = false;
			try {
				baos.reset();
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			} catch (Throwable e) {
				e.printStackTrace();
				read = true;
				options -= 10;
				if (options <= 0)
					break;
			}
		}

		while (baos.toByteArray().length / 1024 > imageSize) { // 循环判断如果压缩后图片是否大于需要的大小,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 3;// 每次都减少3
			try {
				image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			} catch (Throwable e) {
				e.printStackTrace();
				options -= 5;
				try {
					image.compress(Bitmap.CompressFormat.JPEG, options, baos);
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
			// Once quality reaches 0 or below, the last output is returned even if still over the
			// target.
			if (options <= 0)
				break;
		}

		// Only bitmaps the caller marked as owned are recycled.
		if (need_recycle && image != null) {
			if (!image.isRecycled())
				image.recycle();
		}
		return baos.toByteArray();
	}

}
