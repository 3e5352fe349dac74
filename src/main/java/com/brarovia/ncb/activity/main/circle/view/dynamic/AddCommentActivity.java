/*
 * Collects a comment typed by the user and posts it through DynamicPresenter. initData reads four
 * identifiers from the launching intent, and sendComment passes them with the text to the
 * presenter. On success it sends three broadcasts and closes. The cancel button and the back key
 * both go through cancelComment, which closes at once when the field is empty and otherwise asks
 * for confirmation in a dialog that cannot be dismissed.
 */
package com.brarovia.ncb.activity.main.circle.view.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.view.dialog.CancelCommentDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;

import java.util.Map;

public class AddCommentActivity extends BaseActivity<DynamicPresenter> implements View.OnClickListener {
    private DynamicPresenter dynamicPresenter;
    private EditText addCommentEdt;
    private TextView sendCommentTxt;
    private TextView cancelCommentTxt;

    /**
     * Each of these defaults to empty, but initData overwrites it with getStringExtra, which gives
     * null when that extra is missing.
     */
    private String infoId = "";
    private String userInfoId = "";
    private String commentType = "";
    private String commentGrade = "";

    @Override
    public int getContentView() {
        return R.layout.add_comment_layout;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("评论");

        addCommentEdt = (EditText)findViewById(R.id.add_comment_edt);

        sendCommentTxt = (TextView) findViewById(R.id.send_comment_txt);
        sendCommentTxt.setOnClickListener(this);

        cancelCommentTxt = (TextView) findViewById(R.id.cancel_comment_txt);
        cancelCommentTxt.setOnClickListener(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        // These keys must match the extras set by whoever starts this screen; a missing key leaves
        // the field null.
        infoId = intent.getStringExtra("infoid");
        userInfoId = intent.getStringExtra("userinfoid");
        commentType = intent.getStringExtra("commenttype");
        commentGrade = intent.getStringExtra("commentgrade");

    }

    private void sendComment() {
        // Only a field of length zero is rejected; text made only of spaces passes and is sent.
        if(TextUtils.isEmpty(addCommentEdt.getText().toString())) {
            Toast.makeText(this, "说点什么吧...", Toast.LENGTH_SHORT).show();
        } else {
            ProgressDialog.showProgressDialog(this, "评论发布中...");
            // The call goes through the field set in bindPresenter, and the text is read again
            // from the field for the request.
            dynamicPresenter.comment(infoId, userInfoId, commentType, 0, addCommentEdt.getText().toString(),
                    commentGrade, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                        @Override
                        public void onResult(Map<Object, Object> t) {
                            // On success the comment is announced with three broadcast actions,
                            // one after another, and then the screen finishes; only a success
                            // callback is passed here.
                            Toast.makeText(AddCommentActivity.this, "评论成功！", Toast.LENGTH_SHORT).show();

                            Intent intent=new Intent("com.example.broadcasttest.DYNAMIC_BROADCAST");
                            sendBroadcast(intent);

                            intent=new Intent("com.example.broadcasttest.HOMEPAGE_BROADCAST");
                            sendBroadcast(intent);

                            intent=new Intent("com.example.broadcasttest.OTHERSPAGE_BROADCAST");
                            sendBroadcast(intent);

                            finish();
                        }
                    });
        }
    }

    private void cancelComment() {
        if(TextUtils.isEmpty(addCommentEdt.getText().toString())) {
            finish();
        } else {
            // A non-empty draft needs confirmation. Only the no-argument back() callback closes
            // the screen, so the other callback leaves the user editing.
            Dialog dialog = new CancelCommentDialog(this, R.style.MyDialog, new OnCustomDialogListener() {
                @Override
                public void back(String name) {

                }

                @Override
                public void back() {
                    finish();
                }
            });

            // Because the dialog is not cancelable, the back key and an outside tap cannot dismiss
            // it, and the user must pick one of its options.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_comment_txt: {
                sendComment();

            }
            break;
            case R.id.cancel_comment_txt: {
                cancelComment();

            }
            break;
            default:
                break;
        }
    }

    @Override
    public DynamicPresenter bindPresenter() {
        // The presenter is stored as well as returned, because sendComment calls it through this
        // field.
        dynamicPresenter = new DynamicPresenter(this);
        return dynamicPresenter;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is intercepted and consumed, so holding the
        // key does not fire cancelComment again and again. Repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancelComment();
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
}
