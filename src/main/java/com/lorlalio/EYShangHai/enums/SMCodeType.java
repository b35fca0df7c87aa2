/*
 * Nine category codes whose toString yields the ordinal as a decimal string, so reordering the
 * constants changes every string they produce.
 */
package com.lorlalio.EYShangHai.enums;

public enum SMCodeType {
	SMCodeTypeZero,// 0
	SMCodeTypeZdc,// 1
	SMCodeTypeTwo,// 2
	SMCodeTypeThree,// 3
	SMCodeTypeTravel,// 4
	SMCodeTypeFood,// 5
	SMCodeTypeHotel,// 6
	SMCodeTypeView,// 7
	SMCodeTypeBar;// 8

	@Override
	public String toString() {
		return ordinal() + "";
	}
}
