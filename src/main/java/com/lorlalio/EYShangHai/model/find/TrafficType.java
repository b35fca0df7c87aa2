/*
 * Flight.decBoundLeg stores the TrafficTypeAir ordinal, 1, for every leg.
 */
package com.lorlalio.EYShangHai.model.find;

public enum TrafficType
{
	TrafficTypeOther,
	
	TrafficTypeAir
}
