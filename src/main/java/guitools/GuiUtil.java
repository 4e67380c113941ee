package guitools;

public class GuiUtil {
	/** True when both are null or both are equal. */
	public static boolean areEqual(Object a, Object b) {
		// A null a is compared by identity, so equals is never called on null.
		return a == null ? b == null : a.equals(b);
	}
}
