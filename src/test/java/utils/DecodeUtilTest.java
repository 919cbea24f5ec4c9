package utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DecodeUtilTest {
    @Test
    public void md5IsLowerCaseZeroPaddedHex() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", DecodeUtil.getMD5("a"));
    }
}
