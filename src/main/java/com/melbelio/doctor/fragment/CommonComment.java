/*
 * Drives the comment section for one item, identified by a type and an id: it loads pages of
 * comments, posts new comments or replies from an input bar, deletes comments through a popup, and
 * manages the soft keyboard and an emoji panel. The constructor binds the list first, then the
 * input bar, then adds the emoji fragment. The fragment receives commentEdit, so the bar must be
 * bound before the fragment is added. The comments list is shared with the adapter and changed in
 * place. size holds the displayed total, and isReply with puserid marks reply mode. The owner
 * calls getComment to fill pages; a successful post prepends one entry and raises size, and a
 * successful delete removes one entry and lowers it.
 */
package com.melbelio.doctor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.LoginActivity;
import com.melbelio.doctor.adapter.CommentListViewAdapter;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Comment;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.emoji.EmojiFragment;
import com.melbelio.doctor.emoji.EmojiUtil;
import com.melbelio.doctor.emoji.EmojiUtils;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.SharedPreferencesData;
import com.melbelio.doctor.view.ActionDeleteDialog;
import com.melbelio.doctor.view.CustomListView;
import com.melbelio.doctor.view.LoginDialog;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonComment implements View.OnClickListener{

    private TextView mTvCommentnum;
    private CustomListView customListview;
    private TextView mTvEmpty;
    /**
     * The total comment count shown in the header; getComment sets it from the server's "size"
     * field, and each successful post or delete moves it by one.
     */
    private int size;
    private CommentListViewAdapter commentListViewAdapter;
    /**
     * Last trimmed input that held no emoji; the text watcher restores it when an emoji is typed.
     */
    private String inputText = "";

    // 表情键盘
    private ImageView commentEmoji;
    private TextView sendComment;
    private EditText commentEdit;
    private LinearLayout emojiPanel;
    /**
     * Id of the comment author being replied to; it matters only while isReply is true.
     */
    private int puserid;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Fixed page size sent with every getComment request.
     */
    private String pageSize = "10";
    private int pageNumber = 1;
    private int type, id;

    /**
     * The adapter holds this same list instance, so the code changes it in place and then calls
     * setNotifyDataSetChanged.
     */
    private List<Comment> comments = new ArrayList<Comment>();
    private View commentsView;
    private View commentBarView;
    private PullToRefreshView refresh;
    private View titleView;
    private InputMethodManager inputMethodManager;

    /**
     * Set when the user taps another user's comment, and cleared only after a post or reply
     * succeeds in setData.
     */
    private boolean isReply = false;

    /**
     * context must be an Activity, because showDelete and the send handler cast it to Activity.
     */
    public CommonComment(Context context, FragmentManager fragmentManager, View commentsView, View commentBarView, int pageNumber, int type, int id,
                         PullToRefreshView refresh, View titleView){
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.pageNumber = pageNumber;
        this.type = type;
        this.id = id;
        this.commentsView = commentsView;
        this.commentBarView = commentBarView;
        this.refresh = refresh;
        this.titleView = titleView;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        initCommentsView();
        // commentEdit is assigned here, before InitEmojiLayout passes it to the emoji fragment.
        initCommentBar();

        InitEmojiLayout();
    }

    private void initCommentsView(){
        mTvCommentnum = (TextView) commentsView.findViewById(R.id.tv_commentnum);
        customListview = (CustomListView) commentsView.findViewById(R.id.custom_listview);
        commentListViewAdapter = new CommentListViewAdapter(context, comments);
        customListview.setFocusable(false);
        customListview.setAdapter(commentListViewAdapter);
        mTvEmpty = (TextView) commentsView.findViewById(R.id.tv_empty);
        // The empty-state label starts hidden and the list stays visible.
        mTvEmpty.setVisibility(View.GONE);
        // Touching the pull-to-refresh area or the title bar hides the keyboard; the title
        // listener returns false so the touch still reaches normal handling.
        refresh.setOnTouchDownListener(new PullToRefreshView.OnTouchDownListener() {
            @Override
            public void onTouch() {
                closeInput(commentEdit);
            }
        });
        titleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeInput(commentEdit);
                return false;
            }
        });
        // A long press on any comment, or a tap on the user's own comment, opens the action popup.
        // A tap on someone else's comment switches the bar into reply mode instead.
        commentListViewAdapter.setReplayListener(new CommentListViewAdapter.ReplayListener() {
            @Override
            public void replay(int id, String name, int commentid, String content,boolean isLong,int position) {
                //isLong:true 长按评论 false点击评论
                //id:评论用户id
                if (isLong){
                    // 长按事件
                    if (id == MyApplication.getUserInfo().getUserid()) {
                        // isMe is true here, so showDelete keeps both the copy and delete actions
                        // for a long press on the user's own comment.
                        showDelete(isLong, true, content, commentid, position);
                    } else {
                        showDelete(isLong, false, content, commentid, position);
                    }
                } else {
                    if (id == MyApplication.getUserInfo().getUserid()) {
                        showDelete(isLong, true, content, commentid, position);
                    } else {
                        // 回复别人的评论
                        puserid = id;
                        isReply = true;
                        commentEdit.setHint("回复" + name + ":");
                        openInput(commentEdit);
                    }
                }
            }
        });
    }
    private void initCommentBar(){
        sendComment = (TextView) commentBarView.findViewById(R.id.comic_comment_send);
        commentEdit = (EditText) commentBarView.findViewById(R.id.comic_comment_text);
        sendComment.setOnClickListener(this);
        commentEdit.setOnClickListener(this);
        // Send starts disabled; the text watcher enables it once the trimmed text is non-empty.
        sendComment.setEnabled(false);
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the trimmed text contains an emoji, it is replaced by the last accepted
                // text. That setText fires this watcher again with emoji-free text, which stores
                // it. Because inputText is trimmed, the revert also drops surrounding spaces: "hi
                // " plus an emoji becomes "hi".
                if(EmojiUtil.containsEmoji(commentEdit.getText().toString().trim())){
                    commentEdit.setText(inputText);
                    commentEdit.setSelection(inputText.length());
                } else {
                    inputText = commentEdit.getText().toString().trim();
                }
                // Whitespace-only input counts as empty, so it leaves send disabled with the
                // normal background.
                if (TextUtils.isEmpty(commentEdit.getText().toString().trim())) {
                    sendComment.setEnabled(false);
                    sendComment.setBackgroundResource(R.drawable.send_nor);
                } else {
                    sendComment.setEnabled(true);
                    sendComment.setBackgroundResource(R.drawable.send_select);
                }
            }
        });
        commentEmoji = (ImageView) commentBarView.findViewById(R.id.activity_comment_emoji);
        emojiPanel = (LinearLayout) commentBarView.findViewById(R.id.activity_chatpage_emoji_panel);
        commentEmoji.setOnClickListener(this);
        // Focusing the input hides the emoji panel and resets its toggle icon.
        commentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    emojiPanel.setVisibility(View.GONE);
                    commentEmoji.setImageResource(R.drawable.emoij);
                }
            }
        });
        // This replaces the listener set earlier with setOnClickListener(this), because a view
        // keeps only one click listener; taps on the input are therefore handled here, not in
        // onClick.
        commentEdit.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                emojiPanel.setVisibility(View.GONE);
                commentEmoji.setImageResource(R.drawable.emoij);
            }
        });
    }
    /**
     * 初始化表情键盘布局
     */
    private void InitEmojiLayout(){
        InitEmojiFragment();
    }

    /**
     * 初始化表情键盘fragment
     */
    private void InitEmojiFragment() {
        // Only the first emoji kind is loaded. The fragment is added to
        // activity_chatpage_emoji_panel_frame, so that container must exist in the layout that
        // fragmentManager manages.
        EmojiFragment fragment = new EmojiFragment();
        fragment.initData(EmojiUtils.getEmojiKinds().get(0), commentEdit);
        fragmentManager.beginTransaction()
                .add(R.id.activity_chatpage_emoji_panel_frame, fragment)
                .commit();
    }
    public void closeInput(EditText editText) {
        // Focus is cleared before the keyboard is hidden, so the focus listener does not reopen
        // the panel logic on the next tap.
        editText.clearFocus();
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void openInput(EditText editText){
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // SHOW_FORCED asks the input method to show even though the request was not triggered by
        // the user touching the field.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }
    /**
     * 评论
     */
    private void sendComment(){
        String mCommentUrl = "http://203.0.113.10:8080/doctorsunflower/comment/api/saveComment.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        // The untrimmed text is sent, so the surrounding spaces the watcher ignores still reach
        // the server.
        params.put("content", commentEdit.getText().toString());
        params.put("type", ""+ type);
        params.put("typeid",""+ id);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mCommentUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Comments and replies share setData, so both update the list and the count in
                    // the same way.
                    setData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);

            }
        }));
    }

    /**
     * Shared success handler for comments and replies. On "0" it leaves reply mode, clears the
     * input, parses "data" into one Comment and inserts it at index 0, so the newest appears
     * first; a count of 10 becomes "评论  11". On any other result the text and reply mode stay, so
     * the user can send again.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)){
            if (isReply){
                isReply = false;
            }
            emojiPanel.setVisibility(View.GONE);
            commentEdit.setText("");
            commentEdit.setHint("评论");
            String data = response.optString("data");
            Gson gson = new Gson();
            Comment comment = gson.fromJson(data, new TypeToken<Comment>() {
            }.getType());
            size = size + 1;
            mTvCommentnum.setText("评论  "+ size);
            comments.add(0,comment);
            commentListViewAdapter.setNotifyDataSetChanged(comments);

        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * Appends one page to the list; the caller chooses pageNumber, so page 2 with pageSize "10"
     * requests the second block of ten. size is overwritten by the server total on every page, and
     * the footer spinner is stopped on success, on a server error and on a transport failure.
     */
    public void getComment(int pageNumber){
        String mCommentListUrl = "http://203.0.113.10:8080/doctorsunflower/comment/api/getComment.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        params.put("type", ""+ type);
        params.put("typeid",""+ id);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mCommentListUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                String code = response.optString("result");
                if ("0".equals(code)){
                    String data = response.optString("data");
                    Gson gson = new Gson();
                    size = response.optInt("size");
                    // The parsed page is added after the entries already loaded, so calling twice
                    // with the same page number lists its comments twice.
                    List<Comment> comment = gson.fromJson(data, new TypeToken<List<Comment>>(){}.getType());
                    comments.addAll(comment);
                    mTvCommentnum.setText("评论  "+ size);
                    refresh.onFooterRefreshComplete();
                    commentListViewAdapter.setNotifyDataSetChanged(comments);
                    if (comments.size() == 0){
                        mTvEmpty.setVisibility(View.GONE);
                        customListview.setVisibility(View.VISIBLE);
                    } else {
                        mTvEmpty.setVisibility(View.GONE);
                        customListview.setVisibility(View.VISIBLE);
                    }
                }  else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                    refresh.onFooterRefreshComplete();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.onFooterRefreshComplete();
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }
    @Override
    public void onClick(View v) {
        // Emoji toggle: if the panel is open, the keyboard is shown and the panel hidden.
        // Otherwise the keyboard is hidden, the icon switches at once, and the panel appears 200
        // ms later through a Handler bound to the UI thread's looper.
        switch (v.getId()) {

            case R.id.activity_comment_emoji:
                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    openInput(commentEdit);
                    emojiPanel.setVisibility(View.GONE);
                    commentEmoji.setImageResource(R.drawable.emoij);
                } else {
                    closeInput(commentEdit);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            emojiPanel.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    commentEmoji.setImageResource(R.drawable.emoij_select);
                }
                break;

            case R.id.comic_comment_send:
                // For the disease type, posting also requires provestate 3; other users get the
                // certification dialog. Other types only need a login. The keyboard is closed on
                // every path.
                if (Constants.TYPE_DISEASE == type){
                    if (SharedPreferencesData.isLogin(context)) {
                        if (3 == MyApplication.getUserInfo().getProvestate()){
                            if (isReply){
                                // In reply mode the stored author id goes with the request;
                                // otherwise a plain comment is posted.
                                sendReply(puserid);
                            } else {
                                sendComment();
                            }
                            closeInput(commentEdit);
                        } else {
                            closeInput(commentEdit);
                            LoginDialog.showCertification3((Activity) context);
                        }

                    } else {
                        closeInput(commentEdit);
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                } else {
                    if (SharedPreferencesData.isLogin(context)) {
                        if (isReply){
                            sendReply(puserid);
                        } else {
                            sendComment();
                        }
                        closeInput(commentEdit);
                    } else {
                        closeInput(commentEdit);
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }

                break;
            default:
                break;

        }
    }

    /**
     * 回复
     */
    private void sendReply(int puserid){
        // Same request as sendComment plus puserid, and its response also goes through setData.
        String mReplyUrl = "http://203.0.113.10:8080/doctorsunflower/comment/api/SaveReply.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        params.put("content", commentEdit.getText().toString());
        params.put("type", ""+ type);
        params.put("typeid",""+ id);
        params.put("puserid",""+ puserid);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mReplyUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);

            }
        }));
    }

    /**
     * 删除评论
     */
    private void deleteComment(int commentid,int position){
        String mDelCommentUrl = "http://203.0.113.10:8080/doctorsunflower/comment/api/delComment.do?";
        Map<String, String> params = new HashMap<String, String>();
        // Only the comment id is sent; position is captured so the matching row can be removed
        // locally once the server confirms.
        params.put("commentid",""+ commentid);
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mDelCommentUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    deleteData(response,position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    /**
     * On "0" the header count drops by one, for example "评论  11" becomes "评论  10", and the entry
     * at the given index is removed; any other result shows the error text.
     */
    public void deleteData(JSONObject response, int position) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)){
            size = size -1;
            mTvCommentnum.setText("评论  "+ size);
            // position is the index the adapter reported when the popup was opened.
            comments.remove(position);
            commentListViewAdapter.setNotifyDataSetChanged(comments);

        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * @param isLong     是否长按
     * @param isMe       是否为自己的评论
     * @param commentid  当前评论的id
     * @param position   当前评论的位置
     */
    public void showDelete(boolean isLong, boolean isMe,String content,
                            final int commentid, final int position) {
        ActionDeleteDialog actionDeleteDialog = new ActionDeleteDialog(context,content);
        actionDeleteDialog.setDeleteListener(new ActionDeleteDialog.DeleteListener() {
            @Override
            public void delete() {
                deleteComment(commentid,position);
            }
        });
        // Long press on the user's own comment shows copy and delete. Long press on another user's
        // comment hides delete. A tap on the user's own comment hides copy. Taps on other users'
        // comments do not reach this method, because they start a reply.
        if (isLong){
            if (isMe){
            } else {
                actionDeleteDialog.hideDelete();
            }
        }else {
            if(isMe){
                actionDeleteDialog.hideCopy();
            }else {

            }

        }
        // The visible frame excludes the area covered by the keyboard. With a 1920 px decor view
        // and a visible bottom at 1100, the popup is offset 820 px up from the bottom edge, so it
        // sits above the keyboard; with no keyboard the offset is near zero.
        Rect rect = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //获取屏幕高度
        int winHeight = ((Activity)context).getWindow().getDecorView().getHeight();
        actionDeleteDialog.showAtLocation(((Activity)context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, winHeight-rect.bottom);
    }
}
