/*
 * Tests GatewayApplication's start and shutdown against a temporary gateway home. One run succeeds
 * with persisted events; the other fails because the home is missing. The system property is set
 * before each initialize call.
 */
package com.torretix.products.gateway;

import static org.junit.Assert.*;

import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.process.EventProcessorPool;
import com.torretix.products.gateway.util.Constants;
import com.torretix.products.gateway.util.GatewayException;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The singletons keep their state between tests, so each test sets its own gateway home.
 */
public class GatewayApplicationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startProcessesReloadedEventsAndClosePersistsUnprocessedOnes() throws Exception {
        File home = folder.getRoot();
        File persistance = new File(home, "persistance");
        persistance.mkdir();
        // The config gives two async processors and none for sync, so the sync pool can only queue
        // its events and hand them back at close. No notification key is given, so that setting
        // reads as false.
        write(new File(home, "gateway.properties"), "async.processor.pool.min.size=2\nsync.processor.pool.min.size=0\n"
                + "max.time.for.processor.initialization=5000\n");
        // These persisted events are expected to be reloaded into the matching pools during
        // initialize, which deletes both files.
        write(new File(persistance, "async"), "a1\na2\n");
        write(new File(persistance, "sync"), "s1\ns2\n");
        System.setProperty(Constants.GATEWAY_HOME_KEY, home.getPath());
        final int[] appState = new int[1];
        GatewayApplication application = GatewayApplication.getInstance();
        application.addListener(new GatewayApplicationEventListener() {
            public void appInitialized(GatewayApplicationEvent evt) {
                appState[0] = evt.getAppState();
            }
        });

        application.initialize();
        assertTrue(application.isInitialized());
        // Expects the registered listener to have received state 2 during initialize.
        assertEquals(2, appState[0]);
        EventProcessorPool asyncPool = EventManager.getInstance().getAsyncEventProcessorPool();
        assertEquals(2, asyncPool.readyResources());

        application.close();
        // After close both async threads have ended. They processed a1 and a2, so close hands back
        // an empty list and appending it recreates an empty async file. Meanwhile s1 and s2 come
        // back unprocessed and are written to the sync file in order.
        assertEquals(0, asyncPool.readyResources());
        assertEquals(Arrays.asList("s1", "s2"), Files.readAllLines(new File(persistance, "sync").toPath()));
        assertEquals(0, Files.readAllLines(new File(persistance, "async").toPath()).size());
    }

    @Test
    public void missingGatewayHomeFailsStart() throws Exception {
        System.setProperty(Constants.GATEWAY_HOME_KEY, new File(folder.getRoot(), "nowhere").getPath());
        GatewayApplication application = GatewayApplication.getInstance();
        try {
            application.initialize();
            fail();
        } catch (GatewayException ge) {
            // The thrown exception must be the same object that the application keeps as its
            // error.
            assertSame(ge, application.getError());
        }
    }

    private void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes());
    }
}
