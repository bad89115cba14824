/*
 * Builds the screen for writing a prescription of one of two types and posts it to the server.
 * Setup runs title, name, chuZhen, zhengXing and first drug block in order, and later steps rely
 * on fields set by earlier ones. Each drug block's edit fields write straight into the matching
 * Prescription2 in prescriptionList, so the list and the views stay index-aligned. Save runs
 * validate() and then sendPrescription(), whose response goes to setData(). A layout-change
 * listener guesses when the soft keyboard opens and hides the save bar.
 */
package com.melbelio.doctor.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.PrescriptionHistoryActivity;
import com.melbelio.doctor.activity.PrescriptionUserActivity;
import com.melbelio.doctor.base.BaseFragment;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.base.MyApplication;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.Prescription2;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;
import com.melbelio.doctor.util.StringUtils;
import com.melbelio.doctor.view.BounceScrollView;
import com.melbelio.doctor.view.LoadingView;
import com.melbelio.doctor.view.WinToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreatePrescriptionFragment extends BaseFragment implements
        View.OnLayoutChangeListener {
    private LinearLayout mLlBack, mLlSave, mLlPrescription, mLlTitle;
    private TextView mTvRight, tvSave, mTvTitle, mTvPrescription1, mTvPrescription2, tvNameContent;
    private ImageView mIvAdd;
    private EditText editChuZhenContent, editZhengXingContent;
    /**
     * Index of the newest drug block, not a count. It starts at 0 for the single block created at
     * setup, and each add makes list size equal num + 1.
     */
    private int num = 0;
    private BounceScrollView mScrollView;
    private View mTitleView, chuZhenView, zhengXingView;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    /**
     * One Prescription2 per inflated drug block, in the order the blocks were added to
     * mLlPrescription. The text watchers look up entries by index, so entries must never be
     * reordered or removed without rebuilding the views.
     */
    private List<Prescription2> prescriptionList;
    private int patientid;//患者id

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without a parent; BaseFragment is expected to keep the result in
        // the view field that the init methods search.
        return inflater.inflate(R.layout.fragment_layout_prescription1,
                null);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initNewView() {
        // ADJUST_RESIZE makes the window shrink when the keyboard opens, which is what lets
        // onLayoutChange see the scroll view's bottom edge move.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // initTitleView must run before initPrescriptionView, because it creates prescriptionList
        // and finds mLlPrescription, which the drug block uses.
        initTitleView();
        initNameView();
        initChuZhenView();
        initZhengXingView();
        initPrescriptionView(num);
    }

    /**
     * setOnScrollChangeListener on a View needs API 23, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initTitleView() {
        mTitleView = view.findViewById(R.id.view_title);
        mTvTitle = (TextView) mTitleView.findViewById(R.id.text_title);
        mTvTitle.setText(R.string.prescription);
        mLlBack = (LinearLayout) mTitleView.findViewById(R.id.ll_back);
        mLlBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        mTvRight = (TextView) mTitleView.findViewById(R.id.text_custom);
        mTvRight.setText(R.string.history);
        mTvRight.setOnClickListener(this);
        mTvRight.setVisibility(View.VISIBLE);

        mLlPrescription = (LinearLayout) view.findViewById(R.id.ll_prescription);
        mTvPrescription1 = (TextView) view.findViewById(R.id.tv_prescription1);
        mTvPrescription2 = (TextView) view.findViewById(R.id.tv_prescription2);
        mIvAdd = (ImageView) view.findViewById(R.id.iv_add);
        mIvAdd.setOnClickListener(this);
        mTvPrescription1.setOnClickListener(this);
        mTvPrescription2.setOnClickListener(this);
        // Type one is the default, so the zhengXing row starts hidden to match.
        mTvPrescription1.setSelected(true);
        mTvPrescription2.setSelected(false);

        tvSave = (TextView) view.findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        // Seeds the list with one empty entry for the block that initNewView inflates with index
        // 0.
        prescriptionList = new ArrayList<>();
        Prescription2 prescription2 = new Prescription2();
        prescriptionList.add(prescription2);

        mLlTitle = (LinearLayout) view.findViewById(R.id.ll_title);
        mScrollView = (BounceScrollView) view.findViewById(R.id.scrollView);
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // After the user scrolls past the type tabs in mLlTitle, the header shows which
                // type is being added; above that it falls back to the plain title.
                if (scrollY > mLlTitle.getHeight()) {
                    if (mTvPrescription1.isSelected()) {
                        mTvTitle.setText(R.string.add_prescription1);
                    } else {
                        mTvTitle.setText(R.string.add_prescription2);
                    }
                } else {
                    mTvTitle.setText(R.string.prescription);
                }
            }
        });
        mLlSave = (LinearLayout) view.findViewById(R.id.ll_save);

        //获得屏幕高度
        screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // For example, a 1920 px screen gives a threshold of 640 px, so only a shrink larger than
        // that counts as the keyboard opening.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        //添加Layout大小发生改变监听器
        mScrollView.addOnLayoutChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                // Drug blocks are indexed 0 to 4, so num == 4 means five blocks already exist and
                // the add is refused.
                if (num == 4) {
                    WinToast.toast(getActivity(), "药品最多可以添加5种");
                } else {
                    Prescription2 prescription = new Prescription2();
                    // The entry is appended before the view is built, so the new block's index num
                    // already points at a valid list slot when its watchers first fire.
                    prescriptionList.add(prescription);
                    num++;
                    initPrescriptionView(num);
                }
                break;
            case R.id.ll_back:
                getActivity().finish();
                break;
            case R.id.text_custom:
                Intent intent = new Intent(getActivity(), PrescriptionHistoryActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_prescription1:
                // Switching type discards all drug blocks, the typed text and the chosen patient,
                // then rebuilds a single empty block with index 0. Tapping the tab that is already
                // selected does nothing.
                if (!mTvPrescription1.isSelected()) {
                    prescriptionList = new ArrayList<>();
                    Prescription2 prescription2 = new Prescription2();
                    prescriptionList.add(prescription2);
                    mLlPrescription.removeAllViews();
                    num = 0;
                    initPrescriptionView(num);
                    // In type one the zhengXing row below is hidden, so chuZhen's divider is
                    // hidden too; type two shows both.
                    chuZhenView.findViewById(R.id.divider).setVisibility(View.GONE);
                    zhengXingView.setVisibility(View.GONE);
                    editChuZhenContent.setText("");
                    editZhengXingContent.setText("");
                    tvNameContent.setText("");
                    patientid = 0;
                    mTvPrescription1.setSelected(true);
                    mTvPrescription2.setSelected(false);
                }
                break;
            case R.id.tv_prescription2:
                if (!mTvPrescription2.isSelected()) {
                    prescriptionList = new ArrayList<>();
                    Prescription2 prescription2 = new Prescription2();
                    prescriptionList.add(prescription2);
                    mLlPrescription.removeAllViews();
                    num = 0;
                    initPrescriptionView(num);
                    chuZhenView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                    zhengXingView.setVisibility(View.VISIBLE);
                    editChuZhenContent.setText("");
                    editZhengXingContent.setText("");
                    tvNameContent.setText("");
                    patientid = 0;
                    mTvPrescription1.setSelected(false);
                    mTvPrescription2.setSelected(true);
                }
                break;
            case R.id.tv_save:
                // validate() shows its own toast on failure, so nothing more is done here when it
                // returns false.
                if (validate()) {
                    sendPrescription();
                }
                break;
            default:
                break;
        }
    }

    private void initNameView() {
        View nameView = view.findViewById(R.id.view_name);
        TextView tvName = (TextView) nameView.findViewById(R.id.text_name);
        tvNameContent = (TextView) nameView.findViewById(R.id.text_content);
        tvName.setText(R.string.name);
        tvNameContent.setHint("请选择姓名");
        tvNameContent.setHintTextColor(getResources().getColor(R.color.textcolor6));
        tvNameContent.setVisibility(View.VISIBLE);
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PrescriptionUserActivity.class);
                // The picked patient comes back through onActivityResult.
                startActivityForResult(intent, Constants.PATIENT_CODE1);
            }
        });
    }

    private void initChuZhenView() {
        chuZhenView = view.findViewById(R.id.view_chuzhen);
        TextView tvTitle = (TextView) chuZhenView.findViewById(R.id.text_title);
        editChuZhenContent = (EditText) chuZhenView.findViewById(R.id.edit_right);
        tvTitle.setText("初诊诊断");
        editChuZhenContent.setHint("输入初诊诊断");
        editChuZhenContent.setVisibility(View.VISIBLE);
        // The divider starts hidden because the zhengXing row below it starts hidden in type one.
        chuZhenView.findViewById(R.id.divider).setVisibility(View.GONE);
    }

    private void initZhengXingView() {
        zhengXingView = view.findViewById(R.id.view_zhengxing);
        TextView tvTitle = (TextView) zhengXingView.findViewById(R.id.text_title);
        editZhengXingContent = (EditText) zhengXingView.findViewById(R.id.edit_right);
        tvTitle.setText("证型");
        editZhengXingContent.setHint("输入证型");
        editZhengXingContent.setVisibility(View.VISIBLE);
        zhengXingView.findViewById(R.id.divider).setVisibility(View.GONE);
        zhengXingView.setVisibility(View.GONE);
    }

    /**
     * Inflates one drug block with five labelled edit fields and appends it to mLlPrescription.
     * The num parameter shadows the field and is stored as a tag on each field, so every watcher
     * writes into prescriptionList at that index.
     */
    private void initPrescriptionView(int num) {
        // This local view shadows the fragment's root view; the lookups below search only the new
        // block.
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.include_layout_common_prescription, null);
        View viewName = view.findViewById(R.id.view_name);
        TextView tvNameTitle = (TextView) viewName.findViewById(R.id.text_title);
        EditText editName = (EditText) viewName.findViewById(R.id.edit_right);
        tvNameTitle.setText("药品名称");
        editName.setHint("输入药品名称");
        // Each of the five fields uses a different tag key, but all of them carry the same block
        // index.
        editName.setTag(R.id.tag_first, num);
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The index is read from the tag when the text changes rather than captured at
                // creation, and the entry's value is replaced with the field's full current text.
                int tag = (int) editName.getTag(R.id.tag_first);
                prescriptionList.get(tag).setName(editName.getText().toString());

            }
        });

        View viewDose = view.findViewById(R.id.view_dose);
        TextView tvDoseTitle = (TextView) viewDose.findViewById(R.id.text_title);
        EditText editDose = (EditText) viewDose.findViewById(R.id.edit_right);
        tvDoseTitle.setText("剂量");
        editDose.setHint("输入剂量");
        editDose.setTag(R.id.tag_second, num);
        editDose.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int tag = (int) editDose.getTag(R.id.tag_second);
                prescriptionList.get(tag).setDose(editDose.getText().toString());
            }
        });

        View viewUsage = view.findViewById(R.id.view_usage);
        TextView tvUsageTitle = (TextView) viewUsage.findViewById(R.id.text_title);
        EditText editUsage = (EditText) viewUsage.findViewById(R.id.edit_right);
        tvUsageTitle.setText("用法");
        editUsage.setHint("输入用法");
        editUsage.setTag(R.id.tag_three, num);
        editUsage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int tag = (int) editUsage.getTag(R.id.tag_three);
                prescriptionList.get(tag).setUsage(editUsage.getText().toString());
            }
        });

        View viewUsing = view.findViewById(R.id.view_using);
        TextView tvUsingTitle = (TextView) viewUsing.findViewById(R.id.text_title);
        EditText editUsing = (EditText) viewUsing.findViewById(R.id.edit_right);
        tvUsingTitle.setText("用量");
        editUsing.setHint("输入用量");
        editUsing.setTag(R.id.tag_four, num);
        editUsing.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int tag = (int) editUsing.getTag(R.id.tag_four);
                prescriptionList.get(tag).setUsing(editUsing.getText().toString());
            }
        });

        View viewRules = view.findViewById(R.id.view_rules);
        TextView tvRulesTitle = (TextView) viewRules.findViewById(R.id.text_title);
        EditText editRules = (EditText) viewRules.findViewById(R.id.edit_right);
        // The last row of a block hides its divider so blocks don't show a double line.
        viewRules.findViewById(R.id.divider).setVisibility(View.GONE);
        tvRulesTitle.setText("规格");
        editRules.setHint("规格");
        editRules.setTag(R.id.tag_five, num);
        editRules.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int tag = (int) editRules.getTag(R.id.tag_five);
                prescriptionList.get(tag).setRules(editRules.getText().toString());
            }
        });

        // Appending at the end keeps the view order equal to the list order.
        mLlPrescription.addView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The name row is filled only when the returned result code equals PATIENT_CODE1.
        if (resultCode == Constants.PATIENT_CODE1) {
            String content = data.getStringExtra("content");
            // The userid extra falls back to 0 when it is missing, which is also the value used
            // for "no patient" after a type switch.
            patientid = data.getIntExtra("userid", 0);
            tvNameContent.setText(content);
            // The hint colour is set on the hint only, so the chosen name gets its own text colour
            // here.
            tvNameContent.setTextColor(getResources().getColor(R.color.textcolor));
        }
    }

    private boolean validate() {
        String title = tvNameContent.getText().toString();
        if (StringUtils.isEmpty(title)) {
            WinToast.toast(getActivity(), "请输入姓名");
            return false;
        }
        String chuzhen = editChuZhenContent.getText().toString();
        if (StringUtils.isEmpty(chuzhen)) {
            WinToast.toast(getActivity(), "请输入初诊诊断");
            return false;
        }
        // The zhengXing field is required only for type two, where its row is visible.
        if (!mTvPrescription1.isSelected()) {
            String zhengxing = editZhengXingContent.getText().toString();
            if (StringUtils.isEmpty(zhengxing)) {
                WinToast.toast(getActivity(), "请输入证型");
                return false;
            }
        }
        // Checks run in screen order and stop at the first gap, so the user sees one toast at a
        // time. Every block needs all five fields before the prescription can be sent.
        for (int i = 0; i < prescriptionList.size(); i++) {
            Prescription2 prescription2 = prescriptionList.get(i);
            if (StringUtils.isEmpty(prescription2.getName()) ||
                    StringUtils.isEmpty(prescription2.getDose()) ||
                    StringUtils.isEmpty(prescription2.getRules()) ||
                    StringUtils.isEmpty(prescription2.getUsage()) ||
                    StringUtils.isEmpty(prescription2.getUsing())
                    ) {
                WinToast.toast(getActivity(), "请完善处方药信息");
                return false;
            }
        }
        return true;
    }

    private void sendPrescription() {
        // The loading overlay is closed in both the success and the error callback.
        LoadingView.show(context);
        String mSendUrl = "http://203.0.113.10:8080/doctorsunflower/prescription/api/savePrescription.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", "" + MyApplication.getUserInfo().getUserid());
        params.put("patientid", "" + patientid);
        params.put("diagnosis", editChuZhenContent.getText().toString());
        // cardtype is sent for both types; for type one it holds whatever the hidden field
        // contains, which is empty after setup or a type switch.
        params.put("cardtype", editZhengXingContent.getText().toString());
        // The type value sent, "1" or "2", follows whichever tab is selected.
        if (mTvPrescription1.isSelected()) {
            params.put("type", "1");
        } else {
            params.put("type", "2");
        }
        List<JSONObject> jsonObjects = new ArrayList<>();
        // Builds one JSON object per drug entry in list order, with five keys per object.
        for (int i = 0; i < prescriptionList.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("rules", prescriptionList.get(i).getRules());
                jsonObject.put("name", prescriptionList.get(i).getName());
                jsonObject.put("dose", prescriptionList.get(i).getDose());
                jsonObject.put("usage", prescriptionList.get(i).getUsage());
                jsonObject.put("using", prescriptionList.get(i).getUsing());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonObjects.add(jsonObject);
        }
        // List.toString joins each JSONObject's JSON text inside brackets with ", ", so the
        // prescription value is sent as a JSON array string, for example [{"name":"a",...},
        // {"name":"b",...}].
        params.put("prescription", jsonObjects.toString());

        MySingleton.getInstance(context).addToRequestQueue(
                new CommonLemonRequest(params, mSendUrl,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    // The overlay is dismissed before parsing, so it closes even
                                    // if setData throws.
                                    LoadingView.dismisss();
                                    setData(response);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LoadingView.dismisss();
                        // The error is passed to VolleyErrorHelper together with the context.
                        VolleyErrorHelper.getMessage(error, context);
                    }
                }));
    }

    /**
     * Treats a result of "0" as success: it shows a toast and finishes the host. optString returns
     * an empty string for a missing key, so a reply without a result counts as failure, and the
     * error text shown is empty if the error key is also absent.
     */
    public void setData(JSONObject response) throws JSONException {
        String code = response.optString("result");
        if ("0".equals(code)) {
            WinToast.toast(context, "发布成功");
            context.finish();
        } else {
            String error = response.optString("error");
            WinToast.toast(context, error);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // A zero bottom edge means no earlier layout to compare with, so both branches skip it.
        // Only a change larger than keyHeight counts, which filters out small relayouts.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            mLlSave.setVisibility(View.GONE);
            // With the keyboard open, the save bar is hidden and the content is scrolled down 160
            // px to keep the focused field in view.
            mScrollView.scrollTo(0, mScrollView.getScrollY() + 160);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // When the view grows back by more than the threshold, the keyboard is taken to be
            // closed: the scroll is reversed and the save bar shown again.
            mScrollView.scrollTo(0, mScrollView.getScrollY() - 160);
            mLlSave.setVisibility(View.VISIBLE);
        }
    }
}
