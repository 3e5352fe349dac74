/*
 * The service tab: a pull-to-refresh list of paged news whose first page also supplies banner
 * images, plus a header button that opens the QR scanner. getMessage asks ServicePresenter for
 * page pageCount. Page 1 builds a new adapter over list and list2; later pages append to list and
 * notify the adapter. Pull down restarts at page 1, and pull up asks for the page pageCount points
 * at. Activity results run the scan flow (1001) and a user-group check (1002, 1003) before opening
 * the class named by the first banner entry.
 */
package com.brarovia.ncb.activity.main.service.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view.RelatedSuperiorActivity;
import com.brarovia.ncb.activity.main.service.adapter.ServiceAdapter;
import com.brarovia.ncb.activity.main.service.presenter.ServicePresenter;
import com.brarovia.ncb.activity.main.service.view.product.view.OrderActivateActivity;
import com.brarovia.ncb.activity.richscan.view.CaptureActivity;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.utils.UserService;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;
import com.brarovia.ncb.widget.view.dialog.RelatedSuperiorDialog;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务页
 */
public class ServiceFragment extends BaseFragment<ServicePresenter> implements PullToRefreshBase.OnRefreshListener<ListView> {
    private PullToRefreshListView pull_to_refresh;
    /**
     * Set in bindPresenter and used by every getMessage call.
     */
    private ServicePresenter presenter;
    /**
     * Next page to request, starting at 1; it advances only after a page has been taken in.
     */
    private int pageCount = 1;
    private ImageView more;
    private ListView listView;
    private ServiceAdapter mAdapter = null;
    /**
     * All news rows loaded so far. The adapter holds this same list, so addAll plus
     * notifyDataSetChanged shows new rows, and item clicks index into it.
     */
    List<Map<Object, Object>> list = new ArrayList<>();
    /**
     * Banner entries from page 1's imgList. It is replaced with a new list on page 1, which is why
     * a new adapter is built then. Its first entry's Image_Manage_Path names the class opened in
     * the 1002 and 1003 handling.
     */
    List<Map<Object, Object>> list2 = new ArrayList<>();

    /**
     * Static flag: while set, onHiddenChanged re-evaluates the wurenji_btn visibility; any
     * arriving page clears it.
     */
    public static boolean isUavRefresh = false;

    @Override
    public int getContentView() {
        return R.layout.fragment_service;
    }

