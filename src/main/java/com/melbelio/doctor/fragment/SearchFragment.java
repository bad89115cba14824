/*
 * Lets the user search one kind of content and shows the results as a paged list; the "type"
 * argument picks diseases, posts, knowledge, activities, or experts when it is 5. Each edit of the
 * search box, except for experts, asks the server for keyword suggestions, which appear in
 * listSearch. Pressing search on the keyboard or tapping a suggestion resets to page 1 and calls
 * getSearch, whose response passes through setData into the list for that type and then into
 * listResult. The IME handler, footer refresh, error callback and setData all share pageNumber:
 * page 1 replaces the list and later pages append to it. The two lists take turns being visible: a
 * suggestion response shows listSearch and disables the footer, while a successful search shows
 * listResult and enables the footer again.
 */
package com.melbelio.doctor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.ExpertsListAdapter;
import com.melbelio.doctor.adapter.SearchActivityListViewAdapter;
import com.melbelio.doctor.adapter.SearchDiseaseListViewAdapter;
import com.melbelio.doctor.adapter.SearchKeywordListViewAdapter;
import com.melbelio.doctor.adapter.SearchKnowledgeListViewAdapter;
import com.melbelio.doctor.adapter.SearchKnowledgeVideoListViewAdapter;
import com.melbelio.doctor.adapter.SearchSaidListViewAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ActivityModule;
import com.melbelio.doctor.bean.Content;
import com.melbelio.doctor.bean.Disease;
import com.melbelio.doctor.bean.Experts;
import com.melbelio.doctor.bean.Knowledge;
import com.melbelio.doctor.bean.Some;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment-------查询
 */
public class SearchFragment extends BaseFragment {

    /**
     * Empty-result panel, shown by setData when the merged list for the current type has no items;
     * mTvNodata is the text inside it.
     */
    private View viewNodata;
    private TextView mTextCancle, mTvNodata, mTextBack;//搜索右侧的按钮
    private EditText mEditSearch;//搜索框
    private ImageView mIvDelete;//清
    private RelativeLayout search_rl;
    private PullToRefreshView refresh;//上拉刷新，下拉加载,顶底部刷新类
    private ListView listResult, listSearch;
    //医生文章列表的adapter
    private SearchSaidListViewAdapter searchSaidListViewAdapter;
    private SearchDiseaseListViewAdapter searchDiseaseListViewAdapter;
    private SearchKnowledgeListViewAdapter searchKnowledgeListViewAdapter;
    private SearchKnowledgeVideoListViewAdapter searchKnowledgeVideoListViewAdapter;
    private SearchActivityListViewAdapter searchActivityListViewAdapter;
    private SearchKeywordListViewAdapter searchKeywordListViewAdapter;
    private ExpertsListAdapter mExpertsListAdapter;
    /**
     * type selects the endpoint, query parameter, result adapter and parsing branch everywhere in
     * this class; type2 is the knowledge subtype, sent to the server as "type" and used to choose
     * between the plain and video knowledge adapters.
     */
    private int type, type2;//是什么列表
    /**
     * Page index starting at 1, sent with every search; it is raised by footer refresh, reset to 1
     * by each new search, and stepped back by the error callback.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Comes from the arguments and is written into the search box before the text watcher is
     * attached, so prefilling the box does not trigger a keyword request.
     */
    private String title = "";

