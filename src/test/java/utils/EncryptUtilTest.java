package utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {
    /** Same as: printf 'hello 世界' | openssl enc -aes-128-ecb -K 3031..6566 -nosalt | base64 */
    @Test
    public void encodeAesMatchesStandardAesEcbPkcs5() throws Exception {
        assertEquals("OkfUWPjtVNZKznyyEC+03g==", EncryptUtil.encodeAES("0123456789abcdef", "hello 世界"));
    }
}
