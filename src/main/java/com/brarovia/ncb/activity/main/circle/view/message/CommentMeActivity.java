/*
 * Shows a paged list of posts together with the comment threads on them, fetched with
 * messagePresenter.getUserMessage and appended to the shared comments list. queryData loads the
 * page held in pageIndex and advances pageIndex only when that page is non-empty. Pull-down, a
 * successful like and an OK result from the reply screen all set pageIndex back to 1, clear
 * comments and reload; pull-up just asks for the next page. CommentAdapter draws each post with
 * its thread of comments, builds name-highlighted spans through the two getSpan overloads, and
 * sends reply, forward, like and comment taps to the helper methods and other activities.
 */
package com.brarovia.ncb.activity.main.circle.view.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import android.widget.TextView;

import com.brarovia.ncb.R;
import com.brarovia.ncb.activity.base.UserInfo;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 评论我的
 */
public class CommentMeActivity extends BaseActivity<MessagePresenter> implements
        PullToRefreshBase.OnRefreshListener<ListView> {
    /**
     * List with pull-to-refresh; its onRefresh callbacks come back to this activity, which is
     * registered as the listener in initContentView.
     */
    private PullToRefreshListView pull_to_refresh;

    /**
     * Inner ListView taken from pull_to_refresh; the adapter is set on it and not on the wrapper.
     */
    private ListView commentList;

    private CommentAdapter commentAdapter;

    /**
     * Raw row objects parsed from the "results" field of each response, across all loaded pages in
     * order. The adapter casts each one to a Map, so only maps may be added here.
     */
    private List<Object> comments = new ArrayList<Object>();

    /**
     * One-based number of the next page to request. It goes up by one after each non-empty page
     * and is set back to 1 before every full reload.
     */
    private int pageIndex = 1;
    /**
     * Rows asked for per request; it is passed unchanged to getUserMessage.
     */
    private int pageSize = 10;

    /**
     * Presenter for loading the list; it is assigned only in bindPresenter, so queryData needs
     * bindPresenter to have run first.
     */
    private MessagePresenter messagePresenter;

    /**
     * Second presenter, used only by clickLike to send a like.
     */
    private DynamicPresenter dynamicPresenter;

    @Override
    public int getContentView() {
        // Layout that must contain a PullToRefreshListView with id pull_to_refresh, which
        // initContentView looks up.
        return R.layout.activity_comment_me_layout;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void initContentView() {
        setHeaderTitle("评论我的");

        pull_to_refresh = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
        // Pull-up loading is turned on and loading on scroll is off, so the next page is fetched
        // only by an explicit pull-up gesture.
        pull_to_refresh.setPullLoadEnabled(true);
        pull_to_refresh.setScrollLoadEnabled(false);
        pull_to_refresh.setOnRefreshListener(this);

        commentList = pull_to_refresh.getRefreshableView();
        // A transparent selector keeps rows from showing a pressed highlight, since taps are
        // handled by views inside each row.
        commentList.setSelector(R.color.transparent);
        commentAdapter = new CommentAdapter();
        commentList.setAdapter(commentAdapter);
    }

    @Override
    public void initData() {
        // First load; pageIndex is still 1 here, so page 1 is requested.
        queryData();
    }

    @Override
    public MessagePresenter bindPresenter() {
        // Both presenters are created here, but only messagePresenter is handed back as the base
        // class presenter.
        messagePresenter = new MessagePresenter(this);
        dynamicPresenter = new DynamicPresenter(this);
        return messagePresenter;
    }

    /**
     * Shows a progress dialog, then asks for page pageIndex with pageSize rows. In the callback an
     * empty page leaves pageIndex as it was and a non-empty page advances it; either way the rows
     * are appended and the adapter is told to redraw. JSON that cannot be parsed shows a failure
     * toast and leaves the list as it was.
     */
    private void queryData() {
        ProgressDialog.showProgressDialog(this, "数据加载中，请稍候...");
        // The page number is captured when the request is sent. The callback compares it with
        // pageIndex later to spot answers that arrive after a reset.
        final int requestedPage = pageIndex;
        messagePresenter.getUserMessage("2", requestedPage, pageSize,
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

                    @Override
                    public void onResult(Map<Object, Object> e) {
                        // Drops an answer for a page that is no longer current. Example: a pull-up
                        // requests page 3, then a pull-down sets pageIndex to 1 before page 3
                        // arrives; 3 differs from 1, so the late rows are not mixed into the fresh
                        // list.
                        if (requestedPage != pageIndex) {
                            return;
                        }
                        try {
                            // Throws NullPointerException if the response has no "results" key;
                            // only JSONException is caught below.
                            List<?> results = JSONUtils.toArrayList(e.get("results")
                                    .toString());
                            // An empty page on the first load adds no rows and shows nothing. From
                            // page 2 on it shows a "no more data" toast and keeps pageIndex, so
                            // the next pull-up asks for the same page again.
                            if (results.size() <= 0) {
                                if (pageIndex > 1) {
                                    ToastUtils.showToastS(CommentMeActivity.this,
                                            "没有更多数据了");
                                }
                            } else {
                                // Example: page 1 returns 10 rows, so pageIndex becomes 2 and the
                                // next pull-up requests page 2.
                                pageIndex++;
                            }

                            // Rows are appended and never replace what is there. Callers that want
                            // a fresh list clear comments and reset pageIndex before calling
                            // queryData.
                            comments.addAll(results);
                            commentAdapter.notifyDataSetChanged();
                        } catch (JSONException e1) {
                            // The stack trace is printed and a "load failed" toast shown;
                            // pageIndex and the list stay unchanged.
                            e1.printStackTrace();
                            ToastUtils.showToastS(CommentMeActivity.this, "数据加载失败");
                        }
                    }
                });
    }


    /**
     * Adapter over the shared comments list; each position is a map that holds the post fields
     * plus a "Comments" JSON array.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable after a reload.
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows reuse a view through its tag holder. A new view is inflated only when
            // convertView is null.
            NotificationHolder holder;
            View view = null;

            if (convertView == null) {
                view = LayoutInflater.from(CommentMeActivity.this).inflate(
                        R.layout.activity_comment_me_item, parent, false);
                holder = new NotificationHolder();
                holder.portrait_sdv = (RoundImageViewByXfermode) view
                        .findViewById(R.id.portrait_sdv);
                holder.nickname_txt = (TextView) view.findViewById(R.id.nickname_txt);
                holder.public_time_txt = (TextView) view
                        .findViewById(R.id.public_time_txt);
                holder.end_publish_content = (TextView) view
                        .findViewById(R.id.end_publish_content);
                holder.message_img = (RoundImageViewByXfermode) view
                        .findViewById(R.id.message_img);
                holder.content = (TextView) view.findViewById(R.id.content);
                holder.reply_txt = (TextView) view.findViewById(R.id.reply_txt);
                holder.forward_ll = (LinearLayout) view.findViewById(R.id.forward_ll);
                holder.like_ll = (LinearLayout) view.findViewById(R.id.like_ll);
                holder.comment_ll = (LinearLayout) view.findViewById(R.id.comment_ll);

                holder.forward_num_txt = (TextView) view
                        .findViewById(R.id.forward_num_txt);
                holder.like_num_txt = (TextView) view.findViewById(R.id.like_num_txt);
                holder.comment_num_txt = (TextView) view
                        .findViewById(R.id.comment_num_txt);
                holder.publish_content = (LinearLayout) view
                        .findViewById(R.id.publish_content);

                // The holder is stored on the view so a recycled convertView can give back its
                // child views without looking them up again.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (NotificationHolder) view.getTag();
            }

            // The like icon is not cached in the holder and is looked up again on every bind; it
            // is final so the like click listener can update it.
            final ImageView like_img = (ImageView) view.findViewById(R.id.like_img);

            // This map is shared with the comments list, so the like handler below changes the
            // stored row in place.
            final Map<?, ?> map = (Map<?, ?>) comments.get(position);

            try {
                // The "Comments" value is parsed into a list of comment maps. A missing key
                // throws, and the catch at the end of this method handles it.
                final List<?> list = JSONUtils.toArrayList(map.get("Comments")
                        .toString());

                // Recycled rows still hold comment views from the post they showed before, so the
                // container is emptied before new ones are added.
                holder.publish_content.removeAllViews();

                for (int i = 0; i < list.size(); i++) {
                    Map<?, ?> commtentMap = (Map<?, ?>) list.get(i);
                    // The first comment goes into the fixed end_publish_content view, and every
                    // later comment gets its own inflated view in the publish_content container.
                    if (i == 0) {
                        // Grade "1" uses the comment author's name (Userstaffname) and highlights
                        // it with state "0". The other grades pick text by comparing user ids.
                        if ("1".equals(commtentMap.get("Publish_Comment_Grade")
                                .toString())) {
                            // getSpan is called twice, once to test for null and once for the
                            // value. When Userstaffname or Content is empty it gives null and the
                            // text becomes "". Example: name "Ann", content "hi" gives "@Ann:hi"
                            // with "@Ann" in blue.
                            holder.end_publish_content.setText(getSpan("@"
                                    + commtentMap
                                    .get("Publish_Comment_Userstaffname")
                                    .toString() + ":"
                                    + commtentMap.get(
                                    "Publish_Comment_Content").toString(),
                                    commtentMap, "0") == null
                                    ? ""
                                    : getSpan("@"
                                    + commtentMap
                                    .get("Publish_Comment_Userstaffname")
                                    .toString() + ":"
                                    + commtentMap.get(
                                    "Publish_Comment_Content").toString(),
                                    commtentMap, "0"));
                        } else {
                            // Taken when Publish_Comment_Infouserid equals Publish_Comment_Userid;
                            // otherwise the plain "@" form with Commentstaffname is used.
                            if (commtentMap.get("Publish_Comment_Infouserid")
                                    .toString()
                                    .equals(commtentMap.get("Publish_Comment_Userid")
                                            .toString())) {
                                // When Commentuserid is the same id too, the "@" form is used with
                                // a span that does nothing on tap. When it differs, the text gets
                                // the "回复@" prefix and a name span that opens that user's home
                                // page.
                                if (commtentMap.get("Publish_Comment_Userid")
                                        .toString()
                                        .equals(commtentMap.get(
                                                "Publish_Comment_Commentuserid")
                                                .toString())) {
                                    // Built with the String state "1", so the highlight covers "@"
                                    // plus Commentstaffname. The null check inside getSpan still
                                    // tests Userstaffname.
                                    holder.end_publish_content
                                            .setText(getSpan(
                                                    "@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, "1") == null
                                                    ? ""
                                                    : getSpan(
                                                    "@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, "1"));
                                } else {
                                    // The boolean overload with true makes the highlighted name
                                    // tappable. Example: "回复@Ann:hi" highlights indexes 2 to 6,
                                    // the "@Ann" part.
                                    holder.end_publish_content
                                            .setText(getSpan(
                                                    "回复@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, true) == null
                                                    ? ""
                                                    : getSpan(
                                                    "回复@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, true));
                                }
                            } else {
                                // Same "@" plus Commentstaffname text as the first id branch, with
                                // the non-navigating String overload.
                                holder.end_publish_content
                                        .setText(getSpan("@"
                                                + commtentMap
                                                .get("Publish_Comment_Commentstaffname")
                                                .toString()
                                                + ":"
                                                + commtentMap
                                                .get("Publish_Comment_Content")
                                                .toString(),
                                                commtentMap, "1") == null
                                                ? ""
                                                : getSpan("@"
                                                + commtentMap
                                                .get("Publish_Comment_Commentstaffname")
                                                .toString()
                                                + ":"
                                                + commtentMap
                                                .get("Publish_Comment_Content")
                                                .toString(),
                                                commtentMap, "1"));
                            }
                        }
                        // A transparent highlight hides the colored box LinkMovementMethod paints
                        // over a span while it is pressed.
                        holder.end_publish_content.setHighlightColor(Color.TRANSPARENT);
                        // Without a LinkMovementMethod the ClickableSpan gets no taps, and the
                        // "回复@" name would not open the profile.
                        holder.end_publish_content
                                .setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        // One view is inflated for each extra comment. Its text uses the same
                        // three-way choice as the first comment.
                        View publishView = LayoutInflater.from(
                                CommentMeActivity.this).inflate(
                                R.layout.publish_content_item, null);
                        TextView publish_content = (TextView) publishView
                                .findViewById(R.id.publish_content);

                        // Same grade check as for the first comment, applied to the inflated
                        // view's own TextView.
                        if ("1".equals(commtentMap.get("Publish_Comment_Grade")
                                .toString())) {
                            publish_content.setText(getSpan("@"
                                    + commtentMap
                                    .get("Publish_Comment_Userstaffname")
                                    .toString()
                                    + ":"
                                    + commtentMap.get(
                                    "Publish_Comment_Content").toString(),
                                    commtentMap, "0") == null
                                    ? ""
                                    : getSpan("@"
                                    + commtentMap
                                    .get("Publish_Comment_Userstaffname")
                                    .toString()
                                    + ":"
                                    + commtentMap.get(
                                    "Publish_Comment_Content").toString(),
                                    commtentMap, "0"));
                        } else {
                            // Same id comparison as for the first comment, choosing between the
                            // "@" and "回复@" forms.
                            if (commtentMap.get("Publish_Comment_Infouserid")
                                    .toString()
                                    .equals(commtentMap.get("Publish_Comment_Userid")
                                            .toString())) {
                                if (commtentMap.get("Publish_Comment_Userid")
                                        .toString()
                                        .equals(commtentMap.get(
                                                "Publish_Comment_Commentuserid")
                                                .toString())) {
                                    publish_content
                                            .setText(getSpan(
                                                    "@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, "1") == null
                                                    ? ""
                                                    : getSpan(
                                                    "@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, "1"));
                                } else {
                                    publish_content
                                            .setText(getSpan(
                                                    "回复@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, true) == null
                                                    ? ""
                                                    : getSpan(
                                                    "回复@"
                                                            + commtentMap
                                                            .get("Publish_Comment_Commentstaffname")
                                                            .toString()
                                                            + ":"
                                                            + commtentMap
                                                            .get("Publish_Comment_Content")
                                                            .toString(),
                                                    commtentMap, true));
                                }
                            } else {
                                publish_content
                                        .setText(getSpan(
                                                "@"
                                                        + commtentMap
                                                        .get("Publish_Comment_Commentstaffname")
                                                        .toString()
                                                        + ":"
                                                        + commtentMap
                                                        .get("Publish_Comment_Content")
                                                        .toString(),
                                                commtentMap, "1") == null
                                                ? ""
                                                : getSpan(
                                                "@"
                                                        + commtentMap
                                                        .get("Publish_Comment_Commentstaffname")
                                                        .toString()
                                                        + ":"
                                                        + commtentMap
                                                        .get("Publish_Comment_Content")
                                                        .toString(),
                                                commtentMap, "1"));
                            }
                        }
                        publish_content.setHighlightColor(Color.TRANSPARENT);
                        publish_content.setMovementMethod(LinkMovementMethod
                                .getInstance());
                        // Appended in list order, so the extra comments appear in the order the
                        // server sent them.
                        holder.publish_content.addView(publishView);
                    }
                }

                // The forward button is hidden when the post's Userguid is non-empty and equals
                // the signed-in user's UserInfo.userGuid, and shown otherwise. Visibility is set
                // in both branches because the row view may be recycled.
                if (!TextUtils.isEmpty(map.get("Publish_Info_Userguid").toString())
                        && UserInfo.userGuid.equals(map.get("Publish_Info_Userguid")
                        .toString())) {
                    holder.forward_ll.setVisibility(View.GONE);
                } else {
                    holder.forward_ll.setVisibility(View.VISIBLE);
                }

                // The author's portrait is loaded, with dynamic_head_portrait_bg as the
                // placeholder.
                PictureLoader.getInstance().loadImage(
                        map.get("User_Icon_Path").toString(), holder.portrait_sdv,
                        R.drawable.dynamic_head_portrait_bg);

                // An empty staff name shows a "no nickname" placeholder and does not leave the
                // view blank.
                if (TextUtils.isEmpty(map.get("Users_Staffname").toString())) {
                    holder.nickname_txt.setText("未填写昵称");
                } else {
                    holder.nickname_txt.setText(map.get("Users_Staffname").toString());
                }

                if (TextUtils.isEmpty(map.get("Publish_Info_Time").toString())) {
                    holder.public_time_txt.setText("");
                } else {
                    // A "T" between date and time is turned into a space. Example: a pattern
                    // "yyyy-MM-ddTHH:mm:ss" shows as "yyyy-MM-dd HH:mm:ss".
                    holder.public_time_txt.setText(map.get("Publish_Info_Time")
                            .toString().replace("T", " "));
                }

                // Only the first post image is shown in the row; the other eight are read only
                // when forwarding.
                PictureLoader.getInstance().loadImImage(
                        map.get("Publish_Info_img1").toString(), holder.message_img);

                if (TextUtils.isEmpty(map.get("Publish_Info_Content").toString())) {
                    holder.content.setText("");
                } else {
                    holder.content.setText(map.get("Publish_Info_Content").toString());
                }

                // Empty counters are shown as "0". The like, forward and comment counts follow the
                // same rule.
                if (TextUtils.isEmpty(map.get("Publish_Info_CountLike").toString())) {
                    holder.like_num_txt.setText("0");
                } else {
                    holder.like_num_txt.setText(map.get("Publish_Info_CountLike")
                            .toString());
                }

                if (TextUtils.isEmpty(map.get("Publish_Info_Countret").toString())) {
                    holder.forward_num_txt.setText("0");
                } else {
                    holder.forward_num_txt.setText(map.get("Publish_Info_Countret")
                            .toString());
                }

                if (TextUtils.isEmpty(map.get("Publish_Info_CountComment")
                        .toString())) {
                    holder.comment_num_txt.setText("0");
                } else {
                    holder.comment_num_txt.setText(map
                            .get("Publish_Info_CountComment").toString());
                }

                // Only an IsLike of exactly "1" selects the filled icon. The else branch resets
                // the icon on recycled rows.
                if (!TextUtils.isEmpty(map.get("IsLike").toString())
                        && "1".equals(map.get("IsLike").toString())) {
                    like_img.setImageResource(R.drawable.dynamic_like_selected_img);
                } else {
                    like_img.setImageResource(R.drawable.dynamic_like_normal_img);
                }

                // Runs over this post's parsed comments when tapped. If every comment has
                // Infouserid equal to Userid, the loop finds no target and nothing opens.
                holder.reply_txt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Reply to the first comment not written by the post's author
                        for (int i = 0; i < list.size(); i++) {
                            Map<?, ?> commtentMap = (Map<?, ?>) list.get(i);
                            if (commtentMap.get("Publish_Comment_Infouserid")
                                    .toString()
                                    .equals(commtentMap.get("Publish_Comment_Userid")
                                            .toString())) {
                                continue;
                            }
                            Intent replyIntent = new Intent(
                                    CommentMeActivity.this, ReplyActivity.class);
                            // The nested list is removed before toString(), so "map" carries
                            // the post fields only. A copy is used, so the entry in comments keeps
                            // its "Comments".
                            Map<Object, Object> postMap = new LinkedHashMap<Object, Object>(map);
                            postMap.remove("Comments");
                            replyIntent.putExtra("map", postMap.toString());
                            replyIntent.putExtra("comment", list.get(i).toString());
                            // Request code 1001 ties this launch to onActivityResult, which
                            // reloads the list when the reply screen returns RESULT_OK.
                            startActivityForResult(replyIntent, 1001);
                            break;
                        }
                    }
                });

                // Collects the post's image paths and hands them to clickFoward.
                holder.forward_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Non-empty paths from Publish_Info_img1 to Publish_Info_img9 are added in
                        // number order, so index 0 is the lowest-numbered image present. Example:
                        // img1 empty and img2 set puts img2 first.
                        List<String> iconPathList = new ArrayList<String>();
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img1").toString())) {
                            iconPathList.add(map.get("Publish_Info_img1").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img2").toString())) {
                            iconPathList.add(map.get("Publish_Info_img2").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img3").toString())) {
                            iconPathList.add(map.get("Publish_Info_img3").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img4").toString())) {
                            iconPathList.add(map.get("Publish_Info_img4").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img5").toString())) {
                            iconPathList.add(map.get("Publish_Info_img5").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img6").toString())) {
                            iconPathList.add(map.get("Publish_Info_img6").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img7").toString())) {
                            iconPathList.add(map.get("Publish_Info_img7").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img8").toString())) {
                            iconPathList.add(map.get("Publish_Info_img8").toString());
                        }
                        if (!TextUtils.isEmpty(map.get("Publish_Info_img9").toString())) {
                            iconPathList.add(map.get("Publish_Info_img9").toString());
                        }

                        clickFoward(map, iconPathList);
                    }
                });

                // The tap is ignored when the row is already liked.
                holder.like_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(map.get("IsLike").toString())
                                || !"1".equals(map.get("IsLike").toString())) {
                            ((Map<Object, Object>) map).put("IsLike", "1");
                            // IsLike is set to "1" in the shared row map before the request is
                            // sent, so a second tap on the same row sends nothing more. The icon
                            // changes only in the presenter callback.
                            clickLike(like_img, map);
                        }
                    }
                });

                // Opens the add-comment screen or the post detail screen, based on the comment
                // count.
                holder.comment_ll.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickComment(map);
                    }
                });

            } catch (Exception e) {
                // Any missing key in a row or comment map ends with a NullPointerException from
                // toString. It lands here, and the row keeps whatever was bound before the
                // failure, including old listeners on a recycled view.
                e.printStackTrace();
            }

            // The view is returned even after an exception, so the list always has a row to show.
            return view;
        }
    }

    /**
     * Caches a row's child views. It is created once per inflated view and kept in the view's tag.
     */
    class NotificationHolder {
        private RoundImageViewByXfermode portrait_sdv;
        private TextView nickname_txt;
        private TextView public_time_txt;
        private TextView end_publish_content;
        private RoundImageViewByXfermode message_img;
        private TextView content;
        private TextView reply_txt;
        private LinearLayout forward_ll;
        private LinearLayout like_ll;
        private LinearLayout comment_ll;

        private TextView forward_num_txt;
        private TextView like_num_txt;
        private TextView comment_num_txt;
        private LinearLayout publish_content;
    }

    /**
     * Opens the forward screen with the post's ids, author name and text. iconPath is the first
     * collected image or, when the post has none, the author's portrait path.
     */
    protected void clickFoward(Map<?, ?> map, List<String> iconPathList) {
        Intent fowardIntent = new Intent(this, FowardActivity.class);
        fowardIntent.putExtra("infoId", map.get("Publish_Info_Id").toString());
        fowardIntent.putExtra("infoUserId", map.get("Publish_Info_Userid").toString());
        fowardIntent.putExtra("staffName", map.get("Users_Staffname").toString());
        fowardIntent.putExtra("content", map.get("Publish_Info_Content").toString());
        if (iconPathList.size() > 0) {
            fowardIntent.putExtra("iconPath", iconPathList.get(0));
        } else {
            fowardIntent.putExtra("iconPath", map.get("User_Icon_Path").toString());
        }
        // rootInfoId is filled from Publish_Info_Infoid, a field apart from the Publish_Info_Id
        // used for infoId.
        fowardIntent.putExtra("rootInfoId", map.get("Publish_Info_Infoid").toString());
        startActivity(fowardIntent);
    }

    private void clickComment(Map<?, ?> map) {
        // A string comparison, so only a count of exactly "0" counts as no comments; an empty
        // count takes the detail-screen path.
        if (TextUtils.equals(map.get("Publish_Info_CountComment").toString(), "0")) {
            // New top-level comment: commenttype "0" and commentgrade "1" are sent along with the
            // post id and author id.
            Intent addCommentIntent = new Intent(this, AddCommentActivity.class);
            addCommentIntent.putExtra("infoid", map.get("Publish_Info_Id").toString());
            addCommentIntent.putExtra("userinfoid", map.get("Publish_Info_Userid")
                    .toString());
            addCommentIntent.putExtra("commenttype", "0");
            addCommentIntent.putExtra("commentgrade", "1");
            startActivity(addCommentIntent);
        } else {
            // With comments present, the post map is serialized into the Bundle under
            // "dynamic_map" for the detail screen.
            Intent mainBodyIntent = new Intent(this, MainBodyActivity.class);
            Bundle b = new Bundle();
            // "Comments" is removed from a copy, so the row's own entry keeps it.
            Map<Object, Object> postMap = new LinkedHashMap<Object, Object>(map);
            postMap.remove("Comments");
            b.putSerializable("dynamic_map", (Serializable) postMap);
            mainBodyIntent.putExtras(b);
            startActivity(mainBodyIntent);
        }
    }

    /**
     * Sends a like for the post through dynamicPresenter. The callback does not read the response
     * map: it marks the icon selected and reloads the whole list from page 1.
     */
    protected void clickLike(final ImageView likeIg, Map<?, ?> map) {
        dynamicPresenter.clickLike(map.get("Publish_Info_Id").toString(),
                new BasePresenter.OnUIThreadListener<Map<Object, Object>>() {

                    @Override
                    public void onResult(Map<Object, Object> e) {
                        // The icon is set before the reload because the cleared list redraws the
                        // rows only after the new data arrives.
                        likeIg.setImageResource(R.drawable.dynamic_like_selected_img);
                        // The reset order is pageIndex, then clear, then notify, then query. The
                        // notify stops the ListView from asking the adapter for positions that are
                        // no longer there.
                        pageIndex = 1;
                        comments.clear();
                        commentAdapter.notifyDataSetChanged();
                        queryData();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class gets the result first; the reload below runs after it.
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to an OK result for code 1001. pageIndex is reset to 1, then the list is
        // cleared and reloaded from the first page.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // pageIndex is reset before queryData runs, because queryData captures pageIndex as
            // the page to request.
            pageIndex = 1;
            comments.clear();
            commentAdapter.notifyDataSetChanged();
            queryData();
        }
    }

    /**
     * Builds a SpannableString for buffer and colors the first "@" plus name in it. State "0" uses
     * Publish_Comment_Userstaffname, any other state uses Publish_Comment_Commentstaffname.
     * Returns null when the map is null or its Userstaffname or Content is empty.
     */
    private SpannableString getSpan(String buffer, final Map<?, ?> map, String state) {

        SpannableString spnableInfo = null;

        // Reads Userstaffname even when the Commentstaffname branch is used below; a missing key
        // throws here, and getView catches it.
        if (null != map
                && !TextUtils.isEmpty(map.get("Publish_Comment_Userstaffname")
                .toString())
                && !TextUtils.isEmpty(map.get("Publish_Comment_Content").toString())) {
            spnableInfo = new SpannableString(buffer);
            int start = 0;
            int end = 0;

            // Example with state "0", name "Ann", buffer "@Ann:hi": indexOf gives 0, the length of
            // "@Ann" is 4, so the span covers indexes 0 to 4.
            if ("0".equals(state)) {
                start = buffer.indexOf("@"
                        + map.get("Publish_Comment_Userstaffname").toString());
                end = start
                        + ("@" + map.get("Publish_Comment_Userstaffname").toString())
                        .length();
            } else {
                // Callers build buffer from the same name, so indexOf finds it. A buffer without
                // "@" plus the name would give start -1 and make setSpan throw.
                start = buffer.indexOf("@"
                        + map.get("Publish_Comment_Commentstaffname").toString());
                end = start
                        + ("@" + map.get("Publish_Comment_Commentstaffname")
                        .toString()).length();
            }

            // Final copies of the bounds, used when setting both spans.
            final int st = start;
            final int ed = end;

            // Clickable span with its underline removed; its onClick body is empty, so tapping the
            // name does nothing.
            spnableInfo.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);// 去掉下划线
                }

                @Override
                public void onClick(View widget) {

                }
            }, st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same range is painted blue with a separate color span, because the ClickableSpan
            // above only removes the underline.
            spnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3d80da")),
                    st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spnableInfo;
    }

    /**
     * Same highlighting as the String overload, but the name is always
     * Publish_Comment_Commentstaffname. Tapping it opens OtherHomePageActivty for that commenter
     * only when click is true. Returns null when the map is null or Commentstaffname or Content is
     * empty.
     */
    private SpannableString getSpan(String buffer, final Map<?, ?> map,
                                    final boolean click) {

        SpannableString spnableInfo = null;

        // The listener captures map, so it opens the page of the commenter whose span was tapped,
        // using Commentuserid and CommentGuid.
        final View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentMeActivity.this,
                        OtherHomePageActivty.class);
                intent.putExtra("otherUserId",
                        map.get("Publish_Comment_Commentuserid").toString());
                intent.putExtra("otherUserGuid", map.get("Publish_Comment_CommentGuid")
                        .toString());
                startActivity(intent);
            }
        };

        // Unlike the String overload, this checks Commentstaffname, the same name it highlights.
        if (null != map
                && !TextUtils.isEmpty(map.get("Publish_Comment_Commentstaffname")
                .toString())
                && !TextUtils.isEmpty(map.get("Publish_Comment_Content").toString())) {
            spnableInfo = new SpannableString(buffer);
            // Example: buffer "回复@Ann:hi" with name "Ann" gives start 2 and end 6, covering "@Ann"
            // but not the prefix.
            int start = buffer.indexOf("@"
                    + map.get("Publish_Comment_Commentstaffname").toString());

            int end = start
                    + ("@" + map.get("Publish_Comment_Commentstaffname").toString())
                    .length();

            final int st = start;
            final int ed = end;

            // The span sends taps to the listener above; without a LinkMovementMethod on the
            // TextView the tap never reaches it.
            spnableInfo.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);// 去掉下划线
                }

                @Override
                public void onClick(View widget) {
                    // With click false the span still draws but ignores taps.
                    if (click) {
                        l.onClick(widget);
                    }
                }
            }, st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spnableInfo.setSpan(new ForegroundColorSpan(Color.parseColor("#3d80da")),
                    st, ed, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spnableInfo;
    }

    /**
     * Pull-down discards all loaded rows and starts again from page 1.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        comments.clear();
        commentAdapter.notifyDataSetChanged();
        queryData();

        // The refresh header closes right after the request is sent, before its answer arrives;
        // the progress dialog from queryData is the only loading sign.
        refreshView.onPullDownRefreshComplete();
    }

    /**
     * Pull-up asks for pageIndex, which points past the last non-empty page. After an empty page
     * it repeats the same number.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        queryData();

        // Closed at once, as with pull-down. New rows are appended when the answer comes in.
        refreshView.onPullUpRefreshComplete();
    }
}
