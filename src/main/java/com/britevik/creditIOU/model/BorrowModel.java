/*
 * Serializable record of one loan: identifiers and times as strings, counts and states as ints,
 * amounts as floats. Apart from getters and setters it has only toString, which writes a JSON-like
 * summary of nine of its fields.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class BorrowModel implements Serializable {
    /**
     * Times are kept as raw strings; nothing here parses or checks them.
     */
    private String ApplyTime, LoanNo, LoanTime, BackTime, MemberID, TrueName, RepaymentTime;
    private int LoanType, ApplyDay, LoanStatus, indexRow, IsYQ, LoanWay;
    /**
     * Amounts are float and read 0.0 when never set.
     */
    private float ApplyMoney, Applyfee, Userfee, Interest, BackM, CoMoney,AdoptBackM;
    /**
     * isDetail has two setters, setDetail and setIsDetail, which write the same field; isDetail()
     * reads it.
     */
    private boolean isDetail;
    /**
     * ID is an int while MemberID above is a String.
     */
    private int ID;
    private String LoanRate;
    private float YQMoney;//逾期费用
    private float AdoptMoney;//可展期金额

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getLoanRate() {
        return LoanRate;
    }

    public void setLoanRate(String loanRate) {
        LoanRate = loanRate;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public int getLoanWay() {
        return LoanWay;
    }

    public void setLoanWay(int loanWay) {
        LoanWay = loanWay;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

    public int getIsYQ() {
        return IsYQ;
    }

    public void setIsYQ(int isYQ) {
        IsYQ = isYQ;
    }

    public String getRepaymentTime() {
        return RepaymentTime;
    }

    public void setRepaymentTime(String repaymentTime) {
        RepaymentTime = repaymentTime;
    }

    public float getAdoptBackM() {
        return AdoptBackM;
    }

    public void setAdoptBackM(float adoptBackM) {
        AdoptBackM = adoptBackM;
    }

    public float getCoMoney() {
        return CoMoney;
    }

    public void setCoMoney(float coMoney) {
        CoMoney = coMoney;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public float getInterest() {
        return Interest;
    }

    public void setInterest(float interest) {
        Interest = interest;
    }

    public float getUserfee() {
        return Userfee;
    }

    public void setUserfee(float userfee) {
        Userfee = userfee;
    }

    public float getApplyfee() {
        return Applyfee;
    }

    public void setApplyfee(float applyfee) {
        Applyfee = applyfee;
    }

    public float getApplyMoney() {
        return ApplyMoney;
    }

    public void setApplyMoney(float applyMoney) {
        ApplyMoney = applyMoney;
    }

    public boolean isDetail() {
        return isDetail;
    }

    public void setIsDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getLoanNo() {
        return LoanNo;
    }

    public void setLoanNo(String loanNo) {
        LoanNo = loanNo;
    }

    public String getLoanTime() {
        return LoanTime;
    }

    public void setLoanTime(String loanTime) {
        LoanTime = loanTime;
    }

    public String getBackTime() {
        return BackTime;
    }

    public void setBackTime(String backTime) {
        BackTime = backTime;
    }

    public int getLoanType() {
        return LoanType;
    }

    public void setLoanType(int loanType) {
        LoanType = loanType;
    }

    public int getApplyDay() {
        return ApplyDay;
    }

    public void setApplyDay(int applyDay) {
        ApplyDay = applyDay;
    }

    public int getLoanStatus() {
        return LoanStatus;
    }

    public void setLoanStatus(int loanStatus) {
        LoanStatus = loanStatus;
    }

    public float getBackM() {
        return BackM;
    }

    public void setBackM(float backM) {
        BackM = backM;
    }

    public int getIndexRow() {
        return indexRow;
    }

    public void setIndexRow(int indexRow) {
        this.indexRow = indexRow;
    }

    @Override
    public String toString() {
        // Every value is wrapped in quotes, numbers included, and strings go in as they are; for
        // indexRow 3, BackM 100.0 and a null ApplyTime the output starts
        // {"indexRow":"3","BackM":"100.0" and contains "ApplyTime":"null". Fields such as ID,
        // MemberID and the fee amounts are left out.
        return "{" +
                "\"indexRow\":\"" + indexRow +
                "\",\"BackM\":\"" + BackM +
                "\",\"LoanStatus\":\"" + LoanStatus +
                "\",\"ApplyTime\":\"" + ApplyTime +
                "\",\"LoanNo\":\"" + LoanNo +
                "\",\"LoanTime\":\"" + LoanTime +
                "\",\"BackTime\":\"" + BackTime +
                "\",\"LoanType\":\"" + LoanType +
                "\",\"ApplyDay\":\"" + ApplyDay +
                "\"}";
    }

    public float getAdoptMoney() {
        return AdoptMoney;
    }

    public void setAdoptMoney(float adoptMoney) {
        AdoptMoney = adoptMoney;
    }

    public float getYQMoney() {
        return YQMoney;
    }

    /**
     * The parameter has the field's own name, so the setter assigns through this.
     */
    public void setYQMoney(float YQMoney) {
        this.YQMoney = YQMoney;
    }
}
