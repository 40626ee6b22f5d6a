/*
 * Checks AliyunidClient against LoopbackServer's /oauth path. callApi must sign with both the app
 * secret and the token secret, or the server answers 401 with "bad signature". decodeForm turns
 * the form reply into a map.
 */
package com.yunos.aliyunid.client;

import static org.junit.Assert.assertEquals;

import com.yunos.LoopbackServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AliyunidClientTest {

    /** callApi posts the params with the oauth_* ones, signed with app and token secret; the form reply decodes. */
    @Test
    public void callApiSignsWithBothSecretsAndDecodesTheForm() throws Exception {
        LoopbackServer server = new LoopbackServer();
        try {
            // This must match the token secret passed to callApi, because the server re-signs with
            // it.
            server.tokenSecret = "tokensecret";
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            // The '+' and '@' need percent-encoding, so the value passes through the server's
            // double decoding of form bodies.
            params.add(new BasicNameValuePair("aliyunID", "user+1@mail.example"));
            AliyunidClient client = new AliyunidClient("appkey", "appsecret");
            Map<String, String> form = AliyunidClient.decodeForm(client.callApi(server.url("/oauth"), params, "tokensecret"));
            assertEquals("t1", form.get("oauth_token"));
            assertEquals("s1", form.get("oauth_token_secret"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void decodeFormDropsItemsWithoutOneEqualsSign() throws Exception {
        // "%20" decodes to a space. "x" has no '=' and "y=1=2" has two, so both are dropped.
        assertEquals("{a=b c}", AliyunidClient.decodeForm("a=b%20c&x&y=1=2").toString());
    }
}
