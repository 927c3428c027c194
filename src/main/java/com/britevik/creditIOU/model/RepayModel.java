/*
 * Carries the values of one repayment in plain fields whose getters and setters store and return
 * values unchanged. Nearly every amount is a float, including ObjectType and loanid; detailType
 * and renewid are int; AdoptBackTime, BankName and BankNo are text. Nothing here totals the fees
 * or derives paymoney, so every value must be set by the caller.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * 还款返回实体
 */
public class RepayModel  implements Serializable {
    /**
     * A float keeps about seven significant digits, so an amount like 12345678.9 reads back as
     * 12345679.0. Decimal values such as 0.1 are only approximated.
     */
    private float AdoptMoney;//开始投资金额
    private float AdoptBackM;//本金
    private float AdoptApplyfee;//申请费
    private float AdoptUserfee;//利息费
    private float AdoptInterest;//管理费
    private String AdoptBackTime;//日期
    /**
     * backm and AdoptBackM differ only in case. They are separate fields with separate accessors,
     * so setting one leaves the other unchanged.
     */
    private float backm;
    private float CoMoney;
    private String BankName;
    private String BankNo;
    private float ObjectType;
    /**
     * A float holds every whole number exactly only up to 16777216; above that, consecutive IDs
     * map to the same value.
     */
    private float loanid;
    private int detailType;
    private int renewid;
    /**
     * The three xq fee fields are independent of the Adopt fee fields above; no accessor copies or
     * sums values between them.
     */
    private float xqApplyfee;
    private float xqUserfee;
    private float xqInterestfee;
    private float days;
    private float Time;
    private float ServiceCost;
    private float FinePayable;
    /**
     * Stored as given; nothing in this class computes it from backm, the fees or FinePayable.
     */
    private float paymoney;

    public String getAdoptBackTime() {
        return AdoptBackTime;
    }

    public void setAdoptBackTime(String adoptBackTime) {
        AdoptBackTime = adoptBackTime;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }

    public float getAdoptBackM() {
        return AdoptBackM;
    }

    public void setAdoptBackM(float adoptBackM) {
        AdoptBackM = adoptBackM;
    }

    public float getAdoptMoney() {
        return AdoptMoney;
    }

    public void setAdoptMoney(float adoptMoney) {
        AdoptMoney = adoptMoney;
    }

    public float getAdoptApplyfee() {
        return AdoptApplyfee;
    }

    public void setAdoptApplyfee(float adoptApplyfee) {
        AdoptApplyfee = adoptApplyfee;
    }

    public float getAdoptUserfee() {
        return AdoptUserfee;
    }

    public void setAdoptUserfee(float adoptUserfee) {
        AdoptUserfee = adoptUserfee;
    }

    public float getAdoptInterest() {
        return AdoptInterest;
    }

    public void setAdoptInterest(float adoptInterest) {
        AdoptInterest = adoptInterest;
    }

    public float getCoMoney() {
        return CoMoney;
    }

    public void setCoMoney(float coMoney) {
        CoMoney = coMoney;
    }

    public float getObjectType() {
        return ObjectType;
    }

    public void setObjectType(float objectType) {
        ObjectType = objectType;
    }

    public float getLoanid() {
        return loanid;
    }

    public void setLoanid(float loanid) {
        this.loanid = loanid;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public int getRenewid() {
        return renewid;
    }

    public void setRenewid(int renewid) {
        this.renewid = renewid;
    }

    public float getDays() {
        return days;
    }

    public void setDays(float days) {
        this.days = days;
    }

    public float getBackm() {
        return backm;
    }

    public void setBackm(float backm) {
        this.backm = backm;
    }

    public float getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(float paymoney) {
        this.paymoney = paymoney;
    }

    public float getXqApplyfee() {
        return xqApplyfee;
    }

    public void setXqApplyfee(float xqApplyfee) {
        this.xqApplyfee = xqApplyfee;
    }

    public float getXqUserfee() {
        return xqUserfee;
    }

    public void setXqUserfee(float xqUserfee) {
        this.xqUserfee = xqUserfee;
    }

    public float getXqInterestfee() {
        return xqInterestfee;
    }

    public void setXqInterestfee(float xqInterestfee) {
        this.xqInterestfee = xqInterestfee;
    }

    public float getTime() {
        return Time;
    }

    /**
     * The parameter is lowercase time while the field is Time, so the plain assignment needs no
     * this qualifier.
     */
    public void setTime(float time) {
        Time = time;
    }

    public float getServiceCost() {
        return ServiceCost;
    }

    public void setServiceCost(float serviceCost) {
        ServiceCost = serviceCost;
    }

    public float getFinePayable() {
        return FinePayable;
    }

    public void setFinePayable(float finePayable) {
        FinePayable = finePayable;
    }
}
