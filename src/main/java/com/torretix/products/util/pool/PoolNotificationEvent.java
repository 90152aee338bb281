package com.torretix.products.util.pool;

import java.util.EventObject;

/**
 * Its source is the pool whose resource became ready or was destroyed.
 */
public class PoolNotificationEvent extends EventObject {

    /**
     * EventObject throws IllegalArgumentException on a null pool.
     */
    public PoolNotificationEvent(Object pool) {
        super(pool);
    }
}
