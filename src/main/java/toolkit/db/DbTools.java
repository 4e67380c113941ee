package toolkit.db;

public class DbTools {
	/** True when both strings are null or both are equal. */
	public static boolean isStringSameNull(String s1, String s2) {
		// s1 is tested first, so equals is never called on null.
		return s1 == null ? s2 == null : s1.equals(s2);
	}
}
