/*
 * Lists the coupons that the presenter's coupon query returns for one product and total price, and
 * lets the user pick coupons through UseCouponNotOverAdapter. The adapter reports the chosen
 * coupon maps, and from them the fragment rebuilds an id string ending in a comma and a
 * whole-number discount. The use button saves both with SharedPreferenceUtil, where
 * FirmOrderActivity reads them, and then closes the screen. After each load attempt the coupon
 * count is passed to the OnReturned callback as a string.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.Const;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.service.view.product.adapter.UseCouponNotOverAdapter;
import com.brarovia.ncb.activity.main.service.view.product.presenter.UsableCouponPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotUsableCouponFragment extends BaseFragment<UsableCouponPresenter> implements View.OnClickListener {
  private View view = null;
  private ListView overlay_list;
  private UseCouponNotOverAdapter adapter;
  private List<Object> couponList = new ArrayList<>();
  private LinearLayout coupon_empty;
  private Button use;
  /**
   * 保存选中的优惠券ids
   */
  private StringBuffer avaIdBuffer;

  private int product_Id;
  private float totalPrice;
  /**
   * 优惠金额
   */
  private int discountValue = 0;


  private UsableCouponPresenter presenter;
  /**
   * productId and totalPrice are passed unchanged to the coupon query.
   */
  public NotUsableCouponFragment(int productId,float totalPrice,OnReturned onReturned) {
    this.product_Id = productId;
    this.totalPrice = totalPrice;
    this.onReturned = onReturned;
  }
  
  /**
   * Receives the number of loaded coupons as text, such as "3", after every load attempt,
   * including failed ones.
   */
  private OnReturned onReturned;
  
  public interface OnReturned {
    public void back(String t);
  }
  
  @Override
  public int getContentView() {
    return R.layout.product_use_coupon_list;
  }

  @Override
  public void initContentView(View viewContent) {
    view = viewContent;
     
    initAvailableAdapter();
    
    coupon_empty = (LinearLayout) viewContent.findViewById(R.id.coupon_empty);
    use = (Button) viewContent.findViewById(R.id.use);
    use.setOnClickListener(this);
  }
  
  private void initAvailableAdapter() {
    // Created here, before the adapter callback that fills it can run.
    avaIdBuffer = new StringBuffer();
    overlay_list = (ListView) view.findViewById(R.id.overlay_list);
    adapter = new UseCouponNotOverAdapter(getActivity(), couponList, 0, new UseCouponNotOverAdapter.OnReturned() {
      @Override
      public void back(List<Map<?,?>> value) {
        // Cleared and rebuilt on each callback, so the string matches the list just passed: ids 7
        // and 9 give "7,9,", and an empty list gives "" with a discount of 0.
        avaIdBuffer.delete(0, avaIdBuffer.length());
        float total = 0;
        for (int i = 0; i < value.size(); i++) {
          String couponIdStr = value.get(i).get("DiscountCouponID").toString() + ",";
          // Values are summed as floats and converted once, so 2.5 and 3.5 give 6.
          total += Float.valueOf(value.get(i).get("CouponValue").toString());
          avaIdBuffer.append(couponIdStr);
        }
        // The cast truncates, so a sum of 2.4 + 3.3 = 5.7 becomes 5.
        discountValue = (int) total;
      }
    });

    overlay_list.setAdapter(adapter);
    overlay_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into couponList.
        Map<?, ?> map = (Map<?, ?>) couponList.get(position);
        adapter.changeImageVisable(view, position, map);
      }
    });
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Loads only while the list is empty, so recreating the view does not append the same coupons
    // to couponList a second time.
    if (couponList == null || couponList.size() <= 0) {
      getUserProductsDiscountCoupons();
    }
  }
  
  private void getUserProductsDiscountCoupons() {
    presenter.getUserProductsDiscountCoupons(totalPrice, product_Id, "1", new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
      @Override
      public void onResult(Map<Object, Object> map) {
        try {
          List<?> list = JSONUtils.toArrayList(map.get("Coupons").toString());
          // An empty result shows the placeholder in place of the list; in both cases the count is
          // reported afterwards.
          if (list.size() > 0) {
            couponList.addAll(list);
            adapter.notifyDataSetChanged();
          } else {
            coupon_empty.setVisibility(View.VISIBLE);
            overlay_list.setVisibility(View.GONE);
          }
          onReturned.back(couponList.size() + "");
        } catch (Exception e) {
          e.printStackTrace();
          // After a parse failure the placeholder is shown only if nothing was loaded earlier, and
          // the current count is still reported.
          if (couponList.isEmpty()) {
            coupon_empty.setVisibility(View.VISIBLE);
            overlay_list.setVisibility(View.GONE);
          }
          onReturned.back(couponList.size() + "");
        }
      }
    });
  }

  @Override
  public UsableCouponPresenter bindPresenter() {
    presenter = new UsableCouponPresenter(getActivity());
    return presenter;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.use:
        // Saves the ids and the truncated discount where FirmOrderActivity's onStart and
        // insertOrder read them.
        SharedPreferenceUtil.saveCouponIdsStr(getActivity(), avaIdBuffer.toString());
        SharedPreferenceUtil.saveCouponValue(getActivity(), discountValue);
        // With more than one entry in Const's activity list, only the hosting activity is
        // finished; otherwise exit() is called on the common utility.
        if (Const.getConst().activityList.size() > 1) {
          getActivity().finish();
        } else {
          Const.getCommonUtil().exit();
        }
        break;
    }
  }
}
