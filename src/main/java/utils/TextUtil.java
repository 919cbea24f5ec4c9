/*
 * Formats numbers for display. Money and counts are scaled into Chinese unit words (元, 万, 千万, 亿)
 * through DecimalFormat patterns, and replaceUrl percent-escapes reserved characters in a URL
 * parameter.
 */
package utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 文本操作工具类
 */
public class TextUtil {
    /**
     * 默认格式化模版
     **/
    private final static String defFormat = "#,##0.#";

    /**
     * 单位量词
     */
    public static String setUnitMoney(String money) {
        if (TextUtils.isEmpty(money)) {
            return "";
        }
        Float mymoney = ConvertUtil.getFloat(money, 0f);
        if (mymoney < 10000) {
            // Below 10000 the plain Float string is used, so "100" becomes "100.0元" with no
            // grouping.
            return mymoney + "元";
        } else {
            // For example, "123456" gives 12.3456, which formats as "12.35万元".
            mymoney = mymoney / 10000;
            String myin = formatNumber(mymoney, "#,##0.##") + "万元";
            return myin;
        }

    }

    public static String setUnitCount(double number) {
        StringBuilder resultio = new StringBuilder();
        // The sign is emitted separately, so the thresholds below compare the magnitude.
        if (number < 0) {
            resultio.append("-");
            number = -number;
        }
        // The thresholds are 10^4, 10^7 and 10^8: 150000 gives "15万", and 25000000 gives "2.5千万".
        if (number < Integer.valueOf("10000" + "")) {
            resultio.append(formatNumber(number, "#,##0.##"));
        } else if (number < Integer.valueOf("10000" + "") * 1000) {
            resultio.append(formatNumber(number / Integer.valueOf("10000" + ""), "#,##0.##")).append("万");
        } else if (number < Integer.valueOf("10000" + "") * 1000 * 10) {
            resultio.append(formatNumber(number / (Integer.valueOf("10000" + "") * 1000), "#,##0.##")).append("千万");
        } else {
            resultio.append(formatNumber(number / (Integer.valueOf("10000" + "") * 1000 * 10), "#,##0.##")).append("亿");
        }
        return resultio.toString();
    }

    /**
     * 格式化数字
     **/
    public static String formatNumber(double num, String format) {
        // A new formatter on each call uses the default locale's symbols and DecimalFormat's
        // default HALF_EVEN rounding.
        DecimalFormat dcmFmt = new DecimalFormat(format);
        return dcmFmt.format(num);
    }

    /**
     * 格式化数字
     **/
    public static String formatNumber(double num) {
        return formatNumber(num, TextUtil.defFormat);
    }

    /**
     * 地址参数格式化 转义 + / ? % # & =
     **/
    public static String replaceUrl(String str) {
        if (TextUtils.isEmpty(str)) return "";
        // % is replaced first so the % signs added by later replacements are not escaped again;
        // "a+b" becomes "a%2Bb".
        return str.replace("%", "%25")
                .replace("+", "%2B")
                .replace("/", "%2F")
                .replace("?", "%3F")
                .replace("#", "%23")
                .replace("&", "%26")
                .replace("=", "%3D");
    }
}
