/*
 * Static, process-wide selection state that every caller shares until someone clears it, plus a
 * decoder that loads an image at reduced size. revitionImageSize reads only the bounds first, then
 * decodes once with the smallest power-of-two sample at which the image fits.
 */
package com.lorlalio.EYShangHai.utils.contribute;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片：drr为路径，bmp为对应的缩略图，max为已选张数
 */
public class Bimp {
	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static List<String> drr = new ArrayList<String>();

	/**
	 * 按2的幂缩小，直到宽高都不超过1000像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		// The file is read twice. This first pass only fills outWidth and outHeight, and a
		// consumed stream cannot be decoded again, so a new stream is opened below.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i = 0;
		Bitmap bitmap = null;
		while (true) {
			// Shifting right by i divides by 2^i. For 3000x2000 the check fails at i=0 and at i=1
			// (1500), then passes at i=2 (750x500), giving an inSampleSize of 4.
			if ((options.outWidth >> i <= 1000) && (options.outHeight >> i <= 1000)) {
				in = new BufferedInputStream(new FileInputStream(new File(path)));
				options.inSampleSize = (int) Math.pow(2.0D, i);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				break;
			}
			i += 1;
		}
		return bitmap;
	}
}
