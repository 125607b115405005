package org.selteto.monitorserver.handler.DataCollect;

import org.selteto.monitorserver.util.IniUtil;

/**
 * The collector's address, from the [udp] settings.
 */
public class DataCollectConsts {

    public static final int PORT = IniUtil.getInstance().getUdpServerPort();

    public static final String NETADDRESS = IniUtil.getInstance().getUdpServerHost();
}
