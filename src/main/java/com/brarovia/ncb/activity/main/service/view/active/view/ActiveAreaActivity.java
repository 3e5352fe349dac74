/*
 * Lists promotional activities and lets the user join one. initData sets the title and asks
 * ActiveAreaPresenter for the activity list. The callback parses the "result" entry into maps,
 * appends them to list and attaches a new ActivityAreaAdapter. Each row shows a title, an end date
 * and an image. Its join button sends the user to login, to an in-app screen named by the item's
 * Class_Name, or to ActiveLinkActivity with the item's URL. Rows flagged IsOverdue are shown as
 * ended and their button is disabled.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.login.view.LoginActivity;
import com.brarovia.ncb.activity.main.service.view.active.presenter.ActiveAreaPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动专区页面
 */
public class ActiveAreaActivity extends BaseActivity<ActiveAreaPresenter> {
	
	/**
	 * Assigned only in bindPresenter; getActivity dereferences it to start the request.
	 */
	private ActiveAreaPresenter presenter;
	/**
	 * Parsed activity maps shared by the response callback and the adapter. The callback appends
	 * to it and nothing here clears it, so a second response would add its rows after the first.
	 */
	private List<Object> list=new ArrayList<Object>();
	private ListView activity_listView;
	
	@Override
	public int getContentView() {
		return R.layout.activity_active_area;
	}

	@Override
	public void initContentView() {
		activity_listView=(ListView)findViewById(R.id.activity_listView);
	}

	@Override
	public void initData() {
		setHeaderTitle("活动专区");
		getActivity();
	}
	
	private void getActivity()
	{
		presenter.getActivity(new BasePresenter.OnUIThreadListener<Map<Object, Object>>(){

			@Override
			public void onResult(Map<Object, Object> t) {
				try {
					// t needs a "result" entry whose string form is a JSON array. A missing key
					// makes toString throw, and the catch below swallows it, leaving the list
					// empty.
					List<?> result=JSONUtils.toArrayList(t.get("result").toString());
					list.addAll(result);
					// A new adapter is set on each response rather than notifying an existing one.
					ActivityAreaAdapter adapter=new ActivityAreaAdapter();
					activity_listView.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}

	@Override
	public ActiveAreaPresenter bindPresenter() {
		presenter=new ActiveAreaPresenter(ActiveAreaActivity.this);
		return presenter;
	}
	
	/**
	 * listView适配器
	 */
	class ActivityAreaAdapter extends BaseAdapter
	{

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			//最后一个Item作特殊处理
			if(position==list.size()-1)
			{
				view= LayoutInflater.from(ActiveAreaActivity.this).inflate(R.layout.active_area_last_item, parent,false);
			}else{
				view= LayoutInflater.from(ActiveAreaActivity.this).inflate(R.layout.active_area_item, parent,false);
			}
			// Each element is treated as a map, the form the JSON array was parsed into.
			final Map<Object, Object> map=(Map<Object, Object>) list.get(position);
			TextView header_text=(TextView)view.findViewById(R.id.header_text);
			TextView start_time=(TextView)view.findViewById(R.id.start_time);
			TextView take_part_in=(TextView)view.findViewById(R.id.take_part_in);
			//参与活动
			take_part_in.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					try {
						// An empty userId means nobody is logged in, so the tap opens
						// LoginActivity instead of the activity.
						if(TextUtils.isEmpty(UserInfo.userId))
						{
							Intent intent=new Intent(ActiveAreaActivity.this,LoginActivity.class);
							startActivity(intent);
						}else{
							//内部页面
							if(TextUtils.equals("0", map.get("Activity_F_Type_Id").toString()))
							{
								Intent intent=new Intent(ActiveAreaActivity.this,Class.forName(map.get("Class_Name").toString()));
								Bundle bundle=new Bundle();
								bundle.putString("YS_Activity_Content", map.get("YS_Activity_Content").toString());
								bundle.putString("YS_Activity_StartDate", map.get("YS_Activity_StartDate").toString());
								bundle.putString("YS_Activity_EndDate", map.get("YS_Activity_EndDate").toString());
								bundle.putString("YS_Activity_Title", map.get("YS_Activity_Title").toString());
								bundle.putString("YS_Activity_Image", map.get("YS_Activity_Image").toString());
								intent.putExtras(bundle);
								startActivity(intent);
							}else{//跳转H5
								// Any other type opens the web page; ActiveLinkActivity reads
								// these "title" and "h5_url" extras in its initData.
								Intent intent=new Intent(ActiveAreaActivity.this,ActiveLinkActivity.class);
								intent.putExtra("title", map.get("YS_Activity_Title").toString());
								intent.putExtra("h5_url",map.get("Activity_Url").toString());
								startActivity(intent);
							}
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			RoundImageViewByXfermode activity_area_image=(RoundImageViewByXfermode)view.findViewById(R.id.activity_area_image);
			header_text.setText(map.get("YS_Activity_Title").toString());
			// Shows the end date up to its first "T", so "aaaTbbb" becomes "aaa". The value must
			// contain a "T": otherwise indexOf gives -1 and substring throws.
			start_time.setText(map.get("YS_Activity_EndDate").toString().substring(0, map.get("YS_Activity_EndDate").toString().indexOf("T")));
			PictureLoader.getInstance().loadImage(map.get("YS_Activity_Image").toString(), activity_area_image, R.drawable.active_area_ad1);
			// Boolean.parseBoolean treats only "true" (any letter case) as true, so any other text
			// leaves the activity open.
			boolean isOverdue=Boolean.parseBoolean(map.get("IsOverdue").toString());
			if(isOverdue)
			{
				take_part_in.setText("已结束");
				take_part_in.setBackgroundResource(R.drawable.active_area_take_part_in_end_shape);
				// setOnClickListener makes a view clickable again, so this call has to come after
				// the listener above to keep an ended activity's button from responding.
				take_part_in.setClickable(false);
			}
			return view;
		}
		
	}
	
}
