/*
 * Stand-in for the report engine's interface jet.rptengine.EngineMsgListener, which is not in this tree.
 * An engine listener that is also told the engine's messages; only the members the tree implements.
 */
package jet.rptengine;

public interface EngineMsgListener extends EngineListener {
    void engineMassage(String message);
}
