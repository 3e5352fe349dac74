/*
 * Shows the fields returned by AllFieldPresenter as a selectable list and hands the chosen ones
 * back to the caller. initData reads the caller's comma-separated "select_ids" and then runs
 * getUavField, which installs an AllFieldAdapter. Each adapter row pre-checks ids from that extra
 * and, on tap, toggles its map in the shared selectList. The save button collapses duplicates in
 * selectList, joins the ids and names with commas and returns them as the activity result. The add
 * button opens CircleFarmlandActivity and reloads the list when that screen returns.
 */
package com.brarovia.ncb.activity.main.service.view.uav.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.uav.presenter.AllFieldPresenter;
import com.brarovia.ncb.activity.main.situation.view.farmland.CircleFarmlandActivity;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.MyListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 所有田块列表
 *
 */
public class AllFieldActivity extends BaseActivity<AllFieldPresenter> implements View.OnClickListener{
	private LinearLayout addFieldLl;
	private TextView tv;
	private MyListView mListView;
	private List<Map<Object, Object>> mList;
	private AllFieldPresenter presenter;
	private TextView saveTxt;
	/**
	 * Selected row maps, shared by every AllFieldAdapter row; the same map can be added more than
	 * once, so code that reads it collapses duplicates first.
	 */
	private List<Map<Object, Object>> selectList;
	/**
	 * Ids the caller asked to pre-check; stays null when the "select_ids" extra is missing or
	 * empty.
	 */
	private String[] selectIds = null;
    
	@Override
	public int getContentView() {
		return R.layout.activity_all_field;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("所有田块");
		tv = (TextView) findViewById(R.id.tv1);
		addFieldLl = (LinearLayout) findViewById(R.id.add_field_ll);
		addFieldLl.setOnClickListener(this);
		// Hidden until a field response has been parsed, after which getUavField shows it.
		addFieldLl.setVisibility(View.GONE);
		
		saveTxt = (TextView) findViewById(R.id.save_txt);
		saveTxt.setOnClickListener(this);
		mListView = (MyListView) findViewById(R.id.all_field_listview);
	}

