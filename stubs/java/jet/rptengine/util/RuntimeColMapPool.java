/*
 * Stand-in for the report engine's class jet.rptengine.util.RuntimeColMapPool, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptengine.util;

public class RuntimeColMapPool {
}
