/*
 * Declares an empty public class with no fields or methods.
 */
package com.yunos.commons.net.ssl;

public class MySecureProtocolSocketFactory {

}
