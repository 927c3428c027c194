/*
 * A loan of the stand-in backend: a member's borrow request, an application to a lender's
 * product, or a platform loan, with its state (the app's LoanDetailStatus: 0 raising funds,
 * 1 paying out, 2 to repay, 3 completed, 4 cancelled, 5 rejected).
 */
package com.britevik.stubserver;

public class Loan {
    public static final int PLATFORM = 0;

    public int id;
    public int borrower;
    /** The lender's uid; PLATFORM for a platform loan, -1 while a borrow request has none. */
    public int lender;
    /** The lending product applied to, or 0. */
    public int productId;
    public double money;
    public double days;
    /** Annual rate in percent. */
    public double yearRate;
    public int retype;
    public String loanuse = "";
    /** 0 public, 1 not public. */
    public int isPublic;
    public double applyfee;
    public double userfee;
    public double interest;
    public int couponId;
    public double coMoney;
    /** Amount due at the end of the term. */
    public double backM;
    public int status;
    public String applyTime;
    /** When it was paid out and when it falls due ("yyyy-MM-dd HH:mm:ss"); null before. */
    public String loanTime;
    public String backTime;
    public String remark = "";

    public boolean isPlatform() {
        return lender == PLATFORM;
    }
}
