package com.mirevo.ibus;

/**
 * Hands out the InformationBus of a user.
 */
public interface InformationBusManager {

    /**
     * Each user id gets the bus that shows that user's own containers.
     */
    InformationBus getInformationBus(String userId);
}
