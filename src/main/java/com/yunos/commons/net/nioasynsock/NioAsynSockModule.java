/*
 * Creates and frees the process-wide manager for each socket kind; socket constructors fetch their
 * manager through getInst, so call the matching init before creating sockets.
 */
package com.yunos.commons.net.nioasynsock;

public class NioAsynSockModule
{
    public static void initTcpSock()
    {
        NioTcpSockMgr.createInst();
    }
    
    public static void freeTcpSock()
    {
        NioTcpSockMgr.freeInstIf();
    }
    public static void initTcpSrvSock()
    {
        NioTcpSrvSockMgr.createInst();
    }
    
    public static void freeTcpSrvSock()
    {
        NioTcpSrvSockMgr.freeInstIf();
    }
    public static void initUdpSock()
    {
        NioUdpSockMgr.createInst();
    }
    
    public static void freeUdpSock()
    {
        NioUdpSockMgr.freeInstIf();
    }
}
