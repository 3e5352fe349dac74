/*
 * Supplies a grid with one button per filter value, labelled with the string at the same position.
 * Row views are recycled, and only the label is set here; this adapter applies no selection state.
 */
package com.brarovia.ncb.activity.main.service.view.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.brarovia.ncb.R;

import java.util.List;

/**
 * 筛选参数的取值按钮（未选中样式），选中样式由 FilterListAdapter 切换
 */
public class FilterGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> valueList;

    public FilterGridAdapter(Context mContext, List<String> valueList) {
        this.mContext = mContext;
        this.valueList = valueList;
    }

    @Override
    public int getCount() {
        return valueList.size();
    }

    @Override
    public Object getItem(int i) {
        return valueList.get(i);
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
        Button valueBtn = (Button) view.findViewById(R.id.para_value);
        // Only the text is reset on a recycled view, so any other styling given to that button
        // elsewhere stays with the view when it is reused.
        valueBtn.setText(valueList.get(i));
        return view;
    }
}
