package jet.util;

import java.util.Vector;

/**
 * A result object that holds other result objects.
 */
public interface Containable {
	Vector getChildren();
}
