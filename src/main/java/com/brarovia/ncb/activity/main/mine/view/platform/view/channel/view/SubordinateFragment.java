/*
 * Shows a paged, searchable list of subordinate users. getSuperior asks the presenter for one
 * page, using the current tel filter, a page size of 20 and pageIndex. Its callback parses
 * "usersList" into the shared subordinateList, replacing it for page 1 and appending for later
 * pages, then advances pageIndex. Pull-down, the search button and the adapter's back callback all
 * reset pageIndex to 1 before requesting, while pull-up asks for the next page. getSuperior relies
 * on the presenter field that bindPresenter sets.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.adapter.SubordinateAdapter;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter.SubordinatePresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 描述: 下属
 */
public class SubordinateFragment extends BaseFragment<SubordinatePresenter> implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView>{

    /**
     * 数据
     */
    // 下属列表
    private List<Object> subordinateList = new ArrayList<>();
    // 下属列表手机号码
    private String tel = "";

    // 下级列表Adapter
    private SubordinateAdapter mSubordinateAdapter;


    /**
     * View
     */
    // 查询按钮
    private Button searchBtn;
    // 下属搜索输入框
    private EditText searchEdt;
    // 下属列表
    private ListView subordinateListView;
    // 可以刷新页面
    private PullToRefreshListView pullToRefresh;

    // Presenter
    private SubordinatePresenter presenter;

    /**
     * 参数
     */
    // 页数
    public int pageIndex = 1;
    // 页面条数
    private int pageSize = 20;

    @Override
    public int getContentView() {
        return R.layout.fragment_subordinate;
    }

    @Override
    public void initContentView(View viewContent) {

        // 查询按钮
        searchBtn = (Button) viewContent.findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        // 下属列表手机号码
        searchEdt = (EditText) viewContent.findViewById(R.id.search_edt);

        // 列表显示框
        pullToRefresh = (PullToRefreshListView) viewContent.findViewById(R.id.subordinate_list_view);
        // These two flags switch off pull-up and scroll loading, so pull-down refresh is the
        // gesture these calls leave enabled.
        pullToRefresh.setPullLoadEnabled(false);
        pullToRefresh.setScrollLoadEnabled(false);
        pullToRefresh.setOnRefreshListener(this);
        // The inner ListView is kept so the adapter can be attached to it once the first non-empty
        // page arrives.
        subordinateListView = pullToRefresh.getRefreshableView();

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads page 1 with an empty phone filter as soon as the host activity exists.
        getSuperior();

    }

    /**
     * 获取下属
     */
    private void getSuperior() {

        // Captures the page number at request time. pageIndex can be reset or advanced by another
        // request before this callback runs, and the branch below must match the page that was
        // actually requested.
        final int reqPage = pageIndex;
        presenter.getSubordinate(tel,pageSize,pageIndex, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    // A JSONException here skips everything below, including the pageIndex
                    // advance, so the same page is requested again next time.
                    List<?> subordinate = JSONUtils.toArrayList(map.get("usersList").toString());
                    if (reqPage == 1) {
                        if (subordinate.size() > 0) {
                            subordinateList.clear();
                            subordinateList.addAll(subordinate);

                            // A fresh adapter is built on each non-empty first page, and its back
                            // callback reloads the list from page 1.
                            mSubordinateAdapter = new SubordinateAdapter(getActivity(), subordinateList, new SubordinateAdapter.SuperiorAdapterListener() {
                                @Override
                                public void back() {
                                    pageIndex = 1;
                                    getSuperior();
                                }
                            });
                            subordinateListView.setAdapter(mSubordinateAdapter);
                        } else {
                            // An empty first page clears the earlier rows, so a search with no
                            // matches shows an empty list instead of stale results.
                            subordinateList.clear();
                            if (mSubordinateAdapter != null) {
                                mSubordinateAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.showToastS(getActivity(), "暂无记录");
                        }
                    } else {
                        if (subordinate.size() > 0) {
                            // Later pages are appended to the same list the adapter already holds,
                            // so notifying is enough to show them.
                            subordinateList.addAll(subordinate);
                            mSubordinateAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtils.showToastS(getActivity(), "没有更多记录了");
                        }
                    }
                    // Advances after any parsed response, empty or not. For example, page 1 with
                    // 20 rows leaves pageIndex at 2, so the next pull-up requests page 2.
                    pageIndex++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public SubordinatePresenter bindPresenter() {
        // Also stored in this fragment because getSuperior calls the presenter directly.
        presenter = new SubordinatePresenter(getActivity());
        return presenter;
    }

    /**
     * 刷新
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉刷新 -- 第一页
        pageIndex = 1;
        getSuperior();
        // The refresh indicator is closed right after the request is sent, not when its result
        // arrives.
        pullToRefresh.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载 -- 第N页
        getSuperior();
        // Uses the current pageIndex, which the last parsed response has already advanced.
        pullToRefresh.onPullUpRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_btn:
                // A search restarts from page 1 and clears the visible rows at once, then reads
                // the filter from the input. An empty input sends an empty tel.
                pageIndex = 1;
                subordinateList.clear();
                if (mSubordinateAdapter != null) {
                    mSubordinateAdapter.notifyDataSetChanged();
                }
                tel = searchEdt.getText().toString();
                getSuperior();
                break;
        }
    }

}
