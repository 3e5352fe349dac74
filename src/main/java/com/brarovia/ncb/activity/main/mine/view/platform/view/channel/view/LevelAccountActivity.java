/*
 * Shows a "统计" screen whose five counts are filled from the user-count request, and opens
 * LevelAccountListActivity for one of three groups when its row is tapped. initData starts the
 * request through the presenter that bindPresenter stored. The reply's UserCount array is parsed,
 * and each entry's UserSum is written into the TextView matching its GroupName, and for one group
 * also its TypeName. The three rows send group ids "3", "4" and "6" to the list screen, which uses
 * the same ids to pick its title and its query.
 */
package com.brarovia.ncb.activity.main.mine.view.platform.view.channel.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.platform.view.channel.presenter.LevelAccountPresenter;
import com.brarovia.ncb.widget.utils.JSONUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class LevelAccountActivity extends BaseActivity<LevelAccountPresenter>
    implements View.OnClickListener {
  private LinearLayout lin_dealer, lin_shopkeeper, lin_salesman;
  /**
   * Assigned in bindPresenter. getUserCount relies on it being set before initData runs.
   */
  private LevelAccountPresenter presenter;
  /**
   * These five hold the counts in the order matched in getUserCount. A group missing from the
   * reply leaves its text as the layout set it.
   */
  private TextView num1Txt, num2Txt, num3Txt, num4Txt, num5Txt;

  @Override public int getContentView() {
    return R.layout.activity_level_account;
  }

  @Override public void initContentView() {

    setHeaderTitle("统计");
    lin_dealer = (LinearLayout) findViewById(R.id.lin_dealer);
    lin_dealer.setOnClickListener(this);
    lin_shopkeeper = (LinearLayout) findViewById(R.id.lin_shopkeeper);
    lin_shopkeeper.setOnClickListener(this);
    lin_salesman = (LinearLayout) findViewById(R.id.lin_salesman);
    lin_salesman.setOnClickListener(this);

    num1Txt = (TextView) findViewById(R.id.num1_txt);
    num2Txt = (TextView) findViewById(R.id.num2_txt);
    num3Txt = (TextView) findViewById(R.id.num3_txt);
    num4Txt = (TextView) findViewById(R.id.num4_txt);
    num5Txt = (TextView) findViewById(R.id.num5_txt);
  }

  @Override public void initData() {
    getUserCount();
  }

  private void getUserCount() {
    presenter.getUserCount(new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
      @Override public void onResult(Map<Object, Object> map) {
        try {
          List<?>
              userCountList =
              JSONUtils.toArrayList(map.get("UserCount").toString());
          // Entries are matched by exact string, and entries with unmatched group names are
          // skipped. If two entries share a group, the later one's UserSum overwrites the earlier
          // one.
          if (userCountList.size() > 0) {
            for (int i = 0; i < userCountList.size(); i++) {
              Map<?, ?> userCountMap = (Map<?, ?>) userCountList.get(i);

              if ("舵主".equals(userCountMap.get("GroupName").toString())) {
                num1Txt.setText(userCountMap.get("UserSum").toString());
              }

              if ("堂主".equals(userCountMap.get("GroupName").toString())) {
                num2Txt.setText(userCountMap.get("UserSum").toString());
              }

              // Entries with "农户" are split by TypeName: "种植大户" goes to num3Txt, and every other
              // type goes to num4Txt.
              if ("农户".equals(userCountMap.get("GroupName").toString())) {
                if ("种植大户".equals(userCountMap.get("TypeName").toString())) {
                  num3Txt.setText(userCountMap.get("UserSum").toString());
                } else {
                  num4Txt.setText(userCountMap.get("UserSum").toString());
                }
              }

              if ("业务员".equals(userCountMap.get("GroupName").toString())) {
                num5Txt.setText(userCountMap.get("UserSum").toString());
              }
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override public void onClick(View v) {
    // All three cases share this intent and differ only in the users_Group_id extra. For example,
    // tapping lin_shopkeeper sends "4".
    Intent intent = new Intent(this, LevelAccountListActivity.class);
    switch (v.getId()) {
      case R.id.lin_dealer:
        intent.putExtra("users_Group_id", "3");
        break;
      case R.id.lin_shopkeeper:
        intent.putExtra("users_Group_id", "4");
        break;
      case R.id.lin_salesman:
        intent.putExtra("users_Group_id", "6");
        break;
    }
    startActivity(intent);
  }

  @Override public LevelAccountPresenter bindPresenter() {
    presenter = new LevelAccountPresenter(this);
    return presenter;
  }
}
