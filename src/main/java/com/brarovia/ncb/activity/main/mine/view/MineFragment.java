/*
 * Shows the user's own page. Which rows and divider lines appear depends on login state, and the
 * header shows role, nickname and portrait read from the static UserInfo fields. Every clickable
 * row shares one listener class that routes by the view's tag to other screens, to login when
 * signed out, or to a logout dialog. Changing the portrait takes three steps in order: a gallery
 * pick, a crop to a 250 by 250 square returned inline, then a Base64 upload through MinePresenter.
 * The upload's reply updates UserInfo.userPortrait and redraws the header.
 */
package com.brarovia.ncb.activity.main.mine.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.mine.presenter.MinePresenter;
import com.brarovia.ncb.activity.main.mine.view.coupon.view.MyCouponActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.UserInfomationActivity;
import com.brarovia.ncb.activity.main.mine.view.order.view.MyOrderActivity;
import com.brarovia.ncb.activity.main.mine.view.password.view.UpdatePasswordActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.PlatformActivity;
import com.brarovia.ncb.activity.main.mine.view.setting.SettingActivity;
import com.brarovia.ncb.activity.main.mine.view.wallet.view.WalletActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.ScreenUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.utils.UserService;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.io.File;
import java.util.Map;

public class MineFragment extends BaseFragment<MinePresenter> {
    /**
     * Set by bindPresenter and used by uploadPhoto, so it must be assigned before any portrait
     * upload runs.
     */
    private MinePresenter minePresenter;
    private RelativeLayout relativeLayout;
    /**
     * Its visibility also serves as login state for the exit row; onResume shows it only when
     * signed out.
     */
    private LinearLayout lin_registOrLogin;
    private RelativeLayout touxiangAndTel;
    private LinearLayout goto_information;
    private Button registOrLogin;
    private LinearLayout linearLayout1;
    private RelativeLayout relativeLayout1;
    private RelativeLayout linearLayout3;
    private RelativeLayout linearLayout4;
    private RelativeLayout linearLayout5;
    private RelativeLayout linearLayout6;
    private RelativeLayout linearLayout7;
    private RelativeLayout linearLayout8;

    private RoundImageViewByXfermode portrait;//头像
    private TextView nickname;
    private TextView level;
    /**
     * Divider TextViews, toggled by onResume and bindView together with the rows they separate.
     */
    private TextView line1;
    private TextView line2;
    private TextView line3;
    private TextView line4;
    private TextView line5;
    private TextView line6;
    private TextView line7;


    /* 头像名称 */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Set when a PHOTO_REQUEST_CAMERA result arrives, pointing at temp_photo.jpg in the external
     * storage root.
     */
    private File tempFile;
    /* 请求识别码 */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    /**
     * Holds the cropped image between the crop result and uploadPhoto.
     */
    private Bitmap bitmap;

    /**
     * Role badge, shown only for group ids 3, 4 and 6.
     */
    private ImageView group;


