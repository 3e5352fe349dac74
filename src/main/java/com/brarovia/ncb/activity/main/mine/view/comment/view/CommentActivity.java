/*
 * Screen for writing a comment on one ordered product. initData reads the order map from the
 * "orders" extra and fills in the image, name and total. Tapping linearLayout1 toggles anonymity,
 * and button1 sends the text, star rating and flag through CommentPresenter. When the reply
 * carries a CommentID, it sets the order state to "7", opens OrderDetailActivity with the updated
 * map and closes itself.
 */
package com.brarovia.ncb.activity.main.mine.view.comment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.comment.presenter.CommentPresenter;
import com.brarovia.ncb.activity.main.mine.view.order.view.OrderDetailActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.io.Serializable;
import java.util.Map;

/**
 * 界面：评论
 */
public class CommentActivity extends BaseActivity<CommentPresenter> implements View.OnClickListener{
    /**
     * Same instance that bindPresenter returns, kept so onClick can call insertComment directly.
     */
    private CommentPresenter presenter;
    private RoundImageViewByXfermode imageView1;
    private ImageView imageView2;
    private TextView textView1,textView2;
    private EditText editText1;
    private Button button1;
    private LinearLayout linearLayout1;
    private RatingBar room_ratingbar;
    /**
     * Order data from the intent; it is read for the request and later modified and forwarded to
     * the detail screen.
     */
    private Map<Object, Object> map;
    /**
     * Anonymity flag sent as ismyname; the toggle only moves it from 0 to 1 and back, so it stays
     * 0 or 1.
     */
    private int index = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_comment;
    }

    @Override
    public void initContentView() {
        imageView1 =  (RoundImageViewByXfermode) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        editText1 = (EditText) findViewById(R.id.editText1);
        button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(this);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        linearLayout1.setOnClickListener(this);
        room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
    }

    @Override
    public void initData() {
        setHeaderTitle("评价");
        // The "orders" extra must be a map holding YS_Order_Image, YS_Product_Name,
        // YS_Order_Total, YS_Order_Number and YS_Product_ID, because each is read with toString().
        map = (Map<Object, Object>) getIntent().getExtras().get("orders");
        PictureLoader.getInstance().loadImImage(map.get("YS_Order_Image").toString(),imageView1);
        textView1.setText(map.get("YS_Product_Name").toString());
        // Removes the currency sign from the total, e.g. "￥99.00" is shown as "99.00".
        textView2.setText(map.get("YS_Order_Total").toString().replace("￥",""));
    }

    @Override
    public CommentPresenter bindPresenter() {
        presenter = new CommentPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.linearLayout1:
                // toggle anonymous commenting
                if (index == 0){
                    imageView2.setBackgroundResource(R.drawable.anonymity_pitch_on);
                    index++;
                }else {
                    imageView2.setBackgroundResource(R.drawable.anonymity_cancel);
                    index--;
                }
                break;
            case R.id.button1:
                // The int cast truncates the rating, so 3.5 stars is sent as level 3; the text
                // length check happens inside the presenter.
                presenter.insertComment(
                        map.get("YS_Order_Number").toString(),
                        map.get("YS_Product_ID").toString(),
                        editText1.getText().toString(),
                        (int)room_ratingbar.getRating(),
                        index,
                        new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                            @Override
                            public void onResult(Map<Object, Object> map) {
                                // Only a non-empty CommentID updates the order and navigates away;
                                // otherwise the toast shows and the form stays open.
                                if (null != map.get("CommentID") && map.get("CommentID").toString().length()>0){
                                    Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                                    // The qualified name is needed because the callback parameter
                                    // map shadows the field holding the order data.
                                    CommentActivity.this.map.put("YS_OrderState_ID","7");
                                    Intent intent = new Intent(CommentActivity.this, OrderDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    // The same order map is passed back under "orders", now with
                                    // YS_OrderState_ID set to "7", so the detail screen reflects
                                    // the new state.
                                    bundle.putSerializable("orders", (Serializable) CommentActivity.this.map);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Finishing removes the form, so Back from the detail screen
                                    // does not return to it.
                                    finish();
                                }else {
                                    Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                );
                break;
        }
    }

}
