/*
 * Extends RBResponse with a single string payload in data.
 */
package com.lorlalio.EYShangHai.bean;

public class SimpleResponse extends RBResponse {
	public String data;

}
