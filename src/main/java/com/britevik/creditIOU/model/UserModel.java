/*
 * Holds a user record that LitePal can persist to the app's SQLite store and that Java
 * serialization can also write out. Besides the profile fields shared with UserInfoModel, it
 * carries display addresses, occupation, counters, int flags and several money amounts kept as
 * text. All members are plain getters and setters with no validation or derivation. So ID/name
 * pairs, raw and display addresses, and the balance strings agree only if whoever fills the object
 * sets them consistently.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * Extending DataSupport lets LitePal map each non-static field to a column of this class's table,
 * and it gives instances save, update and delete. Serializable adds Java serialization, which,
 * with no declared serialVersionUID, ties stored bytes to the current field list.
 */
public class UserModel extends DataSupport implements Serializable {

    private int id;
    private int UID;
    private int Sex;
    private String HeadImg;
    private String EducationName;
    private String InComeName;
    private String OccupationName;
    private String TrueName;
    private String CardNo;
    private String NickName;
    private String Birthday;
    /**
     * These display strings are stored apart from JTAddress and GZAddress below. No method builds
     * one from the other, so updating one leaves the other as it was.
     */
    private String JTShowAddress;
    private String GZShowAddress;
    private String Mobile;
    /**
     * These counts are stored as given rather than computed from any collection, and negative
     * values are accepted.
     */
    private int CouponSum;
    private int FriendSum;
    private int Status;
    private int occupationID;

    private String JTAddress;
    private String GZAddress;

    private String CompanyName;

    private int JTProvinceID;
    private int JTCityID;
    private int JTDisID;
    private int GZProvinceID;
    private int GZCityID;
    private int GZDisID;
    private int EducationID;
    private int InComeID;


    private String JTProvinceName;
    private String JTCityName;
    private String JTDisName;
    private String GZProvinceName;
    private String GZCityName;
    private String GZDisName;
    /**
     * marriage accepts any int, and jjtime is kept as raw text with no date parsing.
     */
    private int marriage;
    private String jjtime;
    private String CompanyMobile;

    /**
     * Money amounts are held as String, so no arithmetic or rounding happens here. A value set as
     * "12.50" comes back as "12.50", and callers must parse it before comparing or adding,
     * handling null when the field was never set.
     */
    private String Balance;

    private String CBalance;

    private String JBalance;

    /**
     * These flags are stored as int rather than boolean, so any integer is accepted and no mapping
     * to true or false happens here.
     */
    private int IsCJ;
    private int IsTG;

    private String DHMoney;

    private String DSMoney;

    public String getDSMoney() {
        return DSMoney;
    }

    public void setDSMoney(String DSMoney) {
        this.DSMoney = DSMoney;
    }

    public String getDHMoney() {
        return DHMoney;
    }

    public void setDHMoney(String DHMoney) {
        this.DHMoney = DHMoney;
    }

    public int getIsTG() {
        return IsTG;
    }

    /**
     * LitePal's update methods skip an int field that holds its default 0 unless setToDefault
     * names its column. So setting IsTG to 0 alone does not clear a stored nonzero value, and the
     * same holds for the other int fields.
     */
    public void setIsTG(int isTG) {
        IsTG = isTG;
    }

    public int getIsCJ() {
        return IsCJ;
    }

    public void setIsCJ(int isCJ) {
        IsCJ = isCJ;
    }

    public String getJBalance() {
        return JBalance;
    }

    public void setJBalance(String JBalance) {
        this.JBalance = JBalance;
    }

    public String getCBalance() {
        return CBalance;
    }

    public void setCBalance(String CBalance) {
        this.CBalance = CBalance;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }

    public String getCompanyMobile() {
        return CompanyMobile;
    }

    public void setCompanyMobile(String companyMobile) {
        CompanyMobile = companyMobile;
    }

    public String getJjtime() {
        return jjtime;
    }

