package com.britevik.creditIOU.model;

/**
 * One label and value row of a loan's fee details. Color is a colour resource id; 0 keeps the
 * default colour.
 */
public class RepaymentDetailModel {
    /**
     * Immutable: there are no setters, and the class is not Serializable, unlike the other models.
     */
    private String Name;
    private String Detail;
    private int Color;

    /**
     * Passes Color 0, which keeps the row's default colour.
     */
    public RepaymentDetailModel(String name, String detail) {
        this(name, detail, 0);
    }

    public RepaymentDetailModel(String name, String detail, int color) {
        Name = name;
        Detail = detail;
        Color = color;
    }

    public String getName() {
        return Name;
    }

    public String getDetail() {
        return Detail;
    }

    public int getColor() {
        return Color;
    }
}
