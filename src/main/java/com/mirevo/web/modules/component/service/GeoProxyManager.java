package com.mirevo.web.modules.component.service;

/**
 * The one manager of the map components' geographic requests for the service context; it is made
 * when the service starts and dropped when it stops.
 */
public final class GeoProxyManager {

    private static GeoProxyManager instance;

    private GeoProxyManager() {
    }

    public static synchronized GeoProxyManager getInstance() {
        if (instance == null) {
            instance = new GeoProxyManager();
        }
        return instance;
    }

    /** drops the manager; the next getInstance() makes a new one */
    public void destroy() {
        // Locks the same class monitor as getInstance and clears only while this is still the
        // current instance, so a late destroy on an older manager never drops a newer one.
        synchronized (GeoProxyManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
