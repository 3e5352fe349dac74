/*
 * Lets the user find a superior by phone or farm number and link to it. A search goes through
 * RelatedSuperiorPresenter, and bindView draws the first match into the hidden superior card and
 * decides whether the link button can be pressed. Pressing the button reads the guid back from the
 * card's text and sends the link request. On success it stores the guid in UserInfo.userParentId,
 * returns RESULT_OK and finishes. The card and the warning start hidden and are shown only once a
 * result is bound.
 */
package com.brarovia.ncb.activity.main.mine.view.infomation.authentication.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.mine.view.infomation.authentication.presenter.RelatedSuperiorPresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class RelatedSuperiorActivity extends BaseActivity<RelatedSuperiorPresenter> implements View.OnClickListener {

    private RelatedSuperiorPresenter presenter;

    private EditText searchEdt;
    private Button searchBtn;
    private LinearLayout superiorLl;
    private TextView tipsTxt;
    private RoundImageViewByXfermode portraitSdv;
    private TextView superiorNameTxt;
    private TextView merchantNameTxt;
    private TextView phoneNumTxt;
    private TextView guidTxt;
    private Button relatedSuperiorBtn;

    @Override
    public int getContentView() {
        return R.layout.activity_related_superior;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("关联上级");

        searchEdt = (EditText) findViewById(R.id.search_edt);
        searchBtn = (Button) findViewById(R.id.search_btn);
        searchBtn.setOnClickListener(this);

        superiorLl = (LinearLayout) findViewById(R.id.superior_ll);
        superiorLl.setVisibility(View.GONE);

        portraitSdv = (RoundImageViewByXfermode) findViewById(R.id.portrait_sdv);
        superiorNameTxt = (TextView) findViewById(R.id.superior_name_txt);
        merchantNameTxt = (TextView) findViewById(R.id.merchant_name_txt);
        phoneNumTxt = (TextView) findViewById(R.id.phone_num_txt);
        guidTxt = (TextView) findViewById(R.id.guid_txt);
        relatedSuperiorBtn = (Button) findViewById(R.id.related_superior_btn);
        relatedSuperiorBtn.setOnClickListener(this);

        tipsTxt = (TextView) findViewById(R.id.tips_txt);
        // The warning stays hidden until bindView finds a result whose group cannot be linked.
        tipsTxt.setText("该用户无法关联！" + "\n\n" + "友情提示：" + "\n" + "1、该用户可能为系统管理员。" + "\n" + "2、该用户可能为农户。" + "\n" + "3、该用户可能为业务员。" + "\n" + "4、请选择种企、经销商或零售商关联。");
        tipsTxt.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                getSuperior();
                break;
            case R.id.related_superior_btn:
                relatedSuperior();
                break;
            default:
                break;
        }
    }

    private void getSuperior() {
        presenter.getSuperior(searchEdt.getText().toString().trim(), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                try {
                    // Only the first entry of the result list is shown; an empty list hides both
                    // the card and the warning, so a result from an earlier search does not stay
                    // on screen.
                    List<Map<Object, Object>> list = JSONUtils.toArrayList(map.get("result").toString());
                    if (list.size() > 0) {
                        bindView(list.get(0));
                    } else {
                        superiorLl.setVisibility(View.GONE);
                        tipsTxt.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 绑定数据
     *
     * @param map
     */
    private void bindView(Map<Object, Object> map) {
        superiorLl.setVisibility(View.VISIBLE);

        // Group ids 1, 5 and 6 show the warning and make the button unclickable with a gray
        // background, so onClick does not reach relatedSuperior for them; every other id restores
        // the clickable button.
        if (TextUtils.equals("1", map.get("Users_Group_Id").toString()) || TextUtils.equals("5", map.get("Users_Group_Id").toString()) || TextUtils.equals("6", map.get("Users_Group_Id").toString())) {
            tipsTxt.setVisibility(View.VISIBLE);
            relatedSuperiorBtn.setBackgroundResource(R.drawable.related_superior_gray_btn_bg_img);
            relatedSuperiorBtn.setClickable(false); //不可点击
        } else {
            tipsTxt.setVisibility(View.GONE);
            relatedSuperiorBtn.setBackgroundResource(R.drawable.related_superior_btn_selector);
            relatedSuperiorBtn.setClickable(true);
        }
        // Empty names fall back to placeholder text, while phone and guid are shown as received
        // behind fixed prefixes.
        PictureLoader.getInstance().loadImage(map.get("Users_Icon").toString(), portraitSdv, R.drawable.related_superior_avatar_default_img);
        if (TextUtils.isEmpty(map.get("Users_Staffname").toString())) {
            superiorNameTxt.setText("对方未填写姓名");
        } else {
            superiorNameTxt.setText(map.get("Users_Staffname").toString());
        }

        if (TextUtils.isEmpty(map.get("Users_Sellername").toString())) {
            merchantNameTxt.setText("对方未填写商户名称");
        } else {
            merchantNameTxt.setText("商户名称:" + map.get("Users_Sellername").toString());
        }

        phoneNumTxt.setText("电话号:" + map.get("Users_Tel").toString());
        // relatedSuperior reads the guid back from this text, so the ASCII colon in the prefix
        // must stay the first colon.
        guidTxt.setText("农场号:" + map.get("Users_Guid").toString());
    }

    private void relatedSuperior() {
        // The guid is the text after the first colon, e.g. "农场号:A12" gives index 3 and "A12"; with
        // no colon, indexOf is -1 and the whole text is used.
        final String guid = guidTxt.getText().toString();
        presenter.relatedSuperior(relatedSuperiorBtn.getText().toString().trim(), guid.substring(guid.indexOf(":") + 1), new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
            @Override
            public void onResult(Map<Object, Object> map) {
                ToastUtils.showToastS(RelatedSuperiorActivity.this, "关联上级成功!");
                // The new label also makes the presenter ignore further presses, since it only
                // acts on "关联他".
                relatedSuperiorBtn.setText("关联成功");
                relatedSuperiorBtn.setTextColor(Color.parseColor("#51D25C"));
                relatedSuperiorBtn.setBackgroundResource(R.drawable.related_superior_success_btn_bg_img);

                // Storing the new parent id lets AuthenticationActivity prefill the superior code
                // the next time it opens.
                UserInfo.userParentId = guid.substring(guid.indexOf(":") + 1);

                // RESULT_OK tells the caller that a link was made.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public RelatedSuperiorPresenter bindPresenter() {
        presenter = new RelatedSuperiorPresenter(this);
        return presenter;
    }

}
