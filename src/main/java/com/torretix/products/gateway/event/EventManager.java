/*
 * Lazily created singleton that owns the gateway's two event processor pools, named async and
 * sync. initialize() reads their sizes from GatewayConfig, so the configuration must be loaded
 * first. At shutdown, close() drains both pools and passes each pool's leftover events, tagged
 * with the pool name, to a PersistanceManager if one was set. PersistanceManager in turn reads the
 * same pools through the getters when it reloads.
 */
package com.torretix.products.gateway.event;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.persistance.PersistanceManager;
import com.torretix.products.gateway.event.process.EventProcessorPool;

import java.util.List;

public class EventManager {

    private static EventManager instance = null;
    private EventProcessorPool asyncEventProcessorPool;
    private EventProcessorPool syncEventProcessorPool;
    private PersistanceManager persistanceListener;

    private EventManager() {
    }

    public static synchronized EventManager getInstance() {
        if(instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    public void initialize() {
        GatewayConfig gatewayConfig = GatewayConfig.getInstance();
        // Creating a pool starts its processor threads at once; a size of 0 gives a pool that only
        // queues events.
        asyncEventProcessorPool = new EventProcessorPool("async", gatewayConfig.getAsyncProcessorPoolMinSize());
        syncEventProcessorPool = new EventProcessorPool("sync", gatewayConfig.getSyncProcessorPoolMinSize());
    }

    public EventProcessorPool getAsyncEventProcessorPool() {
        return asyncEventProcessorPool;
    }

    public EventProcessorPool getSyncEventProcessorPool() {
        return syncEventProcessorPool;
    }

    public void setPersistanceListener(PersistanceManager persistanceListener) {
        this.persistanceListener = persistanceListener;
    }

    /**
     * Closes both pools and hands their unprocessed events to the persistance listener, if set.
     */
    public void close() {
        close(asyncEventProcessorPool);
        close(syncEventProcessorPool);
    }

    private void close(EventProcessorPool pool) {
        // Blocks until the pool's processors have drained its queue and ended, so the list holds
        // only what no processor took.
        List events = pool.close();
        if(persistanceListener != null) {
            persistanceListener.persistEvents(pool.getName(), events);
        }
    }
}
