/*
 * Shows a paged, pull-to-refresh product list for the product class passed in the launching
 * intent, with a category dropdown, sales and price sort tabs and a keyword and price filter
 * panel. Every query goes through the single RequestParams field params1, which keeps filters,
 * sort order and page between calls. Each control only adds or removes its own keys and then
 * triggers getProduct. getProduct replaces the list and rebuilds the adapter, while getProducts
 * appends the next page and refreshes the existing adapter. Responses arrive through presenter
 * callbacks that switch among the list, empty and load-failure layouts.
 */
package com.brarovia.ncb.activity.main.service.view.product.view;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.service.view.product.adapter.ArrowAdapter;
import com.brarovia.ncb.activity.main.service.view.product.adapter.ProductsAdapter;
import com.brarovia.ncb.activity.main.service.view.product.presenter.ProductsPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.MD5;
import com.brarovia.ncb.widget.view.MtitlePopupWindow;
import com.brarovia.ncb.widget.view.MyListView;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @declaration 服务-更多列表
 */
public class ProductsActivity extends BaseActivity<ProductsPresenter> implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ListView> {
    private String title;
    private MtitlePopupWindow mtitlePopupWindow;
    /**
     * Category dropdown inside scrollView1, separate from listview, which is the refreshable
     * product list.
     */
    private MyListView listView;
    private ImageView arrow1, arrow2, arrow3, arrow4, imageDis;
    private LinearLayout lLayout1, lLayout2, lLayout3, lLayout4, listEmptyLayout, loadingFailLayout;
    private TextView allTextView, salesTextView, priceTextView;
    private ScrollView scrollView1;
    private ScrollView scrollView2;
    private PullToRefreshListView pull_to_refresh;
    private ListView listview;
    private ProductsPresenter presenter;
    /**
     * Price sort direction: lLayout3 flips it on each click and sends it as isPriceDown, and
     * lLayout2 resets it to false so the next price click starts descending.
     */
    private boolean flag = false;
    /**
     * list holds the products currently shown; list1 holds the category rows from getType with the
     * first row removed.
     */
    private List<Map<Object, Object>> list, list1;
    /**
     * Scratch buckets used to regroup list with main products first; both are cleared before each
     * regrouping.
     */
    private List<Map<Object, Object>> mainList, notMainList;
    private List<Map<Object, Object>> moreList = new ArrayList<Map<Object, Object>>();
    private Button resetBtn, okBtn;
    private EditText keyWordEdt, priceStartEdt, priceEndEdt;
    private ProductsAdapter productsAdapter;
    /**
     * Shared parameters for every product query; a key stays in place between requests until some
     * handler removes it.
     */
    private RequestParams params1;
    private RelativeLayout pullOnRl;
    /**
     * Dimmed backdrop shown with the category panel; tapping it closes that panel.
     */
    private ImageView backBg;

    /**
     * page is 1-based and pageCount comes from the last response's PageCount. orderBy 1 is the
     * sales order and 2 the price order. isMain 0 means results are regrouped main-first, and
     * either sort tab sets it to 1 for the rest of the activity. typeId 0 stands for all kinds.
     */
    private int pageCount, page = 1, orderBy = 1, isMain = 0, productTypeParent, typeId;


    @Override
    public int getContentView() {
        return R.layout.activity_variety_train;
    }

