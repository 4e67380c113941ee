/*
 * Callback that takes data through dataHandle and receives throwables through excpHandle.
 */
package jet.server.db;

public interface DataHandler {

    public void dataHandle(Object data) throws Exception;

    public void excpHandle(Throwable thrwbl);
}
