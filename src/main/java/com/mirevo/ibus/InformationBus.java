package com.mirevo.ibus;

/**
 * One user's view of the information containers: the global one, the organizations' and the
 * users' ones.
 */
public interface InformationBus {

    InformationContainer getGlobalInformationContainer();

    InformationContainer getOrganizationInformationContainer();

    /**
     * May throw UnsupportedOperationException when this bus can't reach another organization's
     * container.
     */
    InformationContainer getOrganizationInformationContainer(String organizationId)
            throws UnsupportedOperationException;

    InformationContainer getUserInformationContainer();

    /**
     * The same holds for another user's container.
     */
    InformationContainer getUserInformationContainer(String userId) throws UnsupportedOperationException;
}
