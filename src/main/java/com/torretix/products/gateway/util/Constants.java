/*
 * Holds the name of the system property that gives the gateway home directory.
 */
package com.torretix.products.gateway.util;

public class Constants {

    public static final String GATEWAY_HOME_KEY = "gateway.home";
}
