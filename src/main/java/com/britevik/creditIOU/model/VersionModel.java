package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * The newest app version; IsUpdate 0 is optional, anything else forced. Addr may be relative to the host.
 */
public class VersionModel implements Serializable {
    private String VerSionNO;
    private String Contents;
    /**
     * IsUpdate 0 allows skipping the update; any other value, negatives included, forces it.
     */
    private int IsUpdate;
    /**
     * Addr may be relative to the host, so prefix the host before downloading it.
     */
    private String Addr;

    public String getVerSionNO() {
        return VerSionNO;
    }

    public void setVerSionNO(String verSionNO) {
        VerSionNO = verSionNO;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public int getIsUpdate() {
        return IsUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        IsUpdate = isUpdate;
    }

    public String getAddr() {
        return Addr;
    }

    public void setAddr(String addr) {
        Addr = addr;
    }
}
