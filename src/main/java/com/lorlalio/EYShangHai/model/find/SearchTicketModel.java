/*
 * One agent's price for an itinerary, filled by Flight.decPricingOption.
 */
package com.lorlalio.EYShangHai.model.find;

import java.io.Serializable;

public class SearchTicketModel implements Serializable
{
	public String name;
	
	public float price;
	
	public String deeplinkUrl;
}
