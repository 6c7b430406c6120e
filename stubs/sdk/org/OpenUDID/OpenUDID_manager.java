package org.OpenUDID;

import java.util.UUID;

/**
 * Stand-in for the OpenUDID library (not served by any registry): a random id, made once per
 * process, as nothing here stores one across runs.
 */
public final class OpenUDID_manager {
    private static String openUDID;

    public static synchronized String getOpenUDID() {
        if (openUDID == null) {
            openUDID = UUID.randomUUID().toString().replace("-", "");
        }
        return openUDID;
    }
}
