/*
 * Stand-in for the report engine's interface jet.dataengine.api.expression.info.ISortInformation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.expression.info;

public interface ISortInformation {
    Object getReference();
    int getSortType();
    void setReference(Object a0);
    void setSortType(int a0);
}
