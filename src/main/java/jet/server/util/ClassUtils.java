package jet.server.util;

/**
 * Class loading helpers.
 */
public class ClassUtils {

    /**
     * The current thread's context class loader, or the loader of this class when there is none.
     */
    public static ClassLoader getDefaultClassLoader() {
        ClassLoader cl = null;
        try {
            cl = Thread.currentThread().getContextClassLoader();
        } catch (SecurityException e) {
        }
        return cl != null ? cl : ClassUtils.class.getClassLoader();
    }
}
