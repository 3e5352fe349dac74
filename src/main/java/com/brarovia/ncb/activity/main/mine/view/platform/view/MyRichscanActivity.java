/*
 * Shows the user's profile and a QR code that links to the server base URL with a parentId query
 * chosen by user group. The code is generated once the image view has been measured, and it uses
 * the measured size as its own size. A long press or the menu icon opens a bottom popup for saving
 * the image to the gallery or scanning a code. Scan results come back in onActivityResult, which
 * opens order activation for codes containing "ncbOrder".
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.model.BaseModel;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.OrderActivateActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.activity.richscan.view.CaptureActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.ScannerUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.Hashtable;

/**
 * 我的二维码
 * 
 */
public class MyRichscanActivity extends BaseActivity implements View.OnLongClickListener, View.OnClickListener {
	private RoundImageViewByXfermode portrait;
	private TextView nickname;
	private TextView telephone;
	private TextView guid;
	private TextView merchant_name;

	private ImageView imageView;
	private ImageView show_popup;

	private Bitmap bitmap = null;
	
	private PopupWindow popupWindow;
	private TextView scan_dimensioncode_txt;
	private TextView cancel_txt;
	private TextView save_bitmap;
	
	/**
	 * Measured size of imageView, set in the pre-draw callback and read by Create2DCode as the
	 * requested QR size.
	 */
	private int height;
	private int width;

	@Override
	public int getContentView() {
		return R.layout.activity_platform_richscan;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("我的二维码");
		show_popup = (ImageView) findViewById(R.id.show_popup);
		show_popup.setOnClickListener(this);
		portrait = (RoundImageViewByXfermode) findViewById(R.id.portrait);
		PictureLoader.getInstance().loadImage(UserInfo.userPortrait, portrait, R.drawable.default_icon);
		nickname = (TextView) findViewById(R.id.nickname);
		nickname.setText(UserInfo.userNickname);
		telephone = (TextView) findViewById(R.id.telephone);
		telephone.setText(UserInfo.userTelephone);
		guid = (TextView) findViewById(R.id.guid);
		guid.setText("农场号：" + UserInfo.userGuid);
		merchant_name = (TextView) findViewById(R.id.merchant_name);
		merchant_name.setText("商户名称：" + UserInfo.userMerchantName);
		
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView.setOnLongClickListener(this);
		
		// A pre-draw listener is used because measured sizes are zero until layout has run; by the
		// pre-draw stage the view is measured, so width and height are real.
		ViewTreeObserver vto = imageView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				height = imageView.getMeasuredHeight();
				width = imageView.getMeasuredWidth();
				try {
					// The group id picks the parentId: 1 uses the fixed 888, 2 to 4 use the user's
					// guid, and 5 and 6 use the user's parent id. Any other id sets no image. For
					// group 3 with guid G, the encoded text is BaseModel.url + "?parentId=G".
					switch (Integer.parseInt(UserInfo.userGroupId)) {
						case 1:
							imageView.setImageBitmap(Create2DCode(new StringBuilder().append(BaseModel.url).append("?parentId=").append(888).toString()));
							break;
						case 2:
							imageView.setImageBitmap(Create2DCode(new StringBuilder().append(BaseModel.url).append("?parentId=").append(UserInfo.userGuid).toString()));
							break;
						case 3:
							imageView.setImageBitmap(Create2DCode(new StringBuilder().append(BaseModel.url).append("?parentId=").append(UserInfo.userGuid).toString()));
							break;
						case 4:
							imageView.setImageBitmap(Create2DCode(new StringBuilder().append(BaseModel.url).append("?parentId=").append(UserInfo.userGuid).toString()));
							break;
						case 5:
							imageView.setImageBitmap(Create2DCode(new StringBuilder().append(BaseModel.url).append("?parentId=").append(UserInfo.userParentId).toString()));
							break;
						case 6:
							imageView.setImageBitmap(Create2DCode(new StringBuilder().append(BaseModel.url).append("?parentId=").append(UserInfo.userParentId).toString()));
							break;
						default:
							break;
						}
				} catch (WriterException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
	}

	/**
	 * Encodes str as a UTF-8 QR code into an ARGB bitmap sized by the width and height fields. It
	 * throws WriterException if encoding fails, and the caller catches it.
	 */
	public Bitmap Create2DCode(String str) throws WriterException {
		// 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
		Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");//设置编码
		BitMatrix matrix = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, width, height, hints);
		// These locals shadow the fields: the encode call above used the measured view size, while
		// from here on width and height are the matrix's own dimensions.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Row-major buffer: pixel (x, y) lives at y * width + x, so in a 200-wide matrix (3, 2) is
		// index 403. Unset entries stay 0, which is fully transparent, and set modules become
		// opaque black.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y)) {
					pixels[y * width + x] = 0xff000000;
				}
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Scanner results arrive here with request code 1001. A null Intent means nothing was
		// returned, and result codes other than OK are ignored.
		if (data==null) 
			return;
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 1001:
				String dimensionCode = data.getExtras().getString("dimensionCode");
				// Only text containing "ncbOrder" is passed on, whole, as the "data" extra for
				// order activation; anything else shows the expired-code toast.
				if (dimensionCode.indexOf("ncbOrder") != -1) {
					Intent intent = new Intent(this, OrderActivateActivity.class);
					intent.putExtra("data", dimensionCode);
					startActivity(intent);
				} else {
					Toast.makeText(this, "该二维码已过期", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			break;
		}
	}

	@Override
	public void initData() {

	}

	@Override
	public MvpBasePresenter bindPresenter() {
		// No presenter: this screen does no model work.
		return null;
	}

	@SuppressLint("InflateParams")
	private void getPopupWindow() {
		View contentView = getLayoutInflater().inflate(R.layout.platform_my_richscan_window, null);
		scan_dimensioncode_txt = (TextView)contentView.findViewById(R.id.scan_dimensioncode_txt);
		scan_dimensioncode_txt.setOnClickListener(this);
		cancel_txt = (TextView) contentView.findViewById(R.id.cancel_txt);
		cancel_txt.setOnClickListener(this);
		save_bitmap = (TextView)contentView.findViewById(R.id.save_bitmap);
		save_bitmap.setOnClickListener(this);
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		popupWindow.setBackgroundDrawable(cd);
		popupWindow.setAnimationStyle(R.style.popwindow_anim);
		popupWindow.update();
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.getContentView().setFocusable(true);
		popupWindow.getContentView().setFocusableInTouchMode(true);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.show_popup:
			getPopupWindow();
			popupWindow.showAtLocation(imageView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.save_bitmap:
			// The drawing cache is enabled only for the copy. Bitmap.createBitmap copies it so the
			// saved image stays valid after the cache is turned off below.
			imageView.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
			ScannerUtils.saveImageToGallery(MyRichscanActivity.this, bitmap, ScannerUtils.ScannerType.RECEIVER);
			imageView.setDrawingCacheEnabled(false);
			popupWindow.dismiss();
			break;
		case R.id.scan_dimensioncode_txt:
			Intent intent = new Intent(this, CaptureActivity.class);
			// Request code 1001 ties the scan result to the branch in onActivityResult.
			startActivityForResult(intent, 1001);
			popupWindow.dismiss();
			break;
		case R.id.cancel_txt:
			popupWindow.dismiss();
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.imageView:
			getPopupWindow();
			popupWindow.showAtLocation(imageView, Gravity.BOTTOM, 0, 0);
			break;
		}
		// Returning true consumes the long press so no click follows it.
		return true;
	}

}
