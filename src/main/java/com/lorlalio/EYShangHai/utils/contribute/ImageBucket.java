/*
 * Holds a named bucket of image items plus a separately kept count.
 */
package com.lorlalio.EYShangHai.utils.contribute;

import java.util.List;

/**
 * 
 * 文件夹类
 * 
 */
public class ImageBucket
{
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
