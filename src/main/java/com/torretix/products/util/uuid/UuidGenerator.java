/*
 * Lazily created singleton whose generateUuid returns a fresh random UUID from java.util.UUID in
 * its 36-character text form.
 */
package com.torretix.products.util.uuid;

import java.util.UUID;

public class UuidGenerator {

    private static UuidGenerator instance = null;

    private UuidGenerator() {
    }

    public static synchronized UuidGenerator getInstance() {
        if(instance == null) {
            instance = new UuidGenerator();
        }
        return instance;
    }

    public String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
