/*
 * Presents contact strings as an expandable list, grouped and ordered by the AssortPinyinList and
 * LanguageComparator_CN helpers. The constructor feeds every string into the helper's hash list
 * and sorts once. After that, the group and child getters read only from that hash list by index,
 * so the passed list is not read again. Each child string packs fields joined by "^&^": a
 * nickname, a phone number, a numeric status and a value handed to OnBackListener. The status
 * decides which of three action views a row shows.
 */
package com.brarovia.ncb.activity.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.widget.view.contacts.AssortPinyinList;
import com.brarovia.ncb.widget.view.contacts.LanguageComparator_CN;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Used only so sort() can copy it into assort. A null from the caller becomes an empty list,
     * which gives zero groups.
     */
    private List<String> list = new ArrayList<>();
    private AssortPinyinList assort = new AssortPinyinList();
    private LanguageComparator_CN cnSort = new LanguageComparator_CN();
    private OnBackListener backListener;

    public ContactsAdapter(Context context, List<String> list, OnBackListener backListener) {
        this.context = context;
        this.backListener = backListener;
        this.list = list == null ? new ArrayList<>() : list;
        sort();
    }

    /**
     * Runs three steps in order: add each string to the hash list, sort the group keys with
     * cnSort, then sort each group's members with the same comparator so rows within a group are
     * ordered too.
     */
    private void sort() {

        //填装数据
        for (String contacts : list) {
            assort.getHashList().add(contacts);
        }
        //按a-z给组别排序
        assort.getHashList().sortKeyComparator(cnSort);

        //给组别内的元素排序
        int length = assort.getHashList().size();
        for (int i = 0; i < length; i++) {
            Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
        }

    }

    @Override
    public Object getChild(int group, int child) {
        // group and child are indices into the sorted hash list, matching what getGroupCount and
        // getChildrenCount report.
        return assort.getHashList().getValueIndex(group, child);
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public View getChildView(int group, int child, boolean isLastChild, View contentView, ViewGroup parent) {
        ContactsHolder holder;
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.adapter_chat, null);
            holder = new ContactsHolder();
            holder.nickname = (TextView) contentView.findViewById(R.id.nickname);
            holder.invitation = (TextView) contentView.findViewById(R.id.invitation);
            holder.invited = (TextView) contentView.findViewById(R.id.invited);
            holder.addFriend = (TextView) contentView.findViewById(R.id.add_friend);
            contentView.setTag(holder);
        } else {
            holder = (ContactsHolder) contentView.getTag();
        }

        // A recycled row may still show a previous contact's buttons, so all three are hidden
        // first and only the one the status picks is shown.
        holder.invitation.setVisibility(View.GONE);
        holder.invited.setVisibility(View.GONE);
        holder.addFriend.setVisibility(View.GONE);

        // The string needs at least four fields, or the indexing below throws. A non-numeric third
        // field makes parseInt throw NumberFormatException. Example: "Name^&^num^&^4^&^x" gives an
        // invite row whose SMS goes to "num".
        final String[] phones = assort.getHashList().getValueIndex(group, child).split("\\^\\&\\^");

        // Statuses 0 and 1 both show the add button, while 2 and 3 show a text label and 4 shows
        // the invite button. Any other value leaves all three hidden.
        switch (Integer.parseInt(phones[2])) {
            case 0: // 0需加为好友
                holder.addFriend.setVisibility(View.VISIBLE);
                holder.addFriend.setText("添加");
                break;
            case 1: // 1非农博士以外的朋友，可以申请加为好友
                holder.addFriend.setVisibility(View.VISIBLE);
                holder.addFriend.setText("添加");
                break;
            case 2: // 2等待验证，自己主动加其他人；
                holder.invited.setVisibility(View.VISIBLE);
                holder.invited.setText("等待验证");
                break;
            case 3: // 3已添加，手机通讯录的好友该农户已开通农博
                holder.invited.setVisibility(View.VISIBLE);
                holder.invited.setText("已添加");
                break;
            case 4: // 4未邀请，邀请其他人为好友；
                holder.invitation.setVisibility(View.VISIBLE);
                holder.invitation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "http://register.example/?parentId=";
                        String parentId = "";
                        // A parent id of "0" becomes an empty string, so the message ends with no
                        // id appended.
                        if (!"0".equals(UserInfo.userParentId)) {
                            parentId = UserInfo.userParentId;
                        }
                        Uri smsToUri = Uri.parse("smsto:" + phones[1]);
                        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                        intent.putExtra("sms_body", "定位服务农业，旨在为农户、农场主等终端客户提供农业相关信息服务，如农情气象服务、农情土壤信息服务、农情作物推荐服务以及作物生长期预测、灾害预警等服务，并对接农资公司等农产品服务机构，提供如种子购买、租赁农机、打包、打药等便利服务。" + url + parentId);
                        context.startActivity(intent);
                    }
                });
                break;
        }

        // This listener is set on every row, but the button is visible only for statuses 0 and 1.
        // The listener receives the fourth field.
        holder.addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backListener.back(phones[3]);
            }
        });

        holder.nickname.setText(phones[0]);
        return contentView;
    }

    @Override
    public int getChildrenCount(int group) {
        return assort.getHashList().getValueListIndex(group).size();
    }

    @Override
    public Object getGroup(int group) {
        return assort.getHashList().getValueListIndex(group);
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View contentView, ViewGroup parent) {

        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.list_group_item, null);
            contentView.setClickable(true);
        }
        TextView tvTitle = (TextView) contentView.findViewById(R.id.name);

        // The header title comes from the group's first child, so each group must hold at least
        // one entry.
        tvTitle.setText(assort.getFirstChar(assort.getHashList().getValueIndex(group, 0)));

        return contentView;
    }

    class ContactsHolder {
        private TextView nickname, invitation, invited, addFriend;
    }

    /**
     * Exposes the helper so callers can read the same grouping this adapter displays.
     */
    public AssortPinyinList getAssort() {
        return assort;
    }

    public interface OnBackListener {
        void back(String mobile);
    }

}
