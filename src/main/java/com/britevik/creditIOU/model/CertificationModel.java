/*
 * Holds one certification item: an int ID, four int Is fields, two image URLs, a name and a code,
 * all through getters and setters with no logic.
 */
package com.britevik.creditIOU.model;

public class CertificationModel {
    private int ID;//认证ID
    private int IsCert;//是否认证
    /**
     * Like the other Is fields, IsYZ is an int, and every one of them is 0 until set.
     */
    private int IsYZ;
    private int IsShow;//是否已点击
    private int IsTiJiao;//是否提交
    /**
     * ImgUrl and ImgUrl1 are two separate URL strings, each with its own getter and setter.
     */
    private String ImgUrl, ImgUrl1, Name, Code;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getImgUrl1() {
        return ImgUrl1;
    }

    public void setImgUrl1(String imgUrl1) {
        ImgUrl1 = imgUrl1;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getIsCert() {
        return IsCert;
    }

    public void setIsCert(int isCert) {
        IsCert = isCert;
    }

    public int getIsYZ() {
        return IsYZ;
    }

    public void setIsYZ(int isYZ) {
        IsYZ = isYZ;
    }

    public int getIsShow() {
        return IsShow;
    }

    public void setIsShow(int isShow) {
        IsShow = isShow;
    }

    public int getIsTiJiao() {
        return IsTiJiao;
    }

    public void setIsTiJiao(int isTiJiao) {
        IsTiJiao = isTiJiao;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
