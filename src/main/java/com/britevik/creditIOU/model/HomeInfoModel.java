package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * An entry of the home screen; ID is the single page it opens.
 */
public class HomeInfoModel implements Serializable {
    /**
     * ID picks the single page the entry opens, so two entries with one ID open the same page.
     */
    private int ID;
    private String Name;
    private String ICON;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getICON() {
        return ICON;
    }

    public void setICON(String iCON) {
        ICON = iCON;
    }
}
