/*
 * Lists the user's delivery addresses with edit, delete and pick controls, and marks one row as
 * checked. A row's check icon comes from its YS_IsDefault flag unless defaultPos names a position,
 * in which case only that position is checked. Picking a row, by its icon or its default text,
 * only reports the position through RefreshData. Edit opens EditReceivingAddressActivity with the
 * row's fields, and delete goes through SelectReceivingAddressPresenter, removing the row from the
 * list once the result arrives. Rows marked default also write their address into
 * UserInfo.userReceiveAddress while being bound.
 */
package com.brarovia.ncb.activity.main.service.view.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.service.view.product.presenter.SelectReceivingAddressPresenter;
import com.brarovia.ncb.activity.main.service.view.product.view.EditReceivingAddressActivity;

import java.util.List;
import java.util.Map;

/**
 * 描述：选择收货地址adapter
 */

public class SelectAddressAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Map<Object, Object>> list;
    /**
     * Holds the holder of the row bound most recently; getView sets it at the start of each call
     * and reads it only within that call.
     */
    private ViewHolder viewHolder = null;
    /**
     * Index of the row to show as checked; -1 leaves the check to each row's YS_IsDefault flag.
     */
    private int defaultPos;//默认选中位置

    private RefreshData refreshData;

    /**
     * Created once in the constructor from the same context and used for every delete.
     */
    private SelectReceivingAddressPresenter presenter;//更新地址接口

    public SelectAddressAdapter(Context context, List<Map<Object, Object>> list, int defaultPos,RefreshData refreshData) {
        this.mContext = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.defaultPos = defaultPos;
        this.refreshData = refreshData;
        this.presenter = new SelectReceivingAddressPresenter(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled rows
        // skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.product_select_address_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.nameTxt = (TextView) convertView.findViewById(R.id.name);
            viewHolder.phoneTxt = (TextView) convertView.findViewById(R.id.phone_number);
            viewHolder.addressTxt = (TextView) convertView.findViewById(R.id.address);
            viewHolder.defaultTxt = (TextView) convertView.findViewById(R.id.set_default);//设为默认收货地址
            viewHolder.editTxt = (TextView) convertView.findViewById(R.id.tv2);
            viewHolder.deleteTxt = (TextView) convertView.findViewById(R.id.tv1);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_check);
            viewHolder.editImg = (ImageView) convertView.findViewById(R.id.edit);
            viewHolder.deleteImg = (ImageView) convertView.findViewById(R.id.delete);
            viewHolder.editRLayout = (RelativeLayout) convertView.findViewById(R.id.editRl);
            viewHolder.deleteRLayout = (RelativeLayout) convertView.findViewById(R.id.deleteRl);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Map<Object, Object> map = list.get(position);
        viewHolder.nameTxt.setText(map.get("Address_Name").toString());//名字

        viewHolder.phoneTxt.setText(map.get("Address_Tel").toString());//手机号

        viewHolder.addressTxt.setText(map.get("Address_Detail").toString());//地址

        // Resets the icon to unchecked first, because a recycled view may still show the check
        // from another row.
        viewHolder.imageView.setImageResource(R.drawable.product_checkbox);

        viewHolder.editRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, EditReceivingAddressActivity.class);
                // Address_ID and AreaId are parsed into Integer extras, so a non-numeric value
                // throws NumberFormatException on tap; the other fields are passed as strings.
                intent.putExtra("Address_ID", Integer.valueOf(map.get("Address_ID").toString()));
                intent.putExtra("Address_Name", map.get("Address_Name").toString());
                intent.putExtra("Address_Tel", map.get("Address_Tel").toString());
                intent.putExtra("Address_ZipCode", map.get("Address_ZipCode").toString());
                intent.putExtra("Address_Detail", map.get("Address_Detail").toString());
                intent.putExtra("AreaId", Integer.valueOf(map.get("AreaId").toString()));//areaid
                intent.putExtra("isDefault", map.get("YS_IsDefault").toString());
                intent.putExtra("FullName", map.get("FullName").toString());

                mContext.startActivity(intent);
            }
        });

        viewHolder.deleteRLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deleting goes through updateAddress; the list itself changes only in the
                // presenter's result callback.
                updateAddress(map, position);
            }
        });

        // Binding a default row sets the app-wide receive address as a side effect, so every
        // redraw of that row writes it again.
        if ("1".equals(map.get("YS_IsDefault").toString())) {
            UserInfo.userReceiveAddress = map.get("Address_Detail").toString();
            viewHolder.imageView.setImageResource(R.drawable.product_default_selected_address);
        }

        // When defaultPos is set it overrides the YS_IsDefault check above: with defaultPos 2, row
        // 2 is checked and every other row, even a default one, shows the plain checkbox.
        if (defaultPos != -1) {
            if (defaultPos == position) {
                viewHolder.imageView.setImageResource(R.drawable.product_default_selected_address);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.product_checkbox);
            }
        }

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The icon and the default text report the same position; the adapter itself
                // changes neither defaultPos nor any flag here.
                refreshData.refresh(position);
            }
        });

        viewHolder.defaultTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshData.refresh(position);
            }
        });


        return convertView;
    }

    private void updateAddress(final Map<Object, Object> map, final int position) {
        // Sends the row's ID, name, phone, zip code, detail and area ID as strings, plus the fixed
        // value 0, and waits for the presenter's result before touching the list.
        presenter.updateAddress(map.get("Address_ID").toString(),
                map.get("Address_Name").toString(), map.get("Address_Tel").toString(),
                map.get("Address_ZipCode").toString(), map.get("Address_Detail").toString(),
                map.get("AreaId").toString(), 0, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                    @Override
                    public void onResult(Map<Object, Object> result) {
                        // Removes the entry for the address that was deleted, then redraws. The
                        // stored receive address is cleared whichever address was removed.
                        list.remove(map);
                        notifyDataSetChanged();
                        UserInfo.userReceiveAddress = "";//清空
                    }
                });
    }

    /**
     * Caches every child view of a row, looked up once when the row is inflated.
     */
    static class ViewHolder {
        RelativeLayout editRLayout;
        RelativeLayout deleteRLayout;
        TextView nameTxt;
        TextView phoneTxt;
        TextView addressTxt;
        TextView defaultTxt;
        TextView editTxt;
        TextView deleteTxt;
        ImageView imageView;
        ImageView editImg;
        ImageView deleteImg;
    }

    /**
     * Receives the position of the row whose icon or default text was tapped.
     */
    public interface RefreshData{
         void refresh(int position);
    }
}
