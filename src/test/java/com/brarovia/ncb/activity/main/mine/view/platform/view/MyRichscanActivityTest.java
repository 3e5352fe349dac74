/*
 * Checks the "my code" screen by decoding the QR bitmap it shows with ZXing and comparing the text
 * to a register link built from a users_guid. open builds the activity and runs the main looper
 * for 100 ms. code(Activity) takes the ImageView's bitmap and code(Bitmap) decodes it. The last
 * test uses native graphics so that the picture saved from the popup menu can be read back and
 * matched to the on-screen code. It then takes the menu's scan entry with a code the screen
 * refuses.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovia.ncb.AppTestCase;
import com.brarovia.ncb.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Map;

public class MyRichscanActivityTest extends AppTestCase {

	private static Activity open() {
		Activity activity = Robolectric.buildActivity(MyRichscanActivity.class).setup().get();
		// Running posted work for 100 ms lets the code image and the farm number be set before the
		// tests read them.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return activity;
	}

	/** The text of the QR code the screen shows. */
	private static String code(Activity activity) throws Exception {
		return code(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap());
	}

	private static String code(Bitmap bitmap) throws Exception {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// A pixel of 0 is fully transparent black, which the luminance source would read as dark,
		// breaking the code's light background.
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xffffffff : pixels[i]; // 透明处当白色
		}
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// decode throws when it finds no QR code, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void myCodeCarriesTheRegisterLinkWithMyFarmNumber() throws Exception {
		Map<String, Object> me = signInNewUser(3);
		Activity activity = open();
		assertEquals("农场号：" + me.get("users_guid"), ((TextView) activity.findViewById(R.id.guid)).getText().toString());
		assertEquals("http://register.example/?parentId=" + me.get("users_guid"), code(activity));
	}

	@Test
	public void aFarmersCodeCarriesTheSuperior() throws Exception {
		Map<String, Object> boss = addUser("13800000009", "secret9", 3);
		// users_parentid is set on the stored row before signIn, so the sign-in reads it.
		addUser("13800000001", "secret1", 5).put("users_parentid", boss.get("users_guid"));
		signIn("13800000001", "secret1");
		assertEquals("http://register.example/?parentId=" + boss.get("users_guid"), code(open()));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void savingAndScanningFromTheMenu() throws Exception {
		signInNewUser(3);
		Activity activity = open();
		activity.findViewById(R.id.show_popup).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.save_bitmap).performClick();
		assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
		// The picture is written under Pictures/ncb, and exactly one file is expected there.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ncb").listFiles();
		assertEquals(1, saved.length);
		assertEquals(code(activity), code(BitmapFactory.decodeStream(new FileInputStream(saved[0]))));

		activity.findViewById(R.id.show_popup).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.scan_dimensioncode_txt).performClick();
		// A register link is not an order code, so the scan is answered with 该二维码已过期.
		PlatformActivityTest.scan(activity, "http://register.example/?parentId=7");
		assertEquals("该二维码已过期", ShadowToast.getTextOfLatestToast());
	}
}
