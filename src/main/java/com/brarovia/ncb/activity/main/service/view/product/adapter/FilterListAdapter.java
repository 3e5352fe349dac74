/*
 * Lists filter parameters, one row per map, each row showing the parameter name and a grid of its
 * values, and records which value the user has picked in each row. getView parses the row's
 * Para_Values string into plain strings, stores them in vaList at the row's position and feeds
 * them to a FilterGridAdapter. The grid's tap handler keeps the picked index of each row in array,
 * where -1 means nothing is picked. getArray and getValueList expose these two so a picked index
 * can be matched to its value string.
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
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.widget.view.MyGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * A missing YS_TypePara_Name throws in getView, because it is read before the try block and is
     * not caught.
     */
    private List<Map<String, Object>> popList = null;
    /**
     * Holds only the values of the row bound most recently; vaList keeps them per row.
     */
    private List<String> valueList;
    private List<List<String>> vaList;
    /**
     * Picked grid index per row, sized once from popList in the constructor, with every slot
     * starting at -1 so no row begins with a pick.
     */
    private int[] array;

    public FilterListAdapter(Context mContext, List<Map<String, Object>> popList) {
        this.mContext = mContext;
        this.popList = popList;
        valueList = new ArrayList<String>();
        vaList = new ArrayList<List<String>>();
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
            view = LayoutInflater.from(mContext).inflate(R.layout.product_filter_list_item, null);
        }
        Map<String, Object> map = (HashMap<String, Object>) popList.get(position);
        TextView paraTxt = (TextView) view.findViewById(R.id.dynamic_property);
        final MyGridView gridView = (MyGridView) view.findViewById(R.id.filter_gridview);
        paraTxt.setText(map.get("YS_TypePara_Name").toString());
        try {
            // Drops the first and last character of the whole string and splits on commas; for the
            // text ["a","b"] this gives "a" and "b" with their quotes, which the loop below trims
            // to a and b.
            String[] ab = map.get("Para_Values").toString().substring(1, map.get("Para_Values").toString().length() - 1).split(",");
            for (int j = 0; j < ab.length; j++) {
                ab[j] = ab[j].substring(1, ab[j].length() - 1);
            }
            valueList = Arrays.asList(ab);
            // Pads vaList with empty lists so that set() at this position stays in range even when
            // rows are bound out of order.
            while (vaList.size() <= position) {
                vaList.add(new ArrayList<String>());
            }
            vaList.set(position, Arrays.asList(ab));
            final FilterGridAdapter adapter = new FilterGridAdapter(mContext, valueList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int i, long id) {
                    // A previous pick in this row is reset to the plain style first; tapping that
                    // same value again only clears it and leaves the row with no pick.
                    if (array[position] != -1) {
                        if (array[position] == i) {//再次点击第一次的位置
                            View v = gridView.getChildAt(array[position]);
                            Button tv = (Button) v.findViewById(R.id.para_value);
                            tv.setBackgroundResource(R.drawable.product_button_bg);
                            tv.setTextColor(Color.parseColor("#454546"));
                            //第一次的值打回原形
                            array[position] = -1;

                            return;
                        }
                        View v = gridView.getChildAt(array[position]);
                        Button tv = (Button) v.findViewById(R.id.para_value);
                        tv.setBackgroundResource(R.drawable.product_button_bg);
                        tv.setTextColor(Color.parseColor("#454546"));
                    }
                    // Highlights the tapped value and records its index, so the next tap in this
                    // row knows which button to reset.
                    View v = gridView.getChildAt(i);
                    Button tv = (Button) v.findViewById(R.id.para_value);
                    tv.setBackgroundResource(R.drawable.product_button_bg2);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                    array[position] = i;

                }
            });

            return view;
        } catch (Exception e) {
            // Any failure while parsing is logged, the grid is cleared, and the row is still
            // returned with its name set.
            e.printStackTrace();
            // Clearing the listener stops a recycled row from keeping the tap handler of the row
            // it showed before.
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
        }

        return view;
    }

    /**
     * Returns the live array, not a copy, so picks made later show up in it.
     */
    public int[] getArray() {
        return array;
    }

    /**
     * Holds one list of values per row position, set each time getView binds that row.
     */
    public List<List<String>> getValueList() {
        return vaList;
    }
}
