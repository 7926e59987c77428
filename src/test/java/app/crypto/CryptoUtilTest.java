/*
 * Robolectric test of HmacUtil and RsaUtil. It checks an HMAC-SHA256 result against a known Base64
 * vector. It also round-trips a 500-byte buffer through RSA encryption and signing.
 */
package app.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.security.KeyPair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CryptoUtilTest {

    @Test
    public void macsAndRsaBlocksRoundTrip() throws Exception {
        // RFC 4231 test case 2.
        assertEquals("W9zBRr9gdU5qBCQmCJV1x1oAPwidJzmDnexYuWTsOEM=",
                HmacUtil.hmac("Jefe".getBytes("UTF-8"), "what do ya want for nothing?".getBytes("UTF-8"), HmacUtil.HMAC_SHA256));

        KeyPair pair = RsaUtil.generateKeyPair();
        byte[] data = new byte[500];
        byte[] encrypted = RsaUtil.encrypt(data, pair.getPublic());
        // 768 is 3 × 256, which fits a 2048-bit key whose 256-byte output blocks each carry part
        // of the 500-byte input. Changing the key size or the padding in RsaUtil changes this
        // number.
        assertEquals(768, encrypted.length);
        assertArrayEquals(data, RsaUtil.decrypt(encrypted, pair.getPrivate()));
        // Signs with the private key and verifies with the public one.
        assertTrue(RsaUtil.verify(data, pair.getPublic(), RsaUtil.sign(data, pair.getPrivate())));
    }
}
