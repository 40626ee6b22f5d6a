/*
 * Checks OAuth 1.0 signing against the published example and the percent-encoding helpers.
 */
package com.yunos.commons.oauth;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

public class OAuthSignatureTest {

    private static BasicNameValuePair p(String name, String value) {
        return new BasicNameValuePair(name, value);
    }

    /** OAuth 1.0 (RFC 5849) example: sorted, percent-encoded params, query and default port dropped, both secrets in the key. */
    @Test
    public void signsTheSpecExample() throws Exception {
        // The method is lower case, the host is mixed case and the default port is given, so the
        // expected signature only matches if the base string normalises all three.
        OAuthMessage msg = new OAuthMessage("get", "HTTP://Photos.Example.NET:80/photos",
                Arrays.asList(p("size", "original"), p("file", "vacation.jpg"), p("oauth_version", "1.0"),
                        p("oauth_token", "nnpp935s01sl7vtp"), p("oauth_timestamp", "1191242096"),
                        p("oauth_signature_method", "HMAC-SHA1"), p("oauth_nonce", "kllo9940pd9333jh"),
                        p("oauth_consumer_key", "dpf43f3p2l4k3l03")));
        OAuthSignature sig = new OAuthSignature();
        sig.setConsumerSecret("kd24iq12o263ja94");
        sig.setTokenSecret("pfsferu6ol9j7j98");
        sig.sign(msg);
        // The signature is expected as the last parameter, appended by sign.
        assertEquals(p("oauth_signature", "tR3+Ty81lMeYAr/Fid0kMTYa/WM=").toString(),
                msg.getParameters().get(msg.getParameters().size() - 1).toString());
    }

    @Test
    public void percentEncodingKeepsOnlyUnreservedCharacters() {
        // A space becomes %20 rather than +, '*' is escaped, '~-._' stay, and 中 becomes its three
        // UTF-8 bytes.
        assertEquals("a%20b%2A~-._%2B%26%3D%E4%B8%AD", OAuthUtil.percentEncode("a b*~-._+&=中"));
        assertEquals("a b*~+&=中", OAuthUtil.percentDecode("a%20b%2A~%2B%26%3D%E4%B8%AD"));
        // A null input gives an empty string, not an exception.
        assertEquals("", OAuthUtil.percentEncode(null));
        assertEquals(3, OAuthUtil.randomString(3).length());
    }
}
