/*
 * Shows an order's service name and price and starts a WeChat or Alipay payment through
 * BeeCloudUtils. initNewView initializes BeeCloud, reads price, type, orders and name from the
 * fragment arguments, then wires the title bar, payment rows and pay button; initData fills in the
 * labels from those values. Tapping a row or radio button sets mode and keeps exactly one button
 * checked. Tapping pay sends the price in hundredths to the chosen channel, with an extra "type"
 * map when type is 5. bcPayCallBack reacts only to success, by showing a toast and closing the
 * host activity.
 */
package com.melbelio.doctor.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.beecloud.BCPayCallBack;
import com.melbelio.doctor.beecloud.BeeCloudUtils;
import com.melbelio.doctor.view.WinToast;

import java.util.HashMap;
import java.util.Map;

public class PayFragment extends BaseFragment {
    /**
     * Starts on WeChat, matching the radio button initOther checks, so pay works even if the user
     * never picks a method.
     */
    private int mode = Mode.MODE_WX;
    private View mTitleView;
    private TextView mTvTitle;
    private LinearLayout mLlBack;
    private TextView mTvName;
    private TextView mTvPrice;
    private TextView mTvPay;
    /**
     * A whole amount shown after "¥" and multiplied by 100 when paying.
     */
    private int price;
    private int type;
    private String name = "";
    private String orders;
    private RadioButton rtnWx;
    private RadioButton rtnAli;


    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_layout_pay, null);
    }

    @Override
    public void initData() {
        // Uses mTvName from initOther and type from initBundle, so it must run after initNewView.
        // Type 2 shows 电话咨询, type 5 keeps the name argument, and every other type shows 图文咨询 and
        // overrides any name argument; for example, type 3 displays 图文咨询.
        if (type == 2) {
            name = "电话咨询";
            mTvName.setText(name);
        }
        if (type == 5) {
            mTvName.setText(name);

        }
        if (type != 2 && type != 5) {
            name = "图文咨询";
            mTvName.setText(name);

        }
        mTvPrice.setText("¥" + price);
    }

    @Override
    public void initNewView() {
        // BeeCloud is set up here, before the pay button can call into BeeCloudUtils.
        BeeCloudUtils.init(context);
        initBundle();
        initTitleView();
        initOther();
    }

    private void initBundle() {
        Bundle bundle = getArguments();
        // Without arguments, price and type stay 0 and name stays empty, so initData labels the
        // order 图文咨询 at ¥0.
        if (bundle != null) {
            price = bundle.getInt("price");
            type = bundle.getInt("type");
            orders = bundle.getString("orders");
            name = bundle.getString("name");
        }
        Log.i("orders-----------", orders);

    }

    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.pay_online);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
    }

    private void initOther() {
        view.findViewById(R.id.rl_wx).setOnClickListener(this);
        view.findViewById(R.id.rl_ali).setOnClickListener(this);
        mTvName = (TextView) view.findViewById(R.id.tv_name);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvPay = (TextView) view.findViewById(R.id.tv_pay);
        mTvPay.setOnClickListener(this);
        rtnWx = view.findViewById(R.id.bee_cloud_wx_radio_btn);
        rtnAli = view.findViewById(R.id.bee_cloud_ali_radio_btn);
        rtnWx.setOnClickListener(this);
        rtnAli.setOnClickListener(this);
        // The initial check state matches mode's starting value of MODE_WX.
        rtnWx.setChecked(true);
        rtnAli.setChecked(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_wx:
            // The row and its radio button share a case, so tapping anywhere on a row selects it.
            // Both buttons are set by hand so only one stays checked.
            case R.id.bee_cloud_wx_radio_btn:
                rtnWx.setChecked(true);
                rtnAli.setChecked(false);
                mode = Mode.MODE_WX;
                break;
            case R.id.rl_ali:
            case R.id.bee_cloud_ali_radio_btn:
                rtnWx.setChecked(false);
                rtnAli.setChecked(true);
                mode = Mode.MODE_ALI;
                break;
            case R.id.tv_pay:
                switch (mode) {
                    case Mode.MODE_WX:
                        if (type == 5) {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", type + "");
                            // The amount is price * 100; for example, a price of 30 is sent as
                            // 3000.
                            BeeCloudUtils.WXPayment(context, name, price * 100, bcPayCallBack, orders, map);
                        } else
                            BeeCloudUtils.WXPayment(context, name, price * 100, bcPayCallBack, orders);
                        break;
                    case Mode.MODE_ALI:
                        if (type == 5) {
                            Map<String, String> map = new HashMap<>();
                            map.put("type", type + "");
                            BeeCloudUtils.AliPayment(context, name, price * 100, bcPayCallBack, orders, map);
                        } else
                            BeeCloudUtils.AliPayment(context, name, price * 100, bcPayCallBack, orders);
                        break;
                    default:
                        WinToast.toast(context, "请选择支付方式");
                        break;
                }
                break;
            case R.id.ll_back:
                getActivity().finish();
                break;
        }
    }

    private interface Mode {
        int MODE_WX = 1;
        int MODE_ALI = 2;
    }


    private BCPayCallBack bcPayCallBack = new BCPayCallBack() {
        @Override
        public void unknown(String billId) {
        }

        @Override
        public void success(String billId) {
            // On success, tells the user where to find the order and closes the host activity. The
            // unknown, fall and cancel callbacks leave the screen open.
            WinToast.toastLong(getActivity(), "支付成功，请在交流中查看订单详情");
            getActivity().finish();
        }

        @Override
        public void fall(String billId) {
        }

        @Override
        public void cancel(String billId) {
        }
    };
}
