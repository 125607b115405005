/*
 * Reads conf/config.ini, relative to the working directory, once on the first getInstance call,
 * and answers typed values from its http, udp, dacmd and redis sections.
 */
package org.selteto.monitorserver.util;

import java.io.File;
import java.io.IOException;

import org.ini4j.Ini;

/**
 * Settings of conf/config.ini.
 */
public class IniUtil {

    private static IniUtil instance;

    private final Ini ini;

    private IniUtil() {
        try {
            ini = new Ini(new File("conf/config.ini"));
        } catch (IOException e) {
            // Thrown out of getInstance; instance stays null, so a later call tries to read the
            // file again.
            throw new IllegalStateException("cannot read conf/config.ini", e);
        }
    }

    public static synchronized IniUtil getInstance() {
        if (instance == null) {
            instance = new IniUtil();
        }
        return instance;
    }

    public int getHttpPort() {
        return ini.get("http", "port", int.class);
    }

    public String getUdpServerHost() {
        return ini.get("udp", "host");
    }

    public int getUdpServerPort() {
        return ini.get("udp", "port", int.class);
    }

    public int getDacmdPort() {
        return ini.get("dacmd", "port", int.class);
    }

    public String getRedisHost() {
        return ini.get("redis", "host");
    }
}
