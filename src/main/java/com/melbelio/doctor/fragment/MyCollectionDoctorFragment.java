/*
 * Shows the current user's followed doctors as a paged list that can be pulled down to reload from
 * page one or pulled up to append the next page. It also has an edit mode where the user selects
 * entries and deletes them on the server. initTitleView binds the list and creates the adapter,
 * which initDelete then needs for its selection listener. getCollection sends a paged request
 * whose response goes to setData, which replaces or extends the shared collectionList depending on
 * isDown. delete posts the selected ids and, on success, leaves edit mode and reloads page one.
 */
package com.melbelio.doctor.fragment;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.adapter.CollectionDoctorAdapter;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.CollectionExperts;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionDoctorFragment extends BaseFragment{
    private PullToRefreshView refresh;
    private ListView listMycollection;
    private CollectionDoctorAdapter collectionDoctorAdapter;
    private View emptyView;
    /**
     * Page index sent to the server, starting at 1; a footer pull raises it by one and a failed
     * footer load lowers it back.
     */
    private int pageNumber=1;
    /**
     * Number of entries requested per page.
     */
    private int pageSize=10;

    /**
     * Backing list handed to the adapter; a header reload replaces it with a freshly parsed list,
     * a footer load appends to it, and each item carries its own show and select flags.
     */
    private List<CollectionExperts> collectionList=new ArrayList<>();

    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvRight;
    /**
     * True while edit mode shows the selection bar and per-item selection.
     */
    private boolean isShow = false;
    private LinearLayout llSelect;
    private TextView mTvSure;
    private TextView mTvDelete;
    /**
     * True when every entry is selected; decides whether tv_sure selects all or clears all.
     */
    private boolean isAll = false;
    /**
     * True when the pending request is a footer load, so setData appends and the error listener
     * rolls pageNumber back.
     */
    private boolean isDown;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_mycollection,null);

    }

    @Override
    public void initData() {


        getCollection();
    }

    @Override
    public void initNewView() {
        // initTitleView must run first because it creates collectionDoctorAdapter, which
        // initDelete attaches its select listener to.
        initTitleView();
        initDelete();
    }

    public void initDelete() {
        llSelect = (LinearLayout) view.findViewById(R.id.ll_select);
        mTvSure = (TextView) view.findViewById(R.id.tv_sure);
        mTvDelete = (TextView) view.findViewById(R.id.tv_delete);
        mTvSure.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        // Delete starts disabled and greyed until at least one entry is selected.
        mTvDelete.setEnabled(false);
        mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));
        // Called by the adapter when a selection changes; counts the selected items and puts the
        // bottom bar into one of three states: none, all, or some selected.
        collectionDoctorAdapter.setSelectListener(new CollectionDoctorAdapter.SelectListener() {
            @Override
            public void select() {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (int i = 0; i < collectionList.size(); i++) {
                    if (collectionList.get(i).isSelect()) {
                        JSONObject json = new JSONObject();
                        list.add(json);
                    }
                }
                if (list.size() == 0) {
                    mTvDelete.setEnabled(false);
                    mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));
                    mTvSure.setText("全选");
                    isAll = false;
                }
                // Everything selected, e.g. 10 of 10: delete is enabled and the button offers to
                // clear the whole selection.
                if (list.size() == collectionList.size()) {
                    mTvDelete.setEnabled(true);
                    mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor4));
                    mTvSure.setText("取消全选");
                    isAll =true;
                }
                // Partial selection, e.g. 3 of 10: delete is enabled while the button still offers
                // select all.
                if (list.size() > 0 && list.size() < collectionList.size()) {
                    mTvDelete.setEnabled(true);
                    mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor4));
                    mTvSure.setText("全选");
                    isAll =false;
                }
            }
        });


    }


    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText("我关注的医生");
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.edit);
        mTvRight.setOnClickListener(this);
        // The edit button stays hidden until setData finds at least one entry.
        mTvRight.setVisibility(View.GONE);
        refresh= (PullToRefreshView) view.findViewById(R.id.refresh);
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                // A header pull reloads from page one, and setData replaces the list.
                pageNumber = 1;
                isDown = false;
                getCollection();
            }
        });
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // A footer pull asks for the next page, e.g. 1 becomes 2, and setData appends it.
                pageNumber = pageNumber + 1;
                isDown = true;
                getCollection();
            }
        });
        listMycollection=(ListView)view.findViewById(R.id.list_mycollection);

        collectionDoctorAdapter=new CollectionDoctorAdapter(getActivity(),collectionList);
        listMycollection.setAdapter(collectionDoctorAdapter);
        emptyView = view.findViewById(R.id.view_nodata);
        // Hidden at first; setData registers it as the list's empty view only after a successful
        // response.
        emptyView.setVisibility(View.GONE);
        TextView tvTitle = (TextView) emptyView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) emptyView.findViewById(R.id.tv_content);
        tvTitle.setText("暂无关注");
        tvContent.setText("您可以把喜欢的医生添加到这里");

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_back://返回

                getActivity().finish();
                break;
            case R.id.text_custom:
                // Leaving edit mode clears every item's show and select flags and re-enables both
                // pull directions.
                if (isShow){//编辑时点取消
                    for (int i = 0; i < collectionList.size(); i++) {
                        collectionList.get(i).setShow(false);
                        collectionList.get(i).setSelect(false);
                    }
                    mTvRight.setText("编辑");
                    isShow = false;
                    llSelect.setVisibility(View.GONE);
                    refresh.setFooterRefreshUsable();
                    refresh.setHeaderRefreshUsable();
                }else {

                    // Entering edit mode shows selection on every item with nothing selected, and
                    // disables pulling so the list is not reloaded or extended while a selection
                    // is made.
                    for (int i = 0; i < collectionList.size(); i++) {
                        collectionList.get(i).setShow(true);
                        collectionList.get(i).setSelect(false);
                    }
                    mTvRight.setText("取消");
                    isShow = true;
                    llSelect.setVisibility(View.VISIBLE);
                    refresh.setFooterRefreshDisable();
                    refresh.setHeaderRefreshDissable();
                }
                // The adapter receives the same list again so it redraws with the changed flags.
                collectionDoctorAdapter.setNotifyDataSetChanged(collectionList);


                break;
            case R.id.tv_delete:
                delete();
                break;
            case R.id.tv_sure:

                // The delete button and isAll are updated together with the items so they agree
                // with what the select listener would compute.
                if (isAll) {//是全选时点取消全选
                    for (int i = 0; i < collectionList.size(); i++) {
                        collectionList.get(i).setShow(true);
                        collectionList.get(i).setSelect(false);
                    }
                    mTvDelete.setEnabled(false);
                    mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));
                    mTvSure.setText("全选");
                    isAll = false;
                }else {
                    for (int i = 0; i < collectionList.size(); i++) {
                        collectionList.get(i).setShow(true);
                        collectionList.get(i).setSelect(true);
                    }
                    mTvDelete.setEnabled(true);
                    mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor4));
                    mTvSure.setText("取消");
                    isAll = true;
                }
                collectionDoctorAdapter.setNotifyDataSetChanged(collectionList);
                break;
            default:
        }

    }

    /**
     * 获取我关注的医生的列表
     * get
     */
    private void getCollection() {
        // The loading indicator is dismissed in setData or in the error listener.
        LoadingView.show(context);
        String mSendUrl ="http://203.0.113.10:8080/doctorsunflower/collection/api/getCollectionDoctor.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", "" + pageNumber);
        params.put("pageSize", "" + pageSize);
        // Paging values go out as strings, together with the current user's id.
        params.put("userid", ""+ MyApplication.getUserInfo().getUserid());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mSendUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("res--------------",response.toString());
                            // Only a JSONException thrown by setData is caught here, and it is
                            // just printed.
                            setData(response);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed footer load undoes the page increment, e.g. page 3 fails and pageNumber
                // returns to 2, so the next footer pull asks for page 3 again.
                if (isDown) {
                    pageNumber--;
                }
            LoadingView.dismisss();
            VolleyErrorHelper.getMessage(error, context);
                // Both header and footer are finished, whichever pull started the request.
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));

    }

    public void setData(JSONObject response) throws JSONException {
        LoadingView.dismisss();
        String code = response.optString("result");
        // A result of "0" marks success; any other value shows the server's error text.
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if(isDown){
                List<CollectionExperts> collections = gson.fromJson(data, new TypeToken<List<CollectionExperts>>() {}.getType());
                // An empty page means nothing more to load; pageNumber stays at that empty page's
                // number.
                if(collections.size()==0){
                    WinToast.toast(context,"已加载完全部内容");
                }
                collectionList.addAll(collections);
                refresh.onFooterRefreshComplete();
            }else{
                // A reload replaces the field with a new list object, so the adapter receives it
                // through setNotifyDataSetChanged below.
                collectionList = gson.fromJson(data, new TypeToken<List<CollectionExperts>>() {}.getType());
                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于："
                        + DateUtils.format2MM_dd_HH_mm(System.currentTimeMillis()));
            }
            // Edit is offered only when the list has entries.
            if(collectionList.size()==0){
                mTvRight.setVisibility(View.GONE);
            }else{
                mTvRight.setVisibility(View.VISIBLE);
            }

            // The empty view is attached at this point, so it can only appear after a successful
            // load.
            listMycollection.setEmptyView(emptyView);
            collectionDoctorAdapter.setNotifyDataSetChanged(collectionList);

        }else {
            // On failure both pulls are finished, so neither indicator stays spinning.
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }
    }
    /**
     * delete
     */
    private void delete() {
        String mSendUrl ="http://203.0.113.10:8080/doctorsunflower/collection/api/delCollection.do?";
        Map<String, String> params = new HashMap<String, String>();
        List<JSONObject> list = new ArrayList<JSONObject>();
        // Builds one object holding collectionid for each selected item; two selected entries
        // become a JSON array string of two objects, sent as collectionjson.
        for (int i = 0; i < collectionList.size(); i++) {
            if (collectionList.get(i).isSelect()) {
                JSONObject json = new JSONObject();
                try {
                    json.put("collectionid", collectionList.get(i).getCollectionid());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                list.add(json);
            }
        }
        params.put("collectionjson", list.toString());
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params, mSendUrl,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String code = response.optString("result");
                        // On success, edit mode is left, the bottom bar is reset and the list is
                        // reloaded from page one so the deleted entries drop out.
                        if ("0".equals(code)) {
                            mTvRight.setText("编辑");
                            mTvDelete.setEnabled(false);
                            mTvDelete.setTextColor(context.getResources().getColor(R.color.textcolor6));
                            mTvSure.setText("全选");
                            isShow = false;
                            isAll = false;
                            llSelect.setVisibility(View.GONE);
                            pageNumber = 1;
                            isDown = false;
                            refresh.setFooterRefreshUsable();
                            refresh.setHeaderRefreshUsable();
                            getCollection();
                        }else {
                            String error = response.optString("error");
                            WinToast.toast(context, error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
                refresh.setFooterRefreshUsable();
                refresh.setHeaderRefreshUsable();
            }
        }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading indicator still showing and clears requests through the shared
        // queue singleton.
        LoadingView.dismisss();
        MySingleton.getInstance(context).clearRequest();

    }
}
