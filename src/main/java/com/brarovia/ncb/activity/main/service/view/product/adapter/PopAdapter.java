/*
 * Shows a product's model parameters, one row per map with the parameter name and a grid of
 * options, and reports the product behind a newly picked option. getView parses Para_Values as
 * JSON into option maps, hands them to PopGridAdapter for display, and seeds array with the index
 * of the option flagged IsChosen. A tap on a selectable option moves the highlight within that
 * row, updates array and passes that option's Product_ID to the RefreshData callback given at
 * construction.
 */
package com.brarovia.ncb.activity.main.service.view.product.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PopAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<Map<Object, Object>> popList = null;
    private RefreshData refreshData;
    /**
     * Chosen option index per row, -1 until getView finds an option whose IsChosen is 1.
     */
    private int[] array;

    public PopAdapter(Context mContext, List<Map<Object, Object>> popList, RefreshData refreshData) {
        this.mContext = mContext;
        this.popList = popList;
        this.refreshData = refreshData;
        array = new int[popList.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = -1;
        }
    }

    @Override
    public int getCount() {
        return popList.size();
    }

    @Override
    public Object getItem(int position) {
        return popList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.product_detail_filter_list_item, parent, false);
        }
        Map<Object, Object> map = (HashMap<Object, Object>) popList.get(position);
        TextView paraTxt = (TextView) view.findViewById(R.id.dynamic_property);
        final GridView gridView = (GridView) view.findViewById(R.id.filter_gridview);
        paraTxt.setText(map.get("YS_ModelPara_Name").toString());
        try {
            // Each option map needs IsChosen, CanChose and Product_ID as read below; the casts
            // require IsChosen and Product_ID to be Integer values. Only JSONException is caught
            // here.
            final List<Map<Object, Object>> paraValueList = JSONUtils.toArrayList(map.get("Para_Values").toString());
            final PopGridAdapter adapter = new PopGridAdapter(mContext, paraValueList);
            gridView.setAdapter(adapter);
            // If more than one option has IsChosen 1, the last one wins; if none has, the row
            // keeps its earlier value, which is -1 at first.
            for (int j = 0; j < paraValueList.size(); j++) {
                if ((int) paraValueList.get(j).get("IsChosen") == 1) {
                    array[position] = j;
                }
            }

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                    // Options with CanChose "0" ignore taps, leaving the highlight, array and
                    // callback untouched.
                    if ("0".equals(paraValueList.get(i).get("CanChose").toString())) {
                        //不可选择
                    } else {
                        if (array[position] != -1) {
                            // Tapping the option already chosen returns early, so a pick cannot be
                            // cleared and refresh is not called again.
                            if (array[position] == i) {//再次点击第一次的位置

                                return;
                            }
                            View v = gridView.getChildAt(array[position]);
                            Button tv = (Button) v.findViewById(R.id.para_value);
                            tv.setBackgroundResource(R.drawable.product_detail_button_bg1);
                            tv.setTextColor(Color.parseColor("#454546"));
                        }
                        View v = gridView.getChildAt(i);
                        Button tv = (Button) v.findViewById(R.id.para_value);
                        tv.setBackgroundResource(R.drawable.product_detail_button_bg2);
                        tv.setTextColor(Color.parseColor("#ffffff"));
                        array[position] = i;

                        // The product is reported only after the highlight and array are updated,
                        // so getArray already holds the new pick when the callback runs.
                        int product_id = (Integer) paraValueList.get(i).get("Product_ID");
                        refreshData.refresh(product_id);
                    }
                }
            });

        } catch (JSONException e) {
            // A malformed Para_Values string is logged. The row keeps its name and its grid is
            // left empty with no tap handler.
            e.printStackTrace();
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
        }


        return view;
    }

    public int[] getArray() {
        return array;
    }

    /**
     * Receives the Product_ID of each newly picked option.
     */
    public interface RefreshData {
        void refresh(int product_id);
    }
}