    @Override
    public int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initContentView(View viewContent) {
        relativeLayout =(RelativeLayout)viewContent.findViewById(R.id.relativeLayout);
        // Top padding equal to the status bar height keeps the header content below the status
        // bar.
        relativeLayout.setPadding(0,ScreenUtils.getStatusHeight(getActivity()),0,0);

        linearLayout1 = (LinearLayout)viewContent.findViewById(R.id.linearLayout1);
        linearLayout3 = (RelativeLayout)viewContent.findViewById(R.id.linearLayout3);
        linearLayout4 = (RelativeLayout)viewContent.findViewById(R.id.linearLayout4);
        linearLayout5 = (RelativeLayout)viewContent.findViewById(R.id.linearLayout5);
        linearLayout6 = (RelativeLayout)viewContent.findViewById(R.id.linearLayout6);
        linearLayout7 = (RelativeLayout)viewContent.findViewById(R.id.linearLayout7);
        linearLayout8 = (RelativeLayout)viewContent.findViewById(R.id.linearLayout8);
        relativeLayout1 = (RelativeLayout)viewContent.findViewById(R.id.relativeLayout1);
        touxiangAndTel = (RelativeLayout)viewContent.findViewById(R.id.touxiangAndTel);
        lin_registOrLogin = (LinearLayout)viewContent.findViewById(R.id.lin_registOrLogin);
        goto_information = (LinearLayout)viewContent.findViewById(R.id.goto_information);
        portrait =(RoundImageViewByXfermode) viewContent.findViewById(R.id.portrait);
        nickname = (TextView)viewContent.findViewById(R.id.nickname);
        level = (TextView)viewContent.findViewById(R.id.level);
        line1 = (TextView)viewContent.findViewById(R.id.line1);
        line2 = (TextView)viewContent.findViewById(R.id.line2);
        line3 = (TextView)viewContent.findViewById(R.id.line3);
        line4 = (TextView)viewContent.findViewById(R.id.line4);
        line5 = (TextView)viewContent.findViewById(R.id.line5);
        line6 = (TextView)viewContent.findViewById(R.id.line6);
        line7 = (TextView)viewContent.findViewById(R.id.line7);

        group = (ImageView)viewContent.findViewById(R.id.group);


        registOrLogin= (Button)viewContent.findViewById(R.id.registOrLogin);

        // Each row gets its own itemClick instance; they all act only on the clicked view's tag,
        // so the tag decides the action.
        linearLayout1.setOnClickListener(new itemClick());
        linearLayout3.setOnClickListener(new itemClick());
        linearLayout4.setOnClickListener(new itemClick());
        linearLayout5.setOnClickListener(new itemClick());
        linearLayout6.setOnClickListener(new itemClick());
        linearLayout7.setOnClickListener(new itemClick());
        linearLayout8.setOnClickListener(new itemClick());
        relativeLayout1.setOnClickListener(new itemClick());
        registOrLogin.setOnClickListener(new itemClick());
        goto_information.setOnClickListener(new itemClick());

    }

    //每次重回界面，都不能忘记重新绑定数据
    @Override
    public void onResume(){
        super.onResume();

        // Signed out: hide the header, rows 5 to 8 and every divider, and show the register/login
        // block.
        if(!UserService.isLogin()){//没有登录
            touxiangAndTel.setVisibility(View.GONE);
            lin_registOrLogin.setVisibility(View.VISIBLE);

            linearLayout5.setVisibility(View.GONE);
            linearLayout6.setVisibility(View.GONE);
            linearLayout7.setVisibility(View.GONE);
            linearLayout8.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
            line7.setVisibility(View.GONE);

        }else{//登录了
            touxiangAndTel.setVisibility(View.VISIBLE);
            lin_registOrLogin.setVisibility(View.GONE);
            // linearLayout6, line5 and line6 are left to bindView, which shows them only for
            // groups other than 1 and 5.
            linearLayout5.setVisibility(View.VISIBLE);

            linearLayout7.setVisibility(View.VISIBLE);
            linearLayout8.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            line7.setVisibility(View.VISIBLE);


            // Runs only when logged in, so the header is refreshed from UserInfo on every resume.
            bindView();
        }

    }
    /**
     * Fills the header from UserInfo: a role label and badge chosen by group id, the nickname with
     * a placeholder when empty, the portrait with a default image, and the visibility of row 6 and
     * its dividers.
     */
    private void bindView(){
        // An empty group id skips the role switch, leaving level and group as they were; a
        // non-numeric id makes Integer.parseInt throw NumberFormatException.
        if(!TextUtils.isEmpty(UserInfo.userGroupId)){
            switch (Integer.parseInt(UserInfo.userGroupId)){
                case 1:
                    level.setText("后台管理员") ;
                    group.setVisibility(View.GONE);
                    break;
                case 2:
                    level.setText("种子企业") ;
                    group.setVisibility(View.GONE);
                    break;
                case 3:
                    level.setText("舵主");
                    group.setVisibility(View.VISIBLE);
                    group.setImageResource(R.drawable.navigation_mine_dealer_identification_img);
                    break;
                case 4:
                    level.setText("堂主") ;
                    group.setVisibility(View.VISIBLE);
                    group.setImageResource(R.drawable.navigation_mine_retailer_identification_img);
                    break;
                case 5:
                    level.setText("农户") ;
                    group.setVisibility(View.GONE);
                    break;
                case 6:
                    level.setText("业务员") ;
                    group.setVisibility(View.VISIBLE);
                    group.setImageResource(R.drawable.navigation_mine_salesman_identification_img);
                    break;
                // Unknown ids hide the badge but keep whatever level text was set before.
                default:
                    group.setVisibility(View.GONE);
                    break;
            }
        }

        if(TextUtils.isEmpty(UserInfo.userNickname))
            nickname.setText("暂无昵称");
        else
            nickname.setText(UserInfo.userNickname);
        // Compared as strings. "1" and "5" hide row 6, while "01" shows it even though the switch
        // above parses it as 1; an empty id also shows it.
        if("1".equals(UserInfo.userGroupId) || "5".equals(UserInfo.userGroupId)){
            line5.setVisibility(View.GONE);
            line6.setVisibility(View.GONE);
            linearLayout6.setVisibility(View.GONE);
        }else{
            line5.setVisibility(View.VISIBLE);
            line6.setVisibility(View.VISIBLE);
            linearLayout6.setVisibility(View.VISIBLE);
        }
        // Runs on every bindView, so the portrait reloads after login, information edits and
        // uploads.
        PictureLoader.getInstance().loadImage(UserInfo.userPortrait,portrait, R.drawable.navigation_mine_default_icon_img);
    }


