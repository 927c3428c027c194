/*
 * Holds one contact record for a member: IDs, name, mobile, relation texts, qq and wechat. It has
 * plain accessors and a toString that renders most of these values as a JSON-style object.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so adding or removing fields changes the
 * derived ID, and older serialized instances stop reading back.
 */
public class SocialModel implements Serializable{
    /*认证ID*/
    private int ID;
    /*会员ID*/
    private int MemberID;
    /*联系人属性ID*/
    private int PropertyID;
    /*联系人属性参数ID*/
    private int ProParamID;
    /*联系名称*/
    private String Name;
    /*联系电话*/
    private String Mobile;
    /*与联系人关系,格式：自定义【@TestCode@】*/
    private String ProRelation;
    /*与联系人关系参数,格式：自定义【@TestCode@】*/
    private String ParamRelation;
    /*qq*/
    private String qq;
    /*微信*/
    private String wechat;

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int propertyID) {
        PropertyID = propertyID;
    }

    public int getProParamID() {
        return ProParamID;
    }

    public void setProParamID(int proParamID) {
        ProParamID = proParamID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getProRelation() {
        return ProRelation;
    }

    public void setProRelation(String proRelation) {
        // Stores the text as given; the format described in the field comment is neither checked
        // nor enforced.
        ProRelation = proRelation;
    }

    public String getParamRelation() {
        return ParamRelation;
    }

    public void setParamRelation(String paramRelation) {
        ParamRelation = paramRelation;
    }

    @Override
    public String toString() {
        // Leaves out ID, qq and wechat and wraps each value in quotes, ints included. So MemberID
        // 42 prints as "MemberID":"42", and a null Name prints as "Name":"null".
        return "{" +
                "\"MemberID\":\"" + MemberID + "\"" +
                ",\"PropertyID\":\"" + PropertyID + "\"" +
                ",\"ProParamID\":\"" + ProParamID + "\"" +
                ",\"Name\":\"" + Name + "\"" +
                ",\"Mobile\":\"" + Mobile + "\"" +
                ",\"ProRelation\":\"" + ProRelation + "\"" +
                ",\"ParamRelation\":\"" + ParamRelation + "\"" +
                "}";
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getQq() {
        return qq;
    }

    /**
     * qq and wechat appear only in their own accessors and are absent from toString.
     */
    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
