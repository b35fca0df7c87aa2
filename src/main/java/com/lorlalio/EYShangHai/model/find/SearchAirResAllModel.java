/*
 * Holds a parsed flight search response. data carries a session key and itineraries, and each
 * itinerary has optional outbound and inbound legs plus a list of agent pricing options.
 * Constructors default strings to empty and lists to empty, while data, legs, stations and the
 * carrier start as null. Flight reads these classes to build its display sections.
 */
package com.lorlalio.EYShangHai.model.find;

import com.lorlalio.EYShangHai.bean.RBResponse;

import java.util.ArrayList;
import java.util.List;

public class SearchAirResAllModel extends RBResponse
{
	public SearchAirResDataModel data;
	
	public SearchAirResAllModel()
	{
		// Stays null until filled, yet Flight.ini and Flight.add read data.itineraries directly.
		this.data = null;
	}
	
	public static class SearchAirResDataModel
	{
		/**
		 * 整个行程映射的会话ID
		 */
		public String sessionKey;
		
		/**
		 * 含包括：机票由哪个代理商提供、机票价格、支付链接（跳到第三方支付）、往/返程到达的机场、往/返程出发的机场
		 */
		public List<SearchAirResItinerarieModel> itineraries;
		
		public SearchAirResDataModel()
		{
			this.sessionKey = "";
			this.itineraries = new ArrayList<SearchAirResItinerarieModel>();
		}
	}
	
	public static class SearchAirResItinerarieModel
	{
		
		/**
		 * 返程
		 */
		public SearchAirResBoundLegModel InboundLeg;
		
		/**
		 * 不同代理商出的票价格
		 */
		public List<SearchAirPricingOptionsModel> PricingOptions;
		
		/**
		 * 去程
		 */
		public SearchAirResBoundLegModel OutboundLeg;
		
		/**
		 * Either leg may stay null, and Flight skips a null leg. PricingOptions starts empty, so
		 * an itinerary without prices contributes no tickets.
		 */
		public SearchAirResItinerarieModel()
		{
			this.InboundLeg = null;
			this.PricingOptions = new ArrayList<SearchAirPricingOptionsModel>();
			this.OutboundLeg = null;
		}
	}
	
	public static class SearchAirResBoundLegModel
	{
		
		
		public String Id;
		
		/**
		 * 多于一个时为中转航程
		 */
		public List<SearchAirSegmentIdsModel> SegmentIds;
		
		/**
		 * 出发机场
		 */
		public SearchAirResStationModel OriginStation;
		
		/**
		 * 到达机场
		 */
		public SearchAirResStationModel DestinationStation;
		
		/**
		 * 起飞时间
		 */
		public String Departure;
		
		/**
		 * 航程到达时间
		 */
		public String Arrival;
		
		/**
		 * 持续时间、经过时间
		 */
		public float Duration;
		
		/**
		 * 组成模式
		 */
		public String JourneyMode;
		
		public List<SearchAirResFlightNumbersModel> FlightNumbers;
		
		/**
		 * OriginStation and DestinationStation start null, but Flight.decBoundLeg reads their
		 * Name, so both must be set on every leg it converts. Flight does not read Id, Duration or
		 * JourneyMode.
		 */
		public SearchAirResBoundLegModel()
		{
			this.Id = "";
			this.SegmentIds = new ArrayList<SearchAirResAllModel.SearchAirSegmentIdsModel>();
			this.OriginStation = null;
			this.DestinationStation = null;
			this.Departure = "";
			this.Arrival = "";
			this.Duration = 0.0f;
			this.JourneyMode = "";
			this.FlightNumbers = new ArrayList<SearchAirResAllModel.SearchAirResFlightNumbersModel>();
		}
	}
	
	/**
	 * Has no fields. Flight uses only the number of entries in SegmentIds to decide whether a leg
	 * is a transfer.
	 */
	public static class SearchAirSegmentIdsModel
	{
		
	}
	
	public static class SearchAirResStationModel
	{
		
		/**
		 * 机场ID
		 */
		public String Id ;
		
		/**
		 * 机场城市代码
		 */
		public String ParentId;
		
		/**
		 * 机场代码
		 */
		public String Code;
		
		/**
		 * 类型
		 */
		public String Type;
		
		/**
		 * 机场名字
		 */
		public String Name;
		
		public SearchAirResStationModel()
		{
			this.Id = "";
			this.ParentId = "";
			this.Code = "";
			this.Type = "";
			this.Name = "";
		}
	}
	
	public static class SearchAirResFlightNumbersModel
	{
		public SearchAirResCarrierIdModel CarrierId;
		public String DisplayFlightNumber;
		
		/**
		 * CarrierId starts null, but Flight reads CarrierId.Name from the first flight number, so
		 * it must be set there.
		 */
		public SearchAirResFlightNumbersModel()
		{
			this.CarrierId = null;
			this.DisplayFlightNumber = "";
		}
	}
	
	public static class SearchAirResCarrierIdModel
	{
		/**
		 * 航空公司名称
		 */
		public String Name;
		
		public SearchAirResCarrierIdModel()
		{
			this.Name = "";
		}
	}
	
	public static class SearchAirPricingOptionsModel
	{
		public List<SearchAirAgentsModel> Agents;
		
		/**
		 * 机票价格
		 */
		public float Price;
		
		/**
		 * 机票链接,跳到第三方
		 */
		public String DeeplinkUrl;
		
		/**
		 * Price defaults to 0 and is copied as it is into SearchTicketModel.price.
		 */
		public SearchAirPricingOptionsModel()
		{
			this.Agents = new ArrayList<SearchAirAgentsModel>();
			this.Price = 0.0f;
			this.DeeplinkUrl = "";
		}
	}
	
	public static class SearchAirAgentsModel
	{
		/**
		 * 提供该票的代理商名称
		 */
		public String Name;
		
		public SearchAirAgentsModel()
		{
			this.Name = "";
		}
	}
}
