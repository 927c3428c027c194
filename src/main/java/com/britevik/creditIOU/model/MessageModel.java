/*
 * Serializable system message with its ID, read state, text and time added, all set and read
 * without checks.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * A system message; Status 0 is unread, 1 read.
 */
public class MessageModel implements Serializable {
    private int ID;
    /**
     * A plain int: nothing here keeps it to 0 or 1, and a new object starts at 0, that is, unread.
     */
    private int Status;
    private String Content;
    private String AddTime;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }
}
