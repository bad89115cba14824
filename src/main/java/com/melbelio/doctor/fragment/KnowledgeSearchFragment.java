/*
 * Runs the knowledge search screen: each edit to the search box requests keyword suggestions and
 * lists them, and a keyboard search or a tapped suggestion sends two searches for the same text,
 * type 1 filling the video section and type 2 the text section. Both search responses go through
 * setData, which previews at most two items per type and, once both have arrived, shows either the
 * results view or the no-data view. Four panels share the screen (the suggestion list inside
 * refresh, viewSearchall, llKnowledgeSearch and viewNodata), and each response switches between
 * them by visibility. The entry rows and "more" links open SearchActivity with the type and
 * current text, and a result code of 10 from it finishes the host activity.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.SearchActivity;
import com.melbelio.doctor.adapter.SearchKeywordListViewAdapter;
import com.melbelio.doctor.adapter.SearchKnowledgeListViewAdapter;
import com.melbelio.doctor.adapter.SearchKnowledgeVideoListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Content;
import com.melbelio.doctor.bean.Knowledge;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.CustomListView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowledgeSearchFragment extends BaseFragment {
    private TextView mTextCancle;//取消
    private EditText mEditSearch;//搜索框内容输入
    private PullToRefreshView refresh;
    private View viewSearchall;//搜索完成全部数据的view
    private LinearLayout llSearchVideo;//搜索click后跳转
    private LinearLayout llSearchText;//搜索click后跳转
    private TextView textMoreVideo;//更多视频click后跳转
    private TextView textMoreText;//更多图文click后跳转
    /**
     * Sent as the pageNumber parameter and only ever set to 1 here; setData empties the old list
     * for a type when it is 1.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * The adapters start with these instances, but setData later points the field at the freshly
     * parsed list and hands the adapter the list to show.
     */
    private List<Knowledge> knowledgeList = new ArrayList<>();
    private List<Knowledge> knowledgeVideoList = new ArrayList<>();
    private ListView listSearch;//keyword的list数据item
    private List<Content> contentList = new ArrayList<>();
    private CustomListView customListViewText;//所有图文数据
    private CustomListView customListViewVideo;//所有视频数据
    private RelativeLayout relativeLayoutText;//图文的relativeLayout
    private RelativeLayout relativeLayoutVideo;//视频的relativeLayout
    private ImageView mIvDelete;//删除
    private LinearLayout llKnowledgeSearch;//视频/图文搜索入口
    private View viewNodata;//无数据
    private TextView mTvNodata;//无数据提示
    /**
     * Counts successful search responses in the current pair: setData adds one entry per response,
     * and a size of 2 means both types have answered. It is cleared before each pair is sent.
     */
    private List<String> searchResponses = new ArrayList<>();
    private RelativeLayout search_rl;//整个布局
    private SearchKeywordListViewAdapter searchKeywordListViewAdapter;
    private SearchKnowledgeListViewAdapter searchKnowledgeListViewAdapter;
    private SearchKnowledgeVideoListViewAdapter searchKnowledgeVideoListViewAdapter;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_search, null);
    }

    @Override
    public void initData() {
    }




    @Override
    public void initNewView() {
        // initSearchView must run first because it assigns refresh, which initSearchAll uses for
        // its touch listener.
        initSearchView();
        initSearchAll();
    }

    private void initSearchAll() {
        viewSearchall = view.findViewById(R.id.view_searchall);
        //该view搜索结束，显示数据
        relativeLayoutVideo = viewSearchall.findViewById(R.id.rl_video);
        relativeLayoutText = viewSearchall.findViewById(R.id.rl_text);
        customListViewVideo = viewSearchall.findViewById(R.id.custom_listview_video);
        customListViewText = viewSearchall.findViewById(R.id.custom_listview_text);
        textMoreVideo = viewSearchall.findViewById(R.id.more_video);
        textMoreText = viewSearchall.findViewById(R.id.more_text);
        textMoreVideo.setOnClickListener(this);
        textMoreText.setOnClickListener(this);
        // Both result adapters start on empty lists, and the two sections stay hidden until a
        // search response fills them.
        searchKnowledgeListViewAdapter = new SearchKnowledgeListViewAdapter(getActivity(), knowledgeList);
        searchKnowledgeVideoListViewAdapter = new SearchKnowledgeVideoListViewAdapter(getActivity(), knowledgeVideoList);
        customListViewVideo.setAdapter(searchKnowledgeVideoListViewAdapter);
        customListViewText.setAdapter(searchKnowledgeListViewAdapter);
        relativeLayoutVideo.setVisibility(View.GONE);
        relativeLayoutText.setVisibility(View.GONE);
        search_rl = view.findViewById(R.id.search_rl);
        // Touching the refresh area hides the soft keyboard so that it doesn't cover the results.
        refresh.setOnTouchDownListener(new PullToRefreshView.OnTouchDownListener() {
            @Override
            public void onTouch() {
                closeInput(mEditSearch);
            }
        });
    }

    private void initSearchView() {
        //搜索框
        View searchView = view.findViewById(R.id.view_search);
        searchView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        mEditSearch = searchView.findViewById(R.id.edit_search);
        mEditSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mTextCancle = searchView.findViewById(R.id.text_cancle);
        mIvDelete = searchView.findViewById(R.id.search_delete);
        mTextCancle.setVisibility(View.VISIBLE);
        mTextCancle.setOnClickListener(this);
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key starts a search on ACTION_UP, and the keyboard's search action,
                // which comes with a null event, starts one at once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // A null event counts as ACTION_UP so the keyboard's search action gets
                    // through; the key-down of Enter falls to default and does nothing.
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_UP:
                            if (knowledgeList != null) {
                                knowledgeList.clear();
                            }
                            // Resetting to page 1 makes setData clear the old results before
                            // storing the new ones.
                            pageNumber = 1;
                            // The last keystroke's keyword request is dropped so that it can't
                            // hide the two searches' results.
                            MySingleton.getInstance(context).clearRequest();
                            //所有搜索
                            searchResponses.clear();
                            //视频
                            getSearch(mEditSearch.getText().toString(), 1);
                            //图文
                            getSearch(mEditSearch.getText().toString(), 2);
                            // The keyboard is hidden only after both requests are queued.
                            closeInput(mEditSearch);
                            break;
                        default:
                            break;
                    }
                    // Returning true consumes both the key-down and key-up of Enter, so the
                    // EditText gets neither; other actions return false and keep their default
                    // handling.
                    return true;
                }
                return false;
            }
        });

        llKnowledgeSearch = (LinearLayout) view.findViewById(R.id.ll_knowledge_search);
        // The video/text entry row is the first panel shown, before any suggestion or search
        // response arrives.
        llKnowledgeSearch.setVisibility(View.VISIBLE);
        llSearchVideo = view.findViewById(R.id.search_video);
        llSearchText = view.findViewById(R.id.search_text);
        llSearchVideo.setOnClickListener(this);
        llSearchText.setOnClickListener(this);


        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs on every change, including a cleared box and setText from code, so a
                // keyword request is sent even for an empty string.
                getSearchKeyword(mEditSearch.getText().toString());
                // The delete icon is shown only when StringUtils.isEmpty reports the text as
                // non-empty.
                if (StringUtils.isEmpty(mEditSearch.getText().toString())) {
                    mIvDelete.setVisibility(View.GONE);
                } else {
                    mIvDelete.setVisibility(View.VISIBLE);
                }

            }
        });
        mIvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box fires afterTextChanged, which hides this icon and sends a
                // keyword request for the empty text.
                mEditSearch.setText("");
            }
        });
        listSearch = view.findViewById(R.id.list_search);

        searchKeywordListViewAdapter = new SearchKeywordListViewAdapter(context, contentList);
        listSearch.setAdapter(searchKeywordListViewAdapter);
        refresh = view.findViewById(R.id.refresh);
        // Pull-to-refresh is turned off at both ends, so this view only holds the suggestion list
        // and the touch listener.
        refresh.setHeaderRefreshDissable();
        refresh.setFooterRefreshDisable();
        viewNodata = view.findViewById(R.id.view_nodata);
        mTvNodata = viewNodata.findViewById(R.id.tv_content);
    }


    @Override
    public void onClick(View v) {
        // The video entry and its "more" link both send knowledge=1, and the text pair both send
        // 2, each with the current box text as the title and request code 10.
        switch (v.getId()) {
            case R.id.search_video:
            case R.id.more_video:
                Intent videoIntent = new Intent(getActivity(), SearchActivity.class);
                videoIntent.putExtra("type", Constants.TYPE_KNOWLEDGE);
                videoIntent.putExtra("knowledge", 1);
                videoIntent.putExtra("title", mEditSearch.getText().toString());
                startActivityForResult(videoIntent, 10);
                break;
            case R.id.search_text:
            case R.id.more_text:
                Intent textIntent = new Intent(getActivity(), SearchActivity.class);
                textIntent.putExtra("type", Constants.TYPE_KNOWLEDGE);
                textIntent.putExtra("knowledge", 2);
                textIntent.putExtra("title", mEditSearch.getText().toString());
                startActivityForResult(textIntent, 10);
                break;
            case R.id.text_cancle:

                // Cancel closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked: any result of 10 finishes the host activity, whatever
        // the request code.
        if (resultCode == 10) {
            getActivity().finish();
        }
    }

    //knowledge/api/KnowledgeSearch.do?type=1&title=小草&pageNumber=1&pageSize=10
    private void getSearch(final String title, final int type) {
        // All values go in as strings; for example title "a", type 1, page 1 and size 10 become
        // four string entries.
        Map<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("title", title);
        String mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/knowledge/api/KnowledgeSearch.do?";
        params.put("pageNumber", pageNumber + "");
        params.put("pageSize", pageSize + "");
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mSearchUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A JSONException is only logged, so nothing on screen changes and
                            // this response isn't counted toward the pair.
                            setData(response, type);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows a message and stops any refresh indicator, but it adds
                // nothing to searchResponses, so the two-response check in setData isn't reached
                // for that pair.
                VolleyErrorHelper.getMessage(error, context);
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    public void setData(JSONObject response, int knowledge) throws JSONException {
        // A result of "0" is success; any other value, missing included, shows the response's
        // error text in a toast instead.
        String code = response.optString("result");
        String error;
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // Every successful response switches to the results view at once, before the other
            // type's response is known; the check at the end may switch again.
            refresh.setVisibility(View.GONE);
            viewSearchall.setVisibility(View.VISIBLE);
            llKnowledgeSearch.setVisibility(View.GONE);
            viewNodata.setVisibility(View.GONE);
            searchResponses.add("1");
            if (1 == knowledge) {
                if (pageNumber == 1 && knowledgeVideoList != null) {
                    knowledgeVideoList.clear();
                }
                // A missing data field gives an empty string, which Gson parses to null; that case
                // takes the else branch and hides the video section.
                knowledgeVideoList = gson.fromJson(data, new TypeToken<List<Knowledge>>() {
                }.getType());
                if (knowledgeVideoList != null) {
                    // More than two results shows only the first two plus the "more" link: for
                    // example 5 videos give items 0 and 1 with "more" visible.
                    if (knowledgeVideoList.size() > 2) {
                        relativeLayoutVideo.setVisibility(View.VISIBLE);
                        textMoreVideo.setVisibility(View.VISIBLE);
                        List<Knowledge> knowledges = new ArrayList<>();
                        for (int i = 0; i < 2; i++) {
                            knowledges.add(knowledgeVideoList.get(i));
                        }
                        searchKnowledgeVideoListViewAdapter.setNotifyDataSetChanged(knowledges);
                    } else {

                        // Two or fewer are shown in full with no "more" link, and zero hides the
                        // section.
                        searchKnowledgeVideoListViewAdapter.setNotifyDataSetChanged(knowledgeVideoList);
                        textMoreVideo.setVisibility(View.GONE);
                        if (knowledgeVideoList.size() == 0) {
                            relativeLayoutVideo.setVisibility(View.GONE);
                        }else {
                            relativeLayoutVideo.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    relativeLayoutVideo.setVisibility(View.GONE);
                    textMoreVideo.setVisibility(View.GONE);
                }
            } else {
                if (pageNumber == 1 && knowledgeList != null) {
                    knowledgeList.clear();
                }
                // Same handling as the video branch, applied to type 2 results and the text
                // section.
                knowledgeList = gson.fromJson(data, new TypeToken<List<Knowledge>>() {
                }.getType());
                if (knowledgeList != null) {
                    if (knowledgeList.size() > 2) {
                        relativeLayoutText.setVisibility(View.VISIBLE);
                        textMoreText.setVisibility(View.VISIBLE);
                        List<Knowledge> knowledges = new ArrayList<>();
                        for (int i = 0; i < 2; i++) {
                            knowledges.add(knowledgeList.get(i));
                        }
                        searchKnowledgeListViewAdapter.setNotifyDataSetChanged(knowledges);
                    } else {
                        searchKnowledgeListViewAdapter.setNotifyDataSetChanged(knowledgeList);
                        textMoreText.setVisibility(View.GONE);

                        if (knowledgeList.size() == 0) {
                            relativeLayoutText.setVisibility(View.GONE);
                        }else {
                            relativeLayoutText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    textMoreText.setVisibility(View.GONE);
                    relativeLayoutText.setVisibility(View.GONE);
                }
            }
            // Only the second response of a pair decides: if both lists are null or empty, the
            // no-data message naming the current text is shown; otherwise the results view stays.
            if (searchResponses.size() == 2) {
                if ((knowledgeList == null || knowledgeList.size() == 0)
                        && (knowledgeVideoList == null || knowledgeVideoList.size() == 0)) {
                    // The message is built from the box text at the time the second response
                    // arrives, not from the title that was sent.
                    mTvNodata.setText("暂无关于\"" + mEditSearch.getText().toString() + "\"的相关内容");

                    viewNodata.setVisibility(View.VISIBLE);
                    llKnowledgeSearch.setVisibility(View.GONE);
                    viewSearchall.setVisibility(View.GONE);
                    refresh.setVisibility(View.VISIBLE);
                } else {
                    viewNodata.setVisibility(View.GONE);
                    viewSearchall.setVisibility(View.VISIBLE);
                    refresh.setVisibility(View.GONE);
                }

            }
        } else {
            // optString gives an empty string when the error field is missing, so the toast may be
            // blank.
            error = response.optString("error");


            WinToast.toast(context, error);
        }
    }

    /**
     * Suggestions are requested with only the title, so the full list comes in a single page.
     */
    private void getSearchKeyword(String title) {
        Map<String, String> params = new HashMap<>();
        params.put("title", title);
        String mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/search/api/getKeyword.do?";
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mSearchUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String data = response.optString("data");
                        Gson gson = new Gson();
                        List<Content> contents = gson.fromJson(data, new TypeToken<List<Content>>() {
                        }.getType());
                        // A missing or empty data field parses to null, which leaves the current
                        // view and its suggestions unchanged. Otherwise the field is replaced; the
                        // click listener below reads contentList when a row is tapped, so it
                        // always uses the suggestions shown.
                        if (contents != null) {
                            contentList = contents;
                            // A non-null list switches to the suggestion view and hides the
                            // results and no-data panels, even while search results were showing.
                            llKnowledgeSearch.setVisibility(View.GONE);
                            refresh.setVisibility(View.VISIBLE);
                            listSearch.setVisibility(View.VISIBLE);
                            viewSearchall.setVisibility(View.GONE);
                            viewNodata.setVisibility(View.GONE);
                            refresh.setFooterRefreshDisable();
                            searchKeywordListViewAdapter.setNotifyDataSetChanged(contentList);
                            // A new item listener is set on each response; it replaces the one
                            // before.
                            listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // setText also fires afterTextChanged; its keyword request is
                                    // dropped so that it can't hide the two searches' results.
                                    mEditSearch.setText(contentList.get(position).getContent());
                                    MySingleton.getInstance(context).clearRequest();
                                    searchResponses.clear();
                                    // Both searches use the tapped suggestion's text; unlike the
                                    // editor path, the keyboard isn't closed and pageNumber isn't
                                    // reset here.
                                    getSearch(contentList.get(position).getContent(), 1);
                                    getSearch(contentList.get(position).getContent(), 2);

                                }
                            });

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same handling as the search error path: a message, and the refresh indicators
                // are stopped.
                VolleyErrorHelper.getMessage(error, context);
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    //隐藏输入键盘
    public void closeInput(EditText editText) {
        // Hides the soft keyboard for the window that holds the given EditText, with no flags.
        InputMethodManager imm = (InputMethodManager)
                context.getSystemService(context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
