package com.britevik.creditIOU.cEnum;

/**
 * The states of a loan, in the order the server numbers them.
 */
public enum LoanDetailStatus {
    /**
     * val is the server's status number, not ordinal(), and name is the label shown for it; keep
     * both when reordering.
     */
    Status_Audit(0, "筹款中"),
    Status_Advance(1, "放款中"),
    Status_Passed(2, "待还款"),
    Status_Completed(3, "已完成"),
    Status_Canceled(4, "已取消"),
    Status_Rejection(5, "已拒绝");

    private final int val;
    private final String name;

    LoanDetailStatus(int val, String name) {
        this.val = val;
        this.name = name;
    }

    public int getVal() {
        return val;
    }

    public String getName() {
        return name;
    }
}
