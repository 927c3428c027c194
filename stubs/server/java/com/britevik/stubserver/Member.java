/*
 * A member of the stand-in backend: the sign-in details and the profile that Member/MemberInfo
 * answers in the shape of the app's UserModel.
 */
package com.britevik.stubserver;

import org.json.JSONObject;

public class Member {
    public final int uid;
    public final String mobile;
    public String password;
    /** UserModel fields (UID, Mobile, TrueName, Balance, IsTG, IsCJ...). */
    public final JSONObject profile = new JSONObject();
    /**
     * Certification states in AuthenModel's fields (TrueNameStatus, CardStatus, ...): -1 not
     * submitted, 0 in review, 1 done, 2 failed.
     */
    public final JSONObject authen = new JSONObject();

    Member(int uid, String mobile, String password) throws Exception {
        this.uid = uid;
        this.mobile = mobile;
        this.password = password;
        profile.put("UID", uid).put("Mobile", mobile).put("NickName", mobile).put("Sex", 0)
                .put("Balance", "0.00").put("CBalance", "0.00").put("JBalance", "0.00")
                .put("DHMoney", "0.00").put("DSMoney", "0.00").put("IsTG", 1).put("IsCJ", 0);
        for (String cert : CERTS) {
            authen.put(cert + "Status", -1);
        }
        authen.put("MemberID", uid);
    }

    public static final String[] CERTS = {"Social", "Card", "Address", "TaoBao", "Bank", "AliPay",
            "SesameLetter", "LearnNet", "MemberInfo", "Mobile", "TrueName"};

    public int certStatus(String code) {
        return authen.optInt(code + "Status", -1);
    }

    public void setCertStatus(String code, int status) throws Exception {
        authen.put(code + "Status", status);
    }

    public double balance() {
        return profile.optDouble("Balance", 0);
    }

    public void setBalance(double value) throws Exception {
        profile.put("Balance", String.format(java.util.Locale.US, "%.2f", value));
    }

    /** The name others see: the true name once known, else the nickname. */
    public String name() {
        String name = profile.optString("TrueName");
        return name.isEmpty() ? profile.optString("NickName") : name;
    }
}