    public void setJjtime(String jjtime) {
        this.jjtime = jjtime;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public int getJTProvinceID() {
        return JTProvinceID;
    }

    public void setJTProvinceID(int JTProvinceID) {
        this.JTProvinceID = JTProvinceID;
    }

    public int getJTCityID() {
        return JTCityID;
    }

    public void setJTCityID(int JTCityID) {
        this.JTCityID = JTCityID;
    }

    public int getJTDisID() {
        return JTDisID;
    }

    public void setJTDisID(int JTDisID) {
        this.JTDisID = JTDisID;
    }

    public int getGZProvinceID() {
        return GZProvinceID;
    }

    public void setGZProvinceID(int GZProvinceID) {
        this.GZProvinceID = GZProvinceID;
    }

    public int getGZCityID() {
        return GZCityID;
    }

    public void setGZCityID(int GZCityID) {
        this.GZCityID = GZCityID;
    }

    public int getGZDisID() {
        return GZDisID;
    }

    public void setGZDisID(int GZDisID) {
        this.GZDisID = GZDisID;
    }

    public int getEducationID() {
        return EducationID;
    }

    public void setEducationID(int educationID) {
        EducationID = educationID;
    }

    public int getInComeID() {
        return InComeID;
    }

    public void setInComeID(int inComeID) {
        InComeID = inComeID;
    }

    public String getJTAddress() {
        return JTAddress;
    }

    public void setJTAddress(String JTAddress) {
        this.JTAddress = JTAddress;
    }

    public String getGZAddress() {
        return GZAddress;
    }

    public void setGZAddress(String GZAddress) {
        this.GZAddress = GZAddress;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public String getJTProvinceName() {
        return JTProvinceName;
    }

    public void setJTProvinceName(String JTProvinceName) {
        this.JTProvinceName = JTProvinceName;
    }

    public String getJTCityName() {
        return JTCityName;
    }

    public void setJTCityName(String JTCityName) {
        this.JTCityName = JTCityName;
    }

    public String getJTDisName() {
        return JTDisName;
    }

    public void setJTDisName(String JTDisName) {
        this.JTDisName = JTDisName;
    }

    public String getGZProvinceName() {
        return GZProvinceName;
    }

    public void setGZProvinceName(String GZProvinceName) {
        this.GZProvinceName = GZProvinceName;
    }

    public String getGZCityName() {
        return GZCityName;
    }

    public void setGZCityName(String GZCityName) {
        this.GZCityName = GZCityName;
    }

    public String getGZDisName() {
        return GZDisName;
    }

    public void setGZDisName(String GZDisName) {
        this.GZDisName = GZDisName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUID() {
        return UID;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getEducationName() {
        return EducationName;
    }

    public void setEducationName(String educationName) {
        EducationName = educationName;
    }

    public String getInComeName() {
        return InComeName;
    }

    public void setInComeName(String inComeName) {
        InComeName = inComeName;
    }

    public String getOccupationName() {
        return OccupationName;
    }

    public void setOccupationName(String occupationName) {
        OccupationName = occupationName;
    }

    public String getTrueName() {
        return TrueName;
    }

    public void setTrueName(String trueName) {
        TrueName = trueName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public String getJTShowAddress() {
        return JTShowAddress;
    }

    public void setJTShowAddress(String JTShowAddress) {
        this.JTShowAddress = JTShowAddress;
    }

    public String getGZShowAddress() {
        return GZShowAddress;
    }

    public void setGZShowAddress(String GZShowAddress) {
        this.GZShowAddress = GZShowAddress;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getCouponSum() {
        return CouponSum;
    }

    public void setCouponSum(int couponSum) {
        CouponSum = couponSum;
    }

    public int getFriendSum() {
        return FriendSum;
    }

    public void setFriendSum(int friendSum) {
        FriendSum = friendSum;
    }

    public int getStatus() {
        return Status;
    }

    /**
     * The assignment works without this. because the lower-case parameter does not shadow the
     * upper-case field. Giving the parameter the field's exact name would leave Status unchanged.
     */
    public void setStatus(int status) {
        Status = status;
    }

    public int getOccupationID() {
        return occupationID;
    }

    /**
     * Here the parameter has exactly the field's name, so the this. qualifier is what sends the
     * value to the field instead of back to the parameter.
     */
    public void setOccupationID(int occupationID) {
        this.occupationID = occupationID;
    }
}
