/*
 * Small working replacement for the yongchun image selector (not served by a registry): lists
 * the image files in the device's pictures folder, lets the user tick up to MaxSelectNum of them
 * and returns their paths as "outputList".
 */
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    private final List<String> mPaths = new ArrayList<>();
    private ListView mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub reads only MaxSelectNum: the library's camera, preview, crop and select-mode
        // extras have no effect here.
        final int max = getIntent().getIntExtra("MaxSelectNum", 9);
        List<String> names = new ArrayList<>();
        // This stub lists only the image files that sit directly in the public Pictures folder,
        // without subfolders, whereas the library gathers images from the device's media store
        // across all folders.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)")) {
                    mPaths.add(file.getPath());
                    names.add(file.getName());
                }
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(names.isEmpty() ? "图片文件夹中没有图片" : "选择图片（最多" + max + "张）");
        title.setPadding(30, 30, 30, 30);
        root.addView(title);
        mList = new ListView(this);
        mList.setId(android.R.id.list);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.getCheckedItemCount() > max) {
                    mList.setItemChecked(position, false);
                    Toast.makeText(ImageSelectorActivity.this, "最多选择" + max + "张", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(mList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> output = new ArrayList<>();
                SparseBooleanArray checked = mList.getCheckedItemPositions();
                for (int i = 0; i < mPaths.size(); i++) {
                    if (checked.get(i)) {
                        output.add(mPaths.get(i));
                    }
                }
                if (!output.isEmpty()) {
                    setResult(RESULT_OK, new Intent().putExtra("outputList", output));
                }
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }
}
