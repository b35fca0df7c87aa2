/*
 * Response on top of RBResponse whose datas list holds Infos entries with image size, counts,
 * titles and theme type, all as plain public fields.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.ArrayList;

public class Classifys extends RBResponse{
	public ArrayList<Infos> datas;
	public class Infos{
		public int imgWidth;
		public int imgHeight;
		public int id;
		public int like_count;
		public String img;
		public String timeStr;
		public String subTitle;
		public int read;
		public String theme_type_extend;
		public int theme_type;
		public String title;
	}
}
