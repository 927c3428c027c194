/*
 * Serializable holder of an article's title, body and time added, all as plain strings with no
 * parsing or checks.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * A help or community article; Contents is HTML.
 */
public class FAQModel implements Serializable {
    private String Title;
    private String Contents;
    /**
     * Kept as the text received and never parsed here, so sorting by it compares strings.
     */
    private String AddTime;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContents() {
        return Contents;
    }

    public void setContents(String contents) {
        Contents = contents;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }
}
