/*
 * Plain pair of a ticket title and an int category id; the id is primitive, so an unset one reads
 * 0 rather than null.
 */
package com.lorlalio.EYShangHai.bean;

import java.io.Serializable;

public class TicketType implements Serializable {

    private String ticketTitle;

    public String getTicketTitle() {
        return ticketTitle;
    }

    public void setTicketTitle(String ticketTitle) {
        this.ticketTitle = ticketTitle;
    }

    private int ticketCategoryId;

    public int getTicketCategoryId() {
        return ticketCategoryId;
    }

    public void setTicketCategoryId(int ticketCategoryId) {
        this.ticketCategoryId = ticketCategoryId;
    }
}
