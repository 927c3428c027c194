package com.britevik.creditIOU.event;

/**
 * EventBus events about loans.
 */
public class LoanEvent {

    // 借款申请已提交
    public static class applyed {
    }

    // 还款或续借已支付
    public static class paymennted {
    }

    // 借款记录有变化
    public static class CashOrderEvent {
    }
}
