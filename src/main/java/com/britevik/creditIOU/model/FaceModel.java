/*
 * Serializable record of one identity check reply: whether the ID and face matched, the card's
 * printed details, addresses of the captured images, and the service's return code and message.
 * Every field is a String with a plain getter and setter, so no value is parsed, checked or
 * defaulted here. A key missing from the reply simply leaves its field null.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * The face and ID check result, under the check service's own key names; result_auth is T or F.
 */
public class FaceModel implements Serializable {
    /**
     * Fields keep snake case with the keys' exact spelling; renaming one, or its accessors, would
     * stop it lining up with its key.
     */
    private String be_idcard;
    /**
     * Being text, test it as "T".equals(getResult_auth()), which is also false when the reply had
     * no result.
     */
    private String result_auth;
    private String id_name;
    private String id_no;
    private String state_id;
    private String flag_sex;
    /**
     * Birthday and card dates arrive as text in whatever form the service sends; nothing here
     * turns them into dates.
     */
    private String date_birthday;
    private String start_card;
    private String addr_card;
    private String branch_issued;
    /**
     * These four hold image addresses as sent; nothing in this class fetches or checks them.
     */
    private String url_frontcard;
    private String url_backcard;
    private String url_photoget;
    private String url_photoliving;
    /**
     * Return code and message describe the call itself and sit apart from result_auth; the code is
     * text, so compare it with equals.
     */
    private String ret_code;
    private String ret_msg;

    public String getBe_idcard() {
        return be_idcard;
    }

    public void setBe_idcard(String be_idcard) {
        this.be_idcard = be_idcard;
    }

    public String getResult_auth() {
        return result_auth;
    }

    public void setResult_auth(String result_auth) {
        this.result_auth = result_auth;
    }

    public String getId_name() {
        return id_name;
    }

    public void setId_name(String id_name) {
        this.id_name = id_name;
    }

    public String getId_no() {
        return id_no;
    }

    public void setId_no(String id_no) {
        this.id_no = id_no;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getFlag_sex() {
        return flag_sex;
    }

    public void setFlag_sex(String flag_sex) {
        this.flag_sex = flag_sex;
    }

    public String getDate_birthday() {
        return date_birthday;
    }

    public void setDate_birthday(String date_birthday) {
        this.date_birthday = date_birthday;
    }

    public String getStart_card() {
        return start_card;
    }

    public void setStart_card(String start_card) {
        this.start_card = start_card;
    }

    public String getAddr_card() {
        return addr_card;
    }

    public void setAddr_card(String addr_card) {
        this.addr_card = addr_card;
    }

    public String getBranch_issued() {
        return branch_issued;
    }

    public void setBranch_issued(String branch_issued) {
        this.branch_issued = branch_issued;
    }

    public String getUrl_frontcard() {
        return url_frontcard;
    }

    public void setUrl_frontcard(String url_frontcard) {
        this.url_frontcard = url_frontcard;
    }

    public String getUrl_backcard() {
        return url_backcard;
    }

    public void setUrl_backcard(String url_backcard) {
        this.url_backcard = url_backcard;
    }

    public String getUrl_photoget() {
        return url_photoget;
    }

    public void setUrl_photoget(String url_photoget) {
        this.url_photoget = url_photoget;
    }

    public String getUrl_photoliving() {
        return url_photoliving;
    }

    public void setUrl_photoliving(String url_photoliving) {
        this.url_photoliving = url_photoliving;
    }

    public String getRet_code() {
        return ret_code;
    }

    public void setRet_code(String ret_code) {
        this.ret_code = ret_code;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }
}
