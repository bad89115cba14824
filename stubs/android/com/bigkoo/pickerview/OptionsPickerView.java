/*
 * Stand-in for Android-PickerView's OptionsPickerView: a small working replacement. A dialog with
 * up to three linked wheels (the platform's NumberPicker, an option shown by its toString()) and
 * 取消 / 确定 (ids android.R.id.button2 / button1); 确定 hands the chosen indexes to the listener.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the three option lists, and each wheel's change refills only the wheels after it:
 * refresh(1) rebuilds the second and third, refresh(2) only the third, and without linkage both
 * read index 0 of the outer lists. fill clamps a wheel's index into its new range and hides an
 * empty wheel. setSelectOptions sets each wheel before refreshing the next, since the next wheel's
 * range depends on it.
 */
public class OptionsPickerView<T> {
    private final Dialog mDialog;
    private final NumberPicker[] mWheels = new NumberPicker[3];
    private ArrayList<T> mOptions1;
    private ArrayList<ArrayList<String>> mOptions2;
    private ArrayList<ArrayList<ArrayList<String>>> mOptions3;
    private boolean mLinkage;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        mDialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout wheels = new LinearLayout(context);
        for (int i = 0; i < mWheels.length; i++) {
            mWheels[i] = new NumberPicker(context);
            final int next = i + 1;
            mWheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refresh(next);
                }
            });
            wheels.addView(mWheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, android.R.id.button2, "取消"), new LinearLayout.LayoutParams(0, 120, 1));
        buttons.addView(button(context, android.R.id.button1, "确定"), new LinearLayout.LayoutParams(0, 120, 1));
        root.addView(buttons);
        root.addView(wheels);
        mDialog.setContentView(root);
    }

    private TextView button(Context context, final int id, String text) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (id == android.R.id.button1 && mListener != null) {
                    mListener.onOptionsSelect(mWheels[0].getValue(), mWheels[1].getValue(), mWheels[2].getValue());
                }
            }
        });
        return button;
    }

    /** With linkage the second and third wheels list the options under the ones chosen before them. */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<String>> options2,
                          ArrayList<ArrayList<ArrayList<String>>> options3, boolean linkage) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
        mLinkage = linkage;
        fill(mWheels[0], options1);
        refresh(1);
    }

    private void refresh(int level) {
        int first = mLinkage ? mWheels[0].getValue() : 0;
        if (level <= 1) {
            fill(mWheels[1], mOptions2 == null || mOptions2.isEmpty() ? null : mOptions2.get(first));
        }
        if (level <= 2) {
            int second = mLinkage ? mWheels[1].getValue() : 0;
            fill(mWheels[2], mOptions3 == null || mOptions3.isEmpty() ? null : mOptions3.get(first).get(second));
        }
    }

    private static void fill(NumberPicker wheel, List<?> options) {
        int size = options == null ? 0 : options.size();
        String[] texts = new String[size];
        for (int i = 0; i < size; i++) {
            texts[i] = String.valueOf(options.get(i));
        }
        int value = Math.min(wheel.getValue(), Math.max(size - 1, 0));
        // NumberPicker rejects displayed values shorter than its range, so they are cleared before
        // the range changes.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(size - 1, 0));
        wheel.setDisplayedValues(size == 0 ? null : texts);
        wheel.setValue(value);
        wheel.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        mWheels[0].setWrapSelectorWheel(cyclic1);
        mWheels[1].setWrapSelectorWheel(cyclic2);
        mWheels[2].setWrapSelectorWheel(cyclic3);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mWheels[0].setValue(option1);
        refresh(1);
        mWheels[1].setValue(option2);
        refresh(2);
        mWheels[2].setValue(option3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }
}
