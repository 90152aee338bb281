/*
 * Saves events left over at shutdown to one file per pool and feeds them back into the pools
 * through reloadPersistedEventsAndQueues. That method reads the pools from EventManager, so
 * EventManager must be initialized first. persistEvents is what EventManager.close calls for each
 * pool.
 */
package com.torretix.products.gateway.event.persistance;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.process.EventProcessorPool;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps each pool's events in the file persistance/(pool name) of the gateway home, one a line.
 */
public class PersistanceManager {

    private static Logger logger = Logger.getLogger(PersistanceManager.class);

    public void initialize() {
        getFolder().mkdirs();
    }

    public void reloadPersistedEventsAndQueues() throws IOException {
        EventManager eventManager = EventManager.getInstance();
        reload(eventManager.getAsyncEventProcessorPool());
        reload(eventManager.getSyncEventProcessorPool());
    }

    private void reload(EventProcessorPool pool) throws IOException {
        File file = new File(getFolder(), pool.getName());
        // A missing file means nothing was persisted for that pool, so the pool is left untouched.
        if(file.exists()) {
            List events = Files.readAllLines(file.toPath());
            for(int i = 0; i < events.size(); i++) {
                pool.addEvent((String) events.get(i));
            }
            // Deleting the file after enqueueing keeps the same events from loading twice, and a
            // later persistEvents starts a fresh file.
            file.delete();
        }
    }

    public void persistEvents(String queue, List events) {
        // The file is opened in append mode, which creates it if absent, so an empty list still
        // leaves an empty file behind. Write failures are logged, not thrown.
        try (Writer writer = new FileWriter(new File(getFolder(), queue), true)) {
            for(int i = 0; i < events.size(); i++) {
                writer.write(events.get(i) + "\n");
            }
        } catch (IOException ioe) {
            logger.error("Could not persist the events of " + queue, ioe);
        }
    }

    public void close() {
        logger.info("Persistance Manager closed");
    }

    private File getFolder() {
        return new File(GatewayConfig.getGatewayHome(), "persistance");
    }
}
