/*
 * Builds log4j loggers named startup. or shutdown. followed by the class's full name, so each
 * phase can be configured on its own.
 */
package com.torretix.products.gateway.util;

import org.apache.log4j.Logger;

public class LoggerUtil {

    public static Logger getStartupLogger(Class c) {
        return Logger.getLogger("startup." + c.getName());
    }

    public static Logger getShutdownLogger(Class c) {
        return Logger.getLogger("shutdown." + c.getName());
    }
}
