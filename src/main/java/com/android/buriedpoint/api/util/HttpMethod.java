package com.android.buriedpoint.api.util;

public enum HttpMethod {
    POST
}
