package com.yunos.aliyunid.client;

import com.yunos.commons.oauth.OAuthMessage;
import com.yunos.commons.oauth.OAuthSignature;
import com.yunos.commons.oauth.OAuthUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AliyunidClient {
    /**
     * Placeholder credentials used only by the sample methods below; they must be replaced before
     * those calls can succeed.
     */
    public static final String oauth_consumer_key = "YOUR_CONSUMER_KEY";
    public static final String oauth_consumer_secret = "YOUR_CONSUMER_SECRET";

    public static final String HTTP_METHOD = "POST";

    /** 超时时间，毫秒*/
    private int    timeoutInMilliSeconds = 30000;

    private String appKey;
    private String appSecret;

    /**
     * <p>
     * Constructor of AliyunidClient.
     * </p>
     *
     * <p>
     * 构造函数
     * </p>
     *
     * @param appKey
     *            <p>
     *            用户appKey
     *            </p>
     *
     *            <p>
     *            User's appKey
     *            </p>
     *
     * @param appSecret
     *            <p>
     *            用户appSecret
     *            </p>
     *
     *            <p>
     *            User's appSecret
     *            </p>
     *
     *
     * @throws Exception
     * <ul>
     * <li>
     * <p>
     * 参数非法异常
     * </p>
     *
     * <p>
     * Required parameter is null
     * </p>
     * </li>
     * </ul>
     */
    public AliyunidClient(String appKey, String appSecret) throws Exception{
        // Whitespace-only keys are rejected as well, since the value is trimmed before the length
        // check.
        if (appKey == null || appKey.trim().length() == 0) {
            throw new Exception("appKey should not be empty or null");
        }

        if (appSecret == null || appSecret.trim().length() == 0) {
            throw new Exception("appSecret should not be empty or null");
        }

        // The untrimmed values are stored; the setters below skip these checks entirely.
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * <p>
     * 调用API
     * </p>
     *
     * <p>
     * Make a request
     * </p>
     *
     * @param api
     *            <p>
     *            API URL
     *            </p>
     *
     *            <p>
     *            URL of API
     *            </p>
     *
     * @param params
     *            <p>
     *            请求参数
     *            </p>
     *
     *            <p>
     *            API parameters
     *            </p>
     *
     * @return
     * <p>
     * 响应
     * </p>
     *
     * <p>
     * Response of the request
     * </p>
     *
     */
    public String callApi(String api, List<BasicNameValuePair> params)
            throws Exception {
        // Passing a null token secret signs with the consumer secret only, as a two-legged call.
        return callApi(api, params, null);
    }

    /**
     * <p>
     * 调用API
     * </p>
     *
     * <p>
     * Make a request
     * </p>
     *
     * @param api
     *            <p>
     *            API URL
     *            </p>
     *
     *            <p>
     *            URL of API
     *            </p>
     *
     * @param params
     *            <p>
     *            请求参数
     *            </p>
     *
     *            <p>
     *            API parameters
     *            </p>
     *
     * @param tokenSecret
     *            <p>
     *            用户token secret
     *            </p>
     *
     *            <p>
     *            User's token secret
     *            </p>
     *
     * @return
     * <p>
     * 响应
     * </p>
     *
     * <p>
     * Response of the request
     * </p>
     *
     */
    public String callApi(String api, List<BasicNameValuePair> params, String tokenSecret) throws Exception{
        // The current wall-clock time is used, so the device clock must be close to the server
        // clock for the timestamp to be accepted.
        return callApi(api, params, tokenSecret, System.currentTimeMillis());
    }

    /**
     * <p>
     * 调用API
     * </p>
     *
     * <p>
     * Make a request
     * </p>
     *
     * @param api
     *            <p>
     *            API URL
     *            </p>
     *
     *            <p>
     *            URL of API
     *            </p>
     *
     * @param params
     *            <p>
     *            请求参数
     *            </p>
     *
     *            <p>
     *            API parameters
     *            </p>
     *
     * @param tokenSecret
     *            <p>
     *            用户token secret
     *            </p>
     *
     *
     *            <p>
     *            User's token secret
     *            </p>
     *
     * @param timestamp
     *            <p>
     *            时间戳
     *            </p>
     *
     *            <p>
     *            timestamp
     *            </p>
     *
     * @return
     * <p>
     * 响应
     * </p>
     *
     * <p>
     * Response of the request
     * </p>
     *
     */
    public String callApi(String api, List<BasicNameValuePair> params, String tokenSecret, long timestamp) throws Exception{
        // Caller params go in first; the oauth_* parameters are appended before signing so the
        // signature covers all of them.
        OAuthMessage oAuthMsg = new OAuthMessage(HTTP_METHOD, api, params);

        oAuthMsg.addParameter(new BasicNameValuePair("oauth_consumer_key", appKey));
        oAuthMsg.addParameter(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
        oAuthMsg.addParameter(new BasicNameValuePair("oauth_version", "1.0"));
        // timestamp==当前时间/1000
        oAuthMsg.addParameter(new BasicNameValuePair("oauth_timestamp", String.valueOf(timestamp/1000)));
        // oauth_nonce = 系统nanoTime + 三位随机字符串
        oAuthMsg.addParameter(new BasicNameValuePair("oauth_nonce",
                String.valueOf(System.nanoTime()) + OAuthUtil.randomString(3)));

        OAuthSignature oas = new OAuthSignature();
        oas.setConsumerSecret(appSecret);
        oas.setTokenSecret(tokenSecret);

        // Signing must come after every parameter has been added; anything added later would not
        // match the signature.
        oas.sign(oAuthMsg);

        return sendRequest(oAuthMsg);
    }

    /*
    * Parse the response from OAuth server into Map. A null or empty form gives an empty map.
    */
    public static Map<String, String> decodeForm(String form) throws Exception {
        // Later duplicate keys overwrite earlier ones.
        Map<String, String> params = new HashMap<String, String>();
        if (form == null || form.trim().length() == 0) {
            return params;
        }

        String[] items = form.split("\\&");
        for (String item : items) {
            // Items with no '=' or with more than one '=' (for example a value that contains a raw
            // '=') are silently dropped.
            String[] keyAndValue = item.split("=");
            if (keyAndValue.length == 2) {
                // Keys and values are percent-decoded after splitting, so encoded '&' or '='
                // inside a value does not break the split.
                params.put(OAuthUtil.percentDecode(keyAndValue[0]),
                        OAuthUtil.percentDecode(keyAndValue[1]));
            }
        }

        return params;
    }

    public static void main(String[] args) throws Exception {
        TestLogin();
    }

    /**
     * Sample call with null params; only the oauth_* parameters are sent.
     */
    public static void getTimestamp() throws Exception{
        AliyunidClient tc = new AliyunidClient(oauth_consumer_key, oauth_consumer_secret);
        // 调用API
        String resp = tc.callApi("https://account.aliyun.com/openapi/util/timestamp", null);
        System.out.println(resp);
    }

    public static void getKP(String aliyunid, String token, String tokenSecret) throws  Exception{
        AliyunidClient tc = new AliyunidClient(oauth_consumer_key, oauth_consumer_secret);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("aliyunID", aliyunid));
        params.add(new BasicNameValuePair("oauth_token", token));
        // The token secret obtained from the xauth login is passed here so the signature uses both
        // secrets.
        String resp = tc.callApi("https://account.aliyun.com/openapi/id/kp", params,
                tokenSecret);
        System.out.println(resp);
    }

    /**
     * Demonstrates the xauth flow: exchange account credentials for a token, then call with that
     * token.
     */
    public static void TestLogin() throws Exception{
        AliyunidClient tc = new AliyunidClient(oauth_consumer_key, oauth_consumer_secret);

        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        params.add(new BasicNameValuePair("xauth_aliyunid", "testuser@mail.example"));
        params.add(new BasicNameValuePair("xauth_password", "YOUR_PASSWORD"));
        // 调用API
        String resp = tc.callApi("https://account.aliyun.com/innerapi/oauth/access_token_xauth", params);
        System.out.println(resp);
        // If the login fails the response may lack these keys, so token and tokenSecret can be
        // null here.
        Map<String, String> formParams = decodeForm(resp);
        String token = formParams.get("oauth_token");
        String tokenSecret = formParams.get("oauth_token_secret");
        System.out.println("oauth_token:" + token);
        System.out.println("oauth_token_secret:" +  tokenSecret);

        getKP("testuser@mail.example", token, tokenSecret);
    }

    /**
     * <p>
     * 发送Http请求
     * </p>
     *
     * <p>
     * Send a request to server
     * </p>
     *
     * @param req
     *            <p>
     *            请求内容
     *            </p>
     *
     *            <p>
     *            Request
     *            </p>
     *
     * @return
     * <p>
     * 响应内容
     * </p>
     *
     * <p>
     * Response of the request
     * </p>
     *
     */
    private String sendRequest(OAuthMessage req) throws Exception{
        String url = null;
        URL u = null;
        try {
            url = req.getUrl();

            // The URL is parsed before the connection is opened, so a malformed api fails fast
            // without any I/O.
            u = new URL(url);
        } catch (MalformedURLException e) {
            throw e;
        }

        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) u.openConnection();
            connection.setRequestMethod(HTTP_METHOD);

            connection.setConnectTimeout(timeoutInMilliSeconds);
            connection.setReadTimeout(timeoutInMilliSeconds);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            // Redirects are not followed, so a 3xx reply reaches getInputStream as-is instead of
            // being resent elsewhere.
            connection.setInstanceFollowRedirects(false);

            StringBuilder data = new StringBuilder();
            // 调用getParameters获取参数列表
            for (BasicNameValuePair param : req.getParameters()) {
                if (data.length() > 0) {
                    data.append("&");
                }
                // Names are percent-encoded and then URL-encoded again, so '%' becomes "%25" on
                // the wire; the server side must decode twice.
                data.append(URLEncoder.encode(OAuthUtil
                        .percentEncode(param.getName()), "UTF-8"))
                        .append("=");
                data.append(URLEncoder.encode(OAuthUtil.percentEncode(param
                        .getValue()), "UTF-8"));
            }

            out = connection.getOutputStream();
            // The body is always UTF-8, matching the encoding charset used above.
            out.write(data.toString().getBytes("UTF-8"));
            out.flush();
            in = connection.getInputStream();
            ByteArrayOutputStream byteArrayBuff = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int l = 0;
            while ((l = in.read(buff, 0, 1024)) != -1) {
                byteArrayBuff.write(buff, 0, l);
            }

            // Decoded with the platform default charset, not UTF-8, unlike the request body.
            return new String(byteArrayBuff.toByteArray());
        } catch (Exception e) {
            throw e;
        } finally {
            // Closing errors are only printed, so they never hide the result or the original
            // exception.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Getter and Setter
    public String getAppKey() {
        return appKey;
    }

    /**
     * Sets the key without the emptiness check the constructor applies.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public int getTimeoutInMilliSeconds() {
        return timeoutInMilliSeconds;
    }

    /**
     * The new value takes effect for the next request; a value of 0 means no timeout for
     * HttpURLConnection.
     */
    public void setTimeoutInMilliSeconds(int timeoutInMilliSeconds) {
        this.timeoutInMilliSeconds = timeoutInMilliSeconds;
    }

}
