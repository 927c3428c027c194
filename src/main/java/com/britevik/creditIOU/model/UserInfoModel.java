/*
 * Holds one user's profile as a mutable, serializable bean. It carries identity and contact
 * strings and two address groups labelled JT and GZ. Education and income are each kept both as a
 * numeric ID and as a display name. Every accessor only reads or writes its own field, and nothing
 * turns an ID into its name or checks one against the other. So a pair only agrees when the caller
 * sets both halves.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's shape.
 * Adding, removing or retyping a field then makes bytes written under the old shape fail to
 * deserialize into the new one.
 */
public class UserInfoModel implements Serializable {

    /**
     * This is a primitive int, so a new instance reports 0 until setUID is called, and a caller
     * cannot tell an unset UID from a real 0.
     */
    private int UID;
    private String HeadImg;
    private String EducationName;
    private String InComeName;
    private String CompanyName;
    private String TrueName;
    private String CardNo;
    private String NickName;
    /**
     * Kept as raw text with no parsing or format check, so whatever string the caller stores comes
     * back unchanged, null included.
     */
    private String Birthday;
    private String JTAddress;
    private String GZAddress;
    private String Mobile;
    /**
     * Any int is accepted, and no set of allowed values is enforced here.
     */
    private int Sex;

    /**
     * These are the numeric halves of the ID/name pairs, and each one stays 0 if it is never set.
     */
    private int JTProvinceID;
    private int JTCityID;
    private int JTDisID;
    private int GZProvinceID;
    private int GZCityID;
    private int GZDisID;
    private int EducationID;
    private int InComeID;


    /**
     * These are the name halves of the pairs above, and they default to null. Setting
     * JTProvinceID, for example, leaves JTProvinceName untouched.
     */
    private String JTProvinceName;
    private String JTCityName;
    private String JTDisName;
    private String GZProvinceName;
    private String GZCityName;
    private String GZDisName;

    public int getUID() {
        return UID;
    }

    public void setUID(int UID) {
        this.UID = UID;
    }

    public int getSex() {
        return Sex;
    }

    /**
     * The unqualified assignment reaches the field only because the parameter differs from it in
     * case. Renaming the parameter to Sex would make this a self-assignment, and the field would
     * never change.
     */
    public void setSex(int sex) {
        Sex = sex;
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

    public String getHeadImg() {
        return HeadImg;
    }

    public void setHeadImg(String headImg) {
        HeadImg = headImg;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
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

    public String getMobile() {
        return Mobile;
    }

    /**
     * Stored exactly as passed, with no trimming or format check.
     */
    public void setMobile(String mobile) {
        Mobile = mobile;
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
}
