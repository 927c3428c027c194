/*
 * Carries the bank card form used for certification: holder name, card number, mobile number, the
 * bank, and the province, city and district of the branch, with its address and branch name. Each
 * chosen bank or place is stored twice, as an int ID and a display name, so both fields of a pair
 * must be set together to stay in step. Being Serializable lets the whole form be passed in a
 * Bundle or Intent extra.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * Bank card details the member fills in for certification.
 */
public class BankCertModel implements Serializable {
    private String Name;
    private String Cardno;
    private String Mobile;
    /**
     * The int IDs are 0 until set, while the string fields are null.
     */
    private int BankID;
    private String BankName;
    /**
     * Province, city and district run from the widest place to the narrowest, each with its own ID
     * and name fields.
     */
    private int ProvinceID;
    private String ProName;
    private int CityID;
    private String CityName;
    private int DisID;
    private String DisName;
    /**
     * Address is free text, with no ID pair.
     */
    private String Address;
    /**
     * OpenBankName and BankNo are plain text fields, with no ID pair.
     */
    private String OpenBankName;
    private String BankNo;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCardno() {
        return Cardno;
    }

    public void setCardno(String cardno) {
        Cardno = cardno;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getBankID() {
        return BankID;
    }

    public void setBankID(int bankID) {
        BankID = bankID;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public int getProvinceID() {
        return ProvinceID;
    }

    public void setProvinceID(int provinceID) {
        ProvinceID = provinceID;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public int getCityID() {
        return CityID;
    }

    public void setCityID(int cityID) {
        CityID = cityID;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public int getDisID() {
        return DisID;
    }

    public void setDisID(int disID) {
        DisID = disID;
    }

    public String getDisName() {
        return DisName;
    }

    public void setDisName(String disName) {
        DisName = disName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getOpenBankName() {
        return OpenBankName;
    }

    public void setOpenBankName(String openBankName) {
        OpenBankName = openBankName;
    }

    public String getBankNo() {
        return BankNo;
    }

    public void setBankNo(String bankNo) {
        BankNo = bankNo;
    }
}
