/*
 * Holds an Alipay account's name, email, mobile number and TBName as plain get/set fields. Being
 * Serializable, it can be stored as a Bundle or Intent extra as it is.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * Alipay account details sent for certification.
 */
public class AlipayModel implements Serializable {
    /**
     * All four fields are strings and stay null until set.
     */
    private String Name;
    private String Email;
    private String Mobile;
    private String TBName;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getTBName() {
        return TBName;
    }

    public void setTBName(String tBName) {
        TBName = tBName;
    }
}
