/*
 * Checks text for emptiness, for the real-name pattern, and for an identity number's format and
 * check character.
 */
package com.cmstopcloud.librarys.utils;

/**
 * Checks on strings.
 */
public class StringUtils {
    /**
     * One weight for each of the first 17 digits, matched by index.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by the weighted sum modulo 11; for example, remainder 0 gives '1' and remainder 2
     * gives 'X'.
     */
    private static final String ID_CHECKS = "10X98765432";

    public static boolean isEmpty(CharSequence text) {
        // Text made only of whitespace does not count as empty here.
        return text == null || text.length() == 0;
    }

    /** A real name: 2 to 30 Chinese characters or letters, with spaces or the dot of foreign names. */
    public static boolean isName(String name) {
        // Trims first, so leading and trailing spaces do not count toward the 2 to 30 length.
        return name != null && name.trim().matches("[\\u4e00-\\u9fa5A-Za-z·. ]{2,30}");
    }

    /** An 18-digit resident identity number whose last character matches its check. */
    public static boolean isIdentityNumber(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // A lower-case x is accepted because it is upper-cased before the comparison.
        return Character.toUpperCase(number.charAt(17)) == ID_CHECKS.charAt(sum % 11);
    }
}
