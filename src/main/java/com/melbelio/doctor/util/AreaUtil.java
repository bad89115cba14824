/*
 * Parses the bundled area.json asset into a list of provinces with their cities. area() reads and
 * parses the file again on every call. An I/O failure prints the stack trace and returns an empty
 * list.
 */
package com.melbelio.doctor.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbelio.doctor.bean.Area;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据：读取assets中的area.json，每个省份带其城市
 */
public class AreaUtil {
    private Context context;

    public AreaUtil(Context context) {
        this.context = context;
    }

    public List<Area> area() {
        try (Reader reader = new InputStreamReader(context.getAssets().open("area.json"), "UTF-8")) {
            // TypeToken keeps the List<Area> element type for Gson.
            return new Gson().fromJson(reader, new TypeToken<List<Area>>() {}.getType());
        } catch (IOException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
