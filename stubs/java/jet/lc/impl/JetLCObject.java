/*
 * Stand-in for the report engine's class jet.lc.impl.JetLCObject, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.lc.impl;

public class JetLCObject extends jet.lc.LCObject {
}
