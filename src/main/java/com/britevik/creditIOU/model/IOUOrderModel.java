/*
 * Carries one loan order as a plain Serializable value object: each field is set and read through
 * its own getter and setter, and no accessor checks, converts or links values to one another. Most
 * amounts, rates, dates and codes are held as String. LoanStatus and LoanType are int, and
 * Applyfee, Interest and Userfee are float. A fresh instance holds null in each String field, 0 in
 * the int fields and 0.0f in the float fields until callers fill it.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes that ID, and bytes written with the old shape then fail to
 * read back.
 */
public class IOUOrderModel implements Serializable{
    /**
     * This value is held as text, so any arithmetic on it needs the caller to parse it first. For
     * example, Double.parseDouble throws NullPointerException on null and NumberFormatException on
     * non-numeric text.
     */
    private String AnnualRate;//利息
    private String ApplySum;
    private String Day;
    private String IsXJ;//1现金0无
    private String MemberID;
    private String Money;
    private String OrderNo;
    private String Remark;
    /**
     * Because the code is a String, a check for monthly instalments over 6 must compare against
     * the text "3". Comparing it by equals to the Integer 3 is always false.
     */
    private String RepaymentType;//还款方式;1:按日 2：按月分期[4]，3：按月分期[6],4：按月分期[12]
    private String ServiceMoney;//服务费
    private String ThroughputRate;//银行流水利率
    private String TimeDes;
    private String AddTime;
    private String AdoptBackM;
    private String ApplyDay;
    private String ApplyMoney;//借款加额
    private String ApplyTime;
    private String BackM;
    private String BackTime;
    private String CoMoney;
    private String CouponID;
    private String ID;
    private String LoanNo;
    private String LoanRate;
    /**
     * This int is kept apart from the String Status below. Setting one never updates the other, so
     * callers keep the two consistent themselves.
     */
    private int LoanStatus;
    private String OverdueDay;
    private String OverdueP;
    private String RongDay;
    private String RongP;
    /**
     * An unset Status is null rather than "0", so a never-filled order and a pending one hold
     * different values here.
     */
    private String Status;//状态 -1 拒绝 0待处理 1同意 2放款 3逾期 4 复贷
    private String TradeNo;
    private String HeadImg;
    private String TrueName;//用户姓名
    /**
     * Defaults to 0 when never set, the same as an explicit setLoanType(0).
     */
    private int LoanType;

    /**
     * These three fee fields are float, unlike the String amounts above, so they can be used in
     * arithmetic directly. A float keeps about seven significant digits, so 12345678.9f is stored
     * as 12345679.
     */
    private float Applyfee;
    private float Interest;
    private float Userfee;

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

    public int getLoanType() {
        return LoanType;
    }

    public void setLoanType(int loanType) {
        LoanType = loanType;
    }

    public float getApplyfee() {
        return Applyfee;
    }

    public void setApplyfee(float applyfee) {
        Applyfee = applyfee;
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

    public int getLoanStatus() {
        return LoanStatus;
    }

    public void setLoanStatus(int loanStatus) {
        LoanStatus = loanStatus;
    }

    public String getID() {
        return ID;
    }

    /**
     * Uses this.ID because the parameter has the same name as the field; without the qualifier the
     * assignment would write the parameter to itself.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getAdoptBackM() {
        return AdoptBackM;
    }

    public void setAdoptBackM(String adoptBackM) {
        AdoptBackM = adoptBackM;
    }

    public String getApplyDay() {
        return ApplyDay;
    }

    public void setApplyDay(String applyDay) {
        ApplyDay = applyDay;
    }

    public String getApplyMoney() {
        return ApplyMoney;
    }

    public void setApplyMoney(String applyMoney) {
        ApplyMoney = applyMoney;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getBackM() {
        return BackM;
    }

    public void setBackM(String backM) {
        BackM = backM;
    }

    public String getBackTime() {
        return BackTime;
    }

    public void setBackTime(String backTime) {
        BackTime = backTime;
    }

    public String getCoMoney() {
        return CoMoney;
    }

    public void setCoMoney(String coMoney) {
        CoMoney = coMoney;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public String getLoanNo() {
        return LoanNo;
    }

    public void setLoanNo(String loanNo) {
        LoanNo = loanNo;
    }

    public String getLoanRate() {
        return LoanRate;
    }

    public void setLoanRate(String loanRate) {
        LoanRate = loanRate;
    }

    public String getOverdueDay() {
        return OverdueDay;
    }

    public void setOverdueDay(String overdueDay) {
        OverdueDay = overdueDay;
    }

    public String getOverdueP() {
        return OverdueP;
    }

    public void setOverdueP(String overdueP) {
        OverdueP = overdueP;
    }

    public String getRongDay() {
        return RongDay;
    }

    public void setRongDay(String rongDay) {
        RongDay = rongDay;
    }

    public String getRongP() {
        return RongP;
    }

    public void setRongP(String rongP) {
        RongP = rongP;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String tradeNo) {
        TradeNo = tradeNo;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }
}
