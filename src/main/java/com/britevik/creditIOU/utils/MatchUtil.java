package com.britevik.creditIOU.utils;

/**
 * Format checks for phone numbers, QQ numbers and ID card numbers.
 */
public class MatchUtil {

    // 11 位手机号码
    public static boolean isPhone(String phone) {
        // matches() checks the whole string. The second digit must be 3 to 9, so "12345678901"
        // fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    // QQ 号：5 到 11 位数字，不以 0 开头
    public static boolean isQQ(String qq) {
        // 1 + 4 to 10 more digits gives 5 to 11 digits, with no leading 0.
        return qq != null && qq.matches("[1-9]\\d{4,10}");
    }

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * An 18-digit ID card number with a real birth date and a correct check digit, or an old
     * 15-digit one with a real birth date.
     */
    public static boolean IDCardValidate(String id) {
        if (id == null) {
            return false;
        }
        // Uppercasing lets a lowercase x pass as the check character.
        id = id.toUpperCase();
        String birth;
        if (id.matches("\\d{15}")) {
            // A 15-digit number holds a yyMMdd birth date at 6 to 12, always read as the 1900s; it
            // has no check digit.
            birth = "19" + id.substring(6, 12);
        } else if (id.matches("\\d{17}[\\dX]")) {
            // An 18-digit number holds a yyyyMMdd birth date at 6 to 14.
            birth = id.substring(6, 14);
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // The regex makes the first 17 characters digits, so charAt - '0' is 0 to 9.
                sum += (id.charAt(i) - '0') * WEIGHTS[i];
            }
            // sum % 11 is 0 to 10, one index into the 11 check characters.
            if (CHECK_CODES.charAt(sum % 11) != id.charAt(17)) {
                return false;
            }
        } else {
            return false;
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        // Non-lenient parsing rejects impossible dates such as 0230 instead of rolling them into
        // March.
        f.setLenient(false);
        try {
            // A birth date in the future fails too.
            return f.parse(birth).getTime() < System.currentTimeMillis();
        } catch (java.text.ParseException e) {
            return false;
        }
    }
}
