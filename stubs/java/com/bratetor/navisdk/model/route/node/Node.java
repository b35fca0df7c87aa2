// Stand-in for the maker's navigation SDK route step (not served by any registry): one leg of a route.
// Types: 2 train, 3 walk, 4 car; distance in metres, ride time in minutes, start as yyyyMMddHHmm.
package com.bratetor.navisdk.model.route.node;

import java.io.Serializable;

public class Node implements Serializable {
    private int nodeTypeId;
    private String start;
    private String end;
    private String linenm;
    private int distance;
    private int timeRide;
    private String startDate;

    public Node(int nodeTypeId, String start, String end, String linenm, int distance, int timeRide, String startDate) {
        this.nodeTypeId = nodeTypeId;
        this.start = start;
        this.end = end;
        this.linenm = linenm;
        this.distance = distance;
        this.timeRide = timeRide;
        this.startDate = startDate;
    }

    public int getNodeTypeId() {
        return nodeTypeId;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    /** Where a train leg is bound for: its arrival station. */
    public String getEndIn() {
        return nodeTypeId == 2 ? end : null;
    }

    public String getLinenm() {
        return linenm;
    }

    public int getDistance() {
        return distance;
    }

    public int getTimeRide() {
        return timeRide;
    }

    public String getStartDate() {
        return startDate;
    }
}
