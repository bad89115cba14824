/*
 * Reports whether text contains any code point in the ranges tested below.
 */
package com.melbelio.doctor.emoji;

/**
 * 系统输入法的表情字符（不是表情面板的标签）
 */
public class EmojiUtil {

    public static boolean containsEmoji(String text) {
        // Walks by code point and advances two chars past a surrogate pair, so characters above
        // 0xFFFF are tested whole.
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (c >= 0x1F000 || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D) {
                return true;
            }
            i += Character.charCount(c);
        }
        return false;
    }
}
