/*
 * Stand-in for the report engine's interface jet.icontrols.PropValueInfo, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.icontrols;

public interface PropValueInfo {
    Object getValueObj();
    int getValueType();
}
