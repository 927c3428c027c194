/*
 * Holds one product or order record entirely as String fields, with plain accessors and no
 * conversion or checking. All fifteen fields match IOUOrderModel fields of the same name and type,
 * so a record can be copied across field by field. IOUOrderModel carries more fields, and those
 * stay unset in such a copy. Every field here starts as null.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class ProductModel  implements Serializable {
    private String AddTime;
    private String AnnualRate;
    private String ApplySum;
    private String Day;
    private String ID;
    private String IsXJ;
    private String MemberID;
    /**
     * Money, ServiceMoney and the two rates are text too, so arithmetic needs a parse first. For
     * example, new BigDecimal("1000.50") works, but it throws NumberFormatException on non-numeric
     * text.
     */
    private String Money;
    private String OrderNo;
    private String Remark;
    /**
     * Stored as text, so callers compare it with String.equals against codes such as "1".
     * "1".equals(null) just returns false, while calling a method on a null value throws
     * NullPointerException.
     */
    private String RepaymentType;
    private String ServiceMoney;
    private String Status;
    private String ThroughputRate;
    private String TimeDes;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAnnualRate() {
        return AnnualRate;
    }

    public void setAnnualRate(String annualRate) {
        AnnualRate = annualRate;
    }

    public String getApplySum() {
        return ApplySum;
    }

    public void setApplySum(String applySum) {
        ApplySum = applySum;
    }

    public String getDay() {
        return Day;
    }

    public void setDay(String day) {
        Day = day;
    }

    public String getIsXJ() {
        return IsXJ;
    }

    public void setIsXJ(String isXJ) {
        IsXJ = isXJ;
    }

    public String getMemberID() {
        return MemberID;
    }

    public void setMemberID(String memberID) {
        MemberID = memberID;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getRepaymentType() {
        return RepaymentType;
    }

    public void setRepaymentType(String repaymentType) {
        RepaymentType = repaymentType;
    }

    public String getServiceMoney() {
        return ServiceMoney;
    }

    public void setServiceMoney(String serviceMoney) {
        ServiceMoney = serviceMoney;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getThroughputRate() {
        return ThroughputRate;
    }

    public void setThroughputRate(String throughputRate) {
        ThroughputRate = throughputRate;
    }

    public String getTimeDes() {
        return TimeDes;
    }

    public void setTimeDes(String timeDes) {
        TimeDes = timeDes;
    }
}
