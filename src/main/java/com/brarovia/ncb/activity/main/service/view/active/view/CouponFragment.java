/*
 * Lazily loads the user's coupons and lists them. It fetches only when visible with an empty
 * couponList, from onActivityCreated or from setUserVisibleHint once the fragment is shown. The
 * CouponPresenter callback replaces couponList with the parsed "coupons" array and sets a new
 * CouponAdapter. Rows are recycled with a CouponHolder kept in each view's tag, so every bind has
 * to rewrite each field of the row.
 */
package com.brarovia.ncb.activity.main.service.view.active.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.service.view.active.presenter.CouponPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优惠卷
 */
public class CouponFragment extends BaseFragment<CouponPresenter> {
	
	private CouponPresenter presenter;
	private ListView couponListView;
	/**
	 * Replaced as a whole by each response. The adapter reads this field, so assigning it before
	 * setAdapter is what makes the new data appear.
	 */
	private List<Map<Object, Object>> couponList=new ArrayList<Map<Object,Object>>();
	
	@Override
	public int getContentView() {
		return R.layout.fragment_prize;
	}

	@Override
	public void initContentView(View viewContent) {
		couponListView=(ListView)viewContent.findViewById(R.id.prize_list);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		//为了实现懒加载,Fragment可见且尚无数据时才加载
		if(this.getUserVisibleHint())
		{
			// Skipped when data is already present, so returning to the tab does not refetch.
			if(couponList.size()<=0)
			{
				getPrize();
			}
		}
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		//切换为可见且尚无数据时加载
		if(isVisibleToUser&&this.isVisible())
		{
			if(couponList.size()<=0)
			{
				getPrize();
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void getPrize()
	{
		presenter.getPrize(new BasePresenter.OnUIThreadListener<Map<Object, Object>>(){

			@Override
			public void onResult(Map<Object, Object> t) {
				try {
					// A missing "coupons" key throws inside the try and leaves the previous list
					// and adapter in place.
					couponList=JSONUtils.toArrayList(t.get("coupons").toString());
					couponListView.setAdapter(new CouponAdapter());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}

	@Override
	public CouponPresenter bindPresenter() {
		presenter=new CouponPresenter(getActivity());
		return presenter;
	}
	
	/**
	 * ListView的适配器
	 */
	class CouponAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return couponList.size();
		}

		@Override
		public Object getItem(int position) {
			return couponList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convert, ViewGroup parent) {
			
			CouponHolder couponHolder=null;
			// On first use the child views are looked up once and stored in the tag, so a recycled
			// row skips findViewById.
			if(convert==null){
				convert=LayoutInflater.from(getActivity()).inflate(R.layout.coupon_item, parent,false);
				couponHolder=new CouponHolder();
				couponHolder.imageView1=(ImageView)convert.findViewById(R.id.imageView1);
				couponHolder.textView1=(TextView)convert.findViewById(R.id.textView1);
				couponHolder.textView2=(TextView)convert.findViewById(R.id.textView2);
				couponHolder.textView3=(TextView)convert.findViewById(R.id.textView3);
				couponHolder.textView4=(TextView)convert.findViewById(R.id.textView4);
				couponHolder.textView5=(TextView)convert.findViewById(R.id.textView5);
				couponHolder.textView6=(TextView)convert.findViewById(R.id.textView6);
				couponHolder.couponCodeTxt=(TextView)convert.findViewById(R.id.coupon_num_txt);
				convert.setTag(couponHolder);
			}else{
				couponHolder=(CouponHolder)convert.getTag();
			}
			
			Map<Object, Object> map=(Map<Object, Object>) getItem(position);
			couponHolder.textView2.setText(map.get("CouponValue").toString());
			couponHolder.couponCodeTxt.setText(map.get("Coupon_user_guid").toString());
			// CanOverlay "false" styles the row as not stackable with the yellow header, and
			// "true" as stackable with the orange one. Any other value leaves a recycled row with
			// the text and colors of the item it last showed.
			if("false".equals(map.get("CanOverlay").toString())){
				couponHolder.textView3.setText("不可叠加");
				couponHolder.imageView1.setBackgroundResource(R.drawable.coupon_header_yellow);
				couponHolder.textView1.setTextColor(Color.parseColor("#ffb413"));
				couponHolder.textView2.setTextColor(Color.parseColor("#ffb413"));
				couponHolder.textView3.setTextColor(Color.parseColor("#ffb413"));
			}else if("true".equals(map.get("CanOverlay").toString())){
				couponHolder.textView3.setText("可叠加");
				couponHolder.imageView1.setBackgroundResource(R.drawable.coupon_header_orange);
				couponHolder.textView1.setTextColor(Color.parseColor("#ff8625"));
				couponHolder.textView2.setTextColor(Color.parseColor("#ff8625"));
				couponHolder.textView3.setTextColor(Color.parseColor("#ff8625"));
			}
			// The threshold is wrapped as 满…可用, so a UseCondition of 100 gives "满100可用".
			couponHolder.textView4.setText("满"+map.get("UseCondition").toString()+"可用");
			if("true".equals(map.get("Universality").toString())){
				couponHolder.textView5.setText("使用范围：全场通用");
			}else{
				// Cleared explicitly because a recycled row may still show the previous coupon's
				// scope text.
				couponHolder.textView5.setText("");
			}
			// Keeps the first ten characters of ExpireDdate; the value needs at least ten or
			// substring throws.
			couponHolder.textView6.setText(map.get("ExpireDdate").toString().substring(0, 10));
			return convert;
		}
		
		/**
		 * ViewHolder
		 * 优惠卷Item视图控件实例
		 */
		class CouponHolder{
			
			/**
			 * Cached views of one row: the header image, six text fields and the coupon code.
			 */
			private ImageView imageView1;
			private TextView textView1,textView2,textView3,textView4,textView5,textView6,couponCodeTxt;
		}
	}
}
