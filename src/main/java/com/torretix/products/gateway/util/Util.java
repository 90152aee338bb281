/*
 * Checks that the gateway home names an existing directory before it is used.
 */
package com.torretix.products.gateway.util;

import java.io.File;

public class Util {

    public static void checkGatewayHome(String gatewayHome) throws GatewayException {
        // A null home, a missing path or a plain file all fail, e.g. with the message gateway.home
        // is not a directory: null.
        if(gatewayHome == null || !new File(gatewayHome).isDirectory()) {
            throw new GatewayException(new StringBuffer().append(Constants.GATEWAY_HOME_KEY)
                                                         .append(" is not a directory: ")
                                                         .append(gatewayHome)
                                                         .toString());
        }
    }
}
