/*
 * Small working replacement for Android-PickerView's TimePickerView in the forked form the app
 * calls (a year range in the constructor): a dialog with a title bar (取消, title, 确定) over a
 * date picker limited to those years; 确定 hands the chosen day to the listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Unlike the library's TimePickerView, whose wheels follow the Type it is given, this stub ignores
 * type and always shows the platform DatePicker, which is limited to 1 January of startYear
 * through 31 December of endYear.
 */
public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Dialog mDialog;
    private final TextView mTitle;
    private final DatePicker mPicker;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type, int startYear, int endYear) {
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPicker = new DatePicker(context);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(startYear, Calendar.JANUARY, 1);
        mPicker.setMinDate(calendar.getTimeInMillis());
        calendar.set(endYear, Calendar.DECEMBER, 31);
        mPicker.setMaxDate(calendar.getTimeInMillis());

        LinearLayout bar = new LinearLayout(context);
        bar.addView(button(context, "取消"));
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        bar.addView(mTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView submit = button(context, "确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar day = Calendar.getInstance();
                day.clear();
                day.set(mPicker.getYear(), mPicker.getMonth(), mPicker.getDayOfMonth());
                if (mListener != null) {
                    mListener.onTimeSelect(day.getTime());
                }
                mDialog.dismiss();
            }
        });
        bar.addView(submit);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(bar);
        content.addView(mPicker);
        mDialog.setContentView(content);
    }

    private TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setPadding(40, 30, 40, 30);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        return button;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void show() {
        mDialog.show();
    }
}
