/*
 * Stand-in for the report engine's class jet.universe.businesslogic.impl.Category, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic.impl;

import jet.universe.businesslogic.BLNode;

public class Category {
    public BLNode[] getBLChildren() { return null; }
}
