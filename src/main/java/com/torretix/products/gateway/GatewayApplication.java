package com.torretix.products.gateway;

import com.torretix.products.gateway.config.GatewayConfig;
import com.torretix.products.gateway.event.EventManager;
import com.torretix.products.gateway.event.persistance.PersistanceManager;
import com.torretix.products.gateway.event.persistance.PersistanceManagerFactory;
import com.torretix.products.gateway.event.process.EventProcessorPool;
import com.torretix.products.gateway.notification.NotificationService;
import com.torretix.products.gateway.util.Constants;
import com.torretix.products.gateway.util.GatewayException;
import com.torretix.products.gateway.util.LoggerUtil;
import com.torretix.products.gateway.util.Util;
import com.torretix.products.util.pool.PoolNotificationEvent;
import com.torretix.products.util.pool.PoolNotificationListener;
import com.torretix.products.util.uuid.UuidGenerator;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * This class is responsible for starting the entire Gateway application.  It starts up all the
 * components.  It's a singleton class and only instance of this class should be available
 * to other components.  
 */
public class GatewayApplication implements PoolNotificationListener {
 
    private static Logger startupLogger = LoggerUtil.getStartupLogger(GatewayApplication.class);
    private static Logger shutdownLogger = LoggerUtil.getShutdownLogger(GatewayApplication.class);

    private static GatewayApplication instance = null;
    private static boolean isInitialized = false;
    private static Throwable error;
    private ArrayList listeners = new ArrayList();
    
    private volatile int numProcessorsStarted = 0;
    private int numOfTotalProcessors;
    private boolean processorInitializationFailed = false;
    private boolean isProcessorStartedDuringWait = true;

    // private to avoid external instantiation
    private GatewayApplication() {
    }

