/*
 * Holds one fixed set of eight bracketed tags and their drawables, offered to the panel as a
 * single EmojiKind. getExpressionString scans any text and overlays each known tag with its image.
 */
package com.melbelio.doctor.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.melbelio.doctor.R;
import com.melbelio.doctor.util.DensityUtils;

import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字中的表情标签以图片显示
 */
public class EmojiUtils {
    /**
     * TAGS and IMAGES are parallel: entry i of each must describe the same emoji, and both arrays
     * must keep the same length.
     */
    private static final String[] TAGS = {"[微笑]", "[大笑]", "[流泪]", "[生气]", "[爱心]", "[点赞]", "[鲜花]", "[握手]"};
    private static final int[] IMAGES = {R.drawable.emoji_smile, R.drawable.emoji_laugh, R.drawable.emoji_cry,
            R.drawable.emoji_angry, R.drawable.emoji_heart, R.drawable.emoji_good, R.drawable.emoji_flower,
            R.drawable.emoji_shake};
    /**
     * Matches a bracketed run with no inner brackets, such as [微笑]. A bracketed run that is not in
     * TAGS stays plain text.
     */
    private static final Pattern TAG = Pattern.compile("\\[[^\\[\\]]+\\]");

    public static List<EmojiKind> getEmojiKinds() {
        return Collections.singletonList(new EmojiKind(TAGS, IMAGES));
    }

    /**
     * 把文字中的表情标签换成 size（dp）大小的图片
     */
    public static SpannableString getExpressionString(Context context, String text, int size) {
        SpannableString span = new SpannableString(text);
        Matcher matcher = TAG.matcher(text);
        while (matcher.find()) {
            // Each match is compared with every tag in turn. At most one can be equal, because the
            // tags all differ.
            for (int i = 0; i < TAGS.length; i++) {
                if (TAGS[i].equals(matcher.group())) {
                    Drawable image = ContextCompat.getDrawable(context, IMAGES[i]);
                    // Converts size from dp with dip2px, and the image is drawn as a square of
                    // that side.
                    int px = DensityUtils.dip2px(context, size);
                    image.setBounds(0, 0, px, px);
                    // EXCLUSIVE_EXCLUSIVE keeps text typed right before or after the tag from
                    // joining the span.
                    span.setSpan(new ImageSpan(image), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return span;
    }
}
