/*
 * Lazily created singleton that holds the gateway settings, which load() reads from
 * gateway.properties under the directory named by the gateway.home system property. Until load()
 * succeeds the properties are empty. The numeric getters then throw NumberFormatException and the
 * boolean one returns false, so callers such as EventManager.initialize need load() to have run
 * first.
 */
package com.torretix.products.gateway.config;

import com.torretix.products.gateway.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from gateway.properties in the gateway home. No key has a default.
 */
public class GatewayConfig {

    private static GatewayConfig instance = null;
    private Properties properties = new Properties();

    private GatewayConfig() {
    }

    public static synchronized GatewayConfig getInstance() {
        if(instance == null) {
            instance = new GatewayConfig();
        }
        return instance;
    }

    public static String getGatewayHome() {
        return System.getProperty(Constants.GATEWAY_HOME_KEY);
    }

    public void load() throws IOException {
        Properties loaded = new Properties();
        try (InputStream in = new FileInputStream(new File(getGatewayHome(), "gateway.properties"))) {
            loaded.load(in);
        }
        // The new properties are swapped in only after the whole file has loaded, so a failed load
        // keeps the previous settings.
        properties = loaded;
    }

    public boolean getStartNotificationService() {
        // An absent key gives false, as does any value other than true, ignoring case.
        return Boolean.valueOf(properties.getProperty("start.notification.service")).booleanValue();
    }

    public int getAsyncProcessorPoolMinSize() {
        return Integer.parseInt(properties.getProperty("async.processor.pool.min.size"));
    }

    public int getSyncProcessorPoolMinSize() {
        return Integer.parseInt(properties.getProperty("sync.processor.pool.min.size"));
    }

    public long getMaxTimeForProcessorInitialization() {
        return Long.parseLong(properties.getProperty("max.time.for.processor.initialization"));
    }
}
