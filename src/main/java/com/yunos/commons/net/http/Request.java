/*
 * Builds and sends HTTP GET or POST requests through one HttpClient that every Request instance
 * shares; the first constructor call creates it. A caller sets parameters, files, headers or a
 * ready entity, then calls execute. execute builds the request for the chosen method, adds
 * headers, runs it and wraps the reply in a Response. A non-200 status either aborts the request
 * and throws, or goes to a static error callback that all instances share. disConnect aborts the
 * request that execute last built.
 */
package com.yunos.commons.net.http;

import android.net.http.AndroidHttpClient;
import android.util.Log;

import com.yunos.commons.exception.HttpRequestException;
import com.yunos.commons.net.ssl.SSLHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerPNames;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class Request {
    /**
     * Receives every non-200 status code with its reason phrase when set; anything it throws
     * propagates out of execute, otherwise execute returns the Response anyway.
     */
    public interface OnErrorCodeCallback {
        public void onErrorCode(int errorCode, String message) throws Exception;
    }

    public enum HttpMethod {
        Get, Post
    }

    public static final String USER_AGENT = "Mozilla/5.0 (Linux; U; Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1";
    public final static String TAG = "http";

    /**
     * Multipart parts keyed by field name; when non-null and no entity is set, they make execute
     * send a multipart POST.
     */
    private Map<String, ContentBody> mBodies;
    private HashMap<String, String> mHeaders;
    private HttpEntity mHttpEntity;
    private List<BasicNameValuePair> mParams;
    /**
     * Static, so it is built once from the certPath of the first constructor call, and later
     * certPath arguments are ignored.
     */
    private static HttpClient mHttpClient;
    private static OnErrorCodeCallback mOnErrorCodeCallback;

    /**
     * Returns false once three executions have happened, so a request runs at most three times;
     * otherwise the exception type and the request kind decide.
     */
    protected static HttpRequestRetryHandler mRetryHandler = new HttpRequestRetryHandler() {
        @Override
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            if (executionCount >= 3) {// 如果超过最大重试次数,那么就不要继续了
                return false;
            }
            if (exception instanceof NoHttpResponseException) {// 如果服务器丢掉了连接,那么就重试
                return true;
            }
            if (exception instanceof SSLHandshakeException) {// 不要重试SSL握手异常
                return false;
            }
            // Requests without an enclosed entity (GET here) are retried on other IO errors, while
            // POSTs with an entity are not.
            HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            boolean idempotent = (request instanceof HttpEntityEnclosingRequest);
            if (!idempotent) {// 如果请求被认为是幂等的,那么就重试
                return true;
            }
            return false;
        }
    };
    private String mActionUrl;
    private HttpMethod mMethod = HttpMethod.Get;
    private HttpRequestBase mHttpRequest = null;

    public Request(HttpMethod method, String actionUrl) {
        this(method, actionUrl, null);
    }

    /**
     * certPath is passed to SSLHandler to build the https socket factory, and only when the shared
     * client does not exist yet.
     */
    public Request(HttpMethod method, String actionUrl, String certPath) {
        mMethod = method;
        mActionUrl = actionUrl;
        if (mHttpClient == null) {
            mHttpClient = createHttpClient(certPath);
        }
    }

    // 使用自带的Http client
    public HttpClient createAndroidHttpClient() {
        // Uses 30-second pool, connect and read timeouts with automatic redirects off, and logs
        // each setting so the effective configuration is visible in logcat.
        AndroidHttpClient androidHttpClient = AndroidHttpClient.newInstance(USER_AGENT);
        HttpParams params = androidHttpClient.getParams();
        params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
        params.setBooleanParameter(ClientPNames.HANDLE_REDIRECTS, false);
        params.setLongParameter(ConnManagerPNames.TIMEOUT, 30000);
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);// 连接超时
        params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);// 读取超时
        Log.v(TAG, "http.protocol.version: " + params.getParameter(CoreProtocolPNames.PROTOCOL_VERSION));
        Log.v(TAG, "http.protocol.content-charset: " + params.getParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET));
        Log.v(TAG, "http.protocol.handle-redirects: " + params.getParameter(ClientPNames.HANDLE_REDIRECTS));
        Log.v(TAG, "http.conn-manager.timeout: " + params.getParameter(ConnManagerPNames.TIMEOUT));
        Log.v(TAG, "http.connection.timeout: " + params.getParameter(CoreConnectionPNames.CONNECTION_TIMEOUT));
        Log.v(TAG, "http.socket.timeout: " + params.getParameter(CoreConnectionPNames.SO_TIMEOUT));
        SSLHandler.handleHttpsCertification();
        return androidHttpClient;
    }

    // 使用线程安全的Http client
    public HttpClient createHttpClient(String certPath) {
        // The thread-safe connection manager lets many Request instances share this one client;
        // http maps to port 80 and https to port 443 with SSLHandler's factory.
        HttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, 30000);
        HttpConnectionParams.setConnectionTimeout(params, 30000);// 连接超时
        HttpConnectionParams.setSoTimeout(params, 30000);// 读取超时
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpProtocolParams.setUserAgent(params, USER_AGENT);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        SSLHandler.handleHttpsCertification();

        schemeRegistry.register(new Scheme("https", SSLHandler.newSSLSocketFactory(certPath), 443));

        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        return new DefaultHttpClient(manager, params);
    }

    /**
     * Requires a method of Get or Post; the request it builds is kept in mHttpRequest so
     * disConnect can abort it.
     */
    public Response execute() throws Exception {
        switch (mMethod) {
        case Get:
            mHttpRequest = requestByGet();
            break;
        case Post:
            mHttpRequest = requestByPost();
            break;
        }
        // Fixed headers go first, so caller headers with the same name are added alongside them,
        // not in their place.
        mHttpRequest.addHeader("Connection", "Keep-Alive");
        mHttpRequest.addHeader("Charset", HTTP.UTF_8);
        if (mHeaders != null) {
            for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
                mHttpRequest.addHeader(entry.getKey(), entry.getValue());
            }
        }
        Log.i(TAG, "request line:" + mHttpRequest.getRequestLine());
        HttpResponse httpResponse = mHttpClient.execute(mHttpRequest);
        Log.i(TAG, "status line:" + httpResponse.getStatusLine().toString());
        int code = httpResponse.getStatusLine().getStatusCode();
        // Without a callback the request is aborted before throwing, releasing the connection back
        // to the shared manager.
        if (code != HttpStatus.SC_OK) {
            if (mOnErrorCodeCallback == null) {
                mHttpRequest.abort();
                throw new HttpRequestException("服务器返回错误");
            } else {
                // With a callback set, the method does not abort and still returns a Response for
                // the error status if the callback returns normally.
                mOnErrorCodeCallback.onErrorCode(code, httpResponse.getStatusLine().getReasonPhrase());
            }
        }
        return new Response(mHttpClient, httpResponse);
    }

    private HttpGet requestByGet() throws Exception {
        String url = getFormatedUrl();
        Log.i(TAG, "[get]url:" + url);
        return new HttpGet(url);
    }

    private String getFormatedUrl() throws UnsupportedEncodingException {
        StringBuffer sbUrl = new StringBuffer(mActionUrl);
        if (mParams != null && mParams.size() > 0) {
            if (mActionUrl.indexOf("?") >= 0) {
                sbUrl.append("&");
            } else {
                sbUrl.append("?");
            }
            for (BasicNameValuePair pair : mParams) {
                sbUrl.append(pair.getName()).append("=");
                sbUrl.append(URLEncoder.encode(pair.getValue(), HTTP.UTF_8)).append("&");
            }
            // Removes the "&" left after the last pair.
            sbUrl.deleteCharAt(sbUrl.length() - 1);
        }
        return sbUrl.toString();
    }

    /**
     * Picks one of three bodies: an explicit entity, a form-encoded body from the params, or a
     * multipart body from the files.
     */
    private HttpPost requestByPost() throws Exception {
        HttpPost httppost = null;
        // With an explicit entity, params cannot share the body, so they go into the query string;
        // mActionUrl is replaced, so getUrl then returns the URL with the query.
        if (mHttpEntity != null) {
            mActionUrl = getFormatedUrl();
            Log.i(TAG, "[post]url:" + mActionUrl);
            httppost = new HttpPost(mActionUrl);
            httppost.setEntity(mHttpEntity);
            return httppost;
        }
        // No files: params become a UTF-8 form body; with no params at all the POST has no entity.
        if (mBodies == null) {
            httppost = new HttpPost(mActionUrl);
            if (mParams != null) {
                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(mParams, HTTP.UTF_8);
                httppost.setEntity(formEntity);
            }
            return httppost;
        }
        // Multipart case: params again move into the query string and each stored ContentBody
        // becomes a part under its key.
        mActionUrl = getFormatedUrl();
        httppost = new HttpPost(mActionUrl);
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        for (Map.Entry<String, ContentBody> entry : mBodies.entrySet()) {
            entity.addPart(entry.getKey(), entry.getValue());
        }
        httppost.setEntity(entity);
        return httppost;
    }

    /**
     * Static, so the callback applies to every Request in the process until replaced; passing null
     * restores the abort-and-throw behaviour.
     */
    public static void setOnErrorCodeCallback(OnErrorCodeCallback onErrorCodeCallback) {
        mOnErrorCodeCallback = onErrorCodeCallback;
    }

    /**
     * Does nothing before execute or when the request is already aborted; otherwise aborts it and
     * drops the reference.
     */
    public void disConnect() {
        if (mHttpRequest != null && !mHttpRequest.isAborted()) {
            mHttpRequest.abort();
            mHttpRequest = null;
        }
    }

    public void setParams(List<BasicNameValuePair> params) {
        mParams = params;
    }

    public List<BasicNameValuePair> getParams() {
        return mParams;
    }

    /**
     * Creates the list on first use; duplicate names are kept and each is sent.
     */
    public void addParam(BasicNameValuePair bnvp) {
        if (mParams == null) {
            mParams = new ArrayList<BasicNameValuePair>();
        }
        mParams.add(bnvp);
    }

    public void setFiles(Map<String, ContentBody> datas) {
        mBodies = datas;
    }

    /**
     * A second file under the same name replaces the first, since parts are held in a map.
     */
    public void addFile(String name, FileBody val) {
        if (mBodies == null) {
            mBodies = new HashMap<String, ContentBody>();
        }
        mBodies.put(name, val);
    }

    /**
     * Setting a name again replaces the earlier value for this request only.
     */
    public void addHeader(String name, String value) {
        if (mHeaders == null) {
            mHeaders = new HashMap<String, String>();
        }
        mHeaders.put(name, value);
    }

    /**
     * Before execute this is the URL given to the constructor; after a POST with an entity or
     * files it includes the query string.
     */
    public String getUrl() {
        return mActionUrl;
    }

    public HttpMethod getMthod() {
        return mMethod;
    }

    /**
     * When set, this entity takes precedence over params-as-form and files for POST; GET ignores
     * it.
     */
    public void setEntity(HttpEntity entity) {
        mHttpEntity = entity;
    }
}
