/*
 * Drives one screen that either registers a new account or resets a password, chosen by the
 * "state" intent extra. Requesting a code sends the phone and a random session number through the
 * presenter, while a self-rescheduling Handler runnable counts down before the code link can be
 * used again. Submitting passes phone, session, code and password to the presenter's verifySMS. On
 * success it logs in with the same phone and password, sends two broadcasts and finishes with
 * RESULT_OK. The session number from sendSMS must exist before verifySMS is called, or 0 is sent.
 */
package com.brarovia.ncb.activity.register.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.register.presenter.RegisterPresenter;
import com.brarovia.ncb.widget.utils.CodeUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements View.OnClickListener {

    private EditText editText1,editText2,editText3;
    private TextView textView1,textView2,textView3;
    private ImageView imageView1;
    private Button btn_register;
    /**
     * Kept from bindPresenter so the click handlers can call sendSMS, verifySMS and login on it.
     */
    private  RegisterPresenter presenter;
    /**
     * Holds the "state" extra; "forget" switches to password reset, and anything else, including
     * null, means registration.
     */
    private String state = "";


    /**
     * 0 while the password is masked and 1 while it is shown; each tap on imageView1 flips it.
     */
    int passwordIndex = 0;
    /**
     * Six-digit session number set by sendSMS and sent again by verifySMS; stays 0 if no code was
     * requested.
     */
    int userSession = 0;

    private final static int RETRY_INTERVAL = 60;
    private static final SecureRandom SESSION_RANDOM = new SecureRandom();
    /**
     * Seconds left in the resend countdown; set back to RETRY_INTERVAL when the countdown ends or
     * the send fails.
     */
    private int time = RETRY_INTERVAL;
    /**
     * Sent with the code request: "0" for registration, and "1" once initData sees the reset mode.
     */
    private String flag = "0";

    @Override
    public int getContentView() {
        return R.layout.activity_register;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("注册");//默认注册
        editText1 = (EditText) findViewById(R.id.editText1);
        editText2 = (EditText) findViewById(R.id.editText2);
        editText3 = (EditText) findViewById(R.id.editText3);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView)findViewById(R.id.textView3);
        textView1.setOnClickListener(this);
        textView3.setOnClickListener(this);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setOnClickListener(this);
        btn_register = (Button) findViewById(R.id.btn_register);
        btn_register.setOnClickListener(this);
    }

    @Override
    public void initData() {
        state = getIntent().getStringExtra("state");//判断state是注册还是找回密码
        if("forget".equals(state)){
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);//用户注册协议
            flag = "1";
            btn_register.setText("重置密码");
            setHeaderTitle("找回密码");
        }
        getIntent().getExtras();

    }

    @Override
    public RegisterPresenter bindPresenter() {
         presenter = new RegisterPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.textView3: //用户注册协议
                startActivity(new Intent(this,RegisterAgreementActivity.class));
                break;
            case R.id.textView1: //获取验证码
                if(TextUtils.isEmpty(editText1.getText().toString())){
                    ToastUtils.showToastS(RegisterActivity.this, "电话号码不能为空");
                }else if(!isMobileNO(editText1.getText().toString())){
                    ToastUtils.showToastS(RegisterActivity.this, "电话号码输入有误");
                }else {
                    // Posting starts the countdown at once, so the first run already shows (59)
                    // and disables the link.
                    hand.post(myRunnable);
                    sendSMS();
                }
                break;
            case R.id.imageView1: //是否显示密码
                if(passwordIndex==0){
                    imageView1.setImageResource(R.drawable.register_show_password);
                    editText3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordIndex++; //次数加1
                }else {
                    imageView1.setImageResource(R.drawable.register_hint_password);
                    editText3.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordIndex--;//次数减1
                }
                break;
            case R.id.btn_register: //注册
                verifySMS();
                break;
            default :
                break;
        }
    }

    /*验证短信*/
    private void verifySMS(){
        presenter.verifySMS(state,editText1.getText().toString(), userSession,editText2.getText().toString(),editText3.getText().toString(),new BasePresenter.OnUIThreadListener<Map<Object,Object>>(){
            @Override
            public void onResult(Map<Object,Object> map) {
                 if("forget".equals(state)){
                     ToastUtils.showToastS(RegisterActivity.this, "修改成功");
                 }else {
                     ToastUtils.showToastS(RegisterActivity.this, "恭喜，注册成功！");
                 }
                // After a successful verify, logs straight in with the trimmed phone and the
                // password just entered.
                presenter.login(editText1.getText().toString().trim(),editText3.getText().toString().trim(), new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
                    @Override
                    public void onResult(Map<Object,Object> map) {
                        Intent intent = new Intent("com.example.broadcasttest.MY_BROADCAST");
                        sendBroadcast(intent);


                        //更新朋友列表
                        Intent intent3 = new Intent("com.example.broadcasttest.FRIEND_BROADCAST");
                        sendBroadcast(intent3);
                        Intent intent1 = new Intent();
                        // Reports success to the caller after login returns, then closes the
                        // screen.
                        setResult(Activity.RESULT_OK, intent1);//设置返回数据
                        finish();
                    }
                });
            }
        });


    }

    /*获取validationcode*/
    private void sendSMS(){
        // nextInt(900000) gives 0 to 899999, so adding 100000 always yields six digits, 100000 to
        // 999999.
        userSession =  SESSION_RANDOM.nextInt(900000) + 100000;
        presenter.sendSMS(editText1.getText().toString().trim(),userSession, flag, new BasePresenter.OnUIThreadListener<Map<Object,Object>>(){

            @Override
            public void onResult(Map<Object, Object> map) {
                // RetCode "0" means the code was sent; any other value goes to CodeUtils, and the
                // countdown is stopped and reset so the user can ask again at once.
                if("0".equals(map.get("RetCode").toString())){
                    ToastUtils.showToastS(RegisterActivity.this, "验证码已发送，请注意查收");
                }else {
                    CodeUtils.analyzeCode(RegisterActivity.this,map);
                    textView1.setEnabled(true);
                    textView1.setText("获取验证码");//获取验证码
                    textView1.setTextColor(Color.parseColor("#ff5c5c"));
                    hand.removeCallbacks(myRunnable);
                    time = RETRY_INTERVAL;//重启计时

                }
            }
        });
    }

    //正则判断手机号是否正确
    private boolean isMobileNO(String mobile){

        // Accepts exactly 11 digits starting with one of the listed prefixes, e.g. 13812345678;
        // spaces or a leading +86 fail.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0,7]))\\d{8}$");

        Matcher m = p.matcher(mobile);

        return m.matches();
    }

    /*60s计时*/
    private Handler hand = new Handler();
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            // Rescheduling first keeps a tick every second; the removeCallbacks below cancels this
            // pending post when time reaches 0.
            hand.postDelayed(this, 1000);

                time--;
                // With time starting at 60, this branch is reached on the 60th run, about a minute
                // after the click.
                if(time == 0){
                    textView1.setEnabled(true);
                    textView1.setText("获取验证码");//获取验证码
                    textView1.setTextColor(Color.parseColor("#ff5c5c"));
                    hand.removeCallbacks(myRunnable);
                    time = RETRY_INTERVAL;//重启计时
                }else {
                    textView1.setText("(" + time + ")重新获取" );//60s计时
                    textView1.setTextColor(Color.parseColor("#cccccc"));
                    textView1.setEnabled(false);

                }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancels pending ticks so the runnable does not touch the views of a destroyed activity.
        hand.removeCallbacks(myRunnable);
        super.onDestroy();
    }


}
