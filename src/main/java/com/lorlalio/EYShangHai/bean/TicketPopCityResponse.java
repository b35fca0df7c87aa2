/*
 * Response on top of RBResponse that is also Serializable. Its data list holds DataBean groups,
 * and each group pairs a ticket category id and title with a list of TicketRecordBean entries.
 */
package com.lorlalio.EYShangHai.bean;

import java.io.Serializable;
import java.util.List;

public class TicketPopCityResponse extends RBResponse implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * A static nested class, so it can be built without a TicketPopCityResponse; ticketCategoryId
     * is a primitive int, so an unset id reads as 0, not null.
     */
    public static class DataBean implements Serializable {

        private int ticketCategoryId;
        private String ticketTitle;
        private List<TicketRecordBean> ticketRecord;

        public String getTicketTitle() {
            return ticketTitle;
        }

        public void setTicketTitle(String ticketTitle) {
            this.ticketTitle = ticketTitle;
        }

        public int getTicketCategoryId() {
            return ticketCategoryId;
        }

        public void setTicketCategoryId(int ticketCategoryId) {
            this.ticketCategoryId = ticketCategoryId;
        }

        /**
         * Returns the held list itself, so changes made through it affect this object; it is null
         * until setTicketRecord is called.
         */
        public List<TicketRecordBean> getTicketRecord() {
            return ticketRecord;
        }

        public void setTicketRecord(List<TicketRecordBean> ticketRecord) {
            this.ticketRecord = ticketRecord;
        }
    }
}
