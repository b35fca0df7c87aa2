/*
 * Response on top of RBResponse with an int code and a list of Info entries, each holding a nested
 * Comments list; all members are public fields with no logic.
 */
package com.lorlalio.EYShangHai.bean;

import java.util.ArrayList;

public class Classify extends RBResponse {
	public int code;
	public ArrayList<Info> datas;
	public class Info{
		public String codeType;
		public String poiId;
		public String webFullUrl;
		public String imgUrl;
		public int likes;
		public String commentNum;
		public String webUrl;
		public int read;
		/**
		 * Latitude and longitude are kept as strings here, so callers must parse them before doing
		 * any arithmetic.
		 */
		public String lat;
		public int theme_type;
		public int theme_id;
		public String lon;
		public String theme_title;
		public String open_date;
		public String theme_type_extend;
		public int imgWidth;
		public int imgHeight;
		public String open_flg;
		public String theme_titleSub;
		public ArrayList<Comments> comment;
		public class Comments{
			public String content;
			public String name;
			public String timeStr;
			public String avatar;
			public String cID;
		}

	}
}
