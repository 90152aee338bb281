/*
 * Callback interface that is handed a GatewayApplicationEvent once the application has
 * initialized.
 */
package com.torretix.products.gateway;

public interface GatewayApplicationEventListener {

    void appInitialized(GatewayApplicationEvent evt);
}
