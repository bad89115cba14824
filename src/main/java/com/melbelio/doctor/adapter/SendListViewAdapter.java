/*
 * Lists Send items in two layouts chosen by getType(). Type 1 rows show a title, case history text
 * and an image strip, and they open the detail screen as TYPE_DISEASE by diseaseid. Every other
 * type hides the title, shows the content instead and opens the detail screen as TYPE_SOME by
 * saidid. Each row also has a checkbox, visible when the item's isShow() is true, whose state is
 * written into the item's select flag; after each change the owner's SelectListener is told and
 * the list redraws.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.activity.CommonDetailActivity;
import com.melbelio.doctor.bean.Send;
import com.melbelio.doctor.config.Constants;
import com.melbelio.doctor.util.DateUtils;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

public class SendListViewAdapter extends BaseAdapter {

    private List<Send> list;
    private Context context;
    /**
     * Invoked on every checkbox change without a null check, so setSelectListener must be called
     * before any row's checkbox can change.
     */
    SelectListener selectListener;

    public void setNotifyDataSetChanged(List<Send> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public SendListViewAdapter(Context context, List<Send> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_send_listview_item, null);
            viewHolder.imgLayoutView = convertView.findViewById(R.id.view_img);
            // The image strip helper wraps the view_img container once per inflated row and
            // travels with the holder when the row is recycled.
            viewHolder.viewLayout = new ImgViewLayout(viewHolder.imgLayoutView);
            viewHolder.textDiseaseTitle = (TextView) convertView.findViewById(R.id.tv_diseasetitle);
            viewHolder.textDiseaseContent = (TextView) convertView.findViewById(R.id.tv_diseasecontent);
            viewHolder.textCollect = (TextView) convertView.findViewById(R.id.tv_collect);
            viewHolder.textRead = (TextView) convertView.findViewById(R.id.tv_read);
            viewHolder.textDate = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.textComment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewHolder.cbSelect = (CheckBox) convertView.findViewById(R.id.cbSelect);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the value 1 takes the disease branch; 0 or any other value falls to the else
        // branch.
        if (1 == list.get(position).getType()){
            // An empty small-image list hides the strip, while a non-empty one fills it through
            // ImgViewLayout.
            if (list.get(position).getSmallimage().size() == 0){
                viewHolder.imgLayoutView.setVisibility(View.GONE);
            }else{
                viewHolder.imgLayoutView.setVisibility(View.VISIBLE);
                viewHolder.viewLayout.initData(context, list.get(position).getSmallimage(),0);
            }
            // Max lines, title visibility and text colour are set in both branches because a
            // recycled row may still carry the other layout's settings.
            viewHolder.textDiseaseContent.setMaxLines(3);
            viewHolder.textDiseaseTitle.setVisibility(View.VISIBLE);
            viewHolder.textDiseaseTitle.setText(list.get(position).getTitle());
            viewHolder.textDiseaseContent.setTextColor(Color.parseColor("#666666"));
            viewHolder.textDiseaseContent.setText(list.get(position).getDiseasehistory());
            // Counts are turned into text by string concatenation before display.
            viewHolder.textCollect.setText(list.get(position).getPraisenumber()+"");
            viewHolder.textRead.setText(list.get(position).getReadingnumber()+"");

            viewHolder.textDate.setText(DateUtils.getDateTime(list.get(position).getDate()));
            viewHolder.textComment.setText(list.get(position).getCommentnumber()+"");

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonDetailActivity.class);
                    intent.putExtra("id", list.get(position).getDiseaseid());
                    intent.putExtra("type", Constants.TYPE_DISEASE);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });


        }else {
            // Without images the content may use five lines; with images it is held to three, the
            // same as disease rows.
            if (list.get(position).getSmallimage().size() == 0){
                viewHolder.imgLayoutView.setVisibility(View.GONE);
                viewHolder.textDiseaseContent.setMaxLines(5);
            }else{
                viewHolder.imgLayoutView.setVisibility(View.VISIBLE);
                viewHolder.viewLayout.initData(context, list.get(position).getSmallimage(),0);
                viewHolder.textDiseaseContent.setMaxLines(3);
            }
            // The title is hidden for these rows, and a different text colour from the disease
            // branch is applied.
            viewHolder.textDiseaseTitle.setVisibility(View.GONE);
            viewHolder.textDiseaseContent.setTextColor(Color.parseColor("#333333"));
            viewHolder.textDiseaseContent.setText(list.get(position).getContent());
            viewHolder.textCollect.setText(list.get(position).getPraisenumber()+"");
            viewHolder.textRead.setText(list.get(position).getReadingnumber()+"");

            viewHolder.textDate.setText(DateUtils.getDateTime(list.get(position).getDate()));
            viewHolder.textComment.setText(list.get(position).getCommentnumber()+"");

            // These rows open the detail screen by saidid as TYPE_SOME, whereas disease rows use
            // diseaseid and TYPE_DISEASE.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, CommonDetailActivity.class);
                    intent.putExtra("id", list.get(position).getSaidid());
                    intent.putExtra("type", Constants.TYPE_SOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        // Checkbox visibility follows each item's own isShow flag, so the owner controls selection
        // mode per item and then refreshes.
        if (list.get(position).isShow()){
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
        }else{
            viewHolder.cbSelect.setVisibility(View.GONE);
        }
        // The listener is attached before setChecked so that any change made by setChecked reaches
        // the listener bound to this position. That listener writes the item's own value back,
        // notifies the owner and redraws the list.
        viewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection lives in the Send item rather than in the view, so it survives
                // recycling and is restored by setChecked below.
                list.get(position).setSelect(isChecked);
                selectListener.select();
                notifyDataSetChanged();
            }
        });

        viewHolder.cbSelect.setChecked(list.get(position).isSelect());
        return convertView;
    }



    class ViewHolder{
        TextView textDiseaseTitle;
        TextView textDiseaseContent;
        TextView textCollect;
        TextView textRead;
        TextView textDate;
        TextView textComment;
        CheckBox cbSelect;
        View  imgLayoutView;
        ImgViewLayout viewLayout;
    }
    /**
     * The callback has no arguments, so the owner must read the selection back from the Send
     * items.
     */
    public interface  SelectListener{
        void select();
    }

    public void setSelectListener(SelectListener selectListener){
        this.selectListener = selectListener;

    }
}
