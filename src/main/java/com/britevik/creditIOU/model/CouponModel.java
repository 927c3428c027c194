/*
 * Serializable record of one coupon: int ID, type, state and flags, string times, code and
 * description, and two float amounts. It only stores values; nothing here checks expiry, state or
 * the amount threshold.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class CouponModel implements Serializable {
    private int ID;
    private int Type;//类型
    private int IsOver;//是否过期
    private String TrueName;
    private int State;//优惠券状态
    private String UseTime, EndTime, Code, Des;
    /**
     * MemberID is an int here, as in AuthenModel, whereas BorrowModel and FriendModel keep it as a
     * String.
     */
    private int MemberID, IsDel;
    private String AddTime;
    /**
     * For Fullmoney 100 and Money 10, the rule in the comment reads as 10 taken off once 100 is
     * reached; this class stores both and compares neither.
     */
    private float Money, Fullmoney;//满Fullmoney可用 减Money

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getIsOver() {
        return IsOver;
    }

    public void setIsOver(int isOver) {
        IsOver = isOver;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public int getIsDel() {
        return IsDel;
    }

    public void setIsDel(int isDel) {
        IsDel = isDel;
    }

    public float getMoney() {
        return Money;
    }

    public void setMoney(float money) {
        Money = money;
    }

    public float getFullmoney() {
        return Fullmoney;
    }

    public void setFullmoney(float fullmoney) {
        Fullmoney = fullmoney;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getUseTime() {
        return UseTime;
    }

    public void setUseTime(String useTime) {
        UseTime = useTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }
}
