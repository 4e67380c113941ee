/*
 * Stand-in for the report engine's exception jet.universe.exception.FMLFileException, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.universe.exception;

public class FMLFileException extends RuntimeException {

}
