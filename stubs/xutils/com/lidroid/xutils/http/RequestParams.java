// Stand-in for xUtils 2 (not served by any registry): the headers and body of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds headers and a body entity only; xUtils 2 also takes query-string and body parameters.
 */
public class RequestParams {
    final List<String[]> headers = new ArrayList<String[]>();
    HttpEntity bodyEntity;

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }
}
