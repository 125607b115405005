package org.selteto.monitorserver.handler.DataCollect;

import org.selteto.monitorserver.util.IniUtil;

/**
 * The collector's address, from the [udp] settings, and how long a handler waits for its reply.
 */
public class DataCollectConsts {

    /**
     * Read once when the class loads, so a later change to the ini settings is not seen until
     * restart.
     */
    public static final int PORT = IniUtil.getInstance().getUdpServerPort();

    public static final String NETADDRESS = IniUtil.getInstance().getUdpServerHost();

    /** Milliseconds after which a collector handler that has no reply answers an error. */
    public static final long REPLY_TIMEOUT = 5000;
}
