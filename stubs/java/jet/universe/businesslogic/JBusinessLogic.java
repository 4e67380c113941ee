/*
 * Stand-in for the report engine's interface jet.universe.businesslogic.JBusinessLogic, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.businesslogic;

public interface JBusinessLogic {
    Object get(String a0);
}
