/*
 * Stand-in for the report engine's class jet.dataengine.api.DataBlockSetIDGenerator, which is not in this tree.
 * Plain: it numbers the data block sets of a bursting run from 1; getCurrentID is the id the next set gets.
 */
package jet.dataengine.api;

public class DataBlockSetIDGenerator {
    private int next = 1;

    public synchronized int getCurrentID() { return next; }

    synchronized int nextID() { return next++; }
}
