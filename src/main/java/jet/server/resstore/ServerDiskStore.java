package jet.server.resstore;

import com.mirevo.resstore.DiskStore;

import java.io.File;

public interface ServerDiskStore extends DiskStore {

    /**
     * Hard deletes the specified file.
     * 
     * @param file the file to remove
     */
    public void remove(File file);

    /**
     * Allocator for the main store; the CRD auto-cache store is charged against a child allocator
     * of this one.
     */
    public SpaceAllocatorExt getSpaceAllocator();

    public DiskStore getCrdAutoCacheDiskStore();
}
