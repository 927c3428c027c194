/*
 * Collects the values of one loan request in plain fields, with a getter and setter per field and
 * no checks or derived values. Amounts, days, time and couponid are float; isxj, productid,
 * ispublic and retype are int; yearrate, loanuse and remark are text. Unset fields read 0, 0.0f or
 * null.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class LoanModel implements Serializable {
    /**
     * The fields have no access modifier, so any class in com.britevik.creditIOU.model can read or
     * write them directly without the setters.
     */
    float money;
    float days;
    float applyfee;
    float userfee;
    float interest;
    float backm;
    /**
     * As a float, couponid holds every whole number exactly only up to 16777216. Above that,
     * neighbouring values map to the same float.
     */
    float couponid;
    float comoney;
    String loanuse;
    int productid;
    /**
     * Unlike the other rate and amount values in this class, yearrate is a String, so it is
     * neither parsed nor range-checked here.
     */
    String yearrate;
    /**
     * isxj is an int here, but the IsXJ fields of IOUOrderModel and ProductModel are String, so
     * copying between them needs a conversion.
     */
    int isxj;
    int ispublic;
    int retype;
    float time;
    String remark;
    float servicemoney;

    public float getServicemoney() {
        return servicemoney;
    }

    public void setServicemoney(float servicemoney) {
        this.servicemoney = servicemoney;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getIsxj() {
        return isxj;
    }

    public void setIsxj(int isxj) {
        this.isxj = isxj;
    }

    public int getProductid() {
        return productid;
    }

    public void setProductid(int productid) {
        this.productid = productid;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }

    public String getYearrate() {
        return yearrate;
    }

    public void setYearrate(String yearrate) {
        this.yearrate = yearrate;
    }

    public String getLoanuse() {
        return loanuse;
    }

    public void setLoanuse(String loanuse) {
        this.loanuse = loanuse;
    }

    public int getRetype() {
        return retype;
    }

    public void setRetype(int retype) {
        this.retype = retype;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getDays() {
        return days;
    }

    public void setDays(float days) {
        this.days = days;
    }

    public float getApplyfee() {
        return applyfee;
    }

    public void setApplyfee(float applyfee) {
        this.applyfee = applyfee;
    }

    public float getUserfee() {
        return userfee;
    }

    public void setUserfee(float userfee) {
        this.userfee = userfee;
    }

    public float getInterest() {
        return interest;
    }

    public void setInterest(float interest) {
        this.interest = interest;
    }

    public float getBackm() {
        return backm;
    }

    public void setBackm(float backm) {
        this.backm = backm;
    }

    public float getCouponid() {
        return couponid;
    }

    public void setCouponid(float couponid) {
        this.couponid = couponid;
    }

    public float getComoney() {
        return comoney;
    }

    public void setComoney(float comoney) {
        this.comoney = comoney;
    }
}
