/*
 * Keeps app-wide settings in static fields behind an eagerly created singleton. createPrivateDir,
 * given a Context, builds the update directory path under external storage, creates the directory
 * if it is missing and records the app version name. Until it runs,
 * External_Storage_Directory_Update is just "update" and mCurrentVersion is empty.
 */
package com.melbelio.doctor.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.melbelio.doctor.util.SystemTool;

import java.io.File;
import java.util.Locale;

/**
 * 
 * 全局配置单例
 * 
 */
public class GlobalConfig {
	
	//创造单例
	private static GlobalConfig mGlobalConfig = new GlobalConfig();
	/**
	 * All fields are static, so the instance adds no state of its own.
	 */
	public static GlobalConfig getGlobalConfig(){
		return mGlobalConfig;
	}
	
	public  static String mCurrentVersion = "";// APP当前版本
	public static Locale    mCurrentLocale  = Locale.getDefault();// 手机当前语言
	
	// 外部存储上的根目录名
	public static final String External_Storage_Directory_Root    = "godzero";
	// 外部存储扩展目录，基于root的下级
	public static final String External_Storage_Directory_Logger  = "logger";
	public static String External_Storage_Directory_Update  = "update";

	// 在外部存储上创建更新目录
	public static boolean createPrivateDir(Context me) {
		// A null context returns false before the path or the version is touched.
		if (null == me) {
			return false;
		}
		
		boolean results = true;
		String strDivider = System.getProperty("file.separator");
		if (TextUtils.isEmpty(strDivider)) {
			strDivider = "/";
		}

		// Overwrites the static field with an absolute path that ends in the separator, such as
		// <external root>/godzero/update/.
		External_Storage_Directory_Update = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ strDivider
				+ External_Storage_Directory_Root
				+ strDivider
				+ "update"
				+ strDivider;
		
		
		File file = new File(External_Storage_Directory_Update);
		if (!file.exists()) {
			// An existing directory leaves results true, and only a failed mkdirs turns it false.
			results &= file.mkdirs();
		}

		mCurrentVersion = SystemTool.getAppVersionName(me);

		return results;
	}


}
