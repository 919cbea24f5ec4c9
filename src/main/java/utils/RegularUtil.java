/*
 * Validates an 18-character identity number. The birth-date digits at positions 6 to 13 are parsed
 * and checked by ConvertUtil.getDateCheck against a window from 120 to 15 years before today. The
 * first 17 digits are then weighted and summed, and the sum mod 11 selects the expected check
 * character. Any exception along the way leaves the result false.
 */
package utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 正则工具类
 */
public class RegularUtil {
    /**
     * Multiplied by position against the first 17 digits.
     */
    private final static int[] weight = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by sum % 11; 'X' is stored as its char code, not as a digit.
     */
    private final static int[] checkDigit = new int[]{1, 0, 'X', 9, 8, 7, 6, 5, 4, 3, 2};

    public static boolean isIDCard(String str) {
        boolean result = false;

        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtil.getCurrentDate());
            calendar.add(Calendar.YEAR, -120);

            // 允许日期范围 min
            Date min = calendar.getTime();
            calendar.setTime(DateUtil.getCurrentDate());
            calendar.add(Calendar.YEAR, -15);

            // 允许日期范围 max
            Date max = calendar.getTime();

            // 验证日期
            Date birthday = DateUtil.stringToDate("yyyyMMdd", str.substring(6, 14));

            ConvertUtil.getDateCheck(birthday, min, max);

            // Seventeen digits followed by a digit or X/x, so parseInt in the loop always gets a
            // digit.
            if (str.matches("^[0-9]{17}[0-9Xx]{1}$")) {
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    int x = Integer.parseInt(str.substring(i, i + 1));
                    int n = weight[i];
                    sum += (x * n);
                }
                // For example, a weighted sum of 23 gives 23 % 11 = 1, so the last character must
                // be 0.
                int code = checkDigit[sum % 11];
                // 校验位 X 按字符值比较，其余按数字比较
                char last = Character.toUpperCase(str.charAt(str.length() - 1));
                // Digits become 0 to 9, and X keeps its char code, matching the 'X' entry in
                // checkDigit.
                int lastValue = last == 'X' ? last : last - '0';
                if (lastValue == code)
                    result = true;
            }
        } catch (Exception e) {
        }

        return result;
    }

}
