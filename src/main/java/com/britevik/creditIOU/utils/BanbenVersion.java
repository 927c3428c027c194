package com.britevik.creditIOU.utils;

/**
 * Compares version names such as "1.2.10" part by part, as numbers.
 */
public class BanbenVersion {

    // a 比 b 旧返回 -1，相同返回 0，更新返回 1
    public static int compareVersion(String a, String b) {
        // An empty string splits to one empty part and counts as 0.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // A missing part counts as 0, so "1.2" equals "1.2.0".
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Parts compare as numbers, not text: "1.2.10" is newer than "1.2.9" since 10 > 9.
            int x = i < pa.length ? number(pa[i]) : 0;
            int y = i < pb.length ? number(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        // Non-digits are dropped, so "3b" reads 3 and "beta" reads 0.
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
