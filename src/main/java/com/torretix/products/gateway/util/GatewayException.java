/*
 * Checked exception for gateway failures, built from either a message or a cause.
 */
package com.torretix.products.gateway.util;

public class GatewayException extends Exception {

    public GatewayException(String message) {
        super(message);
    }

    public GatewayException(Throwable cause) {
        super(cause);
    }
}
