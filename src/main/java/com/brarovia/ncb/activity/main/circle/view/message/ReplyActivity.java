/*
 * Lets the user reply to a comment on a post. initData decodes the post and the target comment
 * from the JSON-string intent extras "map" and "comment", and shows the post's first image and its
 * text. The reply button checks that text was typed and then sends commentReply through
 * DynamicPresenter. On success the screen returns RESULT_OK and finishes. A touch down outside the
 * focused EditText hides the soft keyboard.
 */
package com.brarovia.ncb.activity.main.circle.view.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.HashMap;
import java.util.Map;

public class ReplyActivity extends BaseActivity<DynamicPresenter> implements View.OnClickListener {

    private EditText reply_content;
    private DynamicPresenter dynamicPresenter;
    /**
     * Both maps stay empty HashMaps when their intent extra is missing or empty.
     */
    private Map<?, ?> map = new HashMap<Object, Object>();
    private Map<?, ?> comment = new HashMap<Object, Object>();
    private RoundImageViewByXfermode message_img;
    private TextView content;

    @Override
    public int getContentView() {
        return R.layout.activity_reply_layout;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("转发动态");
        findViewById(R.id.reply_txt).setOnClickListener(this);
        reply_content = (EditText) findViewById(R.id.reply_content);
        message_img = (RoundImageViewByXfermode) findViewById(R.id.message_img);
        content = (TextView) findViewById(R.id.content);
    }

    @Override
    public void initData() {
        // The post extra is decoded by JSONUtils.map2String2Map only when it is non-empty, and
        // only then are the image and text filled in.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("map"))) {
            map = JSONUtils.map2String2Map(getIntent().getStringExtra("map"));
            PictureLoader.getInstance().loadImImage(map.get("Publish_Info_img1").toString(),
                    message_img);
            content.setText(map.get("Publish_Info_Content").toString());
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("comment"))) {
            comment = JSONUtils.map2String2Map(getIntent().getStringExtra("comment"));
        }
    }

    @Override
    public DynamicPresenter bindPresenter() {
        dynamicPresenter = new DynamicPresenter(this);
        return dynamicPresenter;
    }

    /**
     * Sends the post id, the post author, the literal "1", the target comment id, the typed text,
     * the next grade and the comment author. The grade is the comment's grade plus one, so "1"
     * becomes "2". A grade that is not a number throws NumberFormatException after the progress
     * dialog has been shown.
     */
    private void reply(Map<?, ?> map, Map<?, ?> comment) {
        ProgressDialog.showProgressDialog(this, "数据加载中，请稍候...");
        dynamicPresenter.commentReply(map.get("Publish_Info_Id").toString(),
                map.get("Publish_Info_Userid").toString(), "1", comment
                        .get("Publish_Comment_Commentid").toString(), reply_content.getText()
                        .toString(),
                (Integer.parseInt(comment.get("Publish_Comment_Grade").toString()) + 1) + "",
                comment.get("Publish_Comment_Userid").toString(),
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

                    @Override
                    public void onResult(Map<Object, Object> resultValue) {
                        // The result map is not inspected. Reaching this callback is treated as
                        // success, and RESULT_OK lets the caller refresh.
                        ToastUtils.showToastS(ReplyActivity.this, "回复成功！");
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.reply_txt:
                // TextUtils.isEmpty is true only for null or zero length, so text made only of
                // spaces still passes this check.
                if (TextUtils.isEmpty(reply_content.getText().toString())) {
                    ToastUtils.showToastS(ReplyActivity.this, "请填写内容");
                    return;
                }
                reply(map, comment);
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down, the keyboard is hidden when the touch falls outside the focused
        // EditText. The event is then passed on as usual, so the touched view still gets it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other events are offered to the window's view tree first. Only when no view consumes
        // them does the activity's own dispatch run.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        // A view that is null or not an EditText never triggers hiding.
        return false;
    }
}
