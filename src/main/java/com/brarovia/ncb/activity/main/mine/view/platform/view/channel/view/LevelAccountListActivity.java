/*
 * Lists the users of one group, chosen by the users_Group_id extra, and lets the user filter them
 * by phone number. initData sets the title from that id and starts the request. The reply's result
 * array becomes statisticsList, the full data, while bufferList holds the rows the adapter
 * actually shows. search rebuilds bufferList from statisticsList. Tapping a row opens
 * SubordinateInfoActivity with that row's data as text.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter.LevelAccountListPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LevelAccountListActivity extends BaseActivity<LevelAccountListPresenter>
    implements View.OnClickListener {
  private ListView statistics;
  private EditText search_edt;
  private Button search_btn;
  /**
   * Holds the full, unfiltered rows from the last reply. search reads from it and never changes
   * it.
   */
  private List<Map<Object, Object>> statisticsList = new ArrayList<>();
  /**
   * Holds the rows currently displayed. getCount, getItem and getView read only this list, so any
   * change to it needs notifyDataSetChanged afterwards.
   */
  private List<Object> bufferList = new ArrayList<>();
  private LevelAccountListAdapter adapter = new LevelAccountListAdapter();
  private String users_Group_id;
  private LevelAccountListPresenter presenter;

  @Override public int getContentView() {
    return R.layout.activity_level_account_list;
  }

  @Override public void initContentView() {
    search_edt = (EditText) findViewById(R.id.search_edt);
    search_btn = (Button) findViewById(R.id.search_btn);
    search_btn.setOnClickListener(this);
    statistics = (ListView) findViewById(R.id.statistics);
    statistics.setAdapter(adapter);
  }

  @Override public void initData() {
    users_Group_id = getIntent().getStringExtra("users_Group_id");
    // Ids other than "3", "4" and "6", including a missing extra, leave the header title unset but
    // still run the query.
    if ("3".equals(users_Group_id)) {
      setHeaderTitle("舵主");
    } else if ("4".equals(users_Group_id)) {
      setHeaderTitle("堂主");
    } else if ("6".equals(users_Group_id)) {
      setHeaderTitle("业务员");
    }
    getUserSubordinate();
  }

  private void getUserSubordinate() {
    presenter.getUserSubordinate(users_Group_id, new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
      @Override public void onResult(Map<Object, Object> map) {
        try {
          statisticsList = JSONUtils.toArrayList(map.get("result").toString());
          // This appends to bufferList instead of replacing it, so the first reply fills the empty
          // list and shows every row.
          bufferList.addAll(statisticsList);
          adapter.notifyDataSetChanged();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  private void search() {
    String searchText = search_edt.getText().toString().trim();
    // Cleared first so that both branches build the visible list from scratch.
    bufferList.clear();
    // An empty or whitespace-only query restores the full list, and the keyboard stays shown in
    // this branch.
    if (TextUtils.isEmpty(searchText)) {
      bufferList.addAll(statisticsList);
      adapter.notifyDataSetChanged();
    } else {
      if (statisticsList == null || statisticsList.size() <= 0) {
        return;
      }
      for (int i = 0; i < statisticsList.size(); i++) {
        Map<?, ?> map = statisticsList.get(i);
        // This is a substring match on Users_Tel. The query "138" keeps a row whose Users_Tel is
        // "13812345678" and drops one with "15900001111".
        if (map.get("Users_Tel").toString().indexOf(searchText) != -1) {
          bufferList.add(map);
        }
      }
      adapter.notifyDataSetChanged();

      // The soft keyboard is hidden only after a non-empty search has filtered the list.
      InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
      im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }
  }

  @Override public LevelAccountListPresenter bindPresenter() {
    presenter = new LevelAccountListPresenter(this);
    return presenter;
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search_btn:
        search();
        break;
    }
  }

  class LevelAccountListAdapter extends BaseAdapter {

    @Override public int getCount() {
      return bufferList.size();
    }

    @Override public Object getItem(int position) {
      return bufferList.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      final Map<?, ?> map;
      LevelAccountHolder holder;
      // View holder: findViewById runs only when a row is first inflated, and recycled rows reuse
      // the views stored in their tag.
      if (convertView == null) {
        convertView =
            LayoutInflater.from(LevelAccountListActivity.this)
                .inflate(R.layout.level_account_list_item, parent, false);
        holder = new LevelAccountHolder();
        holder.portrait = (RoundImageViewByXfermode) convertView.findViewById(R.id.portrait);
        holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
        holder.time = (TextView) convertView.findViewById(R.id.time);
        holder.item = (RelativeLayout) convertView.findViewById(R.id.item);
        convertView.setTag(holder);
      } else {
        holder = (LevelAccountHolder) convertView.getTag();
      }
      map = (Map<?, ?>) bufferList.get(position);
      PictureLoader.getInstance()
          .loadImage(map.get("Users_Icon").toString(), holder.portrait,
              R.drawable.superior_item_default_img);

      // An empty Users_Realname shows the placeholder "对方未设置昵称" instead of a blank name.
      if (TextUtils.isEmpty(map.get("Users_Realname").toString())) {
        holder.nickname.setText("对方未设置昵称");
      } else {
        holder.nickname.setText(map.get("Users_Realname").toString());
      }

      if (TextUtils.isEmpty(map.get("Users_Createtime").toString())) {
        holder.time.setText("");
      } else {
        // Every "T" in Users_Createtime becomes a space, so a timestamp whose date and time are
        // joined by "T" reads as date, space, time.
        holder.time.setText(map.get("Users_Createtime").toString().replace("T", " "));
      }

      // A new listener is set on every bind, so a recycled row never keeps the previous row's
      // data. The final map captures this position's row.
      holder.item.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          Intent intent =
              new Intent(LevelAccountListActivity.this, SubordinateInfoActivity.class);
          // The row travels as its toString text, together with the same group id, rather than as
          // a structured extra.
          intent.putExtra("subordinateMap", map.toString());
          intent.putExtra("users_Group_id", users_Group_id);
          startActivity(intent);
        }
      });
      return convertView;
    }

    /**
     * Holds the four views found for one inflated row, and is stored on it with setTag.
     */
    class LevelAccountHolder {
      private RoundImageViewByXfermode portrait;
      private TextView nickname, time;
      private RelativeLayout item;
    }
  }
}
