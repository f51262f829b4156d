package com.velriren.mansour.model;

import java.io.Serializable;

/**
 * One installment of the client; due_date reads "dd/MM/yyyy H:mm". timestamp is worked out on the
 * client from due_date and is cached with the rest, because the alarms look installments up by it.
 */
public class Installment implements Serializable {

    String amount;
    String due_date;
    String notes;
    /**
     * Gson leaves this at 0 when the JSON has no timestamp, so it must be set from due_date after
     * parsing.
     */
    long timestamp;

    public String getAmount() {
        return amount;
    }

    public String getDue_date() {
        return due_date;
    }

    public String getNotes() {
        return notes;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
