/*
 * Binds Prescription records to rows that show the patient name, prescription time, diagnosis and
 * a numbered list of the prescribed items parsed from the record's JSON string. A single
 * adapter-wide type, set by the constructor or by setNotifyDataSetChanged, picks the diagnosis
 * label and decides whether the textZhengXing row with the cardtype is shown. Type 1 hides that
 * row and every other value shows it, so changing type affects all rows at once.
 */
package com.melbelio.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melbelio.doctor.R;
import com.melbelio.doctor.bean.Prescription;
import com.melbelio.doctor.util.DateUtils;

import im.quar.autolayout.utils.AutoUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PrescriptionListViewAdapter extends BaseAdapter {
    /**
     * Defaults to 1, but both the constructor and setNotifyDataSetChanged overwrite it.
     */
    private int type = 1;
    public void setNotifyDataSetChanged(List<Prescription> list,int type){
        this.list = list;
        this.type = type;
        notifyDataSetChanged();
    }
    private Context context;
    private List<Prescription> list;
    public PrescriptionListViewAdapter(Context context,List<Prescription> list,int type){
        this.context = context;
        this.list = list;
        this.type = type;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated with a null parent and scaled once by AutoUtils; recycled rows
        // reuse the holder stored as the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_prescription, null);
            viewHolder.textName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.textZhenDuan = (TextView) convertView.findViewById(R.id.tv_zhenduan);//诊断
            viewHolder.textZhengXing = (TextView) convertView.findViewById(R.id.tv_zhengxing);
            viewHolder.textTime = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.textPrescription = (TextView) convertView.findViewById(R.id.tv_prescription);//处方信息
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textName.setText("姓        名:"+list.get(i).getUsername());
        viewHolder.textTime.setText("开方时间:" + DateUtils.getDate(list.get(i).getDate()));
        // For type 1, textZhengXing is cleared and hidden so that a recycled row does not keep a
        // cardtype from an earlier bind.
        if (1 == type) {
            viewHolder.textZhenDuan.setText("初步诊断:"+list.get(i).getDiagnosis());
            viewHolder.textZhengXing.setText("");
            viewHolder.textZhengXing.setVisibility(View.GONE);
        } else {
            viewHolder.textZhenDuan.setText("临床诊断:"+list.get(i).getDiagnosis());
            viewHolder.textZhengXing.setText("证        型:"+list.get(i).getCardtype());
            viewHolder.textZhengXing.setVisibility(View.VISIBLE);
        }

        // Every array entry needs string values for name, dose, usage, using and rules, because
        // getString throws when a key is missing.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            JSONArray jsonArray = new JSONArray(list.get(i).getPrescription());
            for(int j = 0; j<jsonArray.length();j++){
                String name = jsonArray.getJSONObject(j).getString("name");
                String dose =jsonArray.getJSONObject(j).getString("dose");
                String usage = jsonArray.getJSONObject(j).getString("usage");
                String using = jsonArray.getJSONObject(j).getString("using");
                String rules = jsonArray.getJSONObject(j).getString("rules");
                // Entries are numbered from 1 and joined by newlines, with none after the last.
                // For example, two entries give "1、" plus name, a dose and usage line, and a using
                // and rules line, then "2、" with the same three lines and no trailing newline.
                if(j==jsonArray.length()-1){
                    stringBuffer.append((j+1)+"、"+name+"\n"+dose+"   "+usage+"\n"+using+"   "+rules);
                }else{
                    stringBuffer.append((j+1)+"、"+name+"\n"+dose+"   "+usage+"\n"+using+"   "+rules+"\n");
                }
            }
        } catch (JSONException e) {
            // If the JSON is malformed or a key is missing, the loop stops and the entries
            // appended so far are still shown.
            e.printStackTrace();
        }
        // An empty or unparsable prescription leaves the buffer empty, which also clears any text
        // left on a recycled row.
        viewHolder.textPrescription.setText(stringBuffer.toString());
        return convertView;
    }

    class ViewHolder {
        TextView textName;
        TextView textZhenDuan;
        TextView textZhengXing;
        TextView textTime;
        TextView textPrescription;

    }
}