    @Override
    public void initContentView(final View viewContent) {
        View header = viewContent.findViewById(R.id.main_header);
        TextView header_title = (TextView) header.findViewById(R.id.headerTitle);
        header_title.setText("农场帮");
        pull_to_refresh = (PullToRefreshListView) viewContent.findViewById(R.id.pull_to_refresh);
        // Pull-up loading is on and scroll loading off, so a further page is requested only by the
        // pull-up gesture.
        pull_to_refresh.setPullLoadEnabled(true);
        pull_to_refresh.setScrollLoadEnabled(false);
        pull_to_refresh.setOnRefreshListener(this);
        listView = pull_to_refresh.getRefreshableView();
        listView.setSelector(R.color.transparent);
        listView.setDivider(getResources().getDrawable(R.color.order_f5f5f5));

        // The header's more button starts CaptureActivity with request code 1001, handled in
        // onActivityResult.
        more = (ImageView) viewContent.findViewById(R.id.main_header).findViewById(R.id.more);

        //扫一扫
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openCameraIntent = new Intent(getActivity(), CaptureActivity.class);
                startActivityForResult(openCameraIntent, 1001);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loads the first page only if the tab is visible to the user and nothing is loaded yet.
        if (getUserVisibleHint() && list.size() <= 0) {
            getMessage();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Tab switches arrive here. isVisible() is false until the view is attached and shown, and
        // the empty-list check stops either path from reloading once rows exist.
        if (isVisibleToUser && isVisible() && list.size() <= 0) {
            getMessage();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //进入应用直接显示无人机的处理
        if (!hidden&&isUavRefresh){
            // Only the first attached row is checked; if it lacks wurenji_btn, nothing changes.
            View view=listView.getChildAt(0);
            if (view!=null){
                Button wurenjiBtn=(Button)view.findViewById(R.id.wurenji_btn);
                if (wurenjiBtn!=null){
                    // The button shows only for a logged-in user whose UserInfo.isUav is "1".
                    if (UserService.isLogin()&& TextUtils.equals("1",UserInfo.isUav)){
                        wurenjiBtn.setVisibility(View.VISIBLE);
                    }else {
                        wurenjiBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 获取消息
     */
    private void getMessage() {
        // The result callback must handle both a null result (failed request) and a page map
        // holding "rows" and, on page 1, "imgList".
        presenter.getMessage(pageCount, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> temp_map1) {
                // After a failed request the adapter is rebuilt over whatever is loaded (empty on
                // a first load). pageCount stays, so the next request retries the same page.
                if (temp_map1 == null) {
                    stopBanner();
                    mAdapter = new ServiceAdapter(getActivity(), list, list2);
                    listView.setAdapter(mAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //通知详情
                            Intent intent = new Intent(getActivity(), InfoDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            // Click positions run one ahead of list indices: position 1 opens
                            // list.get(0).
                            bundle.putSerializable("news", (Serializable) list.get(position - 1));
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                } else {
                    isUavRefresh=false;
                    try {
                        // Rows are appended before the page check. Any exception here, such as a
                        // missing "rows" key, is printed and leaves pageCount unchanged.
                        List<Map<Object, Object>> temp_list = JSONUtils.toArrayList(temp_map1.get("rows").toString());//当前页数据
                        list.addAll(temp_list);
                        if (pageCount == 1) {//第一页时设为adapter
                            list2 = JSONUtils.toArrayList(temp_map1.get("imgList").toString());
                            stopBanner();
                            mAdapter = new ServiceAdapter(getActivity(), list, list2);
                            listView.setAdapter(mAdapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //通知详情
                                    Intent intent = new Intent(getActivity(), InfoDetailsActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("news", (Serializable) list.get(position - 1));
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });

                            // After page 1 arrives pageCount becomes 2, so the next pull up asks
                            // for page 2.
                            pageCount++;
                        } else {
                            // An empty later page leaves pageCount unchanged, so further pull-ups
                            // request that same page again.
                            if (temp_list.size() > 0) {
                                mAdapter.notifyDataSetChanged();
                                pageCount++;
                            } else {
                                ToastUtils.showToastS(getActivity(), "没有更多新闻了");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scanned code containing "ncbOrder" is passed whole as "data" to OrderActivateActivity;
        // any other code only shows a toast.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dimensionCode = data.getExtras().getString("dimensionCode");
                if (dimensionCode.indexOf("ncbOrder") != -1) {
                    //跳转订单激活页面
                    Intent intent = new Intent(getActivity(), OrderActivateActivity.class);
                    intent.putExtra("data", dimensionCode);
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "该二维码已过期", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            //绑定的相关上级处理
            if (UserService.isLogin()) {
                // A group "5" user whose parent is "0" or "888" must choose a superior first. The
                // dialog's back() starts RelatedSuperiorActivity with request code 1003.
                if (TextUtils.equals("5", UserInfo.userGroupId) && (TextUtils.equals("0", UserInfo.userParentId) || TextUtils.equals("888", UserInfo.userParentId))) {
                    //请选择相关上级
                    showRelatedSuperiorDialog(1003);
                } else {
                    Intent intent = null;
                    try {
                        // The class name comes from the first banner entry, so list2 must hold at
                        // least one entry here.
                        intent = new Intent(getActivity(), Class.forName(list2.get(0).get("Image_Manage_Path").toString()));
                        getActivity().startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            //绑定的相关上级处理之后
            if (!TextUtils.equals("5", UserInfo.userGroupId) || !TextUtils.equals("0", UserInfo.userParentId) && !TextUtils.equals("888", UserInfo.userParentId)) {
                Intent intent = null;
                try {
                    intent = new Intent(getActivity(), Class.forName(list2.get(0).get("Image_Manage_Path").toString()));
                    getActivity().startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 选择相关上级的弹窗
     *
     * @param tag
     */
    @SuppressLint("NewApi")
    private void showRelatedSuperiorDialog(final int tag) {
        //请选择相关上级
        final Dialog dialog = new RelatedSuperiorDialog(getActivity(), R.style.MyDialog, new OnCustomDialogListener() {
            @Override
            public void back() {
                Intent intent = new Intent(getActivity(), RelatedSuperiorActivity.class);
                // The request uses the activity's startActivityForResult with tag as its code.
                getActivity().startActivityForResult(intent, tag);
            }

            @Override
            public void back(String value) {

            }
        });
        // 点击外面可以关闭
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // 宽度为屏幕的85%
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // A screen 1080 px wide gives a dialog width of (int)(1080 * 0.85) = 918.
        lp.width = (int) (point.x * 0.85);
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public ServicePresenter bindPresenter() {
        // Kept in the field so getMessage can reach it.
        presenter = new ServicePresenter(getActivity());
        return presenter;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Clearing list and notifying first removes stale rows; page 1's reply then builds a fresh
        // adapter.
        pageCount = 1;
        list.clear();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        getMessage();
        // Completion is signalled as soon as the request starts, not when its reply arrives.
        refreshView.onPullDownRefreshComplete();
    }

    /**
     * Each adapter turns its banner on its own timer thread, so the adapter that is replaced, or
     * left at destroy, stops its timer.
     */
    private void stopBanner() {
        if (mAdapter != null) {
            mAdapter.stopBanner();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the current adapter's banner timer once the fragment goes away.
        stopBanner();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageCount already points at the next page, so no increment is needed here.
        getMessage();
        refreshView.onPullUpRefreshComplete();
    }
}
