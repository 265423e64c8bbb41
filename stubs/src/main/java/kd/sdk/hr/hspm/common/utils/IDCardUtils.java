// Stand-in for the HR SDK's ID-card helper: the checks of an 18-digit Chinese resident ID number.
package kd.sdk.hr.hspm.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** Whether the number is a valid 18-digit ID: 17 digits, a real birth date (digits 7-14), and the ISO 7064 check code. */
    public static boolean verify18(String number) {
        if (number == null || number.length() != 18 || !number.substring(0, 17).matches("\\d{17}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            format.parse(number.substring(6, 14));
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(number.charAt(17)) == CHECK_CODES[sum % 11];
    }
}
