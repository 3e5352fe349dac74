/*
 * Feeds a ListView of product types whose first row is a fixed "all types" entry and whose
 * remaining rows come from the given list of maps, offset by one. getView recycles row views
 * through a ViewHolder. It styles each row from the ListView's own checked state, so the selection
 * lives in the ListView and the adapter keeps none.
 */
package com.brarovia.ncb.activity.main.service.view.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;

import java.util.List;
import java.util.Map;

/**
 * 产品种类列表：第 0 行是“所有种类”，第 i 行是第 i-1 个种类；选中行（ListView 的选中状态）高亮
 */
public class ArrowAdapter extends BaseAdapter {

    private Context mContext;
    private List<Map<Object, Object>> mList;

    public ArrowAdapter(Context context, List<Map<Object, Object>> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // One extra row for the leading entry: three types give four rows.
        return mList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no backing map and returns null; row 3 returns the map at index 2.
        return position == 0 ? null : mList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.product_arrow_listview_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txtView = (TextView) convertView.findViewById(R.id.tv_text);
            viewHolder.imgView = (ImageView) convertView.findViewById(R.id.iv_select);
            viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (position == 0) {
            viewHolder.txtView.setText("所有种类");
        } else {
            // The display name is read under the key ProductType_Name; that value must be
            // non-null, since toString is called on it.
            viewHolder.txtView.setText(mList.get(position - 1).get("ProductType_Name").toString());
        }
        // The parent is cast to a ListView and its checked state is read, so a row's look changes
        // only when the list redraws it.
        if (((ListView) parent).isItemChecked(position)) {
            viewHolder.imgView.setVisibility(View.VISIBLE);
            // Both branches set every styled property, so a recycled row never keeps the previous
            // row's highlight.
            viewHolder.txtView.setTextColor(Color.parseColor("#51D25C"));
            viewHolder.linearLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
        } else {
            viewHolder.imgView.setVisibility(View.GONE);
            viewHolder.txtView.setTextColor(Color.parseColor("#898B8E"));
            viewHolder.linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        return convertView;
    }

    /**
     * Caches the three child views per row so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        ImageView imgView;
        TextView txtView;
        LinearLayout linearLayout;
    }
}
