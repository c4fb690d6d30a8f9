package com.evmeto.util;

import java.util.UUID;

/**
 * Creates the ids of accounts, events and assets.
 */
public class IdGenerator {

    /**
     * Returns a new random UUID string, 36 characters long.
     */
    public static String createId() {
        return UUID.randomUUID().toString();
    }
}
