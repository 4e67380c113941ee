/*
 * Two calls: allocate reports whether an amount is granted, and deallocate hands one back.
 */
package jet.cache;

public interface CacheCeilingSpaceControler {

    public boolean allocate(long allocate);

    public void deallocate(long deallocate);

}
