/*
 * Holds one fee and term record as floats plus an int ID, with plain accessors and a toString that
 * renders all six values as a JSON-style object.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * 借款费率
 */
public class LoanBaseInfoModel  implements Serializable {
    /*申请费*/
    private float Applyfee;
    /*利息费*/
    private float Userfee;
    /*贷款利率*/
    private float LoanRate;
    /*借款天数*/
    private float Days;
    /*借款额度*/
    private float Money;
    private int ID;

    public float getApplyfee() {
        return Applyfee;
    }

    public void setApplyfee(float applyfee) {
        Applyfee = applyfee;
    }

    public float getUserfee() {
        return Userfee;
    }

    public void setUserfee(float userfee) {
        Userfee = userfee;
    }

    public float getLoanRate() {
        return LoanRate;
    }

    public void setLoanRate(float loanRate) {
        LoanRate = loanRate;
    }

    public float getDays() {
        return Days;
    }

    public void setDays(float days) {
        Days = days;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    @Override
    public String toString() {
        // Every value, numbers included, is wrapped in double quotes, and floats go through
        // Float.toString. So Days 7f prints "7.0" and Money 10000000f prints "1.0E7", and a reader
        // parsing this text must accept both forms.
        return "{" +
                "\"Applyfee\":\"" + Applyfee + "\"" +
                ",\"Userfee\":\"" + Userfee + "\"" +
                ",\"LoanRate\":\"" + LoanRate + "\"" +
                ",\"Days\":\"" + Days + "\"" +
                ",\"Money\":\"" + Money + "\"" +
                ",\"ID\":\"" + ID + "\"" +
                "}";
    }
}
