/*
 * Stand-in for the report engine's class jet.dataservice.impl.DataServiceImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl;

public class DataServiceImpl {
    public Object cc;
    public Object crdm;
    public Object del;
    public Object dsc;
    public Object dst;
    public Object qf;
    public Object qkm;
    public Object sortMemorySize;
    public Object timeout;

    public void clear() {}
}
