/*
 * Work run inside a lock without a connection; may throw anything.
 */
package jet.server.db.core.trans;

public interface ExecuteCallbackEx {
	
	Object execute() throws Exception;

}
