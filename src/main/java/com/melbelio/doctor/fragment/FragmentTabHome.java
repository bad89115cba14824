/*
 * Builds the home tab: an auto-scrolling banner, a marquee of short news items, a fixed row of six
 * service icons, a grid of top experts and a paged list of collaborating experts, all inside a
 * pull-to-refresh container. initView looks up the views, wires click handlers that open other
 * activities, and attaches adapters to the list fields. lazyLoad then queues Volley requests
 * through MySingleton, and their handlers check for result "0", parse "data" with Gson and pass
 * the new list to the matching adapter. The paged expert request is queued from the top-four
 * response handler, not from lazyLoad. pageNumber and isDown are shared between the pull listeners
 * and getExperts: a header pull resets to page 1 and replaces the list, while a footer pull
 * advances the page and appends; the banner's auto-scroll follows onResume and onPause.
 */
package com.melbelio.doctor.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.FindExpertActivity;
import com.melbelio.doctor.activity.SqzzActivity;
import com.melbelio.doctor.activity.StoreActivity;
import com.melbelio.doctor.activity.StudyActivity;
import com.melbelio.doctor.adapter.HomeExpertsListAdapter;
import com.melbelio.doctor.adapter.HomeGridAdapter;
import com.melbelio.doctor.adapter.HotListViewAdapter;
import com.melbelio.doctor.adapter.MyAutoScrollPagerUtil;
import com.melbelio.doctor.adapter.ServicesAdapter;
import com.melbelio.doctor.base.BaseLazyFragment;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Banner;
import com.melbelio.doctor.bean.Experts;
import com.melbelio.doctor.bean.Hot;
import com.melbelio.doctor.bean.LampBean;
import com.melbelio.doctor.bean.Services;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.DateUtils;
import com.melbelio.doctor.view.AutoScrollViewPager;
import com.melbelio.doctor.view.CustomGridView;
import com.melbelio.doctor.view.HorizontalListView;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.PullToRefreshView;
import com.melbelio.doctor.view.UPMarqueeView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 首页fragment
* */
public class FragmentTabHome extends BaseLazyFragment {
    /**
     * Stays null until initView assigns it, which is why startAuto and stopAuto check it before
     * use.
     */
    private AutoScrollViewPager mAutoPager;
    /**
     * Rebuilt by every successful banner response, binding the newly parsed mBannerList to the
     * pager and to the mViewGroup container.
     */
    private MyAutoScrollPagerUtil mAutoPagerUtil;
    private List<Banner> mBannerList = new ArrayList<>();
    private ViewGroup mViewGroup;
    private View viewHome;
    private HorizontalListView mHorList;
    private ServicesAdapter mServicesAdapter;
    private ListView mCustomListView;
    private HomeExpertsListAdapter mExpertsListAdapter;
    /**
     * Set by the pull listeners before getExperts runs and read later in its response and error
     * handlers: true means append the page, false means replace the list. Its initial false makes
     * the first load a replace.
     */
    private boolean isDown;
    private List<Hot> mHotList = new ArrayList<>();
    private HotListViewAdapter mHotListViewAdapter;
    private PullToRefreshView refresh;
    private RelativeLayout mRlFindZj;
    /**
     * One-based page sent as pageNo. The header pull resets it to 1, the footer pull increments it
     * before requesting, and a failed footer request decrements it.
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    /**
     * Marquee items from getDynamic's response; setView turns each one into a row in views.
     */
    private List<LampBean> list = new ArrayList<>();
    /**
     * Rows for the marquee: setView appends one inflated layout per item in list, and getDynamic
     * hands the whole list to lampView.
     */
    List<View> views = new ArrayList<>();
    private UPMarqueeView lampView;
    /**
     * Filled in getService with six local entries; the horizontal row's adapter and its click
     * listener both index this list, so row position and list index match.
     */
    private List<Services> mServicesList = new ArrayList<>();
    /**
     * Backing list of the paged expert list; getExperts either appends a page to it or replaces it
     * with a new list, then passes the current reference to the adapter.
     */
    private List<Experts> expertsList = new ArrayList<>();

    @Override
    public View rootView(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the layout's root gets no layout params from container.
        return inflater.inflate(R.layout.fragment_layout_tab_home, null);
    }

