package com.britevik.creditIOU.cEnum;

/**
 * The state of the member's current platform loan application (Loan/ApplyLoanStatus "Status",
 * -1 when there is none); while it is applying, being paid out or being repaid, certifications
 * can't change.
 */
public enum LoanStatus {
    /**
     * -1 (none) has no constant here, so looking up by value can find nothing.
     */
    Applying(0), Advanceing(1), Repayment(2);

    private final int val;

    LoanStatus(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
