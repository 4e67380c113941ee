/*
 * Stand-in for the report engine's interface jet.dataservice.api.adapter.DataFragment, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.api.adapter;

public interface DataFragment {

}
