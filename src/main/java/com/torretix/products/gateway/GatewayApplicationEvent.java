/*
 * Event object that carries an integer application state alongside its source, as passed to
 * GatewayApplicationEventListener.appInitialized.
 */
package com.torretix.products.gateway;

import java.util.EventObject;

public class GatewayApplicationEvent extends EventObject {

    private int appState;

    public GatewayApplicationEvent(Object source, int appState) {
        super(source);
        this.appState = appState;
    }

    public int getAppState() {
        return appState;
    }
}
