/*
 * Expandable list of friends grouped by initial. The constructor adds each encoded friend string
 * to assort's hash list, then sorts the group keys and each group's entries with the same
 * Chinese-language comparator. Group and child views read that structure by index. Each child row
 * decodes its string to show the nickname and avatar, and opens that friend's home page on tap.
 */
package com.brarovia.ncb.activity.main.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.main.circle.view.dynamic.OtherHomePageActivty;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.contacts.AssortPinyinList;
import com.brarovia.ncb.widget.view.contacts.LanguageComparator_CN;

import java.util.Collections;
import java.util.List;

/**
 * 圈友列表，按昵称拼音首字母分组。每项为 昵称^&^用户id^&^用户guid^&^头像，点击进入该圈友的主页
 */
public class FriendsAdapter extends BaseExpandableListAdapter {

	private Context context;
	private AssortPinyinList assort = new AssortPinyinList();
	private LanguageComparator_CN cnSort = new LanguageComparator_CN();

	public FriendsAdapter(Context context, List<String> list) {
		this.context = context;
		// Entries are added one by one rather than keeping list itself, so later edits to list do
		// not reach the adapter.
		for (String friend : list) {
			assort.getHashList().add(friend);
		}
		// Keys are sorted first; the loop then sorts every value list by index, using the same
		// indexes the view methods read.
		assort.getHashList().sortKeyComparator(cnSort);
		for (int i = 0; i < assort.getHashList().size(); i++) {
			Collections.sort(assort.getHashList().getValueListIndex(i), cnSort);
		}
	}

	public AssortPinyinList getAssort() {
		return assort;
	}

	@Override
	public int getGroupCount() {
		return assort.getHashList().size();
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
	public Object getChild(int group, int child) {
		return assort.getHashList().getValueIndex(group, child);
	}

	@Override
	public long getGroupId(int group) {
		return group;
	}

	@Override
	public long getChildId(int group, int child) {
		return child;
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
			contentView = LayoutInflater.from(context).inflate(R.layout.list_group_item, parent, false);
			contentView.setClickable(true);
		}
		((TextView) contentView.findViewById(R.id.name)).setText(assort.getFirstChar(assort.getHashList().getValueIndex(group, 0)));
		return contentView;
	}

	@Override
	public View getChildView(int group, int child, boolean isLastChild, View contentView, ViewGroup parent) {
		// The three hint views are hidden only when a row is first inflated; recycled rows stay
		// hidden because nothing here shows them again.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.activity_new_friends_item, parent, false);
			contentView.findViewById(R.id.hint_txt).setVisibility(View.GONE);
			contentView.findViewById(R.id.add_or_accept_txt).setVisibility(View.GONE);
			contentView.findViewById(R.id.reminder_txt).setVisibility(View.GONE);
		}
		// The -1 limit keeps trailing empty fields. "A^&^12^&^g7^&^" splits into four parts with
		// an empty avatar at index 3, whereas the default split would return three parts and
		// friend[3] would fail.
		final String[] friend = assort.getHashList().getValueIndex(group, child).split("\\^\\&\\^", -1);
		((TextView) contentView.findViewById(R.id.nickname_txt)).setText(friend[0]);
		PictureLoader.getInstance().loadImage(friend[3],
				(RoundImageViewByXfermode) contentView.findViewById(R.id.personal_portrait_sdv), R.drawable.dynamic_head_portrait_bg);
		// A new listener is set on every bind, so a recycled row opens the friend it now shows,
		// using the id at index 1 and the guid at index 2.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OtherHomePageActivty.class);
				intent.putExtra("otherUserId", friend[1]);
				intent.putExtra("otherUserGuid", friend[2]);
				context.startActivity(intent);
			}
		});
		return contentView;
	}
}
