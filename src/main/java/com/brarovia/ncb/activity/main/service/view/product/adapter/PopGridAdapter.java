/*
 * Renders one row's options as buttons labelled with YS_ModelParaOption_Name and styled by their
 * IsChosen and CanChose fields. PopAdapter builds it from the parsed Para_Values and restyles the
 * buttons directly on tap, so this adapter only sets how each button looks when bound.
 */
package com.brarovia.ncb.activity.main.service.view.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brarovia.ncb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopGridAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<Map<Object, Object>> popList = null;

    public PopGridAdapter(Context mContext, List<Map<Object, Object>> popList) {
        this.mContext = mContext;
        this.popList = popList;

    }

    @Override
    public int getCount() {
        return popList.size();
    }

    @Override
    public Object getItem(int i) {
        return popList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.product_filter_gird_item, viewGroup, false);
        }
        Map<Object, Object> map = (HashMap<Object, Object>) getItem(i);
        Button valueBtn = (Button) view.findViewById(R.id.para_value);
        valueBtn.setText(map.get("YS_ModelParaOption_Name").toString());
        // IsChosen 1 gives the highlighted background with white text; 0 gives the plain
        // background, with grey text when CanChose is "0" and dark text otherwise. Any other value
        // sets no style, so a recycled button keeps its old look.
        if ((int) map.get("IsChosen") == 1) {
            valueBtn.setBackgroundResource(R.drawable.product_detail_button_bg2);
            valueBtn.setTextColor(Color.parseColor("#ffffff"));
        } else if ((int) map.get("IsChosen") == 0) {
            valueBtn.setBackgroundResource(R.drawable.product_detail_button_bg1);
            if ("0".equals(map.get("CanChose").toString())) {
                valueBtn.setTextColor(Color.parseColor("#9D9D9D"));
            } else {
                valueBtn.setTextColor(Color.parseColor("#454546"));
            }
        }
        return view;
    }
}
