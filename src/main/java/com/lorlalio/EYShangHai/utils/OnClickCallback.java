/*
 * Single-method callback that reports a click as an int position.
 */
package com.lorlalio.EYShangHai.utils;

public interface OnClickCallback {
	
	public void onClick(int position);

}
