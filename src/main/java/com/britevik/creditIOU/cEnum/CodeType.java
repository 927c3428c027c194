package com.britevik.creditIOU.cEnum;

/**
 * What an SMS code is for, sent as "type" with Tool/SendCode.
 */
public enum CodeType {
    /**
     * The numbers are sent to the server, so keep them when adding or reordering constants.
     */
    Register(1), Reset(2);

    private final int val;

    CodeType(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
