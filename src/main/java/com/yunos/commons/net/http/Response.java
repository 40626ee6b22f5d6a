/*
 * Wraps an Apache HttpClient response so its body can be read as a raw or buffered stream, a
 * string or a JSON object; the string and JSON readers both go through getInputStream, which
 * unwraps gzip bodies.
 */
package com.yunos.commons.net.http;

import com.yunos.commons.utils.IOUtils;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.json.JSONObject;

public class Response {
    private HttpClient mClient;
    private HttpResponse mHttpResponse;

    public Response(HttpClient client, HttpResponse httpResponse) {
        mClient = client;
        mHttpResponse = httpResponse;
    }

    /**
     * This is the entity's declared length, so for a gzip body it counts compressed bytes, not
     * what getInputStream yields.
     */
    public long getContentLength() {
        return mHttpResponse.getEntity().getContentLength();
    }

    public BufferedInputStream getBufferedInputStream() {
        return new BufferedInputStream(getInputStream());
    }

    public InputStream getInputStream() {
        InputStream is = null;
        try {
            //判断返回的数据是否为压缩格式的数据
            Header header = mHttpResponse.getFirstHeader("Content-Encoding");
            // The substring match means a value such as "x-gzip" also takes the gzip path.
            if ((header != null) && (header.getValue().toLowerCase().indexOf("gzip") > -1)) {
                is = new GZIPInputStream(mHttpResponse.getEntity().getContent());
            } else {
                is = mHttpResponse.getEntity().getContent();
            }
        } catch (Exception e) {
            // Errors are only printed here, so the method then returns null.
            e.printStackTrace();
        }
        return is;
    }

    public JSONObject getJSONObject() throws Exception {
        return new JSONObject(getString());
    }

    public String getString() throws Exception {
        return IOUtils.readString(getInputStream());
    }
}
