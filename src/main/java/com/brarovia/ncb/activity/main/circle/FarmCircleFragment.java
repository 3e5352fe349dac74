/*
 * Hosts a three-tab area whose tabs are child fragments sharing one container, plus a portrait
 * image and two header rows that open other activities. initContentView binds the views and picks
 * up any tabs the child manager still holds under the tags "tab01" to "tab03". It then selects the
 * first tab. Every tab switch goes through setTabSelection, which repaints the labels and
 * underlines, hides each existing tab and then adds or shows the chosen one in a single
 * transaction. The portrait is loaded from UserInfo.userPortrait on setup and again whenever this
 * fragment is shown after being hidden.
 */
package com.brarovia.ncb.activity.main.circle;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.main.circle.view.dynamic.DynamicFragment;
import com.brarovia.ncb.activity.main.circle.view.dynamic.HomePageActivity;
import com.brarovia.ncb.activity.main.circle.view.friends.FriendsFragment;
import com.brarovia.ncb.activity.main.circle.view.friends.NewFriendsActivity;
import com.brarovia.ncb.activity.main.circle.view.message.MessageFragment;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;

public class FarmCircleFragment extends BaseFragment<MvpBasePresenter<?>> implements
        View.OnClickListener {

    private LinearLayout personalPageLl;
    private LinearLayout addFriendsLl;
    private TextView dynamicTxt;
    private TextView friendsTxt;
    private TextView messageTxt;
    /**
     * Underline views under the three tab labels; resetTextView sets all of them transparent, and
     * setTabSelection then colours only the selected one.
     */
    private View mTabLine1;
    private View mTabLine2;
    private View mTabLine3;
    private RoundImageViewByXfermode portraitRi;

    /**
     * Transaction begun by the last setTabSelection call; each call replaces it with a fresh one
     * and commits it before returning.
     */
    private FragmentTransaction transaction;
    /**
     * Tab fragments are created on first selection and kept, so later switches only hide and show
     * them. A null field means the tab was never added and was not restored by tag.
     */
    private DynamicFragment tab01;
    private FriendsFragment tab02;
    private MessageFragment tab03;
    private FragmentManager fragmentManager;

    @Override
    public int getContentView() {
        return R.layout.fragment_farm_circle;
    }

    @Override
    public void initContentView(View rootView) {
        dynamicTxt = (TextView) rootView.findViewById(R.id.dynamic_txt);
        dynamicTxt.setOnClickListener(this);
        friendsTxt = (TextView) rootView.findViewById(R.id.friends_txt);
        friendsTxt.setOnClickListener(this);
        messageTxt = (TextView) rootView.findViewById(R.id.message_txt);
        messageTxt.setOnClickListener(this);

        mTabLine1 = rootView.findViewById(R.id.tab_line_img1);
        mTabLine2 = rootView.findViewById(R.id.tab_line_img2);
        mTabLine3 = rootView.findViewById(R.id.tab_line_img3);

        portraitRi = (RoundImageViewByXfermode) rootView.findViewById(R.id.portrait_ri);

        personalPageLl = (LinearLayout) rootView.findViewById(R.id.personal_page_ll);
        personalPageLl.setOnClickListener(this);
        addFriendsLl = (LinearLayout) rootView.findViewById(R.id.add_friends_ll);
        addFriendsLl.setOnClickListener(this);

        // Child fragment manager, so the tabs are tied to this fragment. It must be set before
        // setTabSelection(0) runs below. Tabs restored by the manager are picked up by tag.
        fragmentManager = getChildFragmentManager();
        tab01 = (DynamicFragment) fragmentManager.findFragmentByTag("tab01");
        tab02 = (FriendsFragment) fragmentManager.findFragmentByTag("tab02");
        tab03 = (MessageFragment) fragmentManager.findFragmentByTag("tab03");
        setTabSelection(0);
        initData();
    }

    private void initData() {

        // Passes person_page_img to the loader as the default image for the portrait view.
        PictureLoader.getInstance().loadImage(UserInfo.userPortrait, portraitRi, R.drawable.person_page_img);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Being hidden and shown by the host does not rerun initContentView, so the portrait is
        // loaded again here each time the fragment comes back into view, using the current
        // UserInfo.userPortrait.
        super.onHiddenChanged(hidden);
        if(!hidden){
            PictureLoader.getInstance().loadImage(UserInfo.userPortrait, portraitRi, R.drawable.person_page_img);
        }
    }

    /**
     * Only queues hide operations; the caller commits them. Null tabs are skipped because they
     * were never added to the manager.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (tab01 != null) {
            transaction.hide(tab01);
        }
        if (tab02 != null) {
            transaction.hide(tab02);
        }
        if (tab03 != null) {
            transaction.hide(tab03);
        }
    }

    /**
     * Example with i = 1 and only tab01 added: all labels are reset, tab01 is hidden, the friends
     * label and line are coloured, tab02 is created and added under "tab02", and everything is
     * committed together. Any i outside 0 to 2 leaves every tab hidden and no label highlighted.
     */
    private void setTabSelection(int i) {
        resetTextView();
        transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (i) {
            case 0:
                dynamicTxt.setTextColor(Color.parseColor("#454546"));
                mTabLine1.setBackgroundColor(Color.parseColor("#51d25c"));
                // The tag given to add matches the lookup in initContentView, so a recreated
                // fragment reuses this instance rather than adding a second copy.
                if (null == tab01) {
                    tab01 = new DynamicFragment();
                    transaction.add(R.id.id_fragment, tab01, "tab01");
                } else {
                    transaction.show(tab01);
                }
                break;

            case 1:
                friendsTxt.setTextColor(Color.parseColor("#454546"));
                mTabLine2.setBackgroundColor(Color.parseColor("#51d25c"));
                if (null == tab02) {
                    tab02 = new FriendsFragment();
                    transaction.add(R.id.id_fragment, tab02, "tab02");
                } else {
                    transaction.show(tab02);
                }
                break;

            case 2:
                messageTxt.setTextColor(Color.parseColor("#454546"));
                mTabLine3.setBackgroundColor(Color.parseColor("#51d25c"));
                if (null == tab03) {
                    tab03 = new MessageFragment();
                    transaction.add(R.id.id_fragment, tab03, "tab03");
                } else {
                    transaction.show(tab03);
                }
                break;

            default:
                break;
        }
        // commit schedules the transaction, so the hide, show and add changes take effect on a
        // later pass of the main thread.
        transaction.commit();
    }

    /**
     * 重置textview的颜色
     */
    private void resetTextView() {
        // Puts all three labels and lines into the unselected state; setTabSelection then
        // recolours just the chosen tab.
        dynamicTxt.setTextColor(Color.parseColor("#919498"));
        friendsTxt.setTextColor(Color.parseColor("#919498"));
        messageTxt.setTextColor(Color.parseColor("#919498"));
        mTabLine1.setBackgroundColor(Color.parseColor("#00000000"));
        mTabLine2.setBackgroundColor(Color.parseColor("#00000000"));
        mTabLine3.setBackgroundColor(Color.parseColor("#00000000"));
    }

    private void goToHomePage() {

        Intent intent = new Intent(getActivity(), HomePageActivity.class);
        startActivity(intent);

    }

    private void goToAddFriends() {

        Intent intent = new Intent(getActivity(), NewFriendsActivity.class);
        startActivity(intent);

    }

    @Override
    public void onClick(View view) {
        // The two header rows start activities. The three labels switch tabs by index in
        // setTabSelection's order: 0 for dynamic, 1 for friends, 2 for message.
        switch (view.getId()) {

            case R.id.personal_page_ll:
                goToHomePage();
                break;
            case R.id.dynamic_txt:
                setTabSelection(0);
                break;
            case R.id.friends_txt:
                setTabSelection(1);
                break;
            case R.id.message_txt:
                setTabSelection(2);
                break;
            case R.id.add_friends_ll:
                goToAddFriends();
                break;
        }
    }
}
