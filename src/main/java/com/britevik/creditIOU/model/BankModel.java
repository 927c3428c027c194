/*
 * Serializable record of one bank: a numeric ID, a display name, its card-number prefixes as one
 * comma-separated string, and a string array kept beside it.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * A bank; BankNOQZ lists its card-number prefixes, comma separated.
 */
public class BankModel implements Serializable {
    private int ID;
    private String Name;
    private String BankNOQZ;
    /**
     * Set separately from BankNOQZ; nothing in this class splits the string into the array, so
     * each must be filled on its own.
     */
    private String[] BinArray;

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

    public String getBankNOQZ() {
        return BankNOQZ;
    }

    public void setBankNOQZ(String bankNOQZ) {
        BankNOQZ = bankNOQZ;
    }

    public String[] getBinArray() {
        return BinArray;
    }

    public void setBinArray(String[] binArray) {
        BinArray = binArray;
    }
}
