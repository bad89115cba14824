/*
 * An EditText whose input filter rejects any inserted text that contains a surrogate character,
 * which every character outside the Basic Multilingual Plane is encoded with, or a character of
 * type OTHER_SYMBOL.
 */
package com.melbelio.doctor.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不允许输入表情符号的输入框
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    int type = Character.getType(source.charAt(i));
                    if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                        // Returning "" drops the whole insertion, not just the offending
                        // character; returning null keeps the input unchanged.
                        return "";
                    }
                }
                return null;
            }
        }});
    }
}
