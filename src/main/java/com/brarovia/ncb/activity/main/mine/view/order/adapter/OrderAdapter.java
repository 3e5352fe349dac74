/*
 * Shows one row per order, where each item is a HashMap of server fields, and picks from the order
 * state which action buttons a row shows. Each bind wires those buttons to a ButtonListener
 * holding the row position; on click it reads the row map again and either opens another screen
 * with the map or order number, or asks for confirmation in a dialog. Confirmed actions go through
 * OrderPresenter: a cancel removes the row from the list, and a confirmed receipt opens the
 * success screen and finishes the host activity.
 */
package com.brarovia.ncb.activity.main.mine.view.order.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.FadeExit.FadeExit;
import com.flyco.animation.FlipEnter.FlipVerticalSwingEnter;
import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.main.mine.view.comment.view.CommentActivity;
import com.brarovia.ncb.activity.main.mine.view.comment.view.CommentDetailsActivity;
import com.brarovia.ncb.activity.main.mine.view.order.presenter.OrderPresenter;
import com.brarovia.ncb.activity.main.mine.view.order.view.OrderActivationActivity;
import com.brarovia.ncb.activity.main.mine.view.order.view.OrderDealSuccessActivity;
import com.brarovia.ncb.activity.main.service.view.product.view.ProductDetailActivity;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderAdapter extends BaseAdapter {
	ViewHolder holder;
	private Activity context = null;
	/**
	 * Items must be HashMap instances, since getView casts each one; removeItem changes this same
	 * list object, so the caller's list shrinks too.
	 */
	private List<?> list = null;
	/**
	 * A value of 1 makes the second line show the product code; any other value shows the service
	 * time there.
	 */
	private int type = 0;
	BaseAnimatorSet bas_in = new FlipVerticalSwingEnter();
	BaseAnimatorSet bas_out = new FadeExit();
	double yf=0;
	private OrderPresenter presenter;//订单业务表
	public OrderAdapter(Activity context, List<?> list,int type) {
		this.context = context;
		this.list = list;
		this.type=type;
		presenter = new OrderPresenter(context);
	}
	
	public void updateListView(List<?> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	//删除更新
	public void removeItem(int position){
		list.remove(position);
		// notifyDataSetChanged makes the list bind its rows again, which gives each button a
		// listener with its new, shifted position.
		notifyDataSetChanged();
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
		// The id is just the position, so it does not follow an order when rows are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout once and keeps its views in a ViewHolder stored as the
		// tag; a recycled row reuses that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.order_item, parent, false);
			holder = new ViewHolder();
			holder.dealerName = (TextView) convertView.findViewById(R.id.dealerName);// 经销商
			holder.orderState = (TextView) convertView.findViewById(R.id.orderState);// 订单状态
            holder.productName = (TextView) convertView.findViewById(R.id.productName);// 产品名称
            holder.productCode = (TextView) convertView.findViewById(R.id.productCode);// 产品编码
            holder.userSelected = (TextView) convertView.findViewById(R.id.userSelected);// 选择套餐
            holder.orderCount = (TextView) convertView.findViewById(R.id.orderCount);// 数量（数量）
            holder.orderCount1 = (TextView) convertView.findViewById(R.id.orderCount1);// 数量（赋值变量）
            holder.orderTotal1 = (TextView) convertView.findViewById(R.id.orderTotal1);// 运费金额+产品金额
            holder.orderExpressFee = (TextView) convertView.findViewById(R.id.orderExpressFee);// 运费（+元）
            holder.varietyImg = (RoundImageViewByXfermode) convertView.findViewById(R.id.varietyImg);//圆角图片

            holder.delete_order = (Button) convertView.findViewById(R.id.delete_order);// 删除订单
            holder.cancel_order = (Button) convertView.findViewById(R.id.cancel_order);// 取消订单
            holder.view_logistics = (Button) convertView.findViewById(R.id.view_logistics);// 查看物流
            holder.view_evaluation = (Button) convertView.findViewById(R.id.view_evaluation);// 查看评价
            holder.confirm_receipt = (Button) convertView.findViewById(R.id.confirm_receipt);// 确认收货
            holder.evaluation = (Button) convertView.findViewById(R.id.evaluation);// 评价
            holder.buy_again = (Button) convertView.findViewById(R.id.buy_again);// 再次购买
            holder.affirm_code = (Button) convertView.findViewById(R.id.affirm_code);// 确认码

            holder.reserve_tab_img = (ImageView) convertView.findViewById(R.id.reserve_tab_img);// 预约图标
            holder.activity_tab_img = (ImageView) convertView.findViewById(R.id.activity_tab_img);// 活动图标
            holder.preferential_tab_img = (ImageView) convertView.findViewById(R.id.preferential_tab_img);// 优惠图标

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Recycled rows keep the visibility left by their previous order, so every button and tag
		// icon is hidden first and only those for this row are shown below.
		holder.delete_order.setVisibility(View.GONE);
		holder.cancel_order.setVisibility(View.GONE);
		holder.view_logistics.setVisibility(View.GONE);
		holder.confirm_receipt.setVisibility(View.GONE);
		holder.evaluation.setVisibility(View.GONE);
		holder.buy_again.setVisibility(View.GONE);
		holder.view_evaluation.setVisibility(View.GONE);
		holder.affirm_code.setVisibility(View.GONE);
		holder.reserve_tab_img.setVisibility(View.GONE);
		holder.activity_tab_img.setVisibility(View.GONE);
		holder.preferential_tab_img.setVisibility(View.GONE);

		// Listeners are replaced on each bind so a recycled button acts on this row's position,
		// not the one it was last bound to.
		holder.confirm_receipt.setOnClickListener(new ButtonListener(position));
		holder.evaluation.setOnClickListener(new ButtonListener(position));
		holder.view_logistics.setOnClickListener(new ButtonListener(position));
		holder.cancel_order.setOnClickListener(new ButtonListener(position));
		holder.view_evaluation.setOnClickListener(new ButtonListener(position));
		holder.buy_again.setOnClickListener(new ButtonListener(position));
		holder.affirm_code.setOnClickListener(new ButtonListener(position));
		
		HashMap<?, ?> map = (HashMap<?, ?>) getItem(position);
		if (map.get("YS_Dealer_Name")!=null) {
			holder.dealerName.setText(map.get("YS_Dealer_Name").toString());//经销商
		}
		//按产品类型显示标签图标
		if (!TextUtils.isEmpty(map.get("Product_Type").toString())) {
			holder.reserve_tab_img.setVisibility(View.GONE);
			holder.activity_tab_img.setVisibility(View.GONE);
			holder.preferential_tab_img.setVisibility(View.GONE);
			// A one-character type is parsed directly; anything longer is split on commas, so
			// "1,3" shows the reserve and preferential icons. Values other than 1, 2 and 3 show no
			// icon, for example "12" parses to 12 and matches no case.
			if(map.get("Product_Type").toString().length()==1){
				switch (Integer.parseInt(map.get("Product_Type").toString())) {
				case 1:
					holder.reserve_tab_img.setVisibility(View.VISIBLE);
					break;
				case 2:
					holder.activity_tab_img.setVisibility(View.VISIBLE);
					break;
				case 3:
					holder.preferential_tab_img.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}else{
				String[] productTypes=map.get("Product_Type").toString().split(",");
				for (int i = 0; i < productTypes.length; i++) {
					int type=Integer.parseInt(productTypes[i]);
					switch (type) {
					case 1:
						holder.reserve_tab_img.setVisibility(View.VISIBLE);
						break;
					case 2:
						holder.activity_tab_img.setVisibility(View.VISIBLE);
						break;
					case 3:
						holder.preferential_tab_img.setVisibility(View.VISIBLE);
						break;

					default:
						break;
					}
				}
			}
		}else{
		holder.reserve_tab_img.setVisibility(View.GONE);
		holder.activity_tab_img.setVisibility(View.GONE);
		holder.preferential_tab_img.setVisibility(View.GONE);

		}
		// State "1" shows cancel and the code button, "2" logistics, "3" confirm receipt, "4" buy
		// again and evaluate, "5" cancel; any other state shows buy again and view evaluation.
		// With no state every button stays hidden.
		if (map.get("YS_OrderState_ID") != null) {
			String goodsType = map.get("YS_OrderState_ID").toString();
			switch (goodsType) {
				case "1":// 已支付
					holder.cancel_order.setVisibility(View.VISIBLE); //取消订单
					holder.affirm_code.setVisibility(View.VISIBLE); //生成取货码
					// Sell way 0 and 2 label the button as generating a pickup code, 1 as viewing
					// an activation code; the click handler opens the same screen in each case.
					switch (Integer.parseInt(map.get("Orders_Sellway").toString())) {
						case 0:
							holder.affirm_code.setText("生成取货码");
							break;
						case 1:
							holder.affirm_code.setText("查看激活码");
							break;
						case 2:
							holder.affirm_code.setText("生成取货码");
							break;
						default:
							break;
					}
					break;
				case "2":// 配送中
					holder.view_logistics.setVisibility(View.VISIBLE); //查看物流
					break;
				case "3":// 确认收货
					holder.confirm_receipt.setVisibility(View.VISIBLE);//确认收货
					break;
				case "4":// 评价
					holder.buy_again.setVisibility(View.VISIBLE);   //再次购买
					holder.evaluation.setVisibility(View.VISIBLE);    //评价
					break;
				case "5":// 退货
					holder.cancel_order.setVisibility(View.VISIBLE);
					break;
				default:
					holder.buy_again.setVisibility(View.VISIBLE);//再次购买
					holder.view_evaluation.setVisibility(View.VISIBLE);//查看评价
					break;
			}
		}
		
		if (map.get("YS_Product_Name")!=null) {
			holder.productName.setText(map.get("YS_Product_Name").toString());//产品名称
		}
		if (map.get("YS_Order_ExpressFee") != null) {
			// A blank fee shows as zero; otherwise the trimmed text is shown as sent and is also
			// parsed into yf.
			if(!map.get("YS_Order_ExpressFee").toString().trim().equals("")){
				yf = Double.parseDouble(map.get("YS_Order_ExpressFee").toString().trim().trim());
			   holder.orderExpressFee.setText("运费"+map.get("YS_Order_ExpressFee").toString().trim()+"元");//运费
		     }else{
			   holder.orderExpressFee.setText("运费0元");//运费
		     }
		}
		if (map.get("YS_Order_Total") != null) {
			String orderTotal1 = map.get("YS_Order_Total").toString();
			holder.orderTotal1.setText("￥"+orderTotal1);//（价格+运费）
		}
		// For type 1 the line shows the product code when present; for other types it shows the
		// service time label, with no time after it when the value is missing, empty or the text
		// "null".
		if(this.type==1){
		if (map.get("YS_Product_Code")!=null) {
			holder.productCode.setText(map.get("YS_Product_Code").toString());//产品编码
		}
		}else if (map.get("YS_Order_ServiceTime")==null || map.get("YS_Order_ServiceTime").toString().equals("") || map.get("YS_Order_ServiceTime").toString().equals("null")) {
			holder.productCode.setText("服务时间:");
		}else if (this.type!=1) {
			holder.productCode.setText("服务时间:"+map.get("YS_Order_ServiceTime").toString());
		}
		if(map.get("YS_Para_Description")!=null){
			holder.userSelected.setText("套餐类型:"+map.get("YS_Para_Description").toString());//订单描述
		}
		// The same count fills two views, one prefixed with "x" and one bare.
		if (map.get("YS_Order_Count")!=null) {
			String orderCount1=map.get("YS_Order_Count").toString();
            holder.orderCount.setText("x"+orderCount1);
            holder.orderCount1.setText(orderCount1);
		}
		// The picture is loaded on every bind, so a recycled row gets this order's image instead
		// of the previous one.
		PictureLoader.getInstance().loadImImage(map.get("YS_Order_Image").toString(), holder.varietyImg);

		return convertView;
	}

	/**
	 * Holds a row's views so findViewById runs only when the row is first inflated.
	 */
	public class ViewHolder {
			public TextView dealerName;// 经销商
			public TextView orderState;// 订单状态
			public TextView productName;// 产品名称
			public TextView productCode;// 产品编码
			public TextView userSelected;// 选择套餐
            public TextView orderCount;// 数量（数量）
			public TextView orderCount1;// 数量（赋值变量）
			public TextView orderExpressFee;// 运费（+元）
			public TextView orderTotal1;// 금액+운송료
			public RoundImageViewByXfermode varietyImg;// 圆角图片

			public TextView orderTotal;// 合计

            public Button delete_order;// 删除订单
			public Button cancel_order;// 取消订单
			public Button view_logistics;// 查看物流
			public Button confirm_receipt;// 确认收货
			public Button evaluation;// 评价
			public Button buy_again;// 再次购买
			public Button view_evaluation;// 查看评价
			public Button affirm_code;// 确认码

			public ImageView reserve_tab_img;// 预约数量
			public ImageView activity_tab_img;// 活动数量
			public ImageView preferential_tab_img;// 优惠数量

	}

	// 确认收货操作
	private void confirm_receiptDialog(final Map<?, ?> map_intent) {
		// The left button sends the confirmation and then closes the dialog; the right button only
		// closes it.
		final com.flyco.dialog.widget.NormalDialog dialog = new com.flyco.dialog.widget.NormalDialog(context);
		dialog.title("确认确认订单？");
		dialog.content("确认之后将无法恢复")
				.showAnim(bas_in)
		        .dismissAnim(bas_out)
		        .show();

		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {
				confirm_receipt(map_intent);
				dialog.dismiss();
			}
		});
		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
			@Override
			public void onBtnRightClick() {
				dialog.dismiss();
			}
		});	
	}
    // 取消订单操作
	private void cancel_orderDialog(final String orderNumber,final int position) {
		// Same layout as the receipt dialog: the left button cancels the order at the given
		// position, the right one only closes.
		final com.flyco.dialog.widget.NormalDialog dialog = new com.flyco.dialog.widget.NormalDialog(context);
		dialog.title("确认取消订单？");
		dialog.content("取消之后将无法恢复")
				.showAnim(bas_in)
				.dismissAnim(bas_out)
				.show();
		dialog.setOnBtnLeftClickL(new OnBtnLeftClickL() {
			@Override
			public void onBtnLeftClick() {
				cancel_order(orderNumber,position);
				dialog.dismiss();
			}
		});
		dialog.setOnBtnRightClickL(new OnBtnRightClickL() {
			@Override
			public void onBtnRightClick() {
				dialog.dismiss();
			}
		});	
	}

	// 确认收货更新列表
	private void confirm_receipt(final Map<?, ?> map_intent) {
		// A Result of "ok", in any letter case, opens the success screen with the whole row map
		// and finishes the host activity; any other result shows the server's Message as a toast.
		presenter.confirmOrder(map_intent.get("YS_Order_Number").toString(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>(){
			@Override
			public void onResult(Map<Object, Object> object) {
				if("ok".equalsIgnoreCase(object.get("Result").toString())){
					Intent intent = new Intent(context,
											OrderDealSuccessActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("orders",
							(Serializable) map_intent);
					intent.putExtras(bundle);
					context.startActivity(intent);
					context.finish();					
				}else{
					ToastUtils.showToastS(context, object.get("Message").toString());	
				}
			}			
		});
		
	}

	// 取消订单更新列表
	private void cancel_order(String orderNumber,final int position) {
		// The callback toasts and removes the row at the position captured when the button was
		// bound, without looking at the reply's contents.
		presenter.cancelOrder(orderNumber, new BasePresenter.OnUIThreadListener<Map<Object, Object>>(){
			@Override
			public void onResult(Map<Object, Object> object) {
				Toast.makeText(context, "取消订单成功！", Toast.LENGTH_LONG).show();
			    removeItem(position);//更新列表
			}			
		});
	}

	/**
	 * One instance per button per bind; it keeps only the position and looks the row up on click,
	 * so it acts on whatever item sits at that index at that moment.
	 */
	class ButtonListener implements View.OnClickListener {
		private int position;
		ButtonListener(int pos) {
			position = pos;
		}
		@Override
		public void onClick(View v) {
			int vid = v.getId();
			// Every branch below works from this map, and the order number is read up front for
			// all buttons alike.
			Map<?, ?> map_intent = (Map<?, ?>) getItem(position);
			String orderNumber = map_intent.get("YS_Order_Number")
					.toString();
			switch (vid) {

			case R.id.cancel_order://取消订单
			    cancel_orderDialog(orderNumber,position);			
			    break;

			// Logistics and the code button both open OrderActivationActivity with the row map
			// under "affirmCode"; they differ in "type", "2" here and "1" below, and the code
			// button also passes the product active id.
			case R.id.view_logistics:// 查看物流
				//跳转
				Intent affirmCodeIntent = new Intent(context,
						OrderActivationActivity.class);
				Bundle affirmCodeBundle = new Bundle();
				affirmCodeBundle.putSerializable("affirmCode",
						(Serializable) map_intent);
				affirmCodeBundle.putString("type",
						"2");
				affirmCodeIntent.putExtras(affirmCodeBundle);
				context.startActivity(affirmCodeIntent);
				break;

			case R.id.confirm_receipt:// 确认收货
				//确认更新收货
				confirm_receiptDialog(map_intent);
				break;

			case R.id.evaluation:// 评价
				Intent intent = new Intent(context,
						CommentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("orders",
						(Serializable) map_intent);
				intent.putExtras(bundle);
				context.startActivity(intent);
				break;
				
			// Opens the product page with the product id parsed to an int, the order image URL,
			// and orderType "1".
			case R.id.buy_again:// 再次购买
				Intent intent_xq = new Intent(context,
						ProductDetailActivity.class);
				intent_xq.putExtra(
						"product_Id",
						Integer.parseInt(map_intent.get(
								"YS_Product_ID").toString()));
				intent_xq.putExtra("url",
						map_intent.get("YS_Order_Image")
								.toString());
				intent_xq.putExtra("orderType",
						"1");
				context.startActivity(intent_xq);
				break;

			case R.id.view_evaluation:// 查看评价
				// Only the order number is passed; this screen gets no row map.
				Intent intent_pl = new Intent(context, CommentDetailsActivity.class);
				intent_pl.putExtra("orderNumber", map_intent.get("YS_Order_Number").toString());
				context.startActivity(intent_pl);

				break;

			case R.id.affirm_code:// 确认码
				Intent createAffirmCodeIntent = new Intent(context,
						OrderActivationActivity.class);
				Bundle createaffirmCodeBundle = new Bundle();
				createaffirmCodeBundle.putSerializable("affirmCode",
						(Serializable) map_intent);
				createaffirmCodeBundle.putString("type",
						"1");
				createaffirmCodeBundle.putString(
						"productactiveID",
						map_intent.get("Orders_Productactiveid").toString());
				createAffirmCodeIntent
						.putExtras(createaffirmCodeBundle);
				context.startActivity(createAffirmCodeIntent);
				break;

			default:
				break;
			}
		}
	}
	
}
