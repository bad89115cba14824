/*
 * Builds a lazily loaded store tab with a search box that opens the search screen, a title bar, a
 * hot-problem grid, a hot-experts grid, a hospital list and a marquee of rows. initView wires the
 * views through initNewView, then lazyLoad runs initData, which binds the three adapters to the
 * empty field lists and sends two independent Volley requests through the shared queue from
 * MySingleton. The mall response fills both grids and reveals the scroll view, and the hospital
 * response fills the list. Each response is a JSON envelope whose "result" must be "0"; its "data"
 * is parsed with Gson, and any other result toasts its "error". initData needs initView to have
 * run first, because it uses the grids and list found there.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.ExpertsListActivity;
import com.melbelio.doctor.activity.HotProblemListActivity;
import com.melbelio.doctor.activity.SearchActivity;
import com.melbelio.doctor.adapter.HosptalListAdapter;
import com.melbelio.doctor.adapter.HotExpertsGridAdapter;
import com.melbelio.doctor.adapter.HotProblemGridAdapter;
import com.melbelio.doctor.base.BaseLazyFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Category;
import com.melbelio.doctor.bean.Experts;
import com.melbelio.doctor.bean.Hospital;
import com.melbelio.doctor.bean.LampBean;
import com.melbelio.doctor.bean.StoreMall;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.view.CustomGridView;
import com.melbelio.doctor.view.CustomListView;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.UPMarqueeView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTabStore extends BaseLazyFragment implements View.OnClickListener {


    private View mTitleView;
    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private ScrollView mScrollView;

    private View mHotProblem;
    private TextView mHotProblemTitle;
    private TextView mHotProblemAll;
    private TextView mHotProblemRight;
    private CustomGridView mHotProblemGrid;
    private HotProblemGridAdapter mProblemGridAdapter;//热门问题
    /**
     * setStoreData replaces these two lists rather than filling them, so the adapters see new data
     * only through setNotifyDataSetChanged.
     */
    private List<Category> mListCategory = new ArrayList<>();

    private View mHotExperts;
    private TextView mHotExpertsTitle;
    private TextView mHotExpertsAll;
    private TextView mHotExpertsRight;
    private CustomGridView mHotExpertsGrid;
    private HotExpertsGridAdapter mHotExpertsGridAdapter;
    private List<Experts> mListHotExperts = new ArrayList<>();

    private View mHospital;
    private CustomListView mHospitalList;
    private HosptalListAdapter hosptalListAdapter;
    /**
     * Replaced by setHospitalData on success, and the new list reaches the list adapter through
     * setNotifyDataSetChanged.
     */
    private List<Hospital> hospitals = new ArrayList<>();


    private UPMarqueeView lampView;
    private List<LampBean> list = new ArrayList<>();
    /**
     * Rows for the marquee; setView appends five per call and nothing in this class clears it.
     */
    List<View> views = new ArrayList<>();


    @Override
    public View rootView(LayoutInflater inflater, ViewGroup container) {
        // Inflated without a parent, so the root's layout_* attributes are not resolved against
        // container.
        return inflater.inflate(R.layout.fragment_layout_store, null);
    }

    @Override
    public void initView() {
        initNewView();
    }

    public void initData() {
        // Each adapter starts on its empty field list; later data reaches it only through
        // setNotifyDataSetChanged.
        mProblemGridAdapter = new HotProblemGridAdapter(getActivity(), mListCategory);
        mHotProblemGrid.setAdapter(mProblemGridAdapter);
        mHotExpertsGridAdapter = new HotExpertsGridAdapter(getActivity(), mListHotExperts);
        mHotExpertsGrid.setAdapter(mHotExpertsGridAdapter);
        hosptalListAdapter = new HosptalListAdapter(getActivity(), hospitals);
        mHospitalList.setAdapter(hosptalListAdapter);
        // The nested grids and list are made unfocusable so they do not take focus inside the
        // ScrollView.
        mHotProblemGrid.setFocusable(false);
        mHotExpertsGrid.setFocusable(false);
        mHospitalList.setFocusable(false);
        // The two requests run independently and may answer in either order; only getStore shows
        // the loading view.
        getStore();
        getHospital();



        // lampView is looked up here rather than in initNewView, so it stays null until initData
        // runs.
        lampView = (UPMarqueeView) view.findViewById(R.id.lamp_view);
        setView();
        // setViews is given the list only after setView has filled it with five rows.
        lampView.setViews(views);

    }

    /**
     * Inflates five marquee rows from the same layout, each showing the same fixed text, and
     * appends them to views.
     */
    private void setView(){
        for (int i=0;i<5;i++){

            LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_lamp_layout2, null);
            TextView textView = (TextView) moreView.findViewById(R.id.tv_title);
            textView.setText("北京医院：哈哈哈");
            views.add(moreView);


        }
    }

    /**
     * Called from initView; it sets up the search box, then each section in turn, and every step
     * reads from the already inflated fragment view.
     */
    public void initNewView() {
        View searchView = view.findViewById(R.id.view_search);
        EditText editText = (EditText) searchView.findViewById(R.id.edit_search);
        // Not focusable, so a tap only fires the click listener below, which starts SearchActivity
        // with the "type" extra set to 5.
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                searchIntent.putExtra("type", 5);
                startActivity(searchIntent);
            }
        });
        initTitleView();
        initHotProblem();
        initHotExperts();
        initHospital();
    }


    /**
     * Binds the title bar; the back row goes to onClick, which finishes the host activity, and
     * showTitleBack sets that row visible.
     */
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("找同行");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setOnClickListener(this);
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Hidden until getStore succeeds. setStoreData is the only place that shows it, so after a
        // failed or non-"0" response the page stays blank.
        mScrollView.setVisibility(View.INVISIBLE);
    }

    /**
     * Both the "all" label and the right-hand label open the same HotProblemListActivity.
     */
    private void initHotProblem() {
        mHotProblem = view.findViewById(R.id.view_hotproblem);
        mHotProblemTitle = (TextView) mHotProblem.findViewById(R.id.text_title);
        mHotProblemAll = (TextView) mHotProblem.findViewById(R.id.text_all);
        mHotProblemRight = (TextView) mHotProblem.findViewById(R.id.text_right);
        mHotProblemGrid = (CustomGridView) mHotProblem.findViewById(R.id.noScrollgridview);
        mHotProblemTitle.setText(R.string.hot_problem);
        mHotProblemAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHotProblemList();
            }
        });
        mHotProblemRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToHotProblemList();
            }
        });
    }

    /**
     * Both labels open ExpertsListActivity with type 1.
     */
    private void initHotExperts() {
        mHotExperts = view.findViewById(R.id.view_hotexperts);
        mHotExpertsTitle = (TextView) mHotExperts.findViewById(R.id.text_title);
        mHotExpertsAll = (TextView) mHotExperts.findViewById(R.id.text_all);
        mHotExpertsRight = (TextView) mHotExperts.findViewById(R.id.text_right);
        mHotExpertsGrid = (CustomGridView) mHotExperts.findViewById(R.id.noScrollgridview);
        mHotExpertsTitle.setText(R.string.hot_experts);
        mHotExpertsAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToExpertsList(1);
            }
        });
        mHotExpertsRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToExpertsList(1);
            }
        });
    }

    /**
     * Only finds the list; its adapter is attached later in initData.
     */
    private void initHospital() {
        mHospital = view.findViewById(R.id.view_hospital);
        mHospitalList = (CustomListView) mHospital.findViewById(R.id.noListView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

    /**
     * Must run after initView, since mLlBack is assigned in initTitleView.
     */
    public void showTitleBack() {
        mLlBack.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the loading view, then queues a request with an empty parameter map. Both callbacks
     * dismiss the loading view, and the error path passes the VolleyError and the context to
     * VolleyErrorHelper.
     */
    private void getStore() {
        LoadingView.show(context);
        String mMallUrl = "http://203.0.113.10:8080/doctorsunflower/category/api/mall.do?";
        Map<String, String> params = new HashMap<String, String>();
        CommonLemonRequest commonLemonRequest = new CommonLemonRequest(params, mMallUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Dismissed before parsing, so a JSONException from setStoreData cannot leave the
                    // loading view up.
                    LoadingView.dismisss();
                    setStoreData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LoadingView.dismisss();
                VolleyErrorHelper.getMessage(error, context);
            }
        });
        MySingleton.getInstance(context).addToRequestQueue(commonLemonRequest);
    }

    /**
     * For result "0", Gson parses the data string into a StoreMall, whose category and hot lists
     * replace the field lists and are pushed to the two grid adapters before the scroll view is
     * shown. Any other result, including a missing one (optString then gives ""), toasts the
     * "error" field instead.
     */
    public void setStoreData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            StoreMall storeMall = gson.fromJson(data, new TypeToken<StoreMall>() {
            }.getType());
            mListCategory = storeMall.getCategory();
            mListHotExperts = storeMall.getHot();
            mProblemGridAdapter.setNotifyDataSetChanged(mListCategory);
            mHotExpertsGridAdapter.setNotifyDataSetChanged(mListHotExperts);
            mScrollView.setVisibility(View.VISIBLE);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * Unlike getStore, this shows no loading view. Success goes to setHospitalData, and failure
     * goes only to VolleyErrorHelper.
     */
    private void getHospital() {
        String mHospitalUrl = "http://203.0.113.10:8080/doctorsunflower/hospital/api/getHospitalforClassA.do?";
        Map<String, String> params = new HashMap<String, String>();
        CommonLemonRequest commonLemonRequest = new CommonLemonRequest(params, mHospitalUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    setHospitalData(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
            }
        });
        MySingleton.getInstance(context).addToRequestQueue(commonLemonRequest);
    }

    /**
     * For result "0", data is parsed as a JSON array of Hospital into a new list that replaces
     * hospitals and is passed to the list adapter; otherwise the "error" field is toasted. The
     * scroll view's visibility is not touched here.
     */
    public void setHospitalData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            hospitals = gson.fromJson(data, new TypeToken<List<Hospital>>() {
            }.getType());
            hosptalListAdapter.setNotifyDataSetChanged(hospitals);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }


    public void goToHotProblemList() {
        Intent problemIntent = new Intent(getActivity(), HotProblemListActivity.class);
        startActivity(problemIntent);
    }

    /**
     * type is sent as the "type" extra; both callers in this class pass 1.
     */
    public void goToExpertsList(int type) {
        Intent intent = new Intent(getActivity(), ExpertsListActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Runs initData, then sets the mHasLoadedOnce flag, so the flag is set only after both
     * requests have been queued.
     */
    @Override
    protected void lazyLoad() {
        //初始化数据
        initData();

        mHasLoadedOnce = true;
    }

}
