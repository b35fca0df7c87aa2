// Stand-in for the maker's navigation SDK route search answer (not served by any registry): the routes
// found and the request's parameters; a title is set only when the search failed, and says why.
package com.bratetor.navisdk.model.route;

import java.util.ArrayList;
import java.util.List;

public class RouteResponse {
    private String title;
    private Result result;
    private Params params;

    public RouteResponse(String title, List<RouteData> routes, int ticketType, String start, String goal) {
        this.title = title;
        this.result = new Result();
        this.result.routes = new ArrayList<>(routes);
        this.params = new Params();
        this.params.ticketType = ticketType;
        this.params.start = start;
        this.params.goal = goal;
    }

    public String getTitle() {
        return title;
    }

    public Result getResult() {
        return result;
    }

    public Params getParams() {
        return params;
    }

    public static class Result {
        private List<RouteData> routes;

        public List<RouteData> getRoutes() {
            return routes;
        }
    }

    public static class Params {
        private int ticketType;
        private String start;
        private String goal;

        public int getTicketType() {
            return ticketType;
        }

        public String getStart() {
            return start;
        }

        public String getGoal() {
            return goal;
        }
    }
}