	@Override
	public void initData() {
		mList = new ArrayList<Map<Object,Object>>();
		selectList = new ArrayList<>();
		String select_ids = getIntent().getStringExtra("select_ids");
		// For example "12,15" becomes {"12","15"}; a null or empty extra leaves selectIds null, so
		// no row is pre-checked.
		if (select_ids!=null&&select_ids.length()>0) {
			selectIds =  select_ids.split(",");
		}
		getUavField();
	}
	/**
	 * 获取植保机田块
	 */
	private void getUavField(){
		presenter.getUavField(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				try {
					// The response's "result" entry is parsed into row maps; if the entry is
					// missing the call throws, the catch below only logs, and the views keep their
					// previous state.
					mList = JSONUtils.toArrayList(result.get("result").toString());
					// With no rows the adapter is not replaced, so the list view keeps any adapter
					// set by an earlier load.
					if (mList.size()==0) {
						tv.setVisibility(View.GONE);
					}else {
						tv.setVisibility(View.VISIBLE);
						mListView.setAdapter(new AllFieldAdapter(AllFieldActivity.this, mList));
					}
					addFieldLl.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				    e.printStackTrace();
				}
			}
		});
	}

	@Override
	public AllFieldPresenter bindPresenter() {
		// Kept in a field because getUavField calls the presenter directly.
		presenter = new AllFieldPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.save_txt:
				saveRes();
				break;
			case R.id.add_field_ll:
	            // Request code 1001 is matched in onActivityResult, which reloads the fields.
	            Intent intent = new Intent(AllFieldActivity.this, CircleFarmlandActivity.class);
	            startActivityForResult(intent,1001);
				break;
			}
	}
	
	private void saveRes(){
		int i;
		String list_id = "";
		String list_name = "";
		// Removes every later entry equal to an earlier one; Map.equals compares contents, so [A,
		// B, A] becomes [A, B].
		for (int k = 0; k < selectList.size() - 1; k++) {
	        for (int j = selectList.size() - 1; j > k; j--) {
	            if (selectList.get(j).equals(selectList.get(k))){
	                selectList.remove(j);
	            }
	        }
	    }
		
		if (selectList.size()>0) {
			for (int j = 0; j < selectList.size(); j++) {
				Map<Object,Object> mapItem = selectList.get(j);
				// Ids and names are joined in the same order, e.g. ids "12","15" with names
				// "a","b" give "12,15" and "a,b".
				list_id = list_id+mapItem.get("user_field_id").toString();
				list_name = list_name + mapItem.get("user_filed_staffname").toString();
				if (j<selectList.size()-1) {
					list_id = list_id+",";
					list_name = list_name + ",";
				}
			}
			// -1 is the value of Activity.RESULT_OK.
			i = -1;
			Intent intent = new Intent();
			intent.putExtra("res_list_id", list_id);
			intent.putExtra("res_list_name", list_name);
			setResult(i,intent);
			finish();
		}else {
			// Nothing selected: the activity stays open and only a toast is shown.
			Toast.makeText(getApplicationContext(), "请选择田块", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Binds each field map to a row with a name and a check icon; a row's selection state lives in
	 * its layout's tag and in the outer selectList.
	 */
	public class AllFieldAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context mContext;
		private List<Map<Object,Object>> list;
		
		public AllFieldAdapter(Context context,List<Map<Object, Object>> mlist) {
			this.mContext = context;
			list = mlist;
			inflater = LayoutInflater.from(mContext);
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
		public View getView( final int position, View convertView, final ViewGroup parent) {
			if (convertView == null) {
				// Recycled rows keep their old icon, so it is reset below before any pre-check is
				// applied.
				convertView = inflater.inflate(R.layout.all_field_list_item, parent, false);
			}
			
			TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
			final Map<Object,Object> mapItem = list.get(position);
			String user_filed_staffname;
			if (mapItem.get("user_filed_staffname") ==null) {
				user_filed_staffname = "";
			}else {
			    user_filed_staffname = mapItem.get("user_filed_staffname").toString();
			}
			textView.setText(user_filed_staffname);
			
			final ImageView iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			final LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.lin_crop_item);
			iv_select.setImageResource(R.drawable.select_crop);
			// Pre-checking runs only when position equals the parent's child count; a row whose
			// "user_field_id" is in selectIds gets the checked icon and tag "true" and is appended
			// to selectList, so repeated calls can add the same map again.
			if (parent.getChildCount() ==position&&(selectIds!=null&&selectIds.length>0)) {
				for (int i = 0; i < selectIds.length; i++) {
					if (selectIds[i].equals(mapItem.get("user_field_id").toString())) {
						iv_select.setImageResource(R.drawable.picth_on_crop);
						layout.setTag("true");
						selectList.add(mapItem);
						break;
					}
				}
			}

			layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Tag "true" means selected; each tap flips the icon, the tag and the row's
					// membership in selectList.
					if (v.getTag().toString().equals("true")) {
						iv_select.setImageResource(R.drawable.select_crop);
						
						// Duplicates are collapsed first because List.remove(Object) below drops
						// only the first equal entry, which would otherwise leave a copy selected.
						for (int k = 0; k < selectList.size() - 1; k++) {
					        for (int j = selectList.size() - 1; j > k; j--) {
					            if (selectList.get(j).equals(selectList.get(k))){
					                selectList.remove(j);
					            }
					        }
					    }
						
						selectList.remove(mapItem);
						v.setTag("false");
					}else {
						iv_select.setImageResource(R.drawable.picth_on_crop);
						v.setTag("true");
						selectList.add(mapItem);
					}
				}
			});
			
			return convertView;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from request 1001 reloads the list, whatever its result code.
		switch (requestCode) {
		case 1001:
			getUavField();
			break;

		default:
			break;
		}
	}
}
