/*
 * Pairs one server disk store with one server memory store, and narrows their return types to the
 * server-side interfaces.
 */
package jet.server.resstore;

import com.mirevo.resstore.ResourceStore;

public interface ServerResourceStore extends ResourceStore {

    public ServerDiskStore getDiskStore();

    public ServerMemoryStore getMemoryStore();
}
