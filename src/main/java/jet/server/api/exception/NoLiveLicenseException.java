/*
 * Distinct JSException type with no added state, so handlers can catch it by type; its five
 * constructors forward an id, object array, throwable or message unchanged.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * @定义无有效许可证异常
 */
public class NoLiveLicenseException extends JSException {

    private static final long serialVersionUID = -4857903109050539330L;

    public NoLiveLicenseException(int id, Object[] objs, Throwable throwable) {
        super(id, objs, throwable);
    }

    public NoLiveLicenseException(int id, Throwable throwable) {
        super(id, throwable);
    }

    public NoLiveLicenseException(int id) {
        super(id);
    }

    public NoLiveLicenseException(Throwable throwable) {
        super(throwable);
    }

    public NoLiveLicenseException(String message) {
        super(message);
    }
}
