/*
 * Bundles the disk store and memory store of one organization, and links its memory store to the
 * parent store's memory store when a parent is given.
 */
package jet.server.resstore.impl;

import java.io.File;

import jet.server.log.ServiceLogger;
import jet.server.resstore.ServerResourceStore;

public class JRServerResourceStore implements ServerResourceStore {
    private String orgName;
    private JRServerDiskStore diskStore;
    private JRServerMemoryStore memoryStore;

    /**
     * The memory store receives this object before construction finishes and only keeps it for
     * attaching to loaded catalogs. A null parent makes the memory store load every resource
     * itself. The cast requires the parent's memory store to be a JRServerMemoryStore.
     */
    public JRServerResourceStore(ServerResourceStore parentResourceStore, String orgName, File rootFolder, File tempFolder) {
        super();

        ServiceLogger.logDebug("ResourceStore:: new resource store: orgName=" + orgName + ", parent=" + parentResourceStore, 4);

        this.orgName = orgName;

        // The disk and memory stores get separate allocators, each named after the organization.
        this.diskStore = new JRServerDiskStore(orgName, rootFolder, tempFolder, new JRServerSpaceAllocator("DiskStore[" + orgName + "]", false));
        JRServerMemoryStore parentMem = (JRServerMemoryStore)(parentResourceStore == null ? null : parentResourceStore.getMemoryStore());
        this.memoryStore = new JRServerMemoryStore(this, orgName, parentMem, new JRServerSpaceAllocator("MemoryStore[" + orgName + "]", true));
    }

    public String getOrganizationName() {
        return this.orgName;
    }

    @Override
    public JRServerMemoryStore getMemoryStore() {
        return this.memoryStore;
    }

    @Override
    public JRServerDiskStore getDiskStore() {
        return this.diskStore;
    }
}
