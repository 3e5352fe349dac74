/*
 * Shows the comment left on one order. initData reads the order number from the intent and calls
 * getEvaluation, which asks CommentDetailsPresenter for the comment. On success it fills the
 * avatar, nickname, text, time and star rating from the first entry of the reply's Comments list.
 */
package com.brarovia.ncb.activity.main.mine.view.comment.view;

import android.widget.RatingBar;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.comment.presenter.CommentDetailsPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面：评论详情
 */
public class CommentDetailsActivity extends BaseActivity<CommentDetailsPresenter> {
    private CommentDetailsPresenter presenter;
    private RoundImageViewByXfermode touxiang;
    private TextView buyer_name,evaluation_detail,evaluation_date;
    private RatingBar room_ratingbar;
    /**
     * Stays empty until initData reads the "orderNumber" extra.
     */
    String orderNumber = "";

    @Override
    public int getContentView() {
        return R.layout.activity_comment_details;
    }

    @Override
    public void initContentView() {
        touxiang = (RoundImageViewByXfermode) findViewById(R.id.touxiang);
        buyer_name = (TextView) findViewById(R.id.buyer_name);
        evaluation_detail = (TextView) findViewById(R.id.evaluation_detail);
        evaluation_date = (TextView) findViewById(R.id.evaluation_date);
        room_ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);
    }

    @Override
    public void initData() {
        setHeaderTitle("评价详情");
        orderNumber = getIntent().getStringExtra("orderNumber");
        // Needs presenter to have been assigned by bindPresenter before this call.
        getEvaluation();
    }

    private void getEvaluation() {
        presenter.getEvaluation(orderNumber, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    // Comments is rebuilt into a list from its string form; only the first entry
                    // is shown, and an empty list leaves every view unchanged.
                    List<?> list = JSONUtils.toArrayList(map.get("Comments").toString());
                    if(list.size() > 0) {
                        Map<?,?> maps = (HashMap<?, ?>) list.get(0);
                        PictureLoader.getInstance().loadImImage(maps.get("CommentUserIco").toString(), touxiang);
                        buyer_name.setText(maps.get("CommentUserNickName").toString());
                        evaluation_detail.setText(maps.get("CommentDetail").toString());
                        // Replaces the "T" between the date and time parts with a space for
                        // display.
                        evaluation_date.setText(maps.get("CommentTime").toString().replace("T"," "));
                        // CommentLevel must be an integer string; a value like "4.5" throws here,
                        // after the other views are already filled.
                        room_ratingbar.setRating(Integer.parseInt(maps.get("CommentLevel").toString()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public CommentDetailsPresenter bindPresenter() {
        presenter = new CommentDetailsPresenter(this);
        return presenter;
    }

}
