/*
 * Emoji panel that shows one EmojiKind as an eight-column grid of icons. A tap inserts the tapped
 * tag, rendered as a 20 dp image span, into the bound EditText. initData must run before the view
 * is created, because the adapter and the click listener read emojiKind and editText directly.
 */
package com.melbelio.doctor.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.melbelio.doctor.util.DensityUtils;

/**
 * 表情面板：点一个表情，把它的标签以图片插入输入框的光标处
 */
public class EmojiFragment extends Fragment {
    private EmojiKind emojiKind;
    private EditText editText;

    public void initData(EmojiKind emojiKind, EditText editText) {
        this.emojiKind = emojiKind;
        this.editText = editText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(8);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emojiKind.getTags().length;
            }

            @Override
            public Object getItem(int position) {
                return emojiKind.getTags()[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when GridView supplies one, which works because every
                // cell is an ImageView.
                ImageView image = convertView == null ? new ImageView(getActivity()) : (ImageView) convertView;
                // Gives 8 dp of padding on each side, converted to pixels for the screen.
                int padding = DensityUtils.dip2px(getActivity(), 8);
                image.setPadding(padding, padding, padding, padding);
                image.setAdjustViewBounds(true);
                image.setImageResource(emojiKind.getImages()[position]);
                // The tag text serves as the content description, so accessibility services read
                // the emoji's tag.
                image.setContentDescription(emojiKind.getTags()[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getSelectionStart returns -1 when the field has no cursor, so this clamps to 0
                // and the emoji goes in at the start.
                int start = Math.max(editText.getSelectionStart(), 0);
                // The tag text itself stays in the Editable under the image span, so
                // getText().toString() yields text such as [微笑].
                editText.getText().insert(start, EmojiUtils.getExpressionString(getActivity(), emojiKind.getTags()[position], 20));
            }
        });
        return grid;
    }
}
