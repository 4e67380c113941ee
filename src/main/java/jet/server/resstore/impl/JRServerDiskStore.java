/*
 * Presents one organization's disk storage as a single store backed by two RealDiskStore instances
 * that share the same root and temp folders. The main store serves every file, temp-file and
 * space-allocator call. The second store is reached only through getCrdAutoCacheDiskStore and gets
 * its own allocator, named after the organization and built over the main store's allocator.
 */
package jet.server.resstore.impl;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.IOException;

import jet.server.resstore.ServerDiskStore;
import jet.server.resstore.SpaceAllocatorExt;

public class JRServerDiskStore implements ServerDiskStore {

    private final RealDiskStore mainStore;
    private final RealDiskStore autoCacheStore;

    public JRServerDiskStore(String orgName, File rootFolder, File tempFolder, JRServerSpaceAllocator spaceAllocator) {
        super();

        // Must be created before autoCacheStore, because the auto-cache allocator is constructed
        // from mainStore.getSpaceAllocator().
        this.mainStore = new RealDiskStore(orgName, rootFolder, tempFolder, spaceAllocator);
        this.autoCacheStore = new RealDiskStore(orgName, rootFolder, tempFolder, new JRServerSpaceAllocator("DiskStore-CrdAutoCache[" + orgName + "]", true,
                mainStore.getSpaceAllocator()));
    }

    @Override
    public RealDiskStore getCrdAutoCacheDiskStore() {
        return autoCacheStore;
    }

    /**
     * Refreshes both stores, main store first; this is the only method besides
     * getCrdAutoCacheDiskStore that reaches the auto-cache store.
     */
    public void refreshFiles() {
        mainStore.refreshFiles();
        autoCacheStore.refreshFiles();
    }

    public File getTempRoot() {
        return mainStore.getTempRoot();
    }

    public File createTempFile(String prefix, String suffix) throws OutOfSpaceException, IOException {
        return mainStore.createTempFile(prefix, suffix);
    }

    public File createTempFile(String prefix, String suffix, String dir) throws OutOfSpaceException, IOException {
        return mainStore.createTempFile(prefix, suffix, dir);
    }

    @Override
    public File createTempFolder(String prefix) throws OutOfSpaceException, IOException {
        return mainStore.createTempFolder(prefix);
    }

    public File createTempFolder(String prefix, String suffix) throws OutOfSpaceException, IOException {
        return mainStore.createTempFolder(prefix, suffix);
    }
    
    public File createFile(String logicName) throws OutOfSpaceException, IOException {
        return mainStore.createFile(logicName);
    }

    @Override
    public void fileUpdated(File file) throws OutOfSpaceException, IOException {
        mainStore.fileUpdated(file);
    }

    /**
     * Both delete and remove forward to the main store only, so files in the auto-cache store are
     * not affected by these calls.
     */
    @Override
    public void delete(File file) {
        mainStore.delete(file);
    }

    @Override
    public void remove(File file) {
        mainStore.remove(file);
    }

    /**
     * Returns the main store's allocator, which is also the base of the auto-cache store's
     * allocator.
     */
    @Override
    public SpaceAllocatorExt getSpaceAllocator() {
        return mainStore.getSpaceAllocator();
    }

}
