/*
 * Defines the fixed TCP port number constant for the remote-control net package.
 */
package com.yunos.commons.remotecontrol.rcnet;

public class RcConst {
    public static final int RC_TCP_PORT = 13510;
}
