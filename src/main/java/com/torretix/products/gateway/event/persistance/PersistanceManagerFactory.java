/*
 * Lazily created singleton that owns one PersistanceManager and also listens for the
 * application-initialized event. Its appInitialized only logs a notice; it neither reloads nor
 * persists anything itself.
 */
package com.torretix.products.gateway.event.persistance;

import com.torretix.products.gateway.GatewayApplicationEvent;
import com.torretix.products.gateway.GatewayApplicationEventListener;

import org.apache.log4j.Logger;

public class PersistanceManagerFactory implements GatewayApplicationEventListener {

    private static Logger logger = Logger.getLogger(PersistanceManagerFactory.class);
    private static PersistanceManagerFactory instance = null;
    /**
     * Created together with the factory, so every getPersistanceManager call returns this same
     * instance.
     */
    private PersistanceManager persistanceManager = new PersistanceManager();

    private PersistanceManagerFactory() {
    }

    public static synchronized PersistanceManagerFactory getInstance() {
        if(instance == null) {
            instance = new PersistanceManagerFactory();
        }
        return instance;
    }

    public PersistanceManager getPersistanceManager() {
        return persistanceManager;
    }

    public void appInitialized(GatewayApplicationEvent evt) {
        logger.info("Events left unprocessed at close will be persisted");
    }
}
