// Stand-in for the maker's navigation SDK route search request (not served by any registry): use 1 is
// by car, 7 on foot and by train; positions in milliseconds of arc (x longitude, y latitude), waypoints
// m1..m3 (-1 = none) for the car; date yyyyMMdd, time HHmm; language "jp" for Japanese names.
package com.bratetor.navisdk;

public class RouteRequest {
    int use;
    int ticketType;
    long sx;
    long sy;
    long gx;
    long gy;
    String start;
    String goal;
    long mx1 = -1;
    long my1 = -1;
    String mn1;
    long mx2 = -1;
    long my2 = -1;
    String mn2;
    long mx3 = -1;
    long my3 = -1;
    String mn3;
    int express;
    String date;
    String time;
    int onHighway;
    int smartIc;
    int str;
    String language;

    public void setUse(int use) {
        this.use = use;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public void setSx(long sx) {
        this.sx = sx;
    }

    public void setSy(long sy) {
        this.sy = sy;
    }

    public void setGx(long gx) {
        this.gx = gx;
    }

    public void setGy(long gy) {
        this.gy = gy;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setGoal(String goal) {
        this.goal = goal;
    }

    public void setMx1(long mx1) {
        this.mx1 = mx1;
    }

    public void setMy1(long my1) {
        this.my1 = my1;
    }

    public void setMn1(String mn1) {
        this.mn1 = mn1;
    }

    public void setMx2(long mx2) {
        this.mx2 = mx2;
    }

    public void setMy2(long my2) {
        this.my2 = my2;
    }

    public void setMn2(String mn2) {
        this.mn2 = mn2;
    }

    public void setMx3(long mx3) {
        this.mx3 = mx3;
    }

    public void setMy3(long my3) {
        this.my3 = my3;
    }

    public void setMn3(String mn3) {
        this.mn3 = mn3;
    }

    public void setExpress(int express) {
        this.express = express;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setOnHighway(int onHighway) {
        this.onHighway = onHighway;
    }

    public void setSmartIc(int smartIc) {
        this.smartIc = smartIc;
    }

    public void setStr(int str) {
        this.str = str;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
