/*
 * Shows the signed-in user's profile (nickname, ID, phone, area, receive address and role badges)
 * from static UserInfo fields, and opens editor and authentication screens from its rows. onResume
 * first makes the area and role rows unclickable, then bindView fills the texts and re-enables
 * rows according to the stored group id and area. Editors are started for a result with request
 * codes 1001–1006, and onActivityResult routes each code. Area and role results update UserInfo or
 * start authentication. For a group "5" user whose parent id is "0" or "888", each role row first
 * shows a dialog that leads to RelatedSuperiorActivity before any authentication screen opens.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.AuthenticationActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.location.view.MyLocationActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.nickname.view.UpdateNicknameActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.SelectReceivingAddressActivity;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;

public class UserInfomationActivity extends BaseActivity<MvpBasePresenter> implements View.OnClickListener {

	private RelativeLayout updateNickname,select_Area,selectMyReceiveAddr;
	private ImageView imageView4,dealerImg,salesmanImg,retailerImg;
	private TextView nickNameTxt,fieldNumTxt,phoneNumTxt,addrTxt,receiveAddrTxt;
	private LinearLayout dealerLinear,salesmanLinear,retailerLinear;
	private String area_FullName;
	
	@Override
	public MvpBasePresenter bindPresenter() {
		// No presenter is bound; every value shown comes from the static UserInfo fields.
		return null;
	}

	@Override
	public int getContentView() {
		return R.layout.activity_userinfomation;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("个人信息");
		updateNickname = (RelativeLayout)findViewById(R.id.updateNickname);
		// setOnClickListener also makes a view clickable, so onResume must clear the clickable
		// flag afterwards for rows that should stay disabled.
		updateNickname.setOnClickListener(this);
		select_Area = (RelativeLayout)findViewById(R.id.select_Area);
		select_Area.setOnClickListener(this);
		selectMyReceiveAddr = (RelativeLayout)findViewById(R.id.selectMyReceiveAddr);
		selectMyReceiveAddr.setOnClickListener(this);
		imageView4 = (ImageView)findViewById(R.id.imageView4);
	    // The indicator stays hidden until bindView finds no area set.
	    imageView4.setVisibility(View.INVISIBLE);
		dealerImg = (ImageView)findViewById(R.id.dealer_img);
		salesmanImg = (ImageView)findViewById(R.id.salesman_img);
		retailerImg = (ImageView)findViewById(R.id.retailer_img);
		nickNameTxt = (TextView)findViewById(R.id.text_nickname);
		fieldNumTxt = (TextView)findViewById(R.id.text_field_num);
		phoneNumTxt = (TextView)findViewById(R.id.text_phone);
		addrTxt = (TextView)findViewById(R.id.text_addr);
		receiveAddrTxt = (TextView)findViewById(R.id.text_receive_address);
		dealerLinear = (LinearLayout)findViewById(R.id.dealer_linear);
		dealerLinear.setOnClickListener(this);
		salesmanLinear = (LinearLayout)findViewById(R.id.salesman_linear);
		salesmanLinear.setOnClickListener(this);
		retailerLinear = (LinearLayout)findViewById(R.id.retailer_linear);
		retailerLinear.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	/**
	 * Must run after onResume has disabled the rows, because it only ever turns clickability on. A
	 * later call therefore cannot undo an earlier enable on its own.
	 */
	private void bindView(){
		// 用户身份: 3->经销商、4->零售商、6->业务员
		if(!TextUtils.isEmpty(UserInfo.userGroupId)){
			// A non-empty userGroupId must be numeric, since Integer.parseInt throws
			// NumberFormatException otherwise.
			switch (Integer.parseInt(UserInfo.userGroupId)){
			case 3:
				dealerImg.setImageResource(R.drawable.infomation_dealer_identification_yellow_img);
				break;
			case 4:
				retailerImg.setImageResource(R.drawable.infomation_retailer_identification_yellow_img);
				break;
			// Group 5 and an empty group id are the only cases that make all three role rows
			// clickable. Groups 3, 4 and 6 only swap in their own yellow badge and leave every
			// role row disabled.
			case 5:
				dealerLinear.setClickable(true);
				salesmanLinear.setClickable(true);
				retailerLinear.setClickable(true);
				break;
			case 6:
				salesmanImg.setImageResource(R.drawable.infomation_salesman_identification_yellow_img);
				break;
			
				default:break;
			}
		}else{
			dealerLinear.setClickable(true);
			salesmanLinear.setClickable(true);
			retailerLinear.setClickable(true);
		}

		// Each text is set in both branches, so a reused view never keeps a stale value; an empty
		// field shows "".
		if(TextUtils.isEmpty(UserInfo.userNickname)){
			nickNameTxt.setText("");
		}else{
			nickNameTxt.setText(UserInfo.userNickname);
		}
		if(TextUtils.isEmpty(UserInfo.userGuid)){
			fieldNumTxt.setText("");
		}else{
		   fieldNumTxt.setText(UserInfo.userGuid);
		}
		if(TextUtils.isEmpty(UserInfo.userTelephone)){
			phoneNumTxt.setText("");
		}else{
		   phoneNumTxt.setText(UserInfo.userTelephone);
		}
		// With no area, the area row becomes clickable and the indicator appears. Once an area
		// exists, onResume keeps the row disabled, which matches the dialog's warning that the
		// location cannot be changed again.
		if(TextUtils.isEmpty(UserInfo.userAreaName)){
			addrTxt.setText("");
			select_Area.setClickable(true);
			imageView4.setVisibility(View.VISIBLE);
		}else{
		   addrTxt.setText(UserInfo.userAreaName);
		}
		if(TextUtils.isEmpty(UserInfo.userReceiveAddress)){
			receiveAddrTxt.setText("");
		}else{
		   receiveAddrTxt.setText(UserInfo.userReceiveAddress);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Resets all toggled rows before bindView, so a row enabled on an earlier resume is
		// disabled again if the user data no longer qualifies.
		select_Area.setClickable(false);

		dealerLinear.setClickable(false);
		salesmanLinear.setClickable(false);
		retailerLinear.setClickable(false);
		
		bindView();
	}

	@Override
	public void onClick(View v) {
		// Built before the switch but only used by the three role branches, each of which adds its
		// own title and groupId extras.
		final Intent intent = new Intent(UserInfomationActivity.this, AuthenticationActivity.class);
		switch (v.getId()) {
		case R.id.updateNickname:
			startActivityForResult(new Intent(UserInfomationActivity.this,UpdateNicknameActivity.class), 1001);
			break;
		case R.id.select_Area:
			BaseAnimatorSet bas_in = new FlipVerticalSwingEnter();
			BaseAnimatorSet bas_out = new FadeExit();
			final NormalDialog dialog = new NormalDialog(UserInfomationActivity.this);
			dialog.title("修改关注位置：");
			dialog.btnText("确定","取消");
			dialog.content("关注位置一经设置就不能再修改了,请认真填写!")
				  .showAnim(bas_in).dismissAnim(bas_out).show();
			dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
				@Override
				public void onBtnLeftClick() {
					// The confirm button opens the location picker with an empty "status" extra.
					// Its result comes back as request 1002.
					Intent localIntent = new Intent(UserInfomationActivity.this,MyLocationActivity.class);
					localIntent.putExtra("status", "");
					startActivityForResult(localIntent, 1002);
					dialog.dismiss();

				}
			});
			dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
				@Override
				public void onBtnRightClick() {
					dialog.dismiss();
				}
			});
			break;
		case R.id.selectMyReceiveAddr:
			startActivityForResult(new Intent(UserInfomationActivity.this,SelectReceivingAddressActivity.class), 1003);
			break;
		case R.id.dealer_linear:
			// When this group-and-parent condition holds, the dialog is shown instead of
			// authentication. Authentication may still follow from onActivityResult with code
			// 1004.
			if(TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))){
				showRelatedSuperiorDialog(1004);
			}else{
				intent.putExtra("title","经销商认证");
				intent.putExtra("groupId","3");
				startActivity(intent);
			}
			break;
		case R.id.salesman_linear:
			if(TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))){
				// Same check as the dealer row, with request code 1005 and groupId "6".
				showRelatedSuperiorDialog(1005);
			}else{
				intent.putExtra("title","业务员认证");
				intent.putExtra("groupId","6");
				startActivity(intent);
			}
			break;
		case R.id.retailer_linear:
			if(TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))){
				// Same check again, with request code 1006 and groupId "4".
				showRelatedSuperiorDialog(1006);
			}else{
				intent.putExtra("title","零售商认证");
				intent.putExtra("groupId","4");
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	
	@SuppressLint("NewApi")
	private void showRelatedSuperiorDialog(final int tag){
		final Dialog dialog = new RelatedSuperiorDialog(UserInfomationActivity.this, R.style.MyDialog, new OnCustomDialogListener() {
			@Override
			public void back() {
				// The caller's tag becomes the request code, so onActivityResult can tell which
				// role row started the flow.
				startActivityForResult(new Intent(UserInfomationActivity.this, RelatedSuperiorActivity.class), tag);
			}
			@Override
			public void back(String str) {

			}
		});
		// Tapping outside the dialog closes it without starting RelatedSuperiorActivity.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		//获取屏幕尺寸
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		//获取对话框当前的参数值
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set only after show(), as 85% of the screen width; for example, a 1080 px
		// screen gives (int)(1080 × 0.85) = 918 px.
		lp.width = (int) (size.x * 0.85);//宽度
		dialog.getWindow().setAttributes(lp);    // 按照比例设置

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return, Android delivers this before onResume, so bindView then redraws the screen
		// from UserInfo. The receive address shown after request 1003, for example, comes from
		// UserInfo.userReceiveAddress.
		super.onActivityResult(requestCode, resultCode, data);
		
		// 修改昵称
		if (requestCode == 1001 && resultCode == RESULT_OK) {
			if (null != data) {
				Bundle bundle = data.getExtras();
				// Reads the "nick_name" extra; a result with no intent leaves the text unchanged.
				nickNameTxt.setText(bundle.getString("nick_name"));
			}
		}
		// 选择位置
		else if (requestCode == 1002 && resultCode == RESULT_OK) {
			if (null != data) {
				Bundle bundle = data.getExtras();
				String province_name = bundle.getString("province_name");
				String city_name = bundle.getString("city_name");
				String county_name = bundle.getString("county_name");
				String village_name = bundle.getString("village_name");
				String specificAddr = bundle.getString("specificAddr");
				// The five parts are joined in order with no separators. The result is stored in
				// UserInfo.userAreaName, so the next bindView shows it and keeps the area row
				// disabled.
				area_FullName = province_name + city_name + county_name + village_name + specificAddr;
				//地址处理
				UserInfo.userAreaName = area_FullName;
				select_Area.setClickable(false);
				imageView4.setVisibility(View.INVISIBLE);
			}
		}	
		
		// 经销商认证
		else if (requestCode == 1004 && resultCode == RESULT_OK) {
			// This is the exact negation of the onClick check, so authentication starts only if
			// the user no longer matches group "5" with parent id "0" or "888" when
			// RelatedSuperiorActivity returns.
			if(!TextUtils.equals("5", UserInfo.userGroupId) || 
			(!TextUtils.equals("0", UserInfo.userParentId) && !TextUtils.equals("888", UserInfo.userParentId))){
				Intent intent = new Intent(UserInfomationActivity.this, AuthenticationActivity.class);
				intent.putExtra("title","经销商认证");
				intent.putExtra("groupId","3");
				startActivity(intent);
			}
		}
		// 业务员认证
		else if(requestCode == 1005 && resultCode == RESULT_OK){
			// Same negated check as 1004, opening salesman authentication with groupId "6".
			if(!TextUtils.equals("5", UserInfo.userGroupId) || 
			(!TextUtils.equals("0", UserInfo.userParentId) && !TextUtils.equals("888", UserInfo.userParentId))){
				Intent intent = new Intent(UserInfomationActivity.this, AuthenticationActivity.class);
				intent.putExtra("title","业务员认证");
				intent.putExtra("groupId","6");
				startActivity(intent);
			}
		}
		// 零售商认证
		else if(requestCode == 1006 && resultCode == RESULT_OK){
			// Same negated check, opening retailer authentication with groupId "4".
			if(!TextUtils.equals("5", UserInfo.userGroupId) || 
			(!TextUtils.equals("0", UserInfo.userParentId) && !TextUtils.equals("888", UserInfo.userParentId))){
				Intent intent = new Intent(UserInfomationActivity.this, AuthenticationActivity.class);
				intent.putExtra("title","零售商认证");
				intent.putExtra("groupId","4");
				startActivity(intent);
			}
		}
	}
}
