/*
 * Serializable row of a filter list: its label, the status it filters by, and whether it is
 * ticked.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * One row of the loan-status filter; Status -1 means all.
 */
public class FiltrateModel implements Serializable {
    private String Name;
    /**
     * An int, so the all-statuses value -1 shares its range with real status codes; no real status
     * may reuse -1.
     */
    private int Status;
    private boolean Selected;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public boolean getSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }
}
