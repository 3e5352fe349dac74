/*
 * Shows comment entries as rows of main_body_list_item; each entry is a map holding avatar path,
 * name, content and time values. The adapter holds the caller's list directly, so addData and
 * clearData change it in place and leave refreshing the view to the caller.
 */
package com.brarovia.ncb.activity.main.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.BaseViewHolder;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.List;
import java.util.Map;

public class MainBodyListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<Object, Object>> mList;

    public MainBodyListAdapter(Context mContext, List<Map<Object, Object>> datas){
        this.mContext = mContext;
        this.mList = datas;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.main_body_list_item, viewGroup, false);
        }
        // Every key read below must map to a non-null value, because toString() on a missing entry
        // throws NullPointerException.
        Map<?, ?> map = mList.get(i);
        RoundImageViewByXfermode avatarSdv = (RoundImageViewByXfermode) BaseViewHolder.get(view, R.id.portrait_sdv);
        TextView nickNameTxt = (TextView) BaseViewHolder.get(view, R.id.nickname_txt);
        TextView commentContentTxt = (TextView) BaseViewHolder.get(view, R.id.comment_content_txt);
        TextView commentTimeTxt = (TextView) BaseViewHolder.get(view, R.id.commment_time_txt);

        // An empty icon path sets the default portrait directly instead of calling the loader.
        if(!TextUtils.isEmpty(map.get("User_Icon_Path").toString())){
            PictureLoader.getInstance().loadImage(map.get("User_Icon_Path").toString(),
                    avatarSdv, R.drawable.dynamic_comment_portrait_bg);
        } else {
            avatarSdv.setImageResource(R.drawable.dynamic_comment_portrait_bg);
        }
        nickNameTxt.setText(map.get("Users_Staffname").toString());
        commentContentTxt.setText(map.get("Publish_Comment_Content").toString());
        String commentTime = map.get("Publish_Comment_Time").toString();
        // Keeps the text between the first "-" and the first "T", so input shaped
        // "YYYY-MM-DDThh:mm" shows "MM-DD". A time with no "T" gives an end index of -1, and
        // subSequence throws.
        commentTimeTxt.setText(commentTime.subSequence(commentTime.indexOf("-")+1, commentTime.indexOf("T")));

        return view;
    }

    /**
     * Neither method calls notifyDataSetChanged, so the caller must do so after changing the data.
     */
    public void addData(List<Map<Object, Object>> datas) {
        mList.addAll(datas);
    }

    public void clearData() {
        mList.clear();
    }
}
