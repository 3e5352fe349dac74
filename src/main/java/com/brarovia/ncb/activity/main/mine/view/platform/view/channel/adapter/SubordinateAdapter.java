/*
 * Binds a list of maps, each describing one subordinate account, to list rows showing an avatar, a
 * combined nickname and real-name label, a modification time, an application name and an approval
 * state. Rows in state "1" show pass and reject buttons; rows in "2" or "3" show a read-only state
 * label instead. Pass sends state "2" at once, while reject first opens a dialog whose returned
 * text is sent as the reason with state "3". Both go through passOrReject to the presenter, whose
 * result triggers a toast and the host listener's back(). Tapping a row opens the detail activity.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter.SubordinateAdapterPresenter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view.SubordinateInfoActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.dialog.ChannelRejectDialog;

import java.util.List;
import java.util.Map;

/** 下线账户列表适配器 */
public class SubordinateAdapter extends BaseAdapter  {

	private Activity mContext;
	private List<?> mList;
	private SubordinateAdapterPresenter presenter;
	/**
	 * Overwritten by every pass or reject click just before the request, so it holds only the most
	 * recent action across all rows.
	 */
	private String stateId = "";
	private String userId = "";
	/**
	 * Told through back() once a pass or reject request reports its result.
	 */
	private SuperiorAdapterListener mSuperiorAdapterListener;
	
	public SubordinateAdapter(Activity context,List<?> list,SuperiorAdapterListener listener) {
		mContext = context;
		mList = list;
		mSuperiorAdapterListener = listener;
		// One presenter per adapter, shared by every row's pass and reject requests.
		presenter = new SubordinateAdapterPresenter(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than any account key.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SuperiorHolder holder;
		// Rows are recycled: views are looked up once per inflated row and kept in a holder stored
		// as the view's tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.subordinate_list_item,
					parent, false);
			holder = new SuperiorHolder();
			holder.subordinateItem = (RelativeLayout) convertView.findViewById(R.id.subordinate_item);
			holder.avatarSdv = (RoundImageViewByXfermode) convertView.findViewById(R.id.superior_avatar_img);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.superior_name_txt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.superior_time_txt);
			holder.identifyTxt = (TextView) convertView.findViewById(R.id.superior_identify_txt);
			holder.passBtn = (Button) convertView.findViewById(R.id.superior_pass_btn);
			holder.stateBtn = (Button) convertView.findViewById(R.id.superior_state_btn);
			holder.rejectBtn = (Button) convertView.findViewById(R.id.superior_reject_btn);
			// Keeps the layout's original text colours so a recycled row last shown red as
			// rejected can be restored when it is bound as passed.
			holder.stateColors = holder.stateBtn.getTextColors();

