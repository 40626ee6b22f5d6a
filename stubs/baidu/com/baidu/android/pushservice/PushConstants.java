// Stand-in for the Baidu push SDK's PushConstants: how an app signs in to the push service, and
// the broadcast that hands a pushed message to the app's receiver.
package com.baidu.android.pushservice;

public class PushConstants {

    public static final int LOGIN_TYPE_API_KEY = 0;

    /** The action of the broadcast carrying a message; the app's receiver declares it in the manifest. */
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

    /** The message's text in that broadcast. */
    public static final String EXTRA_PUSH_MESSAGE_STRING = "message_string";
}
