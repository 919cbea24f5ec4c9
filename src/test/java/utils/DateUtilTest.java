/*
 * Checks DateUtil's parsing edge cases. Unparseable or null text gives null instead of an
 * exception. stringTryToDate falls back to the default format when the given one doesn't fit.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateUtilTest {
    /** Valid and SqliteHelper rely on null, not an exception, for text that doesn't parse. */
    @Test
    public void unparseableOrNullTextGivesNull() {
        assertNull(DateUtil.stringToDate("yyyy-MM-dd", "not a date"));
        assertNull(DateUtil.stringToDate("yyyy-MM-dd", null));
        // The one-argument form uses the default format, which doesn't read "2024/01/02".
        assertNull(DateUtil.stringToDate("2024/01/02"));
    }

    @Test
    public void tryToDateFallsBackToDefaultFormat() {
        // "dd.MM.yyyy" can't read this text, so the date comes from DEFUALT_DATE_FORMAT.
        // Formatting it back returns the same string.
        String text = "2024-01-02 03:04:05";
        assertEquals("2024-01-02 03:04:05",
                DateUtil.formatDate(DateUtil.DEFUALT_DATE_FORMAT, DateUtil.stringTryToDate("dd.MM.yyyy", text)));
    }
}
