/*
 * Plain holder of eleven status values and a member ID for one user, each an int with a matching
 * getter and setter and no checks or logic.
 */
package com.britevik.creditIOU.model;

public class AuthenModel {

    /**
     * All twelve fields share one declaration and default to 0, so a status never set cannot be
     * told apart from one set to 0. Field names start with a capital letter and differ from the
     * setter parameters only by case, which is why each setter assigns without this.
     */
    private int SocialStatus,CardStatus,AddressStatus,TaoBaoStatus,BankStatus,AliPayStatus,SesameLetterStatus,LearnNetStatus,MemberInfoStatus,MobileStatus,TrueNameStatus,MemberID;

    public int getSocialStatus() {
        return SocialStatus;
    }

    public void setSocialStatus(int socialStatus) {
        SocialStatus = socialStatus;
    }

    public int getCardStatus() {
        return CardStatus;
    }

    public void setCardStatus(int cardStatus) {
        CardStatus = cardStatus;
    }

    public int getAddressStatus() {
        return AddressStatus;
    }

    public void setAddressStatus(int addressStatus) {
        AddressStatus = addressStatus;
    }

    public int getTaoBaoStatus() {
        return TaoBaoStatus;
    }

    public void setTaoBaoStatus(int taoBaoStatus) {
        TaoBaoStatus = taoBaoStatus;
    }

    public int getBankStatus() {
        return BankStatus;
    }

    public void setBankStatus(int bankStatus) {
        BankStatus = bankStatus;
    }

    public int getAliPayStatus() {
        return AliPayStatus;
    }

    public void setAliPayStatus(int aliPayStatus) {
        AliPayStatus = aliPayStatus;
    }

    public int getSesameLetterStatus() {
        return SesameLetterStatus;
    }

    public void setSesameLetterStatus(int sesameLetterStatus) {
        SesameLetterStatus = sesameLetterStatus;
    }

    public int getLearnNetStatus() {
        return LearnNetStatus;
    }

    public void setLearnNetStatus(int learnNetStatus) {
        LearnNetStatus = learnNetStatus;
    }

    public int getMemberInfoStatus() {
        return MemberInfoStatus;
    }

    public void setMemberInfoStatus(int memberInfoStatus) {
        MemberInfoStatus = memberInfoStatus;
    }

    public int getMobileStatus() {
        return MobileStatus;
    }

    public void setMobileStatus(int mobileStatus) {
        MobileStatus = mobileStatus;
    }

    public int getTrueNameStatus() {
        return TrueNameStatus;
    }

    public void setTrueNameStatus(int trueNameStatus) {
        TrueNameStatus = trueNameStatus;
    }

    public int getMemberID() {
        return MemberID;
    }

    /**
     * MemberID is an int here, while BorrowModel and FriendModel keep it as a String.
     */
    public void setMemberID(int memberID) {
        MemberID = memberID;
    }
}
