/*
 * Shows a paged, pull-to-refresh list of message rows fetched through
 * MessagePresenter.getUserMessage with type "1", drawing each row as a post card with author,
 * time, forwarded text, image and like, forward and comment counters. Loaded pages pile up in
 * notifications, which NotificationAdapter reads directly. pageIndex moves forward only after a
 * page arrives. A pull-down or a successful like sets it back to 1, clears the list and queries
 * again. Taps on a row open other screens or send a like through DynamicPresenter. queryData needs
 * messagePresenter, and only bindPresenter assigns it.
 */
package com.brarovia.ncb.activity.main.circle.view.message;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.presenter.BasePresenter;
import com.brarovia.ncb.activity.base.view.BaseActivity;
import com.brarovia.ncb.activity.main.circle.presenter.DynamicPresenter;
import com.brarovia.ncb.activity.main.circle.presenter.MessagePresenter;
import com.brarovia.ncb.activity.main.circle.view.dynamic.AddCommentActivity;
import com.brarovia.ncb.activity.main.circle.view.dynamic.FowardActivity;
import com.brarovia.ncb.activity.main.circle.view.dynamic.MainBodyActivity;
import com.brarovia.ncb.activity.main.circle.view.dynamic.OtherHomePageActivty;
import com.brarovia.ncb.widget.imgloader.PictureLoader;
import com.brarovia.ncb.widget.utils.JSONUtils;
import com.brarovia.ncb.widget.utils.ProgressDialog;
import com.brarovia.ncb.widget.utils.ToastUtils;
import com.brarovia.ncb.widget.view.RoundImageViewByXfermode;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshBase;
import com.brarovia.ncb.widget.view.pullrefresh.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NotificationMeActivity extends BaseActivity<MessagePresenter> implements
        PullToRefreshBase.OnRefreshListener<ListView> {

    private NotificationAdapter notificationAdapter;
    private PullToRefreshListView pull_to_refresh;
    private ListView notificationList;
    /**
     * Raw rows from every loaded page, in load order. getView casts each element to a Map, so only
     * map rows may be added here.
     */
    private List<Object> notifications = new ArrayList<Object>();
    private MessagePresenter messagePresenter;
    /**
     * A second presenter, used here only for the like request. bindPresenter creates it but does
     * not return it.
     */
    private DynamicPresenter dynamicPresenter;
    /**
     * The 1-based page to request next. Only a query callback that parses its page adds to it;
     * pull-down and a successful like set it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Fixed page size sent with every query.
     */
    private int pageSize = 10;

    @Override
    public int getContentView() {
        return R.layout.activity_notification_me_layout;
    }

    @Override
    public void initContentView() {
        setHeaderTitle("转发动态");
        pull_to_refresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
        pull_to_refresh.setPullLoadEnabled(true);
        pull_to_refresh.setScrollLoadEnabled(false);
        pull_to_refresh.setOnRefreshListener(this);
        // The inner ListView is what takes the adapter and selector; the pull-to-refresh wrapper
        // only supplies the gestures.
        notificationList = pull_to_refresh.getRefreshableView();
        notificationList.setSelector(R.color.transparent);
        notificationAdapter = new NotificationAdapter();
        notificationList.setAdapter(notificationAdapter);
    }

    @Override
    public void initData() {
        queryData();
    }

    @Override
    public MessagePresenter bindPresenter() {
        messagePresenter = new MessagePresenter(this);
        dynamicPresenter = new DynamicPresenter(this);
        return messagePresenter;
    }

    private void queryData() {
        ProgressDialog.showProgressDialog(this, "数据加载中，请稍候...");
        // The page number is captured now so the callback can tell whether the response still
        // matches the current paging state.
        final int requestedPage = pageIndex;
        messagePresenter.getUserMessage("1", requestedPage, pageSize,
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                    @SuppressWarnings("unchecked")
					@Override
                    public void onResult(Map<Object, Object> resultValue) {
                        // A stale response is dropped. For example, two pull-ups before any reply
                        // both ask for page 2. The first reply moves pageIndex to 3, and the
                        // second reply (requestedPage 2) is ignored. Likewise, a page-3 reply that
                        // arrives after a pull-down reset to 1 is thrown away.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        try {
                            // The "results" value is turned into a string and parsed by
                            // JSONUtils.toArrayList. Its rows are then appended after the rows
                            // already loaded.
                            List<?> list = JSONUtils.toArrayList(resultValue.get("results")
                                    .toString());
                            // An empty page after the first only shows a toast, and pageIndex
                            // still rises. An empty page 3 moves it to 4, so the next pull-up asks
                            // for page 4. An empty first page shows no toast.
                            if (list.size() <= 0 && pageIndex > 1) {
                                ToastUtils.showToastS(NotificationMeActivity.this, "没有更多数据了");
                            }
                            notifications.addAll(list);
                            notificationAdapter.notifyDataSetChanged();
                            pageIndex++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            notificationAdapter.notifyDataSetChanged();
                            ToastUtils.showToastS(NotificationMeActivity.this, "数据加载失败");
                        }
                    }
                });
    }

    /**
     * Copies the post's ids, author name and text into the extras for FowardActivity. iconPath is
     * the first picture when there is one, otherwise the author's icon. For example, listPic
     * ["a.jpg","b.jpg"] gives iconPath "a.jpg".
     */
    @SuppressWarnings("unchecked")
	protected void clickFoward(Map<?, ?> map, List<String> listPic) {
        Intent intent = new Intent(this, FowardActivity.class);
        intent.putExtra("infoId", map.get("Publish_Info_Id").toString());
        intent.putExtra("infoUserId", map.get("Publish_Info_Userid").toString());
        intent.putExtra("staffName", map.get("Users_Staffname").toString());
        intent.putExtra("content", map.get("Publish_Info_Content").toString());
        if (listPic.size() > 0) {
            intent.putExtra("iconPath", listPic.get(0));
        } else {
            intent.putExtra("iconPath", map.get("User_Icon_Path").toString());
        }
        intent.putExtra("rootInfoId", map.get("Publish_Info_Infoid").toString());
        startActivity(intent);
    }

    private void clickComment(Map<?, ?> map) {
        // Only a comment count that is exactly the string "0" opens the add-comment screen. Any
        // other value, including an empty string, opens the detail screen.
        if (TextUtils.equals(map.get("Publish_Info_CountComment").toString(), "0")) {
            Intent intent = new Intent(this, AddCommentActivity.class);
            intent.putExtra("infoid", map.get("Publish_Info_Id").toString());
            intent.putExtra("userinfoid", map.get("Publish_Info_Userid").toString());
            // A new top-level comment is sent with type "0" and grade "1". ReplyActivity later
            // builds deeper grades by adding one to a comment's grade.
            intent.putExtra("commenttype", "0");
            intent.putExtra("commentgrade", "1");
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MainBodyActivity.class);
            Bundle bundle = new Bundle();
            // This removes "Comments" from the same map object that is stored in notifications, so
            // the cached row loses that entry as well.
            map.remove("Comments");
            // The cast needs the row's map to be Serializable at runtime; otherwise it throws
            // ClassCastException before startActivity.
            bundle.putSerializable("dynamic_map", (Serializable) map);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * The callback ignores resultValue. It marks the tapped icon as liked, then sets paging back
     * to page 1 and reloads the whole list so the counters come from the server again.
     */
    protected void clickLike(final ImageView likeIg, Map<?, ?> map) {
        dynamicPresenter.clickLike(map.get("Publish_Info_Id").toString(),
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {
                    @Override
                    public void onResult(Map<Object, Object> resultValue) {
                        likeIg.setImageResource(R.drawable.dynamic_like_selected_img);
                        pageIndex = 1;
                        notifications.clear();
                        notificationAdapter.notifyDataSetChanged();
                        queryData();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Paging is reset and the list emptied before the query, so the first page replaces the
        // old rows rather than being added after them.
        pageIndex = 1;
        notifications.clear();
        notificationAdapter.notifyDataSetChanged();
        queryData();
        // The refresh indicator is closed as soon as the request is sent; the rows arrive later in
        // the queryData callback.
        refreshView.onPullDownRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for pageIndex as it stands. It has already been advanced past the last page that
        // loaded.
        queryData();
        refreshView.onPullUpRefreshComplete();
    }

    /**
     * Reads notifications directly, so any change to that list must be followed by
     * notifyDataSetChanged on the UI thread.
     */
    class NotificationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the position, so ids change whenever rows are cleared and loaded
            // again.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NotificationHolder holder = null;
            // Each row layout is inflated once and its child views are cached in the tag. Recycled
            // rows skip the findViewById calls, except like_img, which is looked up on every bind.
            if (null == convertView) {
                convertView = LayoutInflater.from(NotificationMeActivity.this).inflate(
                        R.layout.activity_notification_me_item, null);
                holder = new NotificationHolder();
                holder.portrait_sdv = (RoundImageViewByXfermode) convertView
                        .findViewById(R.id.portrait_sdv);
                holder.nickname_txt = (TextView) convertView.findViewById(R.id.nickname_txt);
                holder.public_time_txt = (TextView) convertView.findViewById(R.id.public_time_txt);
                holder.message = (TextView) convertView.findViewById(R.id.message);
                holder.message_img = (RoundImageViewByXfermode) convertView
                        .findViewById(R.id.message_img);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.forward_ll = (LinearLayout) convertView.findViewById(R.id.forward_ll);
                holder.like_ll = (LinearLayout) convertView.findViewById(R.id.like_ll);
                holder.comment_ll = (LinearLayout) convertView.findViewById(R.id.comment_ll);
                holder.forward_num_txt = (TextView) convertView
                        .findViewById(R.id.forward_num_txt);
                holder.like_num_txt = (TextView) convertView.findViewById(R.id.like_num_txt);
                holder.comment_num_txt = (TextView) convertView
                        .findViewById(R.id.comment_num_txt);
                holder.publisher = (RelativeLayout) convertView.findViewById(R.id.publisher);
                convertView.setTag(holder);
            } else {
                holder = (NotificationHolder) convertView.getTag();
            }
            // final so the click listeners created below capture this row's map.
            final Map<?, ?> map = (Map<?, ?>) notifications.get(position);
            final ImageView like_img = (ImageView) convertView.findViewById(R.id.like_img);
            // The forward button is hidden in every row of this list.
            holder.forward_ll.setVisibility(View.GONE);
            // Both branches set an image because the row view may be recycled from a row with the
            // other like state. Only "1" counts as liked.
            if (!TextUtils.isEmpty(map.get("IsLike").toString())
                    && "1".equals(map.get("IsLike").toString())) {
                like_img.setImageResource(R.drawable.dynamic_like_selected_img);
            } else {
                like_img.setImageResource(R.drawable.dynamic_like_normal_img);
            }
            PictureLoader.getInstance().loadImage(map.get("User_Icon_Path").toString(),
                    holder.portrait_sdv, R.drawable.dynamic_head_portrait_bg);
            if (TextUtils.isEmpty(map.get("Users_Staffname").toString())) {
                holder.nickname_txt.setText("未填写昵称");
            } else {
                holder.nickname_txt.setText(map.get("Users_Staffname").toString());
            }
            if (TextUtils.isEmpty(map.get("Publish_Info_Time").toString())) {
                holder.public_time_txt.setText("");
            } else {
                // A server time such as "yyyy-MM-ddTHH:mm" is shown as "yyyy-MM-dd HH:mm".
                holder.public_time_txt.setText(map.get("Publish_Info_Time").toString()
                        .replace("T", " "));
            }
            if (!TextUtils.isEmpty(map.get("Publish_Info_Retcontent").toString())
                    && !TextUtils.isEmpty(map.get("RootUsers_Staffname").toString())) {
                // This plain text is replaced by the styled result of getSpan near the end of
                // getView.
                holder.message.setText(map.get("Publish_Info_Retcontent").toString() + "//@"
                        + map.get("RootUsers_Staffname").toString() + "//转发消息");
            } else {
                holder.message.setText("");
            }
            PictureLoader.getInstance().loadImImage(map.get("Publish_Info_img1").toString(),
                    holder.message_img);
            if (TextUtils.isEmpty(map.get("Publish_Info_Content").toString())) {
                holder.content.setText("");
            } else {
                holder.content.setText(map.get("Publish_Info_Content").toString());
            }
            // Each counter shows "0" when its field is empty; otherwise the server's value is
            // shown unchanged.
            if (TextUtils.isEmpty(map.get("Publish_Info_CountLike").toString())) {
                holder.like_num_txt.setText("0");
            } else {
                holder.like_num_txt.setText(map.get("Publish_Info_CountLike").toString());
            }
            if (TextUtils.isEmpty(map.get("Publish_Info_Countret").toString())) {
                holder.forward_num_txt.setText("0");
            } else {
                holder.forward_num_txt.setText(map.get("Publish_Info_Countret").toString());
            }
            if (TextUtils.isEmpty(map.get("Publish_Info_CountComment").toString())) {
                holder.comment_num_txt.setText("0");
            } else {
                holder.comment_num_txt.setText(map.get("Publish_Info_CountComment").toString());
            }
            // Opens the author's home page with both the numeric user id and the user guid.
            holder.publisher.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NotificationMeActivity.this,
                            OtherHomePageActivty.class);
                    intent.putExtra("otherUserId", map.get("Publish_Info_Userid").toString());
                    intent.putExtra("otherUserGuid", map.get("Publish_Info_Userguid").toString());
                    startActivity(intent);
                }
            });
            holder.forward_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Collects the non-empty fields img1 to img9 in order, up to nine entries. If
                    // only img1 and img3 are set, the list holds those two values in that order.
                    List<String> listPic = new ArrayList<String>();
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img1").toString())) {
                        listPic.add(map.get("Publish_Info_img1").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img2").toString())) {
                        listPic.add(map.get("Publish_Info_img2").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img3").toString())) {
                        listPic.add(map.get("Publish_Info_img3").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img4").toString())) {
                        listPic.add(map.get("Publish_Info_img4").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img5").toString())) {
                        listPic.add(map.get("Publish_Info_img5").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img6").toString())) {
                        listPic.add(map.get("Publish_Info_img6").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img7").toString())) {
                        listPic.add(map.get("Publish_Info_img7").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img8").toString())) {
                        listPic.add(map.get("Publish_Info_img8").toString());
                    }
                    if (!TextUtils.isEmpty(map.get("Publish_Info_img9").toString())) {
                        listPic.add(map.get("Publish_Info_img9").toString());
                    }
                    clickFoward(map, listPic);
                }
            });
            holder.like_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A like is sent only when the row is not already liked. IsLike is set to "1"
                    // in the cached map before the request, so a second tap before the reload
                    // sends nothing.
                    if (TextUtils.isEmpty(map.get("IsLike").toString())
                            || !"1".equals(map.get("IsLike").toString())) {
                        ((Map<Object, Object>) map).put("IsLike", "1");
                        clickLike(like_img, map);
                    }
                }
            });
            holder.comment_ll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickComment(map);
                }
            });

            // getSpan returns null when the forwarded text or the original author's name is empty,
            // and the message is then cleared.
            holder.message.setText((getSpan(map) == null) ? "" : getSpan(map));
            // LinkMovementMethod is what routes taps to the ClickableSpan. The transparent
            // highlight hides the tinted background Android draws while a link is pressed.
            holder.message.setHighlightColor(Color.TRANSPARENT);
            holder.message.setMovementMethod(LinkMovementMethod.getInstance());
            return convertView;
        }

        private SpannableString getSpan(final Map<?, ?> map) {
            SpannableString spnableInfo = null;
            final View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            };
            if (map != null && !TextUtils.isEmpty(map.get("Publish_Info_Retcontent").toString())
                    && !TextUtils.isEmpty(map.get("RootUsers_Staffname").toString())) {
                String buffer = map.get("Publish_Info_Retcontent").toString() + "//@"
                        + map.get("RootUsers_Staffname").toString() + "//转发消息";
                spnableInfo = new SpannableString(buffer);
                // highlight the "@name" part of the forwarded text
                int start = buffer.indexOf("@" + map.get("RootUsers_Staffname").toString());
                // Both indexes come from the first match of "@name". For Retcontent "hi" and name
                // "Li", the buffer is "hi//@Li//转发消息", so start is 4 and end is 4 + 3 = 7. If the
                // forwarded text itself contains "@Li", the range falls on that earlier copy.
                int end = buffer.indexOf("@" + map.get("RootUsers_Staffname").toString())
                        + ("@" + map.get("RootUsers_Staffname").toString()).length();
                // The span sends clicks on to listener and turns off the default underline,
                // keeping the rest of the link paint.
                spnableInfo.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {
                        listener.onClick(widget);
                    }

                }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The blue colour covers exactly the same start to end range as the clickable
                // span.
                spnableInfo.setSpan(
                        new ForegroundColorSpan((Color.parseColor("#007aff"))),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spnableInfo;
        }
    }

    /**
     * Child views of one list row, stored in the row's tag so getView can reuse them.
     */
    class NotificationHolder {
        private RoundImageViewByXfermode portrait_sdv;
        private TextView nickname_txt;
        private TextView public_time_txt;
        private TextView content;
        private TextView message;
        private RoundImageViewByXfermode message_img;
        private LinearLayout forward_ll;
        private LinearLayout like_ll;
        private LinearLayout comment_ll;
        private TextView forward_num_txt;
        private TextView like_num_txt;
        private TextView comment_num_txt;
        private RelativeLayout publisher;
    }
}
