/*
 * Hosts two entry rows, one opening NotificationMeActivity and one opening CommentMeActivity; the
 * fragment itself is the click listener for both, and it has no data or presenter logic of its
 * own.
 */
package com.brarovia.ncb.activity.main.circle.view.message;

import android.content.Intent;
import android.view.View;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.view.BaseFragment;
import com.brarovia.ncb.activity.mvp.presenter.impl.MvpBasePresenter;

public class MessageFragment extends BaseFragment<MvpBasePresenter<?>> implements View.OnClickListener{

    @Override
    public int getContentView() {
        return R.layout.message_fragment_layout;
    }
    
    @Override
    public void initContentView(View rootView) {
        rootView.findViewById(R.id.rel_notification_me).setOnClickListener(this);
        rootView.findViewById(R.id.rel_my_comment).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Rows are told apart by view id. A click from any other view falls through to default and
        // does nothing.
        switch (v.getId()) {
            case R.id.rel_notification_me:
                startActivity(new Intent(getActivity(), NotificationMeActivity.class));
                break;
            case R.id.rel_my_comment:
                startActivity(new Intent(getActivity(), CommentMeActivity.class));
                break;
            default:
                break;
        }
    }
    
}
