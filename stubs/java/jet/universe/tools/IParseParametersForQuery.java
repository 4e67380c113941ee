/*
 * Stand-in for the report engine's interface jet.universe.tools.IParseParametersForQuery, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.tools;

public interface IParseParametersForQuery {
    String[] getParameterNamesInQuery();
}