    /**
     * Routes a click by the text of the clicked view's tag, so v.getTag() must be non-null or
     * toString throws. Tags not listed fall to default and do nothing.
     */
    class itemClick implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            Intent intent = null;

            String tag = v.getTag().toString();

            switch (tag){
                case "update_portrait":
                    intent = new Intent(Intent.ACTION_PICK);  //Intent.ACTION_PICK：挑选数据
                    intent.setType("image/*");  //选择图片
                    // The pick returns as PHOTO_REQUEST_GALLERY, which passes the image on to
                    // cropping.
                    startActivityForResult( intent, PHOTO_REQUEST_GALLERY );
                    break;
                case "update_password":
                    intent = new Intent(getActivity(), UpdatePasswordActivity.class);
                    startActivity(intent);
                    break;
                case "my_order_form"://我的订单
                    // Signed-out users go to LoginActivity with request 1001, and a RESULT_OK
                    // return rebinds the header in onActivityResult.
                    if(UserService.isLogin()){//已经登录
                        intent = new Intent(getActivity(), MyOrderActivity.class);
                        startActivity(intent);
                    }else{//还未登录，跳转登陆界面
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent,1001);
                    }
                    break;
                case "NcbInstallActivity"://系统设置
                    startActivity(new Intent(getActivity(),SettingActivity.class));
                    break;
                case "my_coupon"://我的优惠券
                    if(UserService.isLogin()){//已经登录
                        intent = new Intent(getActivity(), MyCouponActivity.class);//我的优惠券
                        startActivity(intent);
                    }else{//还未登录，跳转登陆界面
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent,1001);
                    }
                    break;
                case "update_information"://信息修改
                    intent = new Intent(getActivity(), UserInfomationActivity.class);
                    // Request 1002 rebinds the header on return whatever the result code.
                    startActivityForResult(intent,1002);
                    break;
                case "my_wallet"://我的钱包
                    if(UserService.isLogin()){//已经登录
                        intent = new Intent(getActivity(), WalletActivity.class);//我的钱包
                        startActivity(intent);
                    }else{//还未登录，跳转登陆界面
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent,1001);
                    }
                    break;
                case "dealer_platform"://经销商平台
                    if(UserService.isLogin()){//已经登录
                        intent = new Intent(getActivity(), PlatformActivity.class);
                        startActivity(intent);
                    }else{//还未登录，跳转登陆界面
                        intent = new Intent(getActivity(), LoginActivity.class);
                        startActivityForResult(intent,1001);
                    }
                    break;
                case "exit"://退出
                    final Intent i=new Intent(getActivity(), LoginActivity.class);
                    // Login state here is read from the register/login block's visibility set in
                    // onResume, not from UserService.
                    if(lin_registOrLogin.getVisibility()!=View.GONE ){//如果没登录
                        startActivityForResult(i,1001);
                    }else{
                        BaseAnimatorSet bas_in = new FlipVerticalSwingEnter();
                        BaseAnimatorSet bas_out = new FadeExit();
                        // The left button is 退出 and the right 取消, matching the two listeners set
                        // after show().
                        final NormalDialog dialog = new NormalDialog(getActivity());
                        dialog.title("退出提示：");
                        dialog.btnText("退出", "取消");
                        dialog.content("确定退出吗？")
                                .showAnim(bas_in)
                                .dismissAnim(bas_out)
                                .show();
                        dialog.setOnBtnLeftClickL(
                                new OnBtnLeftClickL() {
                                    @Override
                                    public void onBtnLeftClick() {
                                        // The broadcast goes out first. Then UserInfo.init() is
                                        // called and the saved telephone and password are blanked;
                                        // commit writes synchronously.
                                        Intent intent = new Intent("com.example.broadcasttest.SERVICE_BROADCAST");
                                        getActivity().sendBroadcast(intent);

                                        UserInfo.init();
                                        //清除SharedPreferences
                                        SharedPreferences sp=getActivity().getSharedPreferences("userInfo",Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor=sp.edit();
                                        // The keys are overwritten with empty strings rather than
                                        // removed, so they still exist in the userInfo
                                        // preferences.
                                        editor.putString("telephone","");
                                        editor.putString("password","");
                                        editor.commit();
                                        // Reuses the Intent i built above with request 1001. The
                                        // page's rows are not hidden here but on the next
                                        // onResume.
                                        startActivityForResult(i,1001);
                                        dialog.dismiss();
                                    }
                                });
                        dialog.setOnBtnRightClickL(
                                new OnBtnRightClickL() {
                                    @Override
                                    public void onBtnRightClick() {
                                        dialog.dismiss();
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }



        }
    }
    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data ) {


        switch (requestCode){
            // Crop result: the image comes back inline under "data" because getPortrait asked for
            // return-data. A cancel leaves bitmap unchanged and uploads nothing.
            case PHOTO_REQUEST_CUT:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    // A crop app that returns no data extra gives null here and only a toast.
                    bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                    if (bitmap == null) {
                        ToastUtils.showToastS(getActivity(), "未获取到裁剪图片");
                        break;
                    }
                    uploadPhoto();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // Unlike the crop case, resultCode is not checked; a result with no data Intent is
                // skipped.
                if ( data != null ){
                    Uri uri = data.getData() ;
                    getPortrait(uri);
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                // Reads temp_photo.jpg from the external storage root, so the photo must have been
                // written to exactly that path.
                if ( hasSdcard() ) {
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    getPortrait(Uri.fromFile(tempFile));
                } else {
                    ToastUtils.showToastS(getActivity(), "未找到存储卡，无法存储照片！");
                }
                break;
            case 1001:
                if(resultCode==Activity.RESULT_OK){
                    bindView();
                }
                break;
            case 1002:
                // Rebinds regardless of resultCode.
                bindView();
                break;
        }
        // Called after the switch for every request code, including the ones handled above.
        super.onActivityResult( requestCode, resultCode, data );
    }

    /**
     * Sends type 1 with the bitmap field from the crop result. On success the toast shows first,
     * and the portrait is updated and redrawn only if Users_Icon has text. Users_Icon must be
     * present in the map, because toString is called on it.
     */
    private void uploadPhoto() {
        minePresenter.uploadPhoto(1, bitmap, new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
            @Override
            public void onResult(Map<Object,Object> map) {
                ToastUtils.showToastS(getActivity(), "头像上传成功");
                if(!TextUtils.isEmpty(map.get("Users_Icon").toString())){
                    UserInfo.userPortrait=map.get("Users_Icon").toString();
                    bindView();
                }
            }
        });
    }

    private void getPortrait( Uri uri ) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的图片裁剪页面可以进行裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        // Makes the crop app put the bitmap in the result's "data" extra, which the
        // PHOTO_REQUEST_CUT case reads.
        intent.putExtra("return-data", true);
        try {
            // If no app handles the crop action, the exception is only printed and the portrait
            // change ends without any message.
            startActivityForResult(intent, PHOTO_REQUEST_CUT);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount returns false.
        return Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED );
    }

    @Override
    public MinePresenter bindPresenter() {
        // Keeps the presenter in minePresenter as well as returning it, so uploadPhoto can call it
        // directly.
        minePresenter=new MinePresenter(getActivity());
        return minePresenter;
    }


}
