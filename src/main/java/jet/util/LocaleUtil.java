package jet.util;

import java.util.Locale;

public class LocaleUtil {
	/** The id of a locale: language, then country and variant joined by '_' (as Locale.toString()). */
	public static String getLocaleId(Locale locale) {
		// Locale.US gives "en_US"; a null locale gives null.
		return locale == null ? null : locale.toString();
	}
}