			convertView.setTag(holder);
		} else {
			holder = (SuperiorHolder) convertView.getTag();
		}
		// Each item must be a Map holding every key read below with a non-null value, because
		// toString() is called on each one.
		final Map map = (Map) getItem(position);
		
		PictureLoader.getInstance().loadImage(map.get("userIcon").toString(),holder.avatarSdv, R.drawable.superior_item_default_img);
		
		// Missing parts get placeholder text: a staff name "Amy" with an empty real name gives
		// "Amy(对方未填写姓名)".
		if(TextUtils.isEmpty(map.get("Users_Staffname").toString())) {
			if(TextUtils.isEmpty(map.get("Users_Realname").toString())) {
				holder.nameTxt.setText("对方未填写昵称"+"(对方未填写姓名)");
			} else {
				holder.nameTxt.setText("对方未填写昵称("+map.get("Users_Realname").toString()+")");
			}
		} else {
			if(TextUtils.isEmpty(map.get("Users_Realname").toString())) {
				holder.nameTxt.setText(map.get("Users_Staffname").toString()+"(对方未填写姓名)");
			} else {
				holder.nameTxt.setText(map.get("Users_Staffname").toString()+"("+map.get("Users_Realname").toString()+")");
			}
		}
		// Every "T" is replaced by a space, so a date and time joined by "T" displays with a space
		// between them.
		holder.timeTxt.setText(map.get("Users_Modifytime").toString().replace("T", " "));
		holder.identifyTxt.setText(map.get("UsersApplyName").toString());
		// A state other than "1", "2" or "3" changes no visibility, so a recycled row keeps
		// whatever its last binding set.
		String state = map.get("Users_Stateid").toString();
		if("1".equals(state)) {//待审核
			holder.stateBtn.setVisibility(View.GONE);
			holder.passBtn.setVisibility(View.VISIBLE);
			holder.rejectBtn.setVisibility(View.VISIBLE);
		} else if("2".equals(state)){//已通过
			holder.stateBtn.setVisibility(View.VISIBLE);
			holder.passBtn.setVisibility(View.GONE);
			holder.rejectBtn.setVisibility(View.GONE);
			holder.stateBtn.setTextColor(holder.stateColors);
			holder.stateBtn.setText("已通过");
		} else if("3".equals(state)){//已驳回
			holder.stateBtn.setVisibility(View.VISIBLE);
			holder.passBtn.setVisibility(View.GONE);
			holder.rejectBtn.setVisibility(View.GONE);
			holder.stateBtn.setTextColor(Color.RED);
			holder.stateBtn.setText("已驳回");
		}
		
		//驳回
		holder.rejectBtn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				ChannelRejectDialog dialog = new ChannelRejectDialog(mContext, R.style.MyDialog, new ChannelRejectDialog.RejectDialogListener() {
					@Override
					public void back(String errcode) {
						// The user id is read only after the dialog returns its text, and that
						// text is sent as the rejection reason.
						userId = map.get("Users_Id").toString();
						stateId = "3";
						passOrReject(userId,stateId,errcode);
					}
				});
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
				WindowManager m = mContext.getWindowManager();
		        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
		        Point size = new Point();  
		        d.getSize(size);  
		        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
		        // The width is set after show(), at 85% of the screen width: a 1080-pixel-wide
		        // screen gives 918 pixels.
		        p.width = (int) (size.x * 0.85);    //宽度为屏幕宽度的85%
		        dialog.getWindow().setAttributes(p);     //设置生效
			}
		});
		
		//通过
		holder.passBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userId = map.get("Users_Id").toString();
				stateId = "2";
				passOrReject(userId,stateId,"");
			}
		});
		
		//点击条目
		holder.subordinateItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SubordinateInfoActivity.class);
				// Passes the map's string form, not the map, so the detail screen must parse that
				// text. The group extra is fixed at "0".
				intent.putExtra("subordinateMap", map.toString());
				intent.putExtra("users_Group_id", "0");
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 * stateId is final so the callback can choose the toast text. back() runs after either state,
	 * so the listener must be non-null.
	 */
	private void passOrReject(String userId, final String stateId, String errcode) {
		presenter.passOrReject(userId, stateId, errcode, new BasePresenter.OnUIThreadListener<Map<Object,Object>>() {
			@Override
			public void onResult(Map<Object, Object> result) {
				if("3".equals(stateId)) {
					ToastUtils.showToastS(mContext, "已驳回");
				} else if("2".equals(stateId)) {
					ToastUtils.showToastS(mContext, "已通过");
				}
				mSuperiorAdapterListener.back();
			}
		});
	}

	/**
	 * Caches one row's views together with the state button's original colours.
	 */
	class SuperiorHolder {
		private RelativeLayout subordinateItem;
		private RoundImageViewByXfermode avatarSdv;
		private TextView nameTxt, timeTxt, identifyTxt;
		private Button passBtn, stateBtn, rejectBtn;
		private ColorStateList stateColors;
	}
	
	public interface SuperiorAdapterListener {
		void back();
	}
}
