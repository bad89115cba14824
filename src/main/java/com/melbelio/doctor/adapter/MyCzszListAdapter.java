/*
 * List adapter for editable rows, each with a number field and four radio buttons that write back
 * into the row's DataBean: the text as num, the checked button as status "1" to "4". Text reaches
 * the bean two ways: a per-row watcher added in getView that reads the row index from the field's
 * tag, and a shared watcher that onFocusChange attaches to the focused field, writing to the row
 * onTouch last recorded. getView gives focus back to that recorded row so it survives row
 * recycling.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.UserInfo;
import com.melbelio.doctor.view.ContainsEmojiEditText;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class MyCzszListAdapter extends BaseAdapter implements View.OnTouchListener,
		View.OnFocusChangeListener {
	private Context context;
	/**
	 * Row whose number field was last touched; -1 until a touch ends on one.
	 */
	private int selectedEditTextPosition = -1;
	private LayoutInflater inflater;
	private List<UserInfo.UserjsonBean.DataBean> list;

	public MyCzszListAdapter(Context context,
			List<UserInfo.UserjsonBean.DataBean> list) {
		inflater = LayoutInflater.from(context);
		this.list = list;

		this.context = context;
	}

	/**
	 * Replaces the held list and redraws; edits go into the beans of the list passed here.
	 */
	public void setNotifyDataSetChanged(List<UserInfo.UserjsonBean.DataBean> list) {
		this.list = list;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_item_czsz, parent,
					false);
			holder = new ViewHolder();
			holder.edit_num = (ContainsEmojiEditText) convertView
					.findViewById(R.id.edit_num);
			holder.radio1 = (RadioButton) convertView
					.findViewById(R.id.radio_btn1);
			holder.radio2 = (RadioButton) convertView
					.findViewById(R.id.radio_btn2);
			holder.radio3 = (RadioButton) convertView
					.findViewById(R.id.radio_btn3);
			holder.radio4 = (RadioButton) convertView
					.findViewById(R.id.radio_btn4);
			holder.radioGroup1 = (RadioGroup) convertView
					.findViewById(R.id.radioGroup1);

			convertView.setTag(holder);
			// Scales a newly inflated row once; recycled rows were scaled when first created.
			AutoUtils.autoSize(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.edit_num.setOnTouchListener(this);
		holder.edit_num.setOnFocusChangeListener(this);
		// The tag holds the current position so listeners on a recycled field find the row it now
		// shows.
		holder.edit_num.setTag(position);

		// Only the touched row keeps focus; recycled fields that showed it before are cleared.
		if (selectedEditTextPosition != -1
				&& position == selectedEditTextPosition) {
			holder.edit_num.requestFocus();
		} else {
			holder.edit_num.clearFocus();
		}
		String num = list.get(position).getNum();
		// "" + num shows the text "null" when num is null.
		holder.edit_num.setText("" + num);
		// Places the cursor after the text.
		holder.edit_num.setSelection(holder.edit_num.length());

		holder.edit_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the tag at edit time rather than the captured position, so a recycled
				// field writes to the row it now shows.
				int position = (Integer) holder.edit_num.getTag();
				list.get(position).setNum("" + s.toString());
			}
		});

		// Cleared before checking a button, so restoring this row's state does not fire a listener
		// bound for a previous row and write to the wrong bean.
		holder.radioGroup1.setOnCheckedChangeListener(null);
		// Status must be non-null, since a string switch on null throws; a value outside "1" to
		// "4" leaves the radio group as it was.
		switch (list.get(position).getStatus()) {
		case "1":
			holder.radio1.setChecked(true);
			list.get(position).setStatus("1");

			break;
		case "2":
			holder.radio2.setChecked(true);
			list.get(position).setStatus("2");

			break;
		case "3":
			holder.radio3.setChecked(true);
			list.get(position).setStatus("3");

			break;
		case "4":
			holder.radio4.setChecked(true);
			list.get(position).setStatus("4");

			break;

		}
		// Maps each button id back to its status string for this row.
		holder.radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.radio_btn1:

							list.get(position).setStatus("1");
							break;
						case R.id.radio_btn2:

							list.get(position).setStatus("2");
							break;
						case R.id.radio_btn3:

							list.get(position).setStatus("3");
							break;
						case R.id.radio_btn4:

							list.get(position).setStatus("4");
							break;
						}
					}
				});

		return convertView;
	}

	/**
	 * The shared watcher lives only while a field has focus, so text set on unfocused fields while
	 * binding is not routed through it.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		final EditText editText = (EditText) v;
		if (hasFocus) {
			editText.addTextChangedListener(mTextWatcher);
		} else {
			editText.removeTextChangedListener(mTextWatcher);
		}
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Writes through getItem to the last touched row; does nothing until a touch has
			// recorded one.
			if (selectedEditTextPosition != -1) {
				UserInfo.UserjsonBean.DataBean item = (UserInfo.UserjsonBean.DataBean) getItem(selectedEditTextPosition);
				item.setNum(s.toString());

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Records the row on finger lift and returns false so the field still handles the touch
		// and takes focus.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			EditText editText = (EditText) v;
			selectedEditTextPosition = (Integer) editText.getTag();
		}
		return false;
	}

	/**
	 * Child views of one row, cached on the row's tag.
	 */
	public class ViewHolder {
		ContainsEmojiEditText edit_num;
		RadioButton radio1;
		RadioButton radio2;
		RadioButton radio3;
		RadioButton radio4;
		RadioGroup radioGroup1;
	}
}
