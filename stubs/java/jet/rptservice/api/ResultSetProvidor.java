/*
 * Stand-in for the report engine's interface jet.rptservice.api.ResultSetProvidor, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.api;

public interface ResultSetProvidor {

    default void close() {
    }
}
