package jet.util;

public class SystemTools {
	/** The number of processors of this machine. */
	public static int getCPUs() {
		// The processors available to the JVM: at least 1, and it may change between calls.
		return Runtime.getRuntime().availableProcessors();
	}
}
