/*
 * Holds one loan term entry with its count, money, coupon flag, activation state, background
 * images, description, certification IDs and invite count, all through plain accessors; toString
 * shows only part of it.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

public class LoanTermModel  implements Serializable {
    private int ID;//id
    private int Num;//数量
    private int Money;//金额
    private int UseYHQ;//是否使用优惠券
    /**
     * Defaults to 0 when never set, so a fresh instance cannot be told apart from one explicitly
     * set to 0.
     */
    private int Status;//是否激活（优质客户显示是否激活，普通客户都是激活）
    private String ImgBgUrl;//金额背景图
    private String Desc;//描述
    /**
     * Kept as a single String; this class never splits or parses it into separate IDs.
     */
    private String CertIDS;//认证ids（优质客户显示排除的认证ids）
    private String ImgBgUrlJS;//金额背景图（受邀得）
    private int SuccessSum;//成功受邀人数

    public int getSuccessSum() {
        return SuccessSum;
    }

    public void setSuccessSum(int successSum) {
        SuccessSum = successSum;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getNum() {
        return Num;
    }

    public void setNum(int num) {
        Num = num;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    @Override
    public String toString() {
        // Renders only ID, Num and Money and leaves out the other seven fields. Each int is
        // quoted, so ID 5 prints as "ID":"5".
        return "{" +
                "\"ID\":\"" + ID + "\"" +
                ",\"Num\":\"" + Num + "\"" +
                ",\"Money\":\"" + Money + "\"" +
                "}";
    }

    public int getUseYHQ() {
        return UseYHQ;
    }

    public void setUseYHQ(int useYHQ) {
        UseYHQ = useYHQ;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getImgBgUrl() {
        return ImgBgUrl;
    }

    public void setImgBgUrl(String imgBgUrl) {
        ImgBgUrl = imgBgUrl;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getCertIDS() {
        return CertIDS;
    }

    public void setCertIDS(String certIDS) {
        CertIDS = certIDS;
    }

    public String getImgBgUrlJS() {
        return ImgBgUrlJS;
    }

    public void setImgBgUrlJS(String imgBgUrlJS) {
        ImgBgUrlJS = imgBgUrlJS;
    }
}
