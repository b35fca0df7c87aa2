/*
 * Flight.decBoundLeg stores the ordinal: 0 for direct legs, 1 for transfers.
 */
package com.lorlalio.EYShangHai.model.find;

public enum IsTransfer
{
	IsTransferNo,
	
	IsTransferYes
}
