/*
 * Converts loosely typed values into typed Java values in one of two ways: the get* forms return a
 * caller-supplied default on failure, and the *Check forms throw ConvertException. Each type has a
 * plain check method that parses val.toString(), a default-returning wrapper that swallows any
 * exception, and a range variant that parses first and then tests optional min and max bounds,
 * picking one of three message templates. The generic get and getCheck methods choose the per-type
 * method by matching a type-name string, so Class arguments go through their simple names. The
 * latitude and longitude helpers add fixed coordinate limits on top of the double parser. Every
 * member is static and there is no mutable state.
 */
package utils;

import android.text.TextUtils;

import exception.ConvertException;

import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConvertUtil {

    // region 默认UUID（全零）
    public static final UUID EmptyUUID = UUID.fromString("00000000-0000-0000-0000-000000000000");
    // endregion

    // region 验证类
    private static final String VALID_JSON = "JSON格式不正确";
    /**
     * Message templates filled with String.format: the over and less templates each take one
     * bound, and the between template takes min and then max.
     */
    private static final String VALID_LESS = "不能小于%s";
    private static final String VALID_OVER = "不能大于%s";
    private static final String VALID_BETWEEN = "不在%s~%s范围";
    // endregion

    // region 自动处理类型转换

    /**
     * 解析数据并处理异常
     *
     * @param type   类型
     * @param val    值
     * @param defVal 错误时默认值
     * @param <T>
     *
     * @return 处理结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type, Object val, T defVal) {
        // The dispatch key is the class's simple name, so Integer.class gives "Integer" and
        // int.class gives "int", and both reach the same case. A class whose simple name is not
        // listed, such as Character, always yields defVal.
        return (T) get(val, type.getSimpleName(), defVal);
    }

    /**
     * 解析数据并处理异常
     *
     * @param type 类型
     * @param val  值
     * @param <T>
     *
     * @return 处理结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T getCheck(Class<T> type, Object val) {
        // Uses the same dispatch as the defaulted form, but failures propagate as
        // ConvertException. The unchecked cast relies on the switch returning the type that
        // matches the simple name.
        return (T) getCheck(val, type.getSimpleName());
    }

    /**
     * 解析数据并处理异常_默认为空时
     *
     * @param val    值
     * @param defVal 默认值
     *
     * @return 正确值或默认值
     */
    public static Object get(Object val, Object defVal) {
        // Tests emptiness, not convertibility: val comes back unchanged unless it is null or a
        // String of length zero. Only String instances are tested for emptiness, so an empty
        // non-String object is returned as it is.
        return val != null &&
                (!String.class.isAssignableFrom(val.getClass()) || !TextUtils.isEmpty((String) val)) ? val :
                defVal;
    }

    /**
     * 解析数据并处理异常
     *
     * @param val    值
     * @param type   类型
     * @param defVal 错误时默认值
     *
     * @return 处理结果
     */
    public static Object get(Object val, String type, Object defVal) {
        try {
            // Any failure inside getCheck, including an unknown type name, becomes defVal, so
            // callers cannot tell a bad value from an unsupported type.
            return getCheck(val, type);
        } catch (Exception ex) {
            return defVal;
        }
    }

    /**
     * 解析数据并处理异常
     *
     * @param val  值
     * @param type 类型
     *
     * @return 处理结果
     */
    public static Object getCheck(Object val, String type) {
        try {
            // Type names are matched case-sensitively against the listed aliases, such as Int32,
            // Guid and Single; any other name falls to default and throws.
            switch (type) {
                case "int":
                case "Int":
                case "Int32":
                case "Integer":
                    return getIntCheck(val);
                case "uuid":
                case "UUID":
                case "guid":
                case "Guid":
                    return getUUIDCheck(val);
                case "string":
                case "String":
                    return getStrCheck(val);
                case "Long":
                case "long":
                case "Int64":
                    return getLongCheck(val);
                case "short":
                case "Short":
                case "Int16":
                    return getShortCheck(val);
                case "float":
                case "Float":
                case "Single":
                    return getFloatCheck(val);
                case "Double":
                case "double":
                    return getDoubleCheck(val);
                case "BigDecimal":
                case "Decimal":
                case "decimal":
                    return getBigDecimalCheck(val);
                case "byte":
                case "Byte":
                    return getByteCheck(val);
                case "Boolean":
                case "boolean":
                case "bool":
                    return getBooleanCheck(val);
                case "Date":
                case "date":
                case "DateTime":
                    return getDateCheck(val);
                case "JSONObject":
                    // JSON text first goes through getStrCheck, so a null or empty value fails
                    // before the parser runs. Parse errors from JSONObject or JSONArray are caught
                    // below.
                    return new JSONObject(getStrCheck(val));
                case "JSONArray":
                    return new JSONArray(getStrCheck(val));
                default:
                    throw new ConvertException();
            }
        } catch (Exception ex) {
            // Every failure is rethrown as a fresh ConvertException with no message, so the inner
            // exception and its details are dropped.
            throw new ConvertException();
        }
    }

    /**
     * 解析数据并处理异常
     *
     * @param <T>
     * @param type 类型
     * @param val  值
     * @param min  最小值
     * @param max  最大值
     *
     * @return 处理结果
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> type, Object val, T min, T max, T defVal) {
        try {
            // The four-argument getCheck casts min and max to the chosen type. For example,
            // Integer bounds given for a Long type throw ClassCastException, which this catch
            // turns into defVal.
            return (T) getCheck(val, type.getSimpleName(), min, max);
        } catch (Exception ex) {
            return defVal;
        }
    }

    /**
     * 解析数据并处理异常
     *
     * @param v    要检查的值
     * @param type 类型
     * @param min  最小值
     * @param max  最大值
     *
     * @return 检查结果
     */
    public static Object getCheck(Object v, String type, Object min, Object max) {
        // This switch has no catch, unlike the two-argument getCheck, so a ClassCastException from
        // mismatched bounds reaches direct callers as is. String, UUID, boolean and JSON types
        // have no range form here and throw ConvertException.
        switch (type) {
            case "int":
            case "Int":
            case "Int32":
            case "Integer":
                return ConvertUtil.getIntCheck(v, (Integer) min, (Integer) max);
            case "Long":
            case "long":
            case "Int64":
                return ConvertUtil.getLongCheck(v, (Long) min, (Long) max);
            case "short":
            case "Short":
            case "Int16":
                return ConvertUtil.getShortCheck(v, (Short) min, (Short) max);
            case "float":
            case "Float":
            case "Single":
                return ConvertUtil.getFloatCheck(v, (Float) min, (Float) max);
            case "Double":
            case "double":
                return ConvertUtil.getDoubleCheck(v, (Double) min, (Double) max);
            case "BigDecimal":
            case "Decimal":
            case "decimal":
                return ConvertUtil.getBigDecimalCheck(v, (BigDecimal) min, (BigDecimal) max);
            case "byte":
            case "Byte":
                return ConvertUtil.getByteCheck(v, (Byte) min, (Byte) max);
            case "Date":
            case "date":
            case "DateTime":
                return ConvertUtil.getDateCheck(v, (Date) min, (Date) max);
            default:
                throw new ConvertException();
        }
    }

    // endregion

    // region 字符串
    public static String getStr(Object val, Object defVal) {
        // A null val falls back to defVal.toString(), so defVal must be non-null whenever val can
        // be null.
        return val == null ? defVal.toString() : val.toString();
    }

    public static String getStrCheck(Object val) throws ConvertException {
        // Tests the string form rather than the object, so any object whose toString is empty is
        // rejected along with null.
        if (val == null || TextUtils.isEmpty(val.toString())) {
            throw new ConvertException();
        }
        return val.toString();
    }

    public static UUID getUUID(Object val, UUID defVal) {
        try {
            // For a null val, getStr returns defVal's text, so the parse gives back an equal UUID.
            // Malformed text makes UUID.fromString throw, and the catch keeps defVal.
            defVal = UUID.fromString(getStr(val, defVal));
        } catch (Exception e) {
        }
        return defVal;
    }

    public static UUID getUUIDCheck(Object val) throws ConvertException {
        // If parsing fails, getUUID returns the EmptyUUID instance that was passed as its
        // fallback.
        UUID v = getUUID(getStrCheck(val), EmptyUUID);
        // This is an identity test: it detects only the fallback instance returned on a failed
        // parse, not any other UUID object.
        if (v == EmptyUUID) throw new ConvertException();
        return v;
    }
    // endregion

    // region Int
    public static Integer getInt(Object val, Integer defVal) {
        try {
            // Any ConvertException from getIntCheck, including the one for a null val, leaves
            // defVal as the result.
            defVal = getIntCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Integer getIntCheck(Object val) {
        try {
            // A null val throws NullPointerException inside the try, so it is reported as
            // ConvertException too. Text such as "12.0" or " 12" is rejected because parseInt
            // accepts only an optional sign and digits.
            return Integer.parseInt(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static Integer getInt(Object val, Integer defVal, Integer min, Integer max) {
        try {
            defVal = getIntCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Integer getIntCheck(Object val, Integer min, Integer max) {
        // At least one bound is required, and with both null the call fails before parsing. This
        // guard also ensures that whenever one bound is null the other is not, so the unboxing in
        // the next two checks never meets null.
        if (min == null && max == null) {
            throw new ConvertException();
        }
        int v = getIntCheck(val);
        // When only max is given, exceeding it uses the over template; for example max 10 with
        // "12" gives the over message filled with 10.
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        // Only two-sided violations can remain here, since one-sided failures threw above. Bounds
        // are inclusive: with min 1 and max 10, both 1 and 10 pass, and 12 fails with the between
        // message showing 1 and 10.
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region Long
    public static Long getLong(Object val, Long defVal) {
        try {
            defVal = getLongCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Long getLongCheck(Object val) {
        try {
            // Like parseInt, parseLong accepts only an optional sign and digits, so "5L" and "5.0"
            // fail.
            return Long.parseLong(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static Long getLong(Object val, Long defVal, Long min, Long max) {
        try {
            defVal = getLongCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    /**
     * Follows the same rules as getIntCheck: at least one bound, inclusive limits, and a template
     * chosen by which bounds are present.
     */
    public static Long getLongCheck(Object val, Long min, Long max) {
        if (min == null && max == null) {
            throw new ConvertException();
        }
        long v = getLongCheck(val);
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region Short
    public static Short getShort(Object val, Short defVal) {
        try {
            defVal = getShortCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Short getShortCheck(Object val) {
        try {
            // Values outside -32768 to 32767 fail inside parseShort and become ConvertException
            // before any range test.
            return Short.parseShort(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static Short getShort(Object val, Short defVal, Short min, Short max) {
        try {
            defVal = getShortCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Short getShortCheck(Object val, Short min, Short max) {
        if (min == null && max == null) {
            throw new ConvertException();
        }
        short v = getShortCheck(val);
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region Byte
    public static Byte getByte(Object val, Byte defVal) {
        try {
            defVal = getByteCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Byte getByteCheck(Object val) {
        try {
            // parseByte accepts only -128 to 127, so "200" fails here even if the caller's bounds
            // would allow it.
            return Byte.parseByte(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static Byte getByte(Object val, Byte defVal, Byte min, Byte max) {
        try {
            defVal = getByteCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Byte getByteCheck(Object val, Byte min, Byte max) {
        if (min == null && max == null) {
            throw new ConvertException();
        }
        byte v = getByteCheck(val);
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region Float
    public static Float getFloat(Object val, Float defVal) {
        // This wrapper skips null explicitly, whereas the other wrappers let their check method
        // turn null into ConvertException; the outcome is the same default.
        if (val != null) {
            try {
                defVal = getFloatCheck(val);
            } catch (Exception e) {
            }
        }
        return defVal;
    }

    public static Float getFloatCheck(Object val) {
        try {
            // Float.parseFloat ignores leading and trailing whitespace and accepts forms such as
            // "1e3", "NaN" and "Infinity", unlike the integer parsers.
            return Float.parseFloat(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static Float getFloat(Object val, Float defVal, Float min, Float max) {
        try {
            defVal = getFloatCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Float getFloatCheck(Object val, Float min, Float max) {
        if (min == null && max == null) {
            throw new ConvertException();
        }
        float v = getFloatCheck(val);
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region Double
    public static Double getDouble(Object val, Double defVal) {
        try {
            defVal = getDoubleCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Double getDoubleCheck(Object val) {
        try {
            // Follows the same parsing rules as getFloatCheck at double precision.
            // getBigDecimalCheck and the latitude and longitude checks all parse through here.
            return Double.parseDouble(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static Double getDouble(Object val, Double defVal, Double min, Double max) {
        try {
            defVal = getDoubleCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    /**
     * Uses the same bound rules as getIntCheck, with inclusive double comparisons.
     */
    public static Double getDoubleCheck(Object val, Double min, Double max) {
        if (min == null && max == null) {
            throw new ConvertException();
        }
        double v = getDoubleCheck(val);
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region BigDecimal
    public static BigDecimal getBigDecimal(Object val, BigDecimal defVal) {
        try {
            defVal = getBigDecimalCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static BigDecimal getBigDecimalCheck(Object val) {
        try {
            // The value passes through a double, and BigDecimal.valueOf then uses that double's
            // Double.toString text. So "0.1" gives 0.1, but a number with more significant digits
            // than a double holds is rounded before conversion.
            return BigDecimal.valueOf(getDoubleCheck(val));
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static BigDecimal getBigDecimal(Object val, BigDecimal defVal, BigDecimal min, BigDecimal max) {
        try {
            defVal = getBigDecimalCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static BigDecimal getBigDecimalCheck(Object val, BigDecimal min, BigDecimal max) {
        if (min == null && max == null) {
            throw new ConvertException();
        }
        BigDecimal v = getBigDecimalCheck(val);
        boolean b;
        // compareTo returns -1, 0 or 1 and ignores scale, so b flags v above max, s flags v below
        // min, and 2.0 against a bound of 2.00 sets neither.
        b = max == null ? false : v.compareTo(max) == 1;
        boolean s;
        s = min == null ? false : v.compareTo(min) == -1;
        if (min == null && b) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && s) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        // This can fire only when both bounds are set, because each one-sided failure already
        // threw above.
        if (b || s) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region Boolean
    public static Boolean getBoolean(Object val, Boolean defVal) {
        try {
            defVal = getBooleanCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Boolean getBooleanCheck(Object val) {
        try {
            // A Boolean is returned as is. Any other non-null value goes to parseBoolean, which
            // yields true only for "true" in any letter case and false for everything else. Only a
            // null val fails here, through the NullPointerException.
            return val instanceof Boolean ? (Boolean) val : Boolean.parseBoolean(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    // endregion

    // region Date
    public static Date getDate(Object val, Date defVal) {
        try {
            defVal = getDateCheck(val);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Date getDateCheck(Object val) {
        try {
            // Parsing is delegated to DateUtil.stringToDate, and anything it throws is reported as
            // ConvertException.
            return DateUtil.stringToDate(val.toString());
        } catch (Exception ex) {
            throw new ConvertException();
        }
    }

    public static Date getDate(Object val, Date defVal, Date min, Date max) {
        try {
            defVal = getDateCheck(val, min, max);
        } catch (Exception e) {
        }
        return defVal;
    }

    public static Date getDateCheck(Object val, Date min, Date max) {
        if (min == null && max == null) {
            throw new ConvertException();
        }
        // A Date value is used directly and skips string parsing. val must be non-null, because
        // getClass is called outside any try.
        Date v = Date.class.isAssignableFrom(val.getClass()) ? (Date) val : getDateCheck(val);
        // before and after are strict, so a date equal to a bound is accepted.
        if (min == null && v.after(max)) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v.before(min)) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((max != null && v.after(max)) || (min != null && v.before(min))) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region 纬度
    public static Double getLatitude(Object val, Double defVal) {
        // 100 lies outside the valid latitude range, so a failed parse is caught by the same abs
        // test that rejects out-of-range numbers. "abc" gives 100 and so defVal, "45.5" gives
        // 45.5, and "-91" gives defVal.
        double v = getDouble(val, 100d);
        if (Math.abs(v) > 90) {
            // defVal is unboxed into a double here, so it must be non-null whenever this branch
            // can run.
            v = defVal;
        }
        return v;
    }

    public static Double getLatitudeCheck(Object val) {
        double v = getDoubleCheck(val);
        // The test is written as a negated <= so that NaN, for which every comparison is false, is
        // rejected along with values beyond ±90.
        if (!(Math.abs(v) <= 90)) {
            throw new ConvertException();
        }
        return v;
    }

    public static Double getLatitudeCheck(Object val, Double min, Double max) {
        // The fixed ±90 limit is applied first, then the caller's optional bounds with the same
        // messages as the integer checks.
        double v = getLatitudeCheck(val);
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion

    // region 经度
    public static Double getLongitude(Object val, Double defVal) {
        // 200 lies beyond ±180 and marks a failed parse, in the same way that 100 does for
        // latitude.
        double v = getDouble(val, 200d);
        if (Math.abs(v) > 180) {
            v = defVal;
        }
        return v;
    }

    public static Double getLongitudeCheck(Object val) {
        double v = getDoubleCheck(val);
        // Uses the same negated form as the latitude check, so NaN and values beyond ±180 are
        // rejected.
        if (!(Math.abs(v) <= 180)) {
            throw new ConvertException();
        }
        return v;
    }

    public static Double getLongitudeCheck(Object val, Double min, Double max) {
        // The fixed ±180 limit is applied first, then the caller's optional bounds.
        double v = getLongitudeCheck(val);
        if (min == null && v > max) {
            throw new ConvertException(String.format(VALID_OVER, max));
        }
        if (max == null && v < min) {
            throw new ConvertException(String.format(VALID_LESS, min));
        }
        if ((min != null && v < min) || (max != null && v > max)) {
            throw new ConvertException(String.format(VALID_BETWEEN, min, max));
        }
        return v;
    }

    // endregion
}
