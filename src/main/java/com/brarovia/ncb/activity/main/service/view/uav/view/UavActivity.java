/*
 * Screen for booking a drone spraying service: it shows a cycling banner and three service totals,
 * lets the user choose an address, a start and end time, fields and a remark, then confirms
 * everything in a popup and submits an order through UavPresenter. initContentView binds the views
 * and clears the saved address string, so onStart falls back to asking the presenter for the
 * address list and picking the default entry. Fields and remark come back through onActivityResult
 * under request codes 1002 and 1003. submitAppointment validates, showPopUpWindow copies the
 * values into the popup, and its confirm button calls addUavOrder, which reads those popup views
 * back.
 */
package com.brarovia.ncb.activity.main.service.view.uav.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter.OnUIThreadListener;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.uav.presenter.UavPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ServiceTime;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.cycleviewpager.CycleViewPager;
import com.brarovia.ncb.widget.view.cycleviewpager.ViewFactory;
import com.brarovia.ncb.widget.view.dialog.ServiceTimeDialog;
import com.brarovia.ncb.widget.view.wheelview.ScreenInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class UavActivity extends BaseActivity<UavPresenter> implements OnClickListener{

	/**
	 * Views on the main form; onStart and the presenter callbacks write into them, and
	 * submitAppointment and addUavOrder read them back.
	 */
	private TextView orderRecordTxt,nameTxt,phoneTxt,addressTxt,totalUnitTxt,totalServiceAreaTxt,
	totalFarmerTxt,serviceAreaTxt,serviceExpenseTxt,startTimeTxt,endTimeTxt,remarkTxt;
	private RelativeLayout selectAddressRl,deliveryAddressRl,
	startTimeRl,endTimeRl,serviceFieldRl,remarkRl;
	private CycleViewPager cycleViewPager;
	private Button submitAppointmentBtn;
	private ServiceTime serviceTime;
	/**
	 * Banner pages handed to the cycle pager: the three images plus a copy of the last one in
	 * front and of the first one behind, five in all.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	/**
	 * Stays empty; it is passed to setData alongside views.
	 */
	private List<Map<Object, Object>> infos = new ArrayList<Map<Object, Object>>();
	/**
	 * Address entries parsed from the presenter's "Address" value; initAddress scans them for the
	 * default one.
	 */
	private List<Map<Object,Object>> nList=new ArrayList<Map<Object,Object>>();
	private PopupWindow popWindow;
	/**
	 * Summary views inside the confirmation popup; they are only bound once showPopUpWindow has
	 * run, and addUavOrder reads name, phone, address and period from them.
	 */
	private TextView nameTv,phoneTv,addressTv,servicePeroidTv,
	serviceFieldTv,serviceAreaTv,serviceExpenseTv;

	private String addressName,addressTel,addressDetail;
	/**
	 * 0 means no address is chosen, and submitAppointment refuses to continue while it stays 0.
	 */
	private int address_Id=0;
	/**
	 * Field ids returned by the field picker under "res_list_id"; sent back as "select_ids" when
	 * the picker reopens and used to look up area and expense.
	 */
	private String ids="";
	private UavPresenter presenter;
	private TextView serviceFieldTxt;

	private int[] imageUrls=new int[]{R.drawable.banner,R.drawable.banner,
			R.drawable.banner};
	
	@Override
	protected void onStart() {
		// Needs the views bound in initContentView. Re-runs each time the screen comes back, so an
		// address saved in shared preferences is picked up.
		super.onStart();
		// Reset first so that a missing or unreadable address leaves submission blocked.
		address_Id=0;
		if(!TextUtils.isEmpty(SharedPreferenceUtil.getAddress(UavActivity.this))){
			selectAddressRl.setVisibility(View.GONE);
			deliveryAddressRl.setVisibility(View.VISIBLE);
			// The saved string holds name, phone, detail and id joined by commas, e.g.
			// "Li,138,Lane 5,7" gives address_Id 7; fewer than four parts throw here.
			String[] addr = SharedPreferenceUtil.getAddress(UavActivity.this).split(",");
			addressName =addr[0];
			addressTel=addr[1];
			addressDetail=addr[2];
			nameTxt.setText(addr[0]);
			phoneTxt.setText(addr[1]);
			addressTxt.setText(addr[2]);
			address_Id=Integer.valueOf(addr[3]);
		}
		else{
			getAddress();
		}
	}
	
	private void getAddress(){
		presenter.getAddress(new OnUIThreadListener<Map<Object, Object>>() {

			@Override
			public void onResult(Map<Object, Object> result) {
				// A missing "Address" key or a parse failure is caught and printed, leaving nList
				// and the address rows as they were.
				try {
					nList=JSONUtils.toArrayList(result.get("Address")
							.toString());
					initAddress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void initAddress(){
		// tag counts entries that are not the default; if it reaches the list size no default
		// exists and the select prompt is shown. When several entries are marked default, the last
		// one wins.
		if(nList.size()>0){
			int tag=0;
			for(int i=0;i<nList.size();i++){
				Map<Object,Object> map=nList.get(i);
				if("1".equals(map.get("YS_IsDefault").toString())){
					selectAddressRl.setVisibility(View.GONE);
					deliveryAddressRl.setVisibility(View.VISIBLE);
					addressName=map.get("Address_Name").toString();
					nameTxt.setText(addressName);
					addressTel=map.get("Address_Tel").toString();
					phoneTxt.setText(addressTel);
					addressDetail=map.get("Address_Detail").toString();
					addressTxt.setText(addressDetail);
					address_Id=Integer.valueOf(map.get("Address_ID").toString());
				}else{
					tag++;
				}
			}
			// Example: three entries, none with YS_IsDefault "1", gives tag 3 equal to size 3, so
			// the "select address" row replaces the address row.
			if(tag==nList.size()){
				selectAddressRl.setVisibility(View.VISIBLE);
				deliveryAddressRl.setVisibility(View.GONE);
			}
		}else{
			selectAddressRl.setVisibility(View.VISIBLE);
			deliveryAddressRl.setVisibility(View.GONE);
		}
	}
	
	@Override
	public int getContentView() {
		return R.layout.activity_wurenji;
	}

	@Override
	public void initContentView() {
		setHeaderTitle("无人机预约申请");
		// Clearing the stored address here means the first onStart always fetches the address list
		// from the presenter instead of reusing an older choice.
		SharedPreferenceUtil.saveAddress(UavActivity.this, "");
		configImageLoader();
		initViewPager();
		
		orderRecordTxt=(TextView) findViewById(R.id.order_record_txt);
		orderRecordTxt.setOnClickListener(this);
		selectAddressRl=(RelativeLayout) findViewById(R.id.select_address_rl);
		selectAddressRl.setOnClickListener(this);
		deliveryAddressRl=(RelativeLayout) findViewById(R.id.delivery_address_rl);
		deliveryAddressRl.setOnClickListener(this);
		startTimeRl=(RelativeLayout) findViewById(R.id.start_time_rl);
		startTimeRl.setOnClickListener(this);
		endTimeRl=(RelativeLayout) findViewById(R.id.end_time_rl);
		endTimeRl.setOnClickListener(this);
		serviceFieldRl=(RelativeLayout) findViewById(R.id.field_service_rl);
		serviceFieldRl.setOnClickListener(this);
		remarkRl=(RelativeLayout) findViewById(R.id.remark_rl);
		remarkRl.setOnClickListener(this);

		totalUnitTxt=(TextView) findViewById(R.id.total_unit_txt);
		totalServiceAreaTxt=(TextView) findViewById(R.id.total_service_area_txt);
		totalFarmerTxt=(TextView) findViewById(R.id.total_farmer_txt);
		startTimeTxt=(TextView) findViewById(R.id.start_time_txt);
		endTimeTxt=(TextView) findViewById(R.id.end_time_txt);
		submitAppointmentBtn=(Button) findViewById(R.id.submit_appointment_btn);
		submitAppointmentBtn.setOnClickListener(this);
		remarkTxt=(TextView) findViewById(R.id.remark_txt);

		nameTxt=(TextView) findViewById(R.id.name);
		phoneTxt=(TextView) findViewById(R.id.phone_number);
		addressTxt=(TextView) findViewById(R.id.address);
		serviceFieldTxt=(TextView) findViewById(R.id.field_service_txt);
		serviceAreaTxt=(TextView) findViewById(R.id.service_area_txt);
		serviceExpenseTxt=(TextView) findViewById(R.id.service_expense_txt);
	}
	
	/**
	 * Sets up the shared ImageLoader instance for the whole app: newest tasks run first (LIFO),
	 * disk cache files are named by MD5, and only one size of each image is kept in memory.
	 */
	private void configImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.banner)
				.showImageForEmptyUri(R.drawable.banner)
				.showImageOnFail(R.drawable.banner) // 设置图片Uri为空或是错误的时候显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.build();
		// 创建配置ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * The cycle pager is a fragment declared in the layout, so it must exist before this runs.
	 */
	private void initViewPager() {
		cycleViewPager = (CycleViewPager) getFragmentManager()
				.findFragmentById(R.id.fragment_cycle_viewpager_content);
		// the last and the first image are added again at both ends so the pager can cycle
		views.add(ViewFactory
				.displayFromDrawable(this,imageUrls[imageUrls.length - 1]));
		for (int i = 0; i < imageUrls.length; i++) {
			views.add(ViewFactory
					.displayFromDrawable(this, imageUrls[i]));
		}
		views.add(ViewFactory
				.displayFromDrawable(this, imageUrls[0]));
		cycleViewPager.setCycle(true);
		cycleViewPager.setData(views, infos);
		cycleViewPager.setWheel(true);
		cycleViewPager.setTime(5000);
		cycleViewPager.setIndicatorCenter();
	}

	@Override
	public void initData() {
		getUvaTemasCount();
	}

	/**
	 * Fills the three totals from the keys TemasCount, AreaSum and UsersCounts of the presenter
	 * result.
	 */
	private void getUvaTemasCount(){
		presenter.getUavTemasCount(new OnUIThreadListener<Map<Object,Object>>() {
			
			@Override
			public void onResult(Map<Object, Object> result) {
				totalUnitTxt.setText(result.get("TemasCount").toString());
				totalServiceAreaTxt.setText(result.get("AreaSum").toString());
				totalFarmerTxt.setText(result.get("UsersCounts").toString());
				
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers return another result code and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1002:
				if(data!=null){
					// The stored ids drive both the area/expense lookup below and the preselection
					// the next time the field picker opens.
					ids=data.getStringExtra("res_list_id");
					String names=data.getStringExtra("res_list_name");
					serviceFieldTxt.setText(names);
					getUavUserField();
				}
				break;
			case 1003:
				if(data!=null){
					String remark=data.getStringExtra("remark");
					remarkTxt.setText(remark);
				}
			default:
				break;
			}
		}
	}
	
	/**
	 * Asks the presenter for area and expense of the chosen fields.
	 */
	private void getUavUserField(){
		presenter.getUavUserField(ids, new OnUIThreadListener<Map<Object,Object>>() {
			
			@Override
			public void onResult(Map<Object, Object> result) {
				try {
					List<Map<Object, Object>> list=
							JSONUtils.toArrayList(result.get("result").toString());
					// Only the first entry of the result is shown. An empty list throws, the error
					// is caught, and the field selection, area and expense are cleared.
					serviceAreaTxt.setText(list.get(0).get("user_field_filedarea")
							.toString());
					serviceExpenseTxt.setText(list.get(0).get("user_field_filedprice")
							.toString());
				} catch (Exception e) {
					e.printStackTrace();
					ids="";
					serviceFieldTxt.setText("");
					serviceAreaTxt.setText("");
					serviceExpenseTxt.setText("");
				}
			}
		});
	}
	@Override
	public UavPresenter bindPresenter() {
		presenter=new UavPresenter(this);
		return presenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_record_txt:
			startActivity(new Intent(UavActivity.this, OrderRecordActivity.class));
			break;
		case R.id.select_address_rl:
		// Both address rows open the same picker; when this screen returns, onStart reads the
		// chosen address from shared preferences.
		case R.id.delivery_address_rl:
			startActivity(new Intent(UavActivity.this, SelectReserveAddressActivity.class));
			break;
		case R.id.start_time_rl:
			showTimeDialog1();
			break;
		case R.id.end_time_rl:
			showTimeDialog2();
			break;
		case R.id.field_service_rl:
			Intent intent3=new Intent(UavActivity.this, AllFieldActivity.class);
			intent3.putExtra("select_ids", ids);
			startActivityForResult(intent3,1002);
			break;
		case R.id.remark_rl:
			Intent intent4=new Intent(UavActivity.this, RemarkActivity.class);
			intent4.putExtra("remark",remarkTxt.getText().toString());
			startActivityForResult(intent4,1003);
			break;
		case R.id.submit_appointment_btn:
			submitAppointment();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Builds a fresh time picker starting at today (Calendar.MONTH is zero-based) and stores it in
	 * serviceTime, which the confirm handler reads when the user confirms.
	 */
	private void showTimeDialog1() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		serviceTime = new ServiceTime(timepickerview);
		serviceTime.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		serviceTime.initDateTimePicker(year, month, day);

		ServiceTimeDialog dialog=new ServiceTimeDialog(this).builder().setTitle("选择开始时间")
				.setView(timepickerview)
				.setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						String end=endTimeTxt.getText().toString();
						if(!TextUtils.isEmpty(end)){
							// The check compares the two texts as strings; a start equal to the
							// end is accepted, and only a start that sorts after the end is
							// rejected with a toast.
							if(end.compareTo(serviceTime.getTime())<0){
								Toast.makeText(UavActivity.this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
							}else{
								startTimeTxt.setText(serviceTime.getTime());
							}
						}else{
							startTimeTxt.setText(serviceTime.getTime());
						}
					}
				});
		dialog.show();
	}
	/**
	 * Mirror of showTimeDialog1 for the end time; it replaces serviceTime with its own picker.
	 */
	private void showTimeDialog2() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		serviceTime = new ServiceTime(timepickerview);
		serviceTime.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		serviceTime.initDateTimePicker(year, month, day);
		
		ServiceTimeDialog dialog=new ServiceTimeDialog(this).builder().setTitle("选择结束时间")
				.setView(timepickerview)
				.setPositiveButton("确认", new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String start=startTimeTxt.getText().toString();
						if(!TextUtils.isEmpty(start)){
							// An end equal to the start passes; only an end sorting before the
							// start is refused.
							if(start.compareTo(serviceTime.getTime())>0){
								Toast.makeText(UavActivity.this, "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
							}else{
								endTimeTxt.setText(serviceTime.getTime());
							}
						}else{
							endTimeTxt.setText(serviceTime.getTime());
						}
					}
				});
		dialog.show();
		
	}
	/**
	 * Checks run in a fixed order and only the first missing item is reported: address, start,
	 * end, fields, then remark. All must pass before the popup is built and shown at the bottom,
	 * anchored to the submit button.
	 */
	private void submitAppointment(){
		if(address_Id == 0){
			ToastUtils.showToastS(UavActivity.this, "请选择收货地址!");
		}else if(TextUtils.isEmpty(startTimeTxt.getText().toString())){
			ToastUtils.showToastS(UavActivity.this, "请选择开始时间!");
		}else if(TextUtils.isEmpty(endTimeTxt.getText().toString())){
			ToastUtils.showToastS(UavActivity.this, "请选择结束时间!");
		}else if(TextUtils.isEmpty(serviceFieldTxt.getText().toString())){
			ToastUtils.showToastS(UavActivity.this, "请选择服务田块!");
		}else if(TextUtils.isEmpty(remarkTxt.getText().toString())){
			ToastUtils.showToastS(UavActivity.this, "请填写备注!");
		}else{
			showPopUpWindow();
			popWindow.showAtLocation(submitAppointmentBtn, Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * A new popup and new summary views are created on every submit, so the values always reflect
	 * the current form.
	 */
	private void showPopUpWindow(){
		View contentView = getLayoutInflater().inflate(R.layout.submit_appointment_layout,null);
		popWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,true);
		// A background drawable is set so that touches outside the popup can dismiss it on
		// platform versions that require one; transparent keeps the layout's own look.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setAnimationStyle(R.style.popwindow_anim);
		popWindow.update();
		popWindow.setTouchable(true);
		popWindow.setOutsideTouchable(true); 
		popWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.getContentView().setFocusable(true);
		popWindow.getContentView().setFocusableInTouchMode(true);
		ImageView closeImg = (ImageView) contentView.findViewById(R.id.close_pop_img);
		nameTv = (TextView) contentView.findViewById(R.id.name);
		phoneTv = (TextView) contentView.findViewById(R.id.phone_number);
		addressTv = (TextView) contentView.findViewById(R.id.address);
		servicePeroidTv = (TextView) contentView.findViewById(R.id.service_peroid);
		serviceFieldTv = (TextView) contentView.findViewById(R.id.service_field);
		serviceAreaTv = (TextView) contentView.findViewById(R.id.service_area);
		serviceExpenseTv = (TextView) contentView.findViewById(R.id.service_expense);
		Button confirmBtn = (Button) contentView.findViewById(R.id.confirm_btn);

		nameTv.setText(nameTxt.getText().toString());
		phoneTv.setText(phoneTxt.getText().toString());
		addressTv.setText(addressTxt.getText().toString());
		servicePeroidTv.setText(startTimeTxt.getText().toString()+"至"+
				endTimeTxt.getText().toString());
		serviceFieldTv.setText(serviceFieldTxt.getText().toString());
		// The symbols are added only for display; addUavOrder takes area and expense from the main
		// form views, not from these popup views.
		serviceAreaTv.setText(serviceAreaTxt.getText().toString()+"㎡");
		serviceExpenseTv.setText("￥"+serviceExpenseTxt.getText().toString());
		
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				addUavOrder();
			}
		});
	}
	
	/**
	 * Must run after showPopUpWindow, because it reads name, phone, address and the joined
	 * "start至end" period from the popup views. Every value except the address is trimmed. When the
	 * presenter reports a result, the order record screen is opened without inspecting that
	 * result.
	 */
	private void addUavOrder(){
		presenter.addUavOrder(nameTv.getText().toString().trim(), 
				phoneTv.getText().toString().trim(), 
				addressTv.getText().toString(), 
				servicePeroidTv.getText().toString().trim(), 
				ids,
				serviceExpenseTxt.getText().toString().trim(),
				serviceAreaTxt.getText().toString().trim(), 
				remarkTxt.getText().toString().trim(), 
				new OnUIThreadListener<Map<Object,Object>>() {
					
					@Override
					public void onResult(Map<Object, Object> result) {
						startActivity(new Intent(UavActivity.this,
								OrderRecordActivity.class));
					}
				});
	}
}
