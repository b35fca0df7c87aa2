/*
 * Plain serializable record for one offline map region. It holds identifiers, version strings, a
 * validity range and flags, plus the item's current operation state, progress and last operation
 * result. Every field is a String, boolean, int or enum, so the object serializes with no extra
 * code and can travel as a Bundle or Intent extra. Setters store values as given with no checks,
 * so callers must keep state, progress and updating consistent.
 */
package com.bratetor.map.app.model;

import java.io.Serializable;

/**
 * 离线地图的一项（一个地区），以及它的下载状态
 */
public class CacheItem implements Serializable {

    /**
     * Stages an item can be in; an item with no operation running is IDLE.
     */
    public enum State {
        IDLE, DOWNLOADING, EXTRACTING, REMOVING
    }

    private String mapId;
    private String name;
    private String version;
    private String cacheVersion;
    private String startDate;
    private String endDate;
    private boolean expired;
    private boolean childProvincial;
    private boolean updating;
    /**
     * Starts as IDLE, so a newly built item reports no operation until a caller sets another
     * state.
     */
    private State state = State.IDLE;
    /**
     * Stored as given; no range such as 0 to 100 is enforced here.
     */
    private int progress;
    private int operationResult;

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCacheVersion() {
        return cacheVersion;
    }

    public void setCacheVersion(String cacheVersion) {
        this.cacheVersion = cacheVersion;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isChildProvincial() {
        return childProvincial;
    }

    public void setChildProvincial(boolean childProvincial) {
        this.childProvincial = childProvincial;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getOperationResult() {
        return operationResult;
    }

    public void setOperationResult(int operationResult) {
        this.operationResult = operationResult;
    }
}