    @Override
    public void initContentView() {
        // Created first because the initial requests and every click handler write into it.
        params1 = new RequestParams();
        pull_to_refresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
        /** 上拉加载 **/
        pull_to_refresh.setPullLoadEnabled(true);
        /** 滚动到底自动加载 **/
        pull_to_refresh.setScrollLoadEnabled(false);
        // Pull-down and pull-up gestures arrive in onPullDownToRefresh and onPullUpToRefresh
        // below.
        pull_to_refresh.setOnRefreshListener(this);
        listview = pull_to_refresh.getRefreshableView();
        // A transparent selector removes the pressed highlight on product rows.
        listview.setSelector(R.color.transparent);

        listView = (MyListView) findViewById(R.id.listview);
        arrow1 = (ImageView) findViewById(R.id.arrow1);
        arrow2 = (ImageView) findViewById(R.id.arrow2);
        arrow3 = (ImageView) findViewById(R.id.arrow3);
        arrow4 = (ImageView) findViewById(R.id.arrow4);
        lLayout1 = (LinearLayout) findViewById(R.id.lLayout1);
        lLayout2 = (LinearLayout) findViewById(R.id.lLayout2);
        lLayout3 = (LinearLayout) findViewById(R.id.lLayout3);
        lLayout4 = (LinearLayout) findViewById(R.id.lLayout4);
        // The four tabs and the buttons below all route to onClick, which switches on the view id.
        lLayout1.setOnClickListener(this);
        lLayout2.setOnClickListener(this);
        lLayout3.setOnClickListener(this);
        lLayout4.setOnClickListener(this);

        allTextView = (TextView) findViewById(R.id.all);
        salesTextView = (TextView) findViewById(R.id.sales);
        priceTextView = (TextView) findViewById(R.id.price);

        scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
        scrollView2 = (ScrollView) findViewById(R.id.scrollView2);
        loadingFailLayout = (LinearLayout) findViewById(R.id.loading_fail);
        loadingFailLayout.setOnClickListener(this);
        listEmptyLayout = (LinearLayout) findViewById(R.id.list_empty);
        resetBtn = (Button) findViewById(R.id.reset);
        resetBtn.setOnClickListener(this);
        okBtn = (Button) findViewById(R.id.ok);
        okBtn.setOnClickListener(this);

        keyWordEdt = (EditText) findViewById(R.id.keyWord);
        priceStartEdt = (EditText) findViewById(R.id.priceStart);
        priceEndEdt = (EditText) findViewById(R.id.priceEnd);

        pullOnRl = (RelativeLayout) findViewById(R.id.pull_on_rl);
        pullOnRl.setOnClickListener(this);
        backBg = (ImageView) findViewById(R.id.back_bg);
        backBg.setOnClickListener(this);
        // Backdrop for the filter panel; tapping it closes the panel without applying the inputs.
        imageDis = (ImageView) findViewById(R.id.image_dis);
        imageDis.setOnClickListener(this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        title = intent.getStringExtra("titletext");
        // productTypeParent defaults to 0 when the extra is missing; it goes into every product
        // query, the token and the category request.
        productTypeParent = intent.getIntExtra("ProductType", 0);

        setHeaderTitle(title);

        // getProduct's callback may later replace list with a newly parsed instance.
        list = new ArrayList<Map<Object, Object>>();
        mainList = new ArrayList<Map<Object, Object>>();
        notMainList = new ArrayList<Map<Object, Object>>();
        list1 = new ArrayList<Map<Object, Object>>();

        moreList = new ArrayList<Map<Object, Object>>();
        // Binds an adapter over the still-empty list so the product list exists before the first
        // response arrives.
        initList(moreList);

        /** 获取种子列表 **/
        getProduct();
        /** 获取类型 **/
        getType();
    }

    private void getProduct() {
        // These base keys are rewritten on every call, so orderBy and page follow the current
        // fields, while filter keys set elsewhere stay as they are.
        params1.put("user_Id", UserInfo.userId);
        params1.put("ProductType_Class", productTypeParent);
        params1.put("orderBy", orderBy);
        params1.put("page", page);
        // parentId is sent only when the class is not -1 and the user has a non-empty parent id.
        if (productTypeParent != -1 && !TextUtils.isEmpty(UserInfo.userParentId)) {
            params1.put("parentId", UserInfo.userParentId);
        }

        /** 令牌：MD5("Product" + 顾问用户ID + 产品类型Class) **/
        String token = "Product" + UserInfo.userParentId.trim() + productTypeParent;
        // The token is the MD5 digest of "Product", the trimmed parent id and the class number
        // joined together; for class 3 and parent id P the hashed text is "ProductP3".
        params1.put("token", MD5.getMessageDigest(token.trim().getBytes()));
        presenter.getProduct(params1, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> object) {
                try {
                    // PageCount is cast straight to Integer; a missing or differently typed value
                    // throws and lands in the catch, which shows the load-failure layout.
                    pageCount = (Integer) object.get("PageCount");
                    list = JSONUtils.toArrayList(object.get("Products").toString());

                    if (list.size() == 0) {
                        listEmptyLayout.setVisibility(View.VISIBLE);
                        pull_to_refresh.setVisibility(View.GONE);
                        loadingFailLayout.setVisibility(View.GONE);
                    } else if (list.size() > 0) {
                        pull_to_refresh.setVisibility(View.VISIBLE);
                        loadingFailLayout.setVisibility(View.GONE);
                        listEmptyLayout.setVisibility(View.GONE);

                        // Main-first regrouping keeps server order within each group; for
                        // Product_IsMain values 0, 1, 0, 1 the rows become 2, 4, 1, 3.
                        if (isMain == 0) {
                            mainList.clear();
                            notMainList.clear();
                            for (int i = 0; i < list.size(); i++) {
                                if ("1".equals(list.get(i).get("Product_IsMain").toString()))
                                    mainList.add(list.get(i));
                                else
                                    notMainList.add(list.get(i));
                            }
                            // Refilling list in place keeps the same instance that the adapter
                            // below is built over.
                            list.clear();
                            list.addAll(mainList);
                            list.addAll(notMainList);
                        }

                        /** 填充数据 **/
                        initList(list);

                        pull_to_refresh.onPullDownRefreshComplete();
                    }
                } catch (Exception e) {
                    // Any exception, including a cast or JSON failure, switches to the
                    // load-failure layout; tapping that layout runs getProduct again.
                    e.printStackTrace();
                    loadingFailLayout.setVisibility(View.VISIBLE);
                    pull_to_refresh.setVisibility(View.GONE);
                    listEmptyLayout.setVisibility(View.GONE);
                    pull_to_refresh.onPullDownRefreshComplete();
                }
            }
        });
    }

    private void getType() {
        // Categories are requested once, for the class from the intent.
        presenter.getType(productTypeParent, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> object) {
                try {
                    // Only a JSONException is caught; in that case list1 stays the empty list
                    // created in initData and the dropdown gets no adapter.
                    list1 = JSONUtils.toArrayList(object.get("rows").toString());
                    initArrowList();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initArrowList() {
        /** 去除所有种类 **/
        list1.remove(0);
        // The click handler below maps position 0 to all kinds and position p to list1 entry p−1;
        // for example position 2 selects list1.get(1).
        final ArrowAdapter arrowAdapter = new ArrowAdapter(this, list1);
        listView.setAdapter(arrowAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Position 0, all kinds, starts checked, matching the unfiltered first query.
        listView.setItemChecked(0, true);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a category closes the panel and clears the keyword and price filters,
                // both in the inputs and in params1, so the new query combines only the category
                // with the current sort.
                arrowAdapter.notifyDataSetChanged();
                arrow1.setImageResource(R.drawable.product_arrow_down_green);
                scrollView1.setVisibility(View.GONE);
                backBg.setVisibility(View.GONE);
                keyWordEdt.setText("");
                priceStartEdt.setText("");
                priceEndEdt.setText("");
                params1.remove("KeyWord");
                params1.remove("PriceRangeStart");
                params1.remove("PriceRangeEnd");

                if (position != 0) {
                    allTextView.setText(list1.get(position - 1).get("ProductType_Name").toString());
                    // ProductType_ID is cast to Integer and kept in typeId so the sort tabs and
                    // the OK button can resend it.
                    typeId = (Integer) list1.get(position - 1).get("ProductType_ID");
                    params1.put("ProductType_ID", typeId);
                } else {
                    allTextView.setText("所有种类");
                    typeId = 0;
                    params1.remove("ProductType_ID");
                }
                allTextView.setTextColor(Color.parseColor("#51D25C"));

                // Paging restarts so the new category begins at its first page.
                page = 1;
                params1.put("page", page);
                /** 获取种子列表 **/
                getProduct();
            }
        });
    }

    private void initList(List<Map<Object, Object>> moreList) {
        // The adapter and click handler work over the field list; the handler reads list at click
        // time, so it also sees rows that getProducts appended later.
        productsAdapter = new ProductsAdapter(this, list);
        listview.setAdapter(productsAdapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProductsActivity.this, ProductDetailActivity.class);
                Map<?, ?> map = list.get(position);
                // The click position is used directly as an index into list; Product_ID must be an
                // Integer and ProductIcon non-null, or the click throws.
                intent.putExtra("product_Id", ((Integer) map.get("Product_ID")).intValue());
                intent.putExtra("url", map.get("ProductIcon").toString());
                intent.putExtra("productTypeClass", productTypeParent);
                intent.putExtra("orderType", "1");
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch reaching the activity closes the title popup if it is showing and turns arrow1
        // back down.
        if (mtitlePopupWindow != null && mtitlePopupWindow.isShowing()) {
            mtitlePopupWindow.dismiss();
            arrow1.setImageResource(R.drawable.product_arrow_down_green);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public ProductsPresenter bindPresenter() {
        // Kept in a field because getProduct, getProducts and getType call it directly; it has to
        // be set before initData runs.
        presenter = new ProductsPresenter(this);
        return presenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lLayout1:
                // lLayout1 toggles the category panel and closes the filter panel if that one is
                // open.
                if (scrollView1.getVisibility() == View.GONE) {
                    arrow1.setImageResource(R.drawable.product_arrow_up_green);
                    scrollView1.setVisibility(View.VISIBLE);
                    backBg.setVisibility(View.VISIBLE);
                } else if (scrollView1.getVisibility() == View.VISIBLE) {
                    arrow1.setImageResource(R.drawable.product_arrow_down_green);
                    scrollView1.setVisibility(View.GONE);
                    backBg.setVisibility(View.GONE);
                }
                if (scrollView2.getVisibility() == View.VISIBLE) {
                    arrow4.setImageResource(R.drawable.product_arrow_down);
                    scrollView2.setVisibility(View.GONE);
                    imageDis.setVisibility(View.GONE);
                }
                break;
            case R.id.lLayout2:
                // Sales sort: flag is reset so the next price click starts descending, and
                // isPriceDown is removed because it only applies to the price order.
                flag = false;
                if (scrollView1.getVisibility() == View.VISIBLE) {
                    arrow1.setImageResource(R.drawable.product_arrow_down_green);
                    scrollView1.setVisibility(View.GONE);
                    backBg.setVisibility(View.GONE);
                }
                if (scrollView2.getVisibility() == View.VISIBLE) {
                    arrow4.setImageResource(R.drawable.product_arrow_down);
                    scrollView2.setVisibility(View.GONE);
                    imageDis.setVisibility(View.GONE);
                }
                salesTextView.setTextColor(Color.parseColor("#51D25C"));
                arrow2.setImageResource(R.drawable.product_arrow_down_green);
                priceTextView.setTextColor(Color.parseColor("#898B8E"));
                arrow3.setImageResource(R.drawable.product_arrow_down);

                // typeId 0 drops the category key; any other value resends the current category.
                if (typeId == 0)
                    params1.remove("ProductType_ID");
                else
                    params1.put("ProductType_ID", typeId);
                params1.remove("isPriceDown");

                page = 1;
                orderBy = 1;
                // isMain 1 stops the main-first regrouping, so the server's sales order is shown
                // as returned.
                isMain = 1;
                /** 获取种子列表 **/
                getProduct();
                break;
            case R.id.lLayout3:
                if (scrollView1.getVisibility() == View.VISIBLE) {
                    arrow1.setImageResource(R.drawable.product_arrow_down_green);
                    scrollView1.setVisibility(View.GONE);
                    backBg.setVisibility(View.GONE);
                }
                if (scrollView2.getVisibility() == View.VISIBLE) {
                    arrow4.setImageResource(R.drawable.product_arrow_down);
                    scrollView2.setVisibility(View.GONE);
                    imageDis.setVisibility(View.GONE);
                }
                // Direction alternates per click: from flag false, the first click sets it true
                // with a down arrow and sends isPriceDown true (descending); the next click sets
                // it false with an up arrow (ascending).
                if (flag) {
                    arrow3.setImageResource(R.drawable.product_arrow_up_green);
                    flag = false;
                } else if (!flag) {
                    arrow3.setImageResource(R.drawable.product_arrow_down_green);
                    flag = true;
                }
                priceTextView.setTextColor(Color.parseColor("#51D25C"));
                salesTextView.setTextColor(Color.parseColor("#898B8E"));
                arrow2.setImageResource(R.drawable.product_arrow_down);

                if (typeId == 0)
                    params1.remove("ProductType_ID");
                else
                    params1.put("ProductType_ID", typeId);
                /** 如果为true则为降序，否则为升序 **/
                params1.put("isPriceDown", Boolean.valueOf(flag));

                // orderBy 2 selects the price order, and page goes back to 1 because the order
                // changed.
                orderBy = 2;
                page = 1;
                isMain = 1;
                /** 获取种子列表 **/
                getProduct();
                break;
            case R.id.lLayout4:
                if (scrollView1.getVisibility() == View.VISIBLE) {
                    arrow1.setImageResource(R.drawable.product_arrow_down_green);
                    scrollView1.setVisibility(View.GONE);
                    backBg.setVisibility(View.GONE);
                }
                // lLayout4 closes the category panel first, then toggles the filter panel.
                if (scrollView2.getVisibility() == View.GONE) {
                    arrow4.setImageResource(R.drawable.product_arrow_up);
                    scrollView2.setVisibility(View.VISIBLE);
                    imageDis.setVisibility(View.VISIBLE);
                } else if (scrollView2.getVisibility() == View.VISIBLE) {
                    arrow4.setImageResource(R.drawable.product_arrow_down);
                    scrollView2.setVisibility(View.GONE);
                    imageDis.setVisibility(View.GONE);
                }
                break;
            // Retries with params1 as it stands, so the same page, sort and filters are requested
            // again.
            case R.id.loading_fail:
                /** 获取种子列表 **/
                getProduct();
                break;
            // Tapping the category panel's background or backBg closes that panel without changing
            // the query.
            case R.id.pull_on_rl:
            case R.id.back_bg:
                arrow1.setImageResource(R.drawable.product_arrow_down_green);
                scrollView1.setVisibility(View.GONE);
                backBg.setVisibility(View.GONE);
                break;
            case R.id.reset:
                // Reset clears the inputs and their keys but does not fetch; the list changes only
                // on OK or another trigger.
                keyWordEdt.setText("");
                priceStartEdt.setText("");
                priceEndEdt.setText("");
                params1.remove("KeyWord");
                params1.remove("PriceRangeStart");
                params1.remove("PriceRangeEnd");
                break;
            case R.id.ok:
                arrow4.setImageResource(R.drawable.product_arrow_down);
                scrollView2.setVisibility(View.GONE);
                imageDis.setVisibility(View.GONE);

                // A blank input removes its key, so an empty field means no keyword or no bound.
                String keyWord = keyWordEdt.getText().toString();
                if (!TextUtils.isEmpty(keyWord)) {
                    params1.put("KeyWord", keyWord);
                } else {
                    params1.remove("KeyWord");
                }
                String priceStart = priceStartEdt.getText().toString();
                if (!TextUtils.isEmpty(priceStart)) {
                    try {
                        // Price bounds must parse as integers; text such as "12.5" throws
                        // NumberFormatException, and the break ends the click with no request
                        // while keeping any keys already put.
                        params1.put("PriceRangeStart", Integer.valueOf(priceStart));
                    } catch (NumberFormatException e) {
                        break;
                    }
                } else {
                    params1.remove("PriceRangeStart");
                }
                String priceEnd = priceEndEdt.getText().toString();
                if (!TextUtils.isEmpty(priceEnd)) {
                    try {
                        params1.put("PriceRangeEnd", Integer.valueOf(priceEnd));
                    } catch (NumberFormatException e) {
                        break;
                    }
                } else {
                    params1.remove("PriceRangeEnd");
                }

                // OK keeps the current sort and category but restarts at page 1.
                page = 1;
                if (typeId == 0)
                    params1.remove("ProductType_ID");
                else
                    params1.put("ProductType_ID", typeId);
                /** 获取种子列表 **/
                getProduct();
                break;
            case R.id.image_dis:
                arrow4.setImageResource(R.drawable.product_arrow_down);
                scrollView2.setVisibility(View.GONE);
                imageDis.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 with all current filters through getProduct, which replaces the
        // list.
        page = 1;
        /** 获取种子列表 **/
        getProduct();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With pageCount 3, pulls at page 1 and page 2 load pages 2 and 3, and a pull at page 3
        // only ends the gesture and shows the last-page toast.
        if (this.page >= pageCount) {
            refreshView.onPullUpRefreshComplete();
            Toast.makeText(this, "已经是最后一页了！", Toast.LENGTH_LONG).show();
        } else {
            this.page++;
            /** 加载下一页 **/
            getProducts();
        }
    }

    /**
     * Loads the next page into the existing list; onPullUpToRefresh has already incremented page.
     */
    private void getProducts() {
        // Only page is updated here; sort, category and filter keys stay as the last full load
        // left them.
        params1.put("page", page);
        presenter.getProduct(params1, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> object) {
                try {
                    // PageCount is refreshed so the last-page check follows the latest response.
                    pageCount = (Integer) object.get("PageCount");
                    List<Map<Object, Object>> aList = JSONUtils.toArrayList(object.get("Products").toString());
                    // New rows are appended after the rows already shown.
                    if (aList.size() > 0) {
                        for (int i = 0; i < aList.size(); i++)
                            list.add(aList.get(i));
                    }
                    if (list.size() == 0) {
                        listEmptyLayout.setVisibility(View.VISIBLE);
                        pull_to_refresh.setVisibility(View.GONE);
                        loadingFailLayout.setVisibility(View.GONE);
                    } else if (list.size() > 0) {
                        pull_to_refresh.setVisibility(View.VISIBLE);
                        loadingFailLayout.setVisibility(View.GONE);
                        listEmptyLayout.setVisibility(View.GONE);

                        // With isMain 0 the whole accumulated list is regrouped, so a main product
                        // from a later page moves ahead of non-main products from earlier pages;
                        // page 1 [non-main A] plus page 2 [main B] becomes [B, A].
                        if (isMain == 0) {
                            mainList.clear();
                            notMainList.clear();
                            for (int i = 0; i < list.size(); i++) {
                                if ("1".equals(list.get(i).get("Product_IsMain").toString()))
                                    mainList.add(list.get(i));
                                else
                                    notMainList.add(list.get(i));
                            }
                            list.clear();
                            list.addAll(mainList);
                            list.addAll(notMainList);
                        }

                        // The adapter from the last full load is notified rather than replaced,
                        // unlike in getProduct.
                        productsAdapter.notifyDataSetChanged();
                        pull_to_refresh.onPullUpRefreshComplete();
                    }
                } catch (Exception e) {
                    // A failure keeps the rows already shown; the callback only ends the pull-up
                    // and shows a short toast.
                    e.printStackTrace();
                    pull_to_refresh.onPullUpRefreshComplete();
                    Toast.makeText(ProductsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
