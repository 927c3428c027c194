/*
 * Pairs an int ID with a String Val through plain accessors; Val is stored as given and never
 * parsed as a time.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class TimeStampModel  implements Serializable {
    private int ID;
    private String Val;

    public String getVal() {
        return Val;
    }

    public void setVal(String val) {
        Val = val;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
