/*
 * Lets the user pick an address one level at a time from the server's area tree. It then either
 * returns the picks to the caller or saves them on the server, depending on the status extra. Each
 * tap on a province, city or county records its name, shows it in the header row and reloads the
 * list with that area's children. A level-4 tap opens a text dialog for the final detail, and the
 * confirm button, shown once a county is picked, finishes with an empty detail. The name fields
 * are shared by the list handler, the dialog callback and the click handler.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.location.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.location.presenter.MyLocationPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.dialog.MyLocationDialog;
import com.brarovia.ncb.widget.view.dialog.OnCustomDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyLocationActivity extends BaseActivity<MyLocationPresenter> implements
        View.OnClickListener {

    private MyLocationPresenter presenter;
    /**
     * 当前地址及选中的省、市、县的图标
     */
    private ImageView imageView, imageView1, imageView2, imageView3;
    private TextView current_addr, new_province, new_city,new_county,affirm;
    private ListView addrList;
    /**
     * Read from the launching intent. "update" shows the current-address row, "register" and
     * "location" return the picks under two different key sets, and any other value saves the
     * address on the server first.
     */
    private String status;
    /**
     * These start empty so that a level not picked is passed on as an empty string rather than
     * null.
     */
    private String provinceName="",cityName="",countyName="",villageName="";
    @Override
    public int getContentView() {
        return R.layout.activity_my_location;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("请选择");
        imageView = (ImageView) findViewById(R.id.imageView);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        current_addr = (TextView) findViewById(R.id.current_addr);
        addrList = (ListView) findViewById(R.id.addr_list);
        new_province = (TextView) findViewById(R.id.new_province);
        new_city = (TextView) findViewById(R.id.new_city);
        new_county = (TextView) findViewById(R.id.new_county);
        affirm=(TextView)findViewById(R.id.affirm);
        affirm.setOnClickListener(this);

    }

    @Override
    public void initData() {
        // The launching intent must carry extras, or this line throws.
        status=getIntent().getExtras().getString("status");

        if ("update".equals(status)) {
            current_addr.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            //得到地址
            initCurrentAddr();
        }
        // An empty id asks the server for the top level of the area tree.
        initNewAddr("");//初始化新地址集合
    }

    /**
     * 初始化当前地址
     */
    private void initCurrentAddr() {
        current_addr.setText("当前：");
    }

    //地址列表、我的（修改、列表地址的显示并插入），封装
    private void initNewAddr(String areaId) {
        presenter.initNewAddr(areaId, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    // The success map's result entry is the JSON text of the child-area array. A
                    // parse failure shows a toast and leaves the old list in place.
                    List<Map<Object, Object>> list = JSONUtils.toArrayList(map.get("result").toString());
                    initList(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(MyLocationActivity.this,"地址数据加载失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Rebuilds the list from one level of areas, keeping names, ids and levels in three parallel
     * lists so that a tapped position indexes all three.
     */
    private void initList(List<Map<Object, Object>> list) {
        final List<String> parentName = new ArrayList<String>();
        final List<String> parentId = new ArrayList<String>();
        final List<String> parentLevel = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            // Each element must be a HashMap carrying AREA_ID and AREA_LEVEL; a missing NAME is
            // shown as an empty row.
            HashMap<Object, Object> mapHash = (HashMap<Object, Object>) list
                    .get(i);
            String name = mapHash.get("NAME")==null?"":mapHash.get("NAME").toString();
            String areaId = mapHash.get("AREA_ID").toString();
            String areaLevel = mapHash.get("AREA_LEVEL").toString();

            parentName.add(name);
            parentId.add(areaId);
            parentLevel.add(areaLevel);
        }
        selectAreaAdapter adapter = new selectAreaAdapter(this, parentName);
        addrList.setAdapter(adapter);
        addrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                // Levels are compared as strings: "1" is province, "2" city, "3" county, and "4"
                // is the last level, which asks for a typed detail instead of loading more
                // children.
                if (parentLevel.get(position).equals("4")) {
                    villageName=parentName.get(position);
                    MyLocationDialog dialog=new MyLocationDialog(MyLocationActivity.this, "请填写村", "输入村的名字", new OnCustomDialogListener() {
                        @Override
                        public void back(String str) {
                            // Hides the soft keyboard before leaving. The typed text then goes out
                            // as the detail address by the same status rule as onClick.
                            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            m.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                            if("register".equals(status)){
                                intentInfo(str);
                            }else  if("location".equals(status)){
                                intentInfo2(str);
                            }else {
                                insertAddress(str);
                            }
                        }

                        @Override
                        public void back() {

                        }
                    });
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置为无标题
                    dialog. show();
                    // The width is set after show() from the screen width; for example, a
                    // 1080-pixel screen gives a 972-pixel dialog.
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高

                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
                    dialog.getWindow().setAttributes(p);     //设置生效
                } else if (parentLevel.get(position).equals("1")) {
                    new_province.setVisibility(View.VISIBLE);
                    imageView1.setVisibility(View.VISIBLE);
                    current_addr.setVisibility(View.GONE);
                    new_province.setText(parentName.get(position));
                    provinceName=parentName.get(position);
                    initNewAddr(parentId.get(position));
                } else if (parentLevel.get(position).equals("2")) {
                    new_city.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    new_city.setText(parentName.get(position));
                    cityName=parentName.get(position);
                    initNewAddr(parentId.get(position));
                } else if (parentLevel.get(position).equals("3")) {
                    new_county.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                        new_county.setText(parentName.get(position));
                    countyName=parentName.get(position);
                    // The confirm button becomes visible only here, after a county is picked;
                    // villageName may still be empty when it is tapped.
                    affirm.setVisibility(View.VISIBLE);
                    initNewAddr(parentId.get(position));
                }
            }
        });
    }

    /**
     * 插入地址我的，全地址栏的数据
     */
    private void insertAddress(final String specificAddr) {
        presenter.insertAddress(provinceName, cityName,
                countyName,villageName,specificAddr, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                    @Override
                    public void onResult(Map<Object, Object> map) {
                        // The reply must carry AreaId, which becomes the user's area id.
                        UserInfo.userAreaId=map.get("AreaId").toString();
                        Toast.makeText(MyLocationActivity.this,"地址修改成功",Toast.LENGTH_SHORT).show();
                        //发送广播
                        Intent intent=new Intent("com.example.broadcasttest.MY_BROADCAST");
                        sendBroadcast(intent);
                        // After saving, the picks are returned with the same keys as the register
                        // case.
                        intentInfo(specificAddr);
                    }
                });
    }
    /**
     * Only the confirm button uses this listener, and it finishes with an empty detail address.
     */
    @Override
    public void onClick(View v) {
        if("register".equals(status)){
            intentInfo("");
        }else  if("location".equals(status)){
            intentInfo2("");
        }else {
            insertAddress("");
        }
    }
    /**
     * 返回所选地址
     * @param specificAddr
     */
    private void intentInfo(String specificAddr) {
        // Packs the picks under the province_name, city_name, county_name and village_name keys
        // with RESULT_OK, then closes this screen.
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("province_name",provinceName);
        bundle.putString("city_name",cityName);
        bundle.putString("county_name",countyName);
        bundle.putString("village_name",villageName);
        bundle.putString("specificAddr",specificAddr);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        MyLocationActivity.this.finish();
    }
    /**
     * 返回所选地址
     * @param street_number
     */
    private void intentInfo2(String street_number) {
        // Same as intentInfo but with the server's field names, so the level-4 name goes out as
        // street and the detail as street_number.
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("province",provinceName);
        bundle.putString("city",cityName);
        bundle.putString("district",countyName);
        bundle.putString("street",villageName);
        bundle.putString("street_number",street_number);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        MyLocationActivity.this.finish();
    }
    /**
     * 绑定控制器
     */
    @Override
    public MyLocationPresenter bindPresenter() {
        // The field is set only here, so initNewAddr and insertAddress depend on bindPresenter
        // having run first.
        presenter = new MyLocationPresenter(this);
        return presenter;
    }

    class selectAreaAdapter extends BaseAdapter {
        /* 上下文 */
        private Activity activity = null;
        private List<String> m_List = null;

        /* 构造函数 */
        public selectAreaAdapter(Activity a, List<String> List) {
            activity = a;
            m_List = List;
        }

        @Override
        public int getCount() {
            // A null list shows as empty rather than failing.
            if (m_List != null)
                return m_List.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            if (m_List != null)
                return m_List.get(position);
            else
                return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the ListView supplies one, and inflates a new row only
            // otherwise.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.my_location_addr_item, parent, false);// 调用布局组件
            }
            TextView textView1 = (TextView) convertView.findViewById(R.id.textView1);// 得到文本对象
            textView1.setText(m_List.get(position).toString());// 设置显示的内容
            return convertView;
        }
    }
}
