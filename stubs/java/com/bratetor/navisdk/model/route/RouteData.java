// Stand-in for the maker's navigation SDK route (not served by any registry): one route of a search
// result, as the SDK hands it back and stores it. Total time in minutes, distance in metres, fares in yen.
package com.bratetor.navisdk.model.route;

import com.bratetor.navisdk.model.route.node.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteData implements Serializable {
    /** Key of a stored route; 0 until NaviLocalManager stores it. */
    private int id;
    private int routeId;
    private String use;
    private String naviId;
    private String routeFlg;
    private String name;
    private String endName;
    private String totalTime;
    private int distance;
    private int fare;
    private int icFare;
    private int icExist;
    private int transCnt;
    private int ticketType;
    private List<Node> nodes;

    public RouteData(String use, String naviId, String routeFlg, String name, String endName, int totalMinutes,
                     int distance, int fare, int icFare, int ticketType, List<Node> nodes) {
        this.use = use;
        this.naviId = naviId;
        this.routeFlg = routeFlg;
        this.name = name;
        this.endName = endName;
        this.totalTime = String.valueOf(totalMinutes);
        this.distance = distance;
        this.fare = fare;
        this.icFare = icFare;
        this.icExist = icFare > 0 ? 1 : 0;
        this.ticketType = ticketType;
        this.nodes = new ArrayList<>(nodes);
        int rides = 0;
        int previous = 0;
        for (Node node : nodes) {
            // a walk is no ride, and a drive's steps are one ride
            if (node.getNodeTypeId() != 3 && node.getNodeTypeId() != 8 && !(node.getNodeTypeId() == 4 && previous == 4)) {
                rides++;
            }
            previous = node.getNodeTypeId();
        }
        this.transCnt = Math.max(0, rides - 1);
    }

    public int getId() {
        return id;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public String getUse() {
        return use;
    }

    public String getNaviId() {
        return naviId;
    }

    public String getRouteFlg() {
        return routeFlg;
    }

    public void setRouteFlg(String routeFlg) {
        this.routeFlg = routeFlg;
    }

    public String getName() {
        return name;
    }

    public String getEndName() {
        return endName;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public int getDistance() {
        return distance;
    }

    public int getFare() {
        return fare;
    }

    public int getIcFare() {
        return icFare;
    }

    public int getIcExist() {
        return icExist;
    }

    public int getTransCnt() {
        return transCnt;
    }

    public int getTicketType() {
        return ticketType;
    }

    public List<Node> getNodes() {
        return nodes;
    }
}
