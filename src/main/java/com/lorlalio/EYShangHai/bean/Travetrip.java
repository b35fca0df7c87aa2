/*
 * Response whose data is a list of External entries, each an externalUrl with a seq.
 */
package com.lorlalio.EYShangHai.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Travetrip extends RBResponse implements Serializable {

	public class External {
		public String externalUrl;
		public int seq;
	}

	public ArrayList<External> data;
}
