/*
 * Callbacks that a pool calls as each of its resources becomes ready or is destroyed.
 */
package com.torretix.products.util.pool;

public interface PoolNotificationListener {

    void resourceReady(PoolNotificationEvent evt);

    void resourceDestroyed(PoolNotificationEvent evt);
}
