/*
 * Adds binary size units and a forced allocation method to the base space allocator.
 */
package jet.server.resstore;

import com.mirevo.resstore.SpaceAllocator;

public interface SpaceAllocatorExt extends SpaceAllocator {

    /**
     * Each unit is 1024 times the one before, so MB is 1,048,576 bytes.
     */
    public static final long KB = 1024;
    public static final long MB = 1024 * KB;
    public static final long GB = 1024 * MB;
    public static final long TB = 1024 * GB;

    public boolean allocateForce(long space);

}
