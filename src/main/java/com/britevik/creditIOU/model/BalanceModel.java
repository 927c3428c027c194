/*
 * Serializable record of one entry with time, money and balance held as strings and an int Type,
 * through getters and setters only; Type is 0 until set.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class BalanceModel implements Serializable {
    private String AddTime, Money, Balance;
    private int Type;

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

}
