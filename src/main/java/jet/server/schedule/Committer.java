/*
 * Callback that CommitRunner calls on its thread; throwing keeps the commit pending.
 */
package jet.server.schedule;

public interface Committer {
	public void commit() throws Exception;
}