    @Override
    public void initView() {
        lampView = (UPMarqueeView) view.findViewById(R.id.lamp_view);
        refresh = (PullToRefreshView) view.findViewById(R.id.refresh);
        mAutoPager = (AutoScrollViewPager) view.findViewById(R.id.auto_pager);
        mViewGroup = (ViewGroup) view.findViewById(R.id.viewGroup);
        // Hands the pager its direct parent; the horizontal service row below gets the same call.
        mAutoPager.setNestedpParent((ViewGroup) mAutoPager.getParent());
        viewHome = view.findViewById(R.id.view_home);
        mRlFindZj = (RelativeLayout) view.findViewById(R.id.rl_zzj);
        mRlFindZj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FindExpertActivity.class);
                startActivity(intent);
            }
        });
        // The study and store entries are searched inside view_home rather than the whole root, so
        // both ids must lie under that view.
        LinearLayout linearStudy= (LinearLayout) viewHome.findViewById(R.id.ll_study);
        linearStudy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StudyActivity.class);
                startActivity(intent);
            }
        });
        LinearLayout linearStore= (LinearLayout) viewHome.findViewById(R.id.ll_store);
        linearStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StoreActivity.class);
                startActivity(intent);
            }
        });
        // Refetches only the expert list, from page 1, as a replace; the banner, marquee, services
        // and top-four grid are not reloaded by a pull.
        refresh.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                pageNumber = 1;
                isDown = false;
                getExperts();
            }
        });
        // The page is advanced before the request, so the first footer pull after loading sends
        // pageNo 2 with pageSize 10.
        refresh.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                pageNumber++;
                isDown = true;
                getExperts();
            }
        });
        // Shows the setup time in the header as month, day, hour and minute text.
        refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System
                .currentTimeMillis()));
        mHorList = (HorizontalListView) view.findViewById(R.id.horlist);
        mHorList.setNestedpParent((ViewGroup) mHorList.getParent());
        mServicesAdapter = new ServicesAdapter(getActivity(), mServicesList);
        mHorList.setAdapter(mServicesAdapter);
        mHorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped entry's service id, 1 to 6 as set in getService, as the "id"
                // extra; after getService fills the list, position 0 gives id 1.
                Intent intent = new Intent(context, SqzzActivity.class);
                intent.putExtra("id", mServicesList.get(position).getServicesid());
                context.startActivity(intent);
            }
        });
        mCustomListView = (ListView) view.findViewById(R.id.custom_listview);
        mExpertsListAdapter = new HomeExpertsListAdapter(getActivity(), expertsList);
        mCustomListView.setAdapter(mExpertsListAdapter);
        // Stops the expert list from taking focus.
        mCustomListView.setFocusable(false);
        // The grid starts bound to the empty topExperts list; getFour later gives its adapter the
        // parsed top four.
        homeGridview = (CustomGridView) view.findViewById(R.id.homeGridview);
        homeGridAdapter = new HomeGridAdapter(getActivity(), topExperts);
        homeGridview.setAdapter(homeGridAdapter);
    }

    @Override
    protected void lazyLoad() {
        getBanner();
        getDynamic();
        getService();
        getFour();
        mHasLoadedOnce = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll runs only while the fragment is resumed; onPause stops it again.
        startAuto();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAuto();
    }

    public void startAuto() {
        // The null check lets the lifecycle call this before initView has assigned the pager.
        if (mAutoPager != null) {
            mAutoPager.startAutoScroll();
        }
    }

    public void stopAuto() {
        if (mAutoPager != null) {
            mAutoPager.stopAutoScroll();
        }
    }

    /**
     * 获取广告
     */
    private void getBanner() {
        String mBannerUrl = "http://203.0.113.10:8080/doctorsunflower/banner/api/getBannerList.do";
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(mBannerUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            setBannerData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only reports the error; mBannerList and the pager are
                        // left as they were.
                        VolleyErrorHelper.getMessage(error, context);
                    }
                }));
    }

    /**
     * Public handler for a banner response body, called here from getBanner's listener.
     */
    public void setBannerData(JSONObject response) throws JSONException {
        // Result "0" is the success code in every response handled here; anything else, including
        // a missing key, shows the server's "error" text as a toast.
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            // Gson builds a new list for the reference, then a fresh MyAutoScrollPagerUtil is made
            // so that the pager helper is bound to this new list rather than a previous one.
            mBannerList = gson.fromJson(data, new TypeToken<List<Banner>>() {
            }.getType());
            mAutoPagerUtil = new MyAutoScrollPagerUtil(context, mBannerList, mAutoPager, mViewGroup);
            mAutoPagerUtil.setData();
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    /**
     * 获取医知识
     */
    private void getHotList() {
        LoadingView.show(context);
        String mHotListUrl = "http://203.0.113.10:8080/doctorsunflower/hot/api/getHotList.do?";
        Map<String, String> params = new HashMap<String, String>();
        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mHotListUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            setHotData(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingView.dismisss();
                        VolleyErrorHelper.getMessage(error, context);
                        refresh.onHeaderRefreshComplete();
                    }
                }));
    }

    public void setHotData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            if (isDown) {
                List<Hot> hots = gson.fromJson(data, new TypeToken<List<Hot>>() {
                }.getType());
                if (hots.size() == 0) {
                    WinToast.toast(context, "已加载完全部内容");
                }
                mHotList.addAll(hots);
                refresh.onFooterRefreshComplete();
            } else {
                mHotList = gson.fromJson(data, new TypeToken<List<Hot>>() {
                }.getType());
                refresh.onHeaderRefreshComplete();
                refresh.setLastUpdated("更新于：" + DateUtils.format2MM_dd_HH_mm(System
                        .currentTimeMillis()));
            }
            mHotListViewAdapter.setNotifyDataSetChanged(mHotList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onHeaderRefreshComplete();
        }
        // This closes the dialog that getHotList shows, on both the success path and the
        // error-code path. The network error listener closes it too.
        LoadingView.dismisss();
    }

    /***
     * 获取动态
     */

    private void getDynamic() {

        // No parameters are sent with this request.
        Map<String, String> params = new HashMap<String, String>();
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params,
                "http://203.0.113.10:8080/doctorsunflower/user/api/getDynamicServiceList.do?",
                new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                // On success, the old marquee items are replaced by the parsed list before the
                // rows are built.
                if ("0".equals(code)) {
                    String data = response.optString("data");
                    Gson gson = new Gson();
                    list = gson.fromJson(data, new TypeToken<List<LampBean>>() {
                    }.getType());
                    // setView must fill views before setViews is called, so that the marquee
                    // receives the finished rows.
                    setView();
                    lampView.setViews(views);
                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    /**
     * Inflates one adapter_item_lamp_layout per item, with getContent in tv_title and
     * getContentTwo in tv_info; three items give three rows appended to views.
     */
    private void setView() {
        for (int i = 0; i < list.size(); i++) {
            // 设置滚动的单个布局
            LinearLayout moreView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_lamp_layout, null);
            // 初始化布局的控件
            TextView tvTitle = (TextView) moreView.findViewById(R.id.tv_title);
            TextView tvInfo = (TextView) moreView.findViewById(R.id.tv_info);
            // 进行对控件赋值
            tvTitle.setText(list.get(i).getContent());
            tvInfo.setText(list.get(i).getContentTwo());
            //添加到循环滚动数组里面去
            views.add(moreView);
        }
    }

    /***
     * 获取服务
     */
    private void getService() {
        // Builds the service row locally, with no request: six entries, each with its own drawable
        // and an id from 1 to 6, added in id order.
        Services mServ1 = new Services();
        mServ1.setIcon(R.drawable.home1);
        mServ1.setServicesid(1);

        Services mServ2 = new Services();
        mServ2.setIcon(R.drawable.home2);
        mServ2.setServicesid(2);

        Services mServ3 = new Services();
        mServ3.setIcon(R.drawable.home3);
        mServ3.setServicesid(3);
        Services mServ4 = new Services();
        mServ4.setIcon(R.drawable.home4);
        mServ4.setServicesid(4);
        Services mServ5 = new Services();
        mServ5.setIcon(R.drawable.home5);
        mServ5.setServicesid(5);

        Services mServ6 = new Services();
        mServ6.setIcon(R.drawable.home6);
        mServ6.setServicesid(6);

        mServicesList.add(mServ1);
        mServicesList.add(mServ2);
        mServicesList.add(mServ3);
        mServicesList.add(mServ4);
        mServicesList.add(mServ5);
        mServicesList.add(mServ6);

        // Tells the adapter that the list now holds the six entries.
        mServicesAdapter.setNotifyDataSetChanged(mServicesList);
    }

    /**
     * Replaces the service list with a server-supplied one and finishes both refresh states in
     * either branch, so neither the header nor the footer indicator is left running.
     */
    public void setServicesData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            mServicesList.clear();
            mServicesList = gson.fromJson(data, new TypeToken<List<Services>>() {
            }.getType());
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
            mServicesAdapter.setNotifyDataSetChanged(mServicesList);
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }

    }

    /***
     * 获取前四位医生
     */
    private HomeGridAdapter homeGridAdapter;
    /**
     * This is the grid's backing list. getFour and setTopExpertsData replace it with the server's top four
     * experts.
     */
    private List<Experts> topExperts = new ArrayList<>();
    /**
     * Grid view for the top four experts, set up in initView with homeGridAdapter.
     */
    private CustomGridView homeGridview;

    /**
     * The request takes an empty parameter map; its success listener is also where the paged
     * expert list is requested on the first load.
     */
    private void getFour() {

        Map<String, String> params = new HashMap<String, String>();
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params,
                "http://203.0.113.10:8080/doctorsunflower/yzx/user/queryFourExpertDoctorList.do?",
                new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // getExperts is queued before the result code is checked, so the paged list loads
                // whether this response carries a success or an error code. On the first load
                // isDown is false and pageNumber is 1, so it requests page 1 as a replace.
                getExperts();
                String code = response.optString("result");
                if ("0".equals(code)) {
                    String data = response.optString("data");
                    Gson gson = new Gson();
                    // The old list is emptied in place before the reference is swapped for the
                    // parsed one, which is then handed to the grid adapter.
                    topExperts.clear();

                    topExperts = gson.fromJson(data, new TypeToken<List<Experts>>() {
                    }.getType());
                    homeGridAdapter.setNotifyDataSetChanged(topExperts);
                    refresh.onFooterRefreshComplete();
                    // Both refresh states are finished here as well as in getExperts' handler.
                    refresh.onHeaderRefreshComplete();

                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                    refresh.onFooterRefreshComplete();
                    refresh.onHeaderRefreshComplete();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
            }
        }));
    }

    /**
     * Same parsing and refresh handling as getFour's success listener, but without queuing
     * getExperts.
     */
    public void setTopExpertsData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            String data = response.optString("data");
            Gson gson = new Gson();
            topExperts.clear();
            topExperts = gson.fromJson(data, new TypeToken<List<Experts>>() {
            }.getType());
            homeGridAdapter.setNotifyDataSetChanged(topExperts);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
            refresh.onFooterRefreshComplete();
            refresh.onHeaderRefreshComplete();
        }

    }

    /**
     * 获取数据
     */
    private void getExperts() {

        // Both values go as strings; after two footer pulls this sends pageNo "3" and pageSize
        // "10".
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", pageNumber + "");
        params.put("pageSize", pageSize + "");
        MySingleton.getInstance(context).addToRequestQueue(new CommonLemonRequest(params,
                "http://203.0.113.10:8080/doctorsunflower/yzx/user/queryCollaborateDoctorList.do?",
                new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String code = response.optString("result");
                if ("0".equals(code)) {
                    String data = response.optString("data");
                    Gson gson = new Gson();
                    // A footer pull appends the page to expertsList and shows an all-loaded toast
                    // when the page is empty; a header pull or the first load replaces the list
                    // with page 1.
                    if (isDown) {
                        List<Experts> expertses = gson.fromJson(data, new TypeToken<List<Experts>>() {
                        }.getType());
                        if (expertses.size() == 0) {
                            WinToast.toast(context, "已加载完全部内容");
                        }
                        expertsList.addAll(expertses);
                        refresh.onFooterRefreshComplete();
                    } else {
                        expertsList = gson.fromJson(data, new TypeToken<List<Experts>>() {
                        }.getType());
                        refresh.onHeaderRefreshComplete();
                    }
                    // The replace branch points expertsList at a new list, so the adapter is given
                    // the current reference here.
                    mExpertsListAdapter.setNotifyDataSetChanged(expertsList);
                } else {
                    String error = response.optString("error");
                    WinToast.toast(context, error);
                    // Both refresh states are finished because either pull could have started this
                    // request.
                    refresh.onFooterRefreshComplete();
                    refresh.onHeaderRefreshComplete();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHelper.getMessage(error, context);
                // A failed footer pull gives its page back, so the next pull asks for it again.
                if (isDown) {
                    pageNumber--;
                }
                refresh.onFooterRefreshComplete();
                refresh.onHeaderRefreshComplete();
            }
        }));
    }

    /**
     * Closes the shared loading dialog; the response body is not read.
     */
    public void dismissLoading(JSONObject response) throws JSONException {
        LoadingView.dismisss();
    }

}
