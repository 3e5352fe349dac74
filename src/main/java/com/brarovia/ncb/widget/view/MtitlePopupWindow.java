/*
 * Shows a full-screen popup whose layout is inflated once at construction, with a transparent
 * background so it can be closed by a tap outside or the back key. Every close, including ones the
 * platform starts, runs dismiss, which then calls the optional OnDisListener. changeData appends
 * strings to the held list and asks the adapter to refresh. The nested adapter lists one fixed
 * first row followed by one row per map, and styles each row from the ListView's checked state.
 */
package com.brarovia.ncb.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovia.ncb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MtitlePopupWindow extends PopupWindow {

    private Context mContext;
    private List<String> list = new ArrayList<>();
    private OnDisListener disListener;
    private ArrowAdapter adapter;

    public MtitlePopupWindow(Context context) {
        super(context);
        mContext = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.product_arrow_layout, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the back key reach the popup, and the transparent drawable together with
        // outside-touchable lets a tap beyond the content close it.
        setFocusable(true);
        ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(cd);
        setOutsideTouchable(true);

    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
    }


    public void setOnDisListener(OnDisListener listener) {
        this.disListener = listener;
    }


    /**
     * PopupWindow sends its own closes, such as outside taps and back, through dismiss, so the
     * listener fires for those too, after the window is already gone.
     */
    public void dismiss() {
        super.dismiss();
        if (disListener != null) {
            disListener.onDismiss();
        }
    }

    /*
     * 数据更新
     * */
    public void changeData(List<String> mList) {
        // Appends rather than replaces, so calling twice with the same list shows each entry
        // twice; an empty list only triggers a refresh.
        list.addAll(mList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 点击监听回调接口
     */
    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(int position);
    }

    public interface OnImageClickListener {
        void onImageClick();
    }

    public interface OnDisListener {
        void onDismiss();
    }


    class ArrowAdapter extends BaseAdapter {

        private Context mContext;
        private List<Map<String, Object>> mList;

        public ArrowAdapter(Context context, List<Map<String, Object>> list) {
            this.mContext = context;
            this.mList = list;

        }

        @Override
        public int getCount() {
            // One extra row for the fixed first entry, so an empty map list still gives a count of
            // 1 and map i sits at position i + 1.
            return mList.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? "所有" : mList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MtitlePopupWindow.ArrowAdapter.ViewHolder viewHolder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.product_arrow_listview_item, parent, false);

                viewHolder = new MtitlePopupWindow.ArrowAdapter.ViewHolder();
                viewHolder.txtView = (TextView) convertView.findViewById(R.id.tv_text);
                viewHolder.imgView = (ImageView) convertView.findViewById(R.id.iv_select);
                viewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll1);

                // The holder is stored as the tag so a recycled row skips the three findViewById
                // lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MtitlePopupWindow.ArrowAdapter.ViewHolder) convertView.getTag();

            }
            if (position == 0) {
                viewHolder.txtView.setText("所有");
            } else {
                // Each map must hold a ProductType_Name value; a missing key gives null and
                // toString throws NullPointerException.
                viewHolder.txtView.setText(mList.get(position - 1).get("ProductType_Name").toString());
            }
            // Selection lives in the ListView's checked-item state, not in the adapter, so parent
            // must be a ListView or this cast throws; both branches restyle all three views so a
            // recycled row keeps no stale highlight.
            boolean isChecked = ((ListView) parent).isItemChecked(position);
            if (isChecked) {
                viewHolder.imgView.setVisibility(View.VISIBLE);
                viewHolder.txtView.setTextColor(Color.parseColor("#51D25C"));
                viewHolder.linearLayout.setBackgroundColor(Color.parseColor("#f5f5f5"));
            } else {
                viewHolder.imgView.setVisibility(View.GONE);
                viewHolder.txtView.setTextColor(Color.parseColor("#898B8E"));
                viewHolder.linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            return convertView;
        }

        // ViewHolder
        class ViewHolder {
            ImageView imgView;
            TextView txtView;
            LinearLayout linearLayout;
        }

    }


}
