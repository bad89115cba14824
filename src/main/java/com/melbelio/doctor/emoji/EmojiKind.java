/*
 * Pairs a tag array with an image resource array. Callers index both by the same position, so
 * element i of each must describe the same emoji.
 */
package com.melbelio.doctor.emoji;

/**
 * 一组表情：每个表情的文字标签（如"[微笑]"）和它的图片
 */
public class EmojiKind {
    private String[] tags;
    private int[] images;

    public EmojiKind(String[] tags, int[] images) {
        this.tags = tags;
        this.images = images;
    }

    public String[] getTags() {
        return tags;
    }

    public int[] getImages() {
        return images;
    }
}
