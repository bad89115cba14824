/*
 * Stores serializable objects on disk under the app's cache directory, one file per key, named by
 * the key's hash code. get builds a fresh instance around that directory on each call, so
 * instances share only the files. put writes with Java serialization, getAsObject reads an object
 * back and remove deletes its file. Errors in put and getAsObject are printed and swallowed.
 */
package com.melbelio.doctor.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 本地对象缓存：每个key序列化为缓存目录下的一个文件
 */
public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // Creates the directory if it is missing; the false result when it already exists is
        // ignored.
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // Two keys with equal hashCode map to the same file and overwrite each other. A null key
        // throws here.
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(String key) {
        // Deleting a missing file just returns false, which is ignored.
        file(key).delete();
    }

    /**
     * 没有缓存或读取失败时返回null
     */
    public Object getAsObject(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
