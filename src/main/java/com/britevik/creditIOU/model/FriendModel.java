/*
 * Serializable record of one friend entry with string ID, head, member ID and true name and an int
 * relat, through getters and setters only.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class FriendModel implements Serializable {
    /**
     * relat is the only int field and is 0 until set.
     */
    private int relat;
    private String ID, Head, MemberID, TrueName;

    public String getHead() {
        return Head;
    }

    public void setHead(String head) {
        Head = head;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public int getRelat() {
        return relat;
    }

    public void setRelat(int relat) {
        this.relat = relat;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }
}
