/*
 * Flattens a flight search response into display models. ini records the two places and the
 * session key. For each itinerary it appends one section list holding the outbound leg, the
 * inbound leg with the places swapped, and one ticket per pricing option. add appends another
 * response the same way, using the stored places. decBoundLeg and decPricingOption convert single
 * legs and prices, and toStrDate12WithStrDate shortens the leg times.
 */
package com.lorlalio.EYShangHai.model.find;

import com.lorlalio.EYShangHai.utils.util.ObjectUtils;
import com.lorlalio.EYShangHai.utils.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Flight implements Serializable
{
	
	
	/**
	 * Each entry is a section list: SearchAirPortsModel legs followed by SearchTicketModel prices
	 */
	public List flights;
	
	
	
	public String sessionKey;
	
	
	public String departurePlace;
	public String arrivalPlace;
	
	
	public Flight()
	{
		this.sessionKey = "";
		this.flights = new ArrayList();
		this.departurePlace = "";
		this.arrivalPlace = "";
	}
	
	/**
	 * Does not clear flights, so calling it on a used Flight keeps the old sections and replaces
	 * only the places and the session key.
	 */
	public void ini(SearchAirResAllModel searchModel, String departurePlace, String arrivalPlace)
	{
		this.departurePlace = departurePlace;
		this.arrivalPlace = arrivalPlace;
		SearchAirResAllModel.SearchAirResDataModel  searchResDataModel = searchModel.data;
		this.sessionKey = searchResDataModel.sessionKey;
		
		int itinerariesSize = searchResDataModel.itineraries.size();
		
		for(int i = 0; i < itinerariesSize; i++)
		{
			// The section is added before it is filled. A leg missing from the response is simply
			// left out, so a section can start with a ticket.
			List section = new ArrayList();
			flights.add(section);
			
			SearchAirResAllModel.SearchAirResItinerarieModel itinerarie = searchResDataModel.itineraries.get(i);
			
			if(itinerarie.OutboundLeg != null)
			{
				SearchAirPortsModel v = decBoundLeg(itinerarie.OutboundLeg, departurePlace, arrivalPlace);
				
				section.add(v);
			}
			
			if(itinerarie.InboundLeg != null)
			{
				// For the return leg, origin and destination places are swapped: an A-to-B search
				// gives B to A here.
				SearchAirPortsModel v = decBoundLeg(itinerarie.InboundLeg, arrivalPlace, departurePlace);
				
				section.add(v);
			}
			
			int pricingOptionsCount = itinerarie.PricingOptions.size();
			
			for(int j = 0; j < pricingOptionsCount; j++)
			{
				SearchTicketModel v = decPricingOption(itinerarie.PricingOptions.get(j));
				
				section.add(v);
			}
		}
	}
	
	/**
	 * Runs the same loop as ini but leaves sessionKey and the places untouched, so ini must run
	 * first for the legs to carry the places.
	 */
	public void add(SearchAirResAllModel searchModel)
	{
		SearchAirResAllModel.SearchAirResDataModel  searchResDataModel = searchModel.data;
		
		
		int itinerariesSize = searchResDataModel.itineraries.size();
		
		for(int i = 0; i < itinerariesSize; i++)
		{
			List section = new ArrayList();
			flights.add(section);
			
			SearchAirResAllModel.SearchAirResItinerarieModel itinerarie = searchResDataModel.itineraries.get(i);
			
			if(itinerarie.OutboundLeg != null)
			{
				SearchAirPortsModel v = decBoundLeg(itinerarie.OutboundLeg, departurePlace, arrivalPlace);
				
				section.add(v);
			}
			
			if(itinerarie.InboundLeg != null)
			{
				SearchAirPortsModel v = decBoundLeg(itinerarie.InboundLeg, arrivalPlace, departurePlace);
				
				section.add(v);
			}
			
			int pricingOptionsCount = itinerarie.PricingOptions.size();
			
			for(int j = 0; j < pricingOptionsCount; j++)
			{
				SearchTicketModel v = decPricingOption(itinerarie.PricingOptions.get(j));
				
				section.add(v);
			}
		}
	}
	
	public SearchAirPortsModel decBoundLeg(SearchAirResAllModel.SearchAirResBoundLegModel searchBoundLeg,
			String departurePlace, String arrivalPlace)
	{
		SearchAirPortsModel airPort = new SearchAirPortsModel();
		airPort.trafficType = TrafficType.TrafficTypeAir.ordinal();
		
		SearchAirResAllModel.SearchAirResStationModel departure = searchBoundLeg.OriginStation;
		
		// A leg with two or more segment ids is a transfer; zero or one segment means direct.
		if(ObjectUtils.isNotEmpty(searchBoundLeg.SegmentIds) && searchBoundLeg.SegmentIds.size() > 1)
		{
			airPort.isTransfer = IsTransfer.IsTransferYes.ordinal();
		}
		else
		{
			airPort.isTransfer = IsTransfer.IsTransferNo.ordinal();
		}
		
		airPort.departureAirport = departure.Name;
		
		SearchAirResAllModel.SearchAirResStationModel arrival = searchBoundLeg.DestinationStation;
		
		airPort.arrivalAirport = arrival.Name;
		
		airPort.departureTime = toStrDate12WithStrDate(searchBoundLeg.Departure);
		airPort.arrivalTime = toStrDate12WithStrDate(searchBoundLeg.Arrival);
		
		// Only the first flight number supplies the carrier and flight name. When there are none,
		// company and trafficName stay null.
		if(ObjectUtils.isNotEmpty(searchBoundLeg.FlightNumbers))
		{
			SearchAirResAllModel.SearchAirResFlightNumbersModel flightNumbers = searchBoundLeg.FlightNumbers.get(0);
			airPort.company = flightNumbers.CarrierId.Name;
			airPort.trafficName = flightNumbers.DisplayFlightNumber;
		}
		
		airPort.departurePlace = departurePlace;
		airPort.arrivalPlace = arrivalPlace;
		
		
		return airPort;
	}
	
	/**
	 * The agent name comes from the first agent only and stays null when there are none. Price and
	 * link are copied as they are.
	 */
	public SearchTicketModel decPricingOption(SearchAirResAllModel.SearchAirPricingOptionsModel pricing)
	{
		SearchTicketModel ticket = new SearchTicketModel();
		
		if(ObjectUtils.isNotEmpty(pricing.Agents))
		{
			SearchAirResAllModel.SearchAirAgentsModel agents = pricing.Agents.get(0);
			ticket.name = agents.Name;
		}
		
		
		ticket.price = pricing.Price;
		ticket.deeplinkUrl = pricing.DeeplinkUrl;
		
		return ticket;
	}
	
	// strips '-', 'T' and ':' and keeps the first 12 digits (yyyyMMddHHmm)
	public String toStrDate12WithStrDate(String strDate)
	{
		String result = strDate;
		// Worked case: "yyyy-MM-ddTHH:mm:ss" loses each '-', uppercase 'T' and ':' to give
		// "yyyyMMddHHmmss", which is cut to "yyyyMMddHHmm". Null or empty input is returned
		// unchanged, and results shorter than 12 characters are not padded.
		if (StringUtils.isNotEmpty(result)) {
			result = result.replaceAll("-*T*:*", "");
			
			
			if (StringUtils.isNotEmpty(result)) {
				if (result.length() >= 12) {
					result = result.substring(0, 12);
				}
			}
		}
		
		
		return result;
	}
}
