/*
 * Holds one invited contact's mobile, registration date and int status through plain accessors;
 * unlike the other models here, it does not implement Serializable.
 */
package com.britevik.creditIOU.model;

public class InviteModel {
    private String Mobile;
    private String RegDate;
    private int Status;//0没有申请贷款  1正在贷款 2已逾期 3未逾期 4已还款

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getRegDate() {
        return RegDate;
    }

    public void setRegDate(String regDate) {
        RegDate = regDate;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}
