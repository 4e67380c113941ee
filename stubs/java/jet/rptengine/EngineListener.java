/*
 * Stand-in for the report engine's interface jet.rptengine.EngineListener, which is not in this tree.
 * Told when a run starts and when it ends; only the members the tree implements.
 */
package jet.rptengine;

public interface EngineListener {
    void started();

    void finished();
}
