/*
 * One itinerary leg in display form, built by Flight.decBoundLeg. Its times are 12-character
 * strings when the source value is long enough.
 */
package com.lorlalio.EYShangHai.model.find;

import java.io.Serializable;

public class SearchAirPortsModel implements Serializable
{
	
	/**
	 * 0:other traffic,1:air traffic
	 */
	public int trafficType;
	
	
	/**
	 * 0:no transfer,1:yes transfer
	 */
	public int isTransfer;
	
	public String departureTime;
	public String arrivalTime;
	
	/**
	 * 出发城市
	 */
	public String departurePlace;
	
	public String arrivalPlace;
	
	public String departureAirport;
	public String arrivalAirport;
	
	
	public String company;
	public String trafficName;
}
