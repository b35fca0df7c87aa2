/*
 * Picks a local cache folder when the class loads and derives image subfolders from it. It also
 * collects shared Bundle keys, activity result codes, a looping table of default images and a
 * server-busy message.
 */
package com.lorlalio.EYShangHai.config;

import android.os.Environment;

import com.lorlalio.EYShangHai.R;

public class Constants {
	/**
	 * 本地临时文件存储位置
	 */
	public static String CACHE_DIR;
	static {
		// "mounted" is the external-storage state meaning the media is ready; otherwise the folder
		// falls back under the JVM's temporary directory, so CACHE_DIR is set on both branches.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			CACHE_DIR = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/epaytrip/";
		} else {
			CACHE_DIR = System.getProperty("java.io.tmpdir")
					+ "/epaytrip/";
		}
	}

	/**
	 * These rely on the static block above running first, since static initializers run in textual
	 * order; placed above it, they would start with "null". CACHE_DIR already ends in "/", so each
	 * joined path holds a double slash.
	 */
	public static final String CACHE_IMAGE = CACHE_DIR + "/image";
	public static final String CACHE_DIR_IMAGE = CACHE_DIR + "/pic";
	public static final String CACHE_DIR_UPLOADING_IMG = CACHE_DIR + "/uploading_img";

	public static final String FLAG = "com.cx.epaytrip.android";// 标示符号
	public static final String SYSTEM_INIT_FILE_NAME = "epaytrip_sysini";// 初始化文件名称

	/**以下为bundle的key*/
	public static final String BUNDLE_UPLOAD_URL = "upload";
	public static final String BUNDLE_URL = "url";
	public static final String BUNDLE_TITLE = "titel";
	public static final String BUNDLE_PW = "pw";
	public static final String BUNDLE_CODE = "code";
	public static final String BUNDLE_UNAME = "uname";
	public static final String BUNDLE_DATAS = "datas";
	public static final String BUNDLE_MAP = "map";
	public static final String BUNDLE_SUM = "sum";
	
	public static final String EXTRA_IMAGE_ID = "id";
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	// 从相册中选择
	public static final int RESULT_CODE_PHOTO_PICKED = 2;
	// 裁剪完图片
	public static final int RESULT_CODE_PHOTO_CUT = 3;
	// 照相
	public static final int RESULT_CODE_CAMERA = 1;
	// 裁剪图片
	public static final int RESULT_CODE_CLIP = 4;

	// 默认图片，按位置循环使用
	public static final int[] image_defaults = { R.drawable.image_default_1,
			R.drawable.image_default_2, R.drawable.image_default_3,
			R.drawable.image_default_4, R.drawable.image_default_5,
			R.drawable.image_default_6, R.drawable.image_default_7,
			R.drawable.image_default_8, R.drawable.image_default_9,
			R.drawable.image_default_10, R.drawable.image_default_11,
			R.drawable.image_default_12, R.drawable.image_default_13,
			R.drawable.image_default_14, R.drawable.image_default_15,
			R.drawable.image_default_16, R.drawable.image_default_17,
			R.drawable.image_default_18, R.drawable.image_default_19,
			R.drawable.image_default_20, R.drawable.image_default_21,
			R.drawable.image_default_22 };

	public static final int image_defaults_length = image_defaults.length;

	/**
	 * Wraps any non-negative position onto the 22 images: position 23 gives 23 % 22 = 1, which is
	 * image_default_2. A negative position yields a negative remainder and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getDefaults(int position) {
		return image_defaults[position % image_defaults_length];
	}

	public static final String MSG_SERVER_ERR = "系统繁忙,请稍后再试";

	private Constants() {
	}
}
