/*
 * Entry point for looking up a server resource store by organization, by user name or by resource
 * path.
 */
package jet.server.resstore;

import jet.server.resstore.impl.JRServerResourceStoreFactory;

public abstract class ServerResourceStoreFactory {

    /**
     * Hands back whatever JRServerResourceStoreFactory.getInstance() returns, so callers receive
     * the concrete factory type.
     */
    public static JRServerResourceStoreFactory getInstance() {
        return JRServerResourceStoreFactory.getInstance();
    }

    public abstract ServerResourceStore getResourceStore(String organization);

    public abstract ServerResourceStore getResourceStoreByUser(String userName);

    public abstract ServerResourceStore getResourceStoreByResourcePath(String resourcePath);
}
