package jet.util;

public class MiscTools {
	/** True when str holds any of the characters of chars. */
	public static boolean containChar(String str, String chars) {
		// Null on either side gives false, as does an empty chars.
		if (str == null || chars == null)
			return false;
		for (int i = 0; i < chars.length(); i++)
			if (str.indexOf(chars.charAt(i)) >= 0)
				return true;
		return false;
	}
}