    /**
     * Each list is created once and handed to its adapter in initSearchView, so setData clears and
     * refills these same instances rather than replacing them.
     */
    private List<Some> someList = new ArrayList<>();//文章列表
    private List<Disease> diseaseList = new ArrayList<>();//疾病列表
    private List<Knowledge> knowledgeList = new ArrayList<>();//医学知识列表
    private List<ActivityModule> activityModuleList = new ArrayList<>();//功能部分活动列表
    private List<Content> contentList = new ArrayList<>();//关键字列表
    private List<Experts> expertsArrayList = new ArrayList<>();//专家列表


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // Inflated with a null parent, so the root gets default layout params instead of ones
        // derived from the container.
        return inflater.inflate(R.layout.fragment_layout_search, null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {

        // Without arguments, type stays 0 and title stays empty, so none of the type branches
        // below attach a result adapter.
        Bundle bundle = getArguments();

        if (bundle != null) { //column标识信息
            type = bundle.getInt("type");//搜索类型
            type2 = bundle.getInt("knowledge");//知识类型
            title = bundle.getString("title");
        }
        // initSearchView assigns refresh, so it has to run before the touch listener below is set
        // on it.
        initSearchView();
        search_rl = view.findViewById(R.id.search_rl);
        // Touching the list area hides the soft keyboard.
        refresh.setOnTouchDownListener(new PullToRefreshView.OnTouchDownListener() {
            @Override
            public void onTouch() {
                closeInput(mEditSearch);
            }
        });

    }

    /**
     * Looks up the search bar and both lists, and wires the IME, text, delete and refresh
     * listeners. It then attaches the result adapter that matches type; for knowledge it also
     * starts a search right away when a title was passed in.
     */
    private void initSearchView() {//“搜索”
        View searchView = view.findViewById(R.id.view_search);
        searchView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

        mEditSearch = searchView.findViewById(R.id.edit_search);
        mEditSearch.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // This runs before addTextChangedListener, so the prefilled title does not produce a
        // suggestion request.
        mEditSearch.setText(title);
        mTextBack = searchView.findViewById(R.id.text_back);
        mTextCancle = searchView.findViewById(R.id.text_cancle);
        mIvDelete = searchView.findViewById(R.id.search_delete);


        mTextCancle.setVisibility(View.VISIBLE);

        mTextCancle.setOnClickListener(this);


        //输入框输入完成IME键的监听
        mEditSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on a hardware Enter key. Returning true
                // consumes both cases, so no default action runs.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Soft-keyboard actions arrive with a null event and are handled as ACTION_UP.
                    // A hardware Enter sends both down and up events, but only up runs the search,
                    // so one key press gives one search.
                    switch (event == null ? KeyEvent.ACTION_UP : event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            break;
                        case KeyEvent.ACTION_UP:
                            // Old results are dropped and paging restarts before the new query is
                            // sent. setData would also clear at page 1, but clearing here means a
                            // failed request shows no stale rows.
                            someList.clear();
                            diseaseList.clear();
                            activityModuleList.clear();
                            knowledgeList.clear();
                            pageNumber = 1;
                            MySingleton.getInstance(context).clearRequest(); //未返回的关键字请求不再显示，免得盖住查询结果
                            getSearch(mEditSearch.getText().toString()); //利用后台搜索引擎进行查询
                            //查询并跳到结果页
                            closeInput(mEditSearch);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Experts (type 5) get no suggestions. For every other type, each edit, including
                // clearing the box, sends a keyword request.
                if (type != 5) {//专家人为直接显示
                    getSearchKeyword(mEditSearch.getText().toString()); //利用后台搜索引擎进行查询
                }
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
                mEditSearch.setText("");
            }
        });
        // listResult holds search results and listSearch holds keyword suggestions; the callbacks
        // switch which one is visible.
        listResult = view.findViewById(R.id.list_result);
        listResult.setVisibility(View.VISIBLE);
        listSearch = view.findViewById(R.id.list_search);
        searchKeywordListViewAdapter = new SearchKeywordListViewAdapter(context, contentList);
        listSearch.setAdapter(searchKeywordListViewAdapter);
        refresh = view.findViewById(R.id.refresh);
        refresh.setVisibility(View.VISIBLE);
        // Pull-down is disabled, so new searches come from the keyboard or from suggestion taps,
        // and the footer only loads further pages.
        refresh.setHeaderRefreshDissable();
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // Restarts at page 1 and reruns the search with the current box text.
                pageNumber = 1;
                getSearch(mEditSearch.getText().toString());
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Asks for the next page; for example, after page 2 has loaded this requests page
                // 3 and setData appends it. On failure the error callback sets the number back to
                // 2.
                pageNumber += 1;
                getSearch(mEditSearch.getText().toString());
            }
        });



        if (Constants.TYPE_DISEASE == type) {
            //查询病
            searchDiseaseListViewAdapter = new SearchDiseaseListViewAdapter(getActivity(), diseaseList);
            listResult.setAdapter(searchDiseaseListViewAdapter);

        }
        if (Constants.TYPE_SOME == type) {
            //查询说
            searchSaidListViewAdapter = new SearchSaidListViewAdapter(getActivity(), someList);
            listResult.setAdapter(searchSaidListViewAdapter);
        }
        if (Constants.TYPE_KNOWLEDGE == type) {
            // type2 == 2 uses the plain knowledge adapter and any other value uses the video
            // adapter; setData picks the video adapter only when type2 == 1.
            if (2 == type2) {
                //查询科教知识
                searchKnowledgeListViewAdapter = new SearchKnowledgeListViewAdapter(getActivity(), knowledgeList);
                listResult.setAdapter(searchKnowledgeListViewAdapter);
            } else {
                //查询科教知识
                searchKnowledgeVideoListViewAdapter = new SearchKnowledgeVideoListViewAdapter(getActivity(), knowledgeList);
                listResult.setAdapter(searchKnowledgeVideoListViewAdapter);
            }
            // Knowledge searches run immediately when opened with a title. getSearch reads the box
            // text for this type, and the box already holds the title.
            if (!StringUtils.isEmpty(title)) {
                getSearch(title); //利用后台搜索引擎进行查询
            }


        }
        if (Constants.TYPE_ACTIVITY == type) {
            //查询活动
            searchActivityListViewAdapter = new SearchActivityListViewAdapter(getActivity(), activityModuleList);
            listResult.setAdapter(searchActivityListViewAdapter);
        }
        // Type 5 has no named constant here and is handled like the other types, with its own list
        // and adapter.
        if (5 == type) {
            //查询专家
            mExpertsListAdapter = new ExpertsListAdapter(getActivity(), expertsArrayList);
            listResult.setAdapter(mExpertsListAdapter);
        }
        viewNodata = view.findViewById(R.id.view_nodata);
        mTvNodata = viewNodata.findViewById(R.id.tv_content);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_cancle:
                Intent intent = new Intent();
                // context is used as the hosting Activity here: result code 10 with an empty
                // Intent is set before finishing.
                context.setResult(10, intent);
                getActivity().finish();
                break;
        }
    }


    /**
     * Builds the request for the current type and page and queues it through the shared singleton.
     * The disease branch uses the keyword argument, while the other branches read the box text
     * directly.
     */
    private void getSearch(String keyword) {
        String mSearchUrl = "";
        Map<String, String> params = new HashMap<>();
        if (Constants.TYPE_DISEASE == type) {
            params.put("title", keyword);
            //查询病
            mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/disease/api/DiseaseSearch.do?";
        }
        if (Constants.TYPE_SOME == type) {
            params.put("content", mEditSearch.getText().toString());
            //查询说
            mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/said/api/SaidSearch.do?";
        }
        if (Constants.TYPE_KNOWLEDGE == type) {
            //查询知识
            params.put("type", "" + type2);
            params.put("title", mEditSearch.getText().toString());
            mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/knowledge/api/KnowledgeSearch.do?";
        }
        if (Constants.TYPE_ACTIVITY == type) {
            //查询活动
            params.put("title", mEditSearch.getText().toString());
            mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/activity/api/ActivitySearch.do?";
        }
        if (5 == type) {
            //查询专家
            params.put("name", mEditSearch.getText().toString());
            mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/category/api/getSeachUser.do?";
        }
        // Paging parameters go with every type; for example, page 3 with size 10 asks for the
        // third block of ten results.
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);

        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(
                        params,
                        mSearchUrl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // A JSONException from setData is only logged, so the refresh
                                    // indicators stay in their current state.
                                    setData(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyErrorHelper.getMessage(error, context);
                                // Undoes the increment from a failed footer load, so the next pull
                                // asks for the same page again; page 1 is left unchanged.
                                if (pageNumber > 1) {//上拉加载失败，退回该页，下次上拉再加载
                                    pageNumber -= 1;
                                }
                                refresh.onFooterRefreshComplete();
                                refresh.onHeaderRefreshComplete();
                            }
                        }));
    }


    /**
     * A result value of "0" means success: "data" is parsed with Gson into the list type for the
     * current type. Page 1 replaces the stored list, later pages append to it, and the adapter is
     * refreshed. Any other result shows the server's "error" text as a toast and ends both refresh
     * indicators.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (Constants.TYPE_DISEASE == type) {
                List<Disease> ds = gson.fromJson(data, new TypeToken<List<Disease>>() {
                }.getType());
                if (pageNumber == 1) {
                    diseaseList.clear();
                }
                diseaseList.addAll(ds);
                searchDiseaseListViewAdapter.setNotifyDataSetChanged(diseaseList);
                if (diseaseList.size() == 0) {
                    // The message quotes the current box text, so it names what was searched.
                    mTvNodata.setText("暂无关于\"" + mEditSearch.getText().toString() + "\"的相关内容");
                    viewNodata.setVisibility(View.VISIBLE);
                } else {
                    viewNodata.setVisibility(View.GONE);
                }

            }
            if (Constants.TYPE_SOME == type) {
                List<Some> ss = gson.fromJson(data, new TypeToken<List<Some>>() {
                }.getType());
                if (pageNumber == 1) {
                    someList.clear();
                }
                someList.addAll(ss);
                searchSaidListViewAdapter.setNotifyDataSetChanged(someList);
                if (someList.size() == 0) { //如果找不到内容应提示
                    mTvNodata.setText("暂无关于\"" + mEditSearch.getText().toString() + "\"的相关内容");
                    viewNodata.setVisibility(View.VISIBLE);
                } else {
                    viewNodata.setVisibility(View.GONE);
                }

            }
            if (Constants.TYPE_KNOWLEDGE == type) {
                List<Knowledge> ks = gson.fromJson(data, new TypeToken<List<Knowledge>>() {
                }.getType());
                if (pageNumber == 1) {
                    knowledgeList.clear();
                }
                // Gson returns null when "data" is empty, and this branch then keeps the existing
                // list instead of adding to it.
                if (ks != null) {
                    knowledgeList.addAll(ks);
                }
                if (1 == type2) {
                    searchKnowledgeVideoListViewAdapter.setNotifyDataSetChanged(knowledgeList);
                } else {
                    searchKnowledgeListViewAdapter.setNotifyDataSetChanged(knowledgeList);
                }
                if (knowledgeList.size() == 0) { //如果找不到内容应提示
                    mTvNodata.setText("暂无关于\"" + mEditSearch.getText().toString() + "\"的相关内容");
                    viewNodata.setVisibility(View.VISIBLE);
                } else {
                    viewNodata.setVisibility(View.GONE);
                }
            }
            if (Constants.TYPE_ACTIVITY == type) {
                List<ActivityModule> ks = gson.fromJson(data, new TypeToken<List<ActivityModule>>() {
                }.getType());
                if (pageNumber == 1) {
                    activityModuleList.clear();
                }
                activityModuleList.addAll(ks);
                searchActivityListViewAdapter.setNotifyDataSetChanged(activityModuleList);
                if (activityModuleList.size() == 0) { //如果找不到内容应提示
                    mTvNodata.setText("暂无关于\"" + mEditSearch.getText().toString() + "\"的相关内容");
                    viewNodata.setVisibility(View.VISIBLE);
                } else {
                    viewNodata.setVisibility(View.GONE);
                }
            }
            if (5 == type) {
                List<Experts> ks = gson.fromJson(data, new TypeToken<List<Experts>>() {
                }.getType());
                if (pageNumber == 1) {
                    expertsArrayList.clear();
                }
                expertsArrayList.addAll(ks);
                mExpertsListAdapter.setNotifyDataSetChanged(expertsArrayList);
                if (expertsArrayList.size() == 0) { //如果找不到内容应提示
                    mTvNodata.setText("暂无关于\"" + mEditSearch.getText().toString() + "\"的相关专家");
                    viewNodata.setVisibility(View.VISIBLE);
                } else {
                    viewNodata.setVisibility(View.GONE);
                }
            }
            // A successful search re-enables the footer, which a suggestion response disables, and
            // brings the result list back in place of the suggestions.
            refresh.setFooterRefreshUsable();
            refresh.onFooterRefreshComplete();
            listSearch.setVisibility(View.GONE);
            listResult.setVisibility(View.VISIBLE);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
    }

    /**
     * Sends the box text as "title" to the keyword endpoint. A non-null suggestion list replaces
     * contentList, shows listSearch, hides results and the empty panel, and disables footer paging
     * until the next successful search.
     */
    private void getSearchKeyword(String keyword) {

        Map<String, String> params = new HashMap<>();
        params.put("title", keyword);
        String mSearchUrl = "http://203.0.113.10:8080/doctorsunflower/search/api/getKeyword.do?";

        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(
                        params,
                        mSearchUrl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                String data = response.optString("data");
                                Gson gson = new Gson();
                                List<Content> contents = gson.fromJson(data, new TypeToken<List<Content>>() {
                                }.getType());
                                if (contents != null) {
                                    // contentList is replaced rather than filled, so the new list
                                    // is passed to the adapter through setNotifyDataSetChanged,
                                    // and the click listener reads from this same field.
                                    contentList = contents;
                                    listSearch.setVisibility(View.VISIBLE);
                                    listResult.setVisibility(View.GONE);
                                    viewNodata.setVisibility(View.GONE);
                                    refresh.setFooterRefreshDisable();
                                    searchKeywordListViewAdapter.setNotifyDataSetChanged(contentList);
                                    listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // setText fires the text watcher, which queues another
                                            // keyword request. clearRequest is called after it, so
                                            // that request is among the pending ones cleared
                                            // before the search for the chosen suggestion is sent.
                                            mEditSearch.setText(contentList.get(position).getContent());
                                            MySingleton.getInstance(context).clearRequest();
                                            pageNumber = 1;
                                            getSearch(contentList.get(position).getContent());
                                        }
                                    });
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyErrorHelper.getMessage(error, context);
                                // Only the refresh indicators are reset here; pageNumber is
                                // untouched because keyword requests do not page.
                                refresh.onFooterRefreshComplete();
                                refresh.onHeaderRefreshComplete();
                            }
                        }));
    }

    public void closeInput(EditText editText) {
        // 关闭输入法
        InputMethodManager inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard using the window token of the given field; flag 0 means no extra
        // hide conditions.
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

}
