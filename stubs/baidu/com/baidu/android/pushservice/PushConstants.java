// Stand-in for the Baidu push SDK's PushConstants: how an app signs in to the push service.
package com.baidu.android.pushservice;

public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;
}