    /**
     * Lazily creates the single instance. Synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized GatewayApplication getInstance() {
        if(instance == null) {
            instance = new GatewayApplication();
        }
        return instance;
    }

    /**
     * Starts the gateway and closes it when the JVM shuts down, e.g. on Ctrl-C.
     */
    public static void main(String[] args) throws Exception {
        final GatewayApplication application = getInstance();
        application.initialize();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                application.close();
            }
        });
    }

    public void initialize() throws Exception {
        startupLogger.info("Initializing Gateway Application Started");
        try {
            String gatewayHome = GatewayConfig.getGatewayHome();
            startupLogger.debug(new StringBuffer().append(Constants.GATEWAY_HOME_KEY).append("=").append(gatewayHome).toString());
            Util.checkGatewayHome(gatewayHome);
            GatewayConfig gatewayConfig = GatewayConfig.getInstance();
            gatewayConfig.load();
            NotificationService notificationService = NotificationService.getInstance();
            notificationService.initialize(gatewayHome);
            // start only if the configuration asks for it
            if (gatewayConfig.getStartNotificationService()) {
                notificationService.start();
            }

            PersistanceManagerFactory persistanceManagerFactory = PersistanceManagerFactory.getInstance();
            // add as listener
            addListener(persistanceManagerFactory);
            PersistanceManager persistanceManager = persistanceManagerFactory.getPersistanceManager();
            persistanceManager.initialize();

            EventManager eventManager = EventManager.getInstance();
            eventManager.initialize();
            EventProcessorPool asyncEventProcessorPool = eventManager.getAsyncEventProcessorPool();
            // Registered before any wait so readiness and destruction callbacks from either pool
            // update the counters below.
            asyncEventProcessorPool.addListener(this);
            EventProcessorPool syncEventProcessorPool = eventManager.getSyncEventProcessorPool();
            syncEventProcessorPool.addListener(this);

            // Runs after the event manager and its pools exist, since reloaded events and queues
            // need them.
            persistanceManager.reloadPersistedEventsAndQueues();

            try {
                UuidGenerator uuidGenerator = UuidGenerator.getInstance();
                // Runtime failures from UUID generation are wrapped so startup fails with a
                // GatewayException and the failure is recorded in error.
                uuidGenerator.generateUuid();
            }catch(RuntimeException re) {
                throw new GatewayException(re);
            }

            // Startup requires the minimum size of both pools, not their maximum.
            numOfTotalProcessors =  gatewayConfig.getAsyncProcessorPoolMinSize() + gatewayConfig.getSyncProcessorPoolMinSize();
            // Processors already ready before the listeners could see them are counted here, so
            // the wait loop only needs callbacks for the rest.
            // Pools call listeners holding their lock, so no callback is lost or counted twice.
            synchronized (asyncEventProcessorPool) {
                synchronized (syncEventProcessorPool) {
                    numProcessorsStarted = asyncEventProcessorPool.readyResources() + syncEventProcessorPool.readyResources();
                }
            }

            // Blocks until both pools report at least their configured minimum of ready
            // processors. The loop ends only by reaching that count or by throwing.
            while(numProcessorsStarted < numOfTotalProcessors) {
                if(processorInitializationFailed) {
                    startupLogger.error("GatewayApplication could not be started since NativeEventProcessor initialization falied.");
                    throw new Exception("NativeEventProcessor initialization falied. Please refer to logs for more details.");
                }

            	startupLogger.debug(new StringBuffer().append("Waiting for NativeEventProcessor readiness")
                                                        .append(" Total Processors Required = ")
                                                        .append(numOfTotalProcessors)
                                                        .append(" Processors Started = ")
                                                        .append(numProcessorsStarted)
                                                        .toString());
                
                // A processor that became ready during the previous wait earns another wait. A
                // wait with no new readiness marks startup as failed, so the next pass throws
                // instead of looping forever.
                if (isProcessorStartedDuringWait) {
                    isProcessorStartedDuringWait = false;
                    waitForEventProcessorsReadiness();
                } else {
                    // no processor became ready during the last wait
                    processorInitializationFailed = true;
                }
            } //while ends

           // If everything is all right then and only then isInitialized would be set to true.
            isInitialized = true;
            
            // State 2 is the only state notifyListeners dispatches, calling appInitialized on each
            // registered listener.
            notifyListeners(new GatewayApplicationEvent(this, 2));

            // Set only after initialization succeeds, so event persistence is hooked up after the
            // reload of persisted events.
            eventManager.setPersistanceListener(persistanceManagerFactory.getPersistanceManager());
        }
        catch(Exception e) {
            // Kept so callers can read the startup failure later through getError while
            // isInitialized stays false.
            error =  e;
            throw e;
        }

        startupLogger.info("Initializing Gateway Application Finished");
    }

    /**
    * Shuts down the application components.
    */
    public void close() {
        shutdownLogger.info("Closing Gateway Application Started");
        // Stops components in roughly the reverse order of startup, with persistence closed last
        // after the event manager.
        NotificationService.getInstance().stop();
        EventManager.getInstance().close();
        PersistanceManagerFactory.getInstance().getPersistanceManager().close();

        shutdownLogger.info("Closing Gateway Application Finished");
    }
    
    public boolean isInitialized() {
        return isInitialized;
    }
    
    public Throwable getError() {
        return error;
    }

    /**
     * Null listeners are ignored. Listeners added after initialize completes never receive the
     * initialized event.
     */
    public void addListener( GatewayApplicationEventListener l ) {
        if( l != null ) {
            listeners.add( l );
        }
    }

    private void notifyListeners( GatewayApplicationEvent gwae) {
        GatewayApplicationEventListener l = null;

        for( int i = 0; i < listeners.size(); i++ ) {
            l = ( GatewayApplicationEventListener ) listeners.get( i );

            switch ( gwae.getAppState() ) {
                case 2:
                    l.appInitialized( gwae );
                    break;
                default:
                    // nothing to do...
            }
        }
    }
    
    private void waitForEventProcessorsReadiness() {
        synchronized (this) {
            try {
                long maxTimeForProcessorInitialization
                     = GatewayConfig.getInstance().getMaxTimeForProcessorInitialization();
                // Timeout scales with the processors still missing, e.g. 3 missing at 5000 ms each
                // gives 15000 ms. A notify from resourceReady or resourceDestroyed ends the wait
                // early. No wait once every processor is counted, as wait(0) blocks until notified.
                if (numProcessorsStarted < numOfTotalProcessors) {
                    this.wait((numOfTotalProcessors - numProcessorsStarted) * maxTimeForProcessorInitialization);
                }
            } catch (InterruptedException ie) {
            }
        }
    }

    /**
     * Runs on a pool's thread. It sets the flag before notifying so the waiting loop allows
     * another wait.
     */
    public synchronized void resourceReady(PoolNotificationEvent evt) {
        isProcessorStartedDuringWait = true;
        numProcessorsStarted++;
        notifySelf();
    }

    /**
     * Any destroyed processor, even one destroyed after startup, sets the failure flag. During
     * startup this makes the wait loop throw on its next pass.
     */
    public void resourceDestroyed(PoolNotificationEvent evt) {
        processorInitializationFailed = true;
        notifySelf();
    }

    private void notifySelf() {
        synchronized (this) {
            this.notify();
        }
    }
	
}
