/*
 * Stand-in for the report engine's class jet.datasource.JRExternalQueryRunner, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.datasource;

public class JRExternalQueryRunner {
    public String getId() { return null; }
}
