package com.lorlalio.EYShangHai.http.util;

/**
 * 上传文件的进度
 * 
 */

public interface UploadProgressListener {

	/**
	 * 上传信息的回调
	 * @param transferredBytes
	 * @param totalBytes
	 */
	public void transferred(long transferredBytes, long totalBytes);

}
