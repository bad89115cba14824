/*
 * Lets the user pick today or tomorrow, an hour and a ten-minute slot in a three-level options
 * picker. It turns the choice into a yyyyMMddHHmmss string and posts it with the task id and
 * status. The picker lists are fields filled by show(), and the select callback indexes back into
 * them to read the chosen values. A JSON reply whose "result" is "0" calls the
 * StarCommentListener, any other reply shows its "error" text in a toast, and network failures go
 * to VolleyErrorHelper.
 */
package com.melbelio.doctor.view;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bigkoo.pickerview.OptionsPickerView;
import com.melbelio.doctor.base.MySingleton;
import com.melbelio.doctor.bean.ProvinceBean;
import com.melbelio.doctor.http.CommonLemonRequest;
import com.melbelio.doctor.http.VolleyErrorHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActionTimeDialog {

    private Context context;
    private StarCommentListener starCommentListener;
    private String name;
    private String photo;
    private int taskid;
    private int status;

    /**
     * Level one holds the days, level two the hours for each day, level three the minute slots for
     * each hour; the picker's three indexes map into these lists in that order.
     */
    ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();


    public ActionTimeDialog(Context context,int taskid,int status){
        this.context = context;
        this.taskid = taskid;
        this.status = status;
    }

    public void show(){
        OptionsPickerView pvOptions = new OptionsPickerView(context);
        options1Items.add(new ProvinceBean(0,"今天"));
        options1Items.add(new ProvinceBean(1,"明天"));
        // One 24-entry hour list, "0" to "23", is shared by both days, so an hour index reads the
        // same value whichever day is picked.
        ArrayList<String> options2Items_01 = new ArrayList<>();
        for (int i = 0;i < 24;i++){
            options2Items_01.add(i+ "");
        }
        options2Items.add(options2Items_01);
        options2Items.add(options2Items_01);

        // One six-entry minutes list is added 24 times, once per hour, and the whole per-hour list
        // is then shared by both days.
        ArrayList<ArrayList<String>> options3Items_01 = new ArrayList<>();
        ArrayList<String> options3Items_01_01 = new ArrayList<>();
        ArrayList<String> options3Items_01_02 = new ArrayList<>();
        options3Items_01_01.add("00");
        options3Items_01_01.add("10");
        options3Items_01_01.add("20");
        options3Items_01_01.add("30");
        options3Items_01_01.add("40");
        options3Items_01_01.add("50");
        for (int i = 0;i < 24;i++){
            options3Items_01.add(options3Items_01_01);
        }
        options3Items.add(options3Items_01);
        options3Items.add(options3Items_01);
        pvOptions.setPicker(options1Items,options2Items,options3Items,true);
        pvOptions.setCyclic(false, false, false);
        pvOptions.setCancelable(true);
        // Starts on today, hour index 10 (value "10") and minute index 3 (value "30").
        pvOptions.setSelectOptions(0, 10, 3);
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                String day = "";
                SimpleDateFormat  df = new  SimpleDateFormat("yyyyMMdd");
                // Index 0 is today; any other index adds one calendar day, which also rolls over
                // month and year ends.
                if (options1 == 0){
                    day = df.format(new Date());
                }else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                    Date date = calendar.getTime();
                    day = df.format(date);
                }
                String hour = "";
                int h = Integer.parseInt(options2Items.get(options1).get(option2));
                // Pads single-digit hours, so hour 7 becomes "07" and the hour part is always two
                // characters long.
                if (h<10){
                    hour = "0"+h;
                }else {
                    hour = "" + h;
                }
                // Seconds are fixed at "00". With the default selection this is the day, then
                // "10", "30" and "00", giving a 14-character yyyyMMddHHmmss value.
                String time = day + hour + options3Items.get(options1).get(option2).get(options3) + "00";
                answer(taskid,status,time);
            }
        });

        pvOptions.show();
    }

    /**
     * Must be set before a reply with result "0" arrives, because the success branch calls it
     * without a check.
     */
    public void setUpdateListener(StarCommentListener starCommentListener){
        this.starCommentListener = starCommentListener;
    }

    public interface StarCommentListener{
        void succsess();
    }

    /**
     * Sends the id, status and formatted time as request parameters through CommonLemonRequest on
     * the shared MySingleton queue, so the callbacks run later, after show() has returned.
     */
    private void answer(int taskid,int status,String date){

        String url = "http://203.0.113.10:8080/doctorsunflower/task/api/expertsconven.do?";
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskid", ""+taskid);
        params.put("status", ""+status);
        params.put("expertsconven", date);
        CommonLemonRequest request = new CommonLemonRequest(params, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString gives an empty string when "result" is missing, and that falls
                        // into the error branch.
                        String code = response.optString("result");
                        if ("0".equals(code)){
                            starCommentListener.succsess();
                        }else {
                            String error = response.optString("error");
                            WinToast.toast(context,error);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failures never reach the listener; they are passed to
                // VolleyErrorHelper with the context.
                VolleyErrorHelper.getMessage(error,context);
            }
        });
        MySingleton.getInstance(context).addToRequestQueue(request);
    }

}
