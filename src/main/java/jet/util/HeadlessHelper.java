package jet.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Screen facts that also answer on a server without a display.
 */
public class HeadlessHelper {
	/** The resolution used when there is no screen. */
	public static final int DEFAULT_RESOLUTION = 96;

	public static int getScreenResolution() {
		if (GraphicsEnvironment.isHeadless())
			return DEFAULT_RESOLUTION;
		try {
			return Toolkit.getDefaultToolkit().getScreenResolution();
		} catch (Throwable t) {
			return DEFAULT_RESOLUTION;
		}
	}
}
