/*
 * Shows the current user's superior as a single detail card. bindPresenter creates the presenter,
 * which onActivityCreated then uses through bindView to request the superior. The callback parses
 * "usersList", takes only its first entry and fills five text views. When the list is empty, it
 * shows a toast and hides the whole block. The callback writes to view fields that initContentView
 * sets.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter.SuperiorPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述: 查看上级
 */
public class SuperiorFragment extends BaseFragment<SuperiorPresenter> {

    /**
     * 数据
     */
    // 上级列表
    private List<?> superiorList = new ArrayList<>();

    /**
     * View
     */
    // 姓名
    private TextView nameTxt;
    // 商户名
    private TextView merchantNameTxt;
    // 业务范围
    private TextView businessScopeTxt;
    // 电话
    private TextView phoneTxt;
    // 详细地址
    private TextView detailAddrTxt;
    // 可以看到的标签
    private LinearLayout viewAll;

    // Presenter
    private SuperiorPresenter presenter;

    @Override
    public int getContentView() {
        return R.layout.fragment_superior;
    }

    @Override
    public void initContentView(View viewContent) {
        // 姓名
        nameTxt = (TextView) viewContent.findViewById(R.id.name_txt);
        // 商户名
        merchantNameTxt = (TextView) viewContent.findViewById(R.id.merchant_name_txt);
        // 业务范围
        businessScopeTxt = (TextView) viewContent.findViewById(R.id.business_scope_txt);
        // 电话
        phoneTxt = (TextView) viewContent.findViewById(R.id.phone_txt);
        // 详细地址
        detailAddrTxt = (TextView) viewContent.findViewById(R.id.detail_addr_txt);
        // 可以看到的标签
        viewAll = (LinearLayout) viewContent.findViewById(R.id.view_all);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request is sent once, when the host activity is created; this fragment has no
        // refresh path.
        bindView();

    }

    /**
     * 绑定布局
     */
    private void bindView() {

        presenter.getSuperior(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {

                try {
                    // The parsed list replaces the empty initial superiorList.
                    superiorList = JSONUtils.toArrayList(map.get("usersList").toString());
                    if (superiorList.size() > 0) {
                        // Only the first entry is shown, even if the list holds more, and it is
                        // cast to a map.
                        Map<?,?> superiorMap = (Map<?, ?>) superiorList.get(0);
                        // 姓名
                        if (TextUtils.isEmpty(superiorMap.get("Users_Realname").toString())) {
                            nameTxt.setText("对方未填写姓名");
                        } else {
                            nameTxt.setText(superiorMap.get("Users_Realname").toString());
                        }
                        // 商户名
                        if (TextUtils.isEmpty(superiorMap.get("Users_Sellername").toString())) {
                            merchantNameTxt.setText("对方未填写商户名称");
                        } else {
                            merchantNameTxt.setText(superiorMap.get("Users_Sellername").toString());
                        }
                        // 业务范围
                        if (TextUtils.isEmpty(superiorMap.get("Users_Sellscope").toString())) {
                            businessScopeTxt.setText("对方未填写业务范围");
                        } else {
                            businessScopeTxt.setText(superiorMap.get("Users_Sellscope").toString());
                        }
                        // 电话
                        if (TextUtils.isEmpty(superiorMap.get("Users_Tel").toString())) {
                            phoneTxt.setText("对方未填写电话");
                        } else {
                            phoneTxt.setText(superiorMap.get("Users_Tel").toString());
                        }
                        // 详细地址
                        if (TextUtils.isEmpty(superiorMap.get("Users_Detailaddress").toString())) {
                            detailAddrTxt.setText("对方未填写详细地址");
                        } else {
                            detailAddrTxt.setText(superiorMap.get("Users_Detailaddress").toString());
                        }
                    } else {
                        Toast.makeText(getActivity(), "暂无记录", Toast.LENGTH_SHORT).show();
                        // Hiding viewAll keeps the labels and their unfilled text views off screen
                        // when there is no superior to show.
                        viewAll.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public SuperiorPresenter bindPresenter() {
        // Also stored in this fragment because bindView calls the presenter directly.
        presenter = new SuperiorPresenter(getActivity());
        return presenter;
    }
}
