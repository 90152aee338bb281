/*
 * Lazily created singleton that stores a gateway home and a started flag, logging when it starts
 * and when it stops.
 */
package com.torretix.products.gateway.notification;

import org.apache.log4j.Logger;

/**
 * Nothing sends a notification yet: the service keeps its home and whether it is started.
 */
public class NotificationService {

    private static Logger logger = Logger.getLogger(NotificationService.class);
    private static NotificationService instance = null;
    private String gatewayHome;
    private boolean isStarted = false;

    private NotificationService() {
    }

    public static synchronized NotificationService getInstance() {
        if(instance == null) {
            instance = new NotificationService();
        }
        return instance;
    }

    public void initialize(String gatewayHome) {
        this.gatewayHome = gatewayHome;
    }

    public void start() {
        isStarted = true;
        logger.info(new StringBuffer().append("Notification service started in ").append(gatewayHome).toString());
    }

    public void stop() {
        // The check makes stop do nothing when the service was never started or is already
        // stopped, so it logs once per start.
        if(isStarted) {
            isStarted = false;
            logger.info("Notification service stopped");
        }
    }
}
