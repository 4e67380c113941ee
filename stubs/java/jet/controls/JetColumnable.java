/*
 * Stand-in for the report engine's interface jet.controls.JetColumnable, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.controls;

public interface JetColumnable {

}
