/*
 * Part of the xUtils stand-in (see HttpUtils): the files of a multipart POST.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, File> mFiles = new LinkedHashMap<>();

    public void addBodyParameter(String name, File file) {
        mFiles.put(name, file);
    }

    public Map<String, File> getFiles() {
        return mFiles;
    }
}
