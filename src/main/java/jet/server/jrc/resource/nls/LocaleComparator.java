/*
 * Orders locales by language code and then by country code, ignoring the variant.
 */
package jet.server.jrc.resource.nls;

import java.util.Locale;

public class LocaleComparator implements NLSComparator {
	public int compare(Object o, Object o1) {
		Locale lo1 = (Locale) o;
		Locale lo2 = (Locale) o1;
		String language1 = lo1.getLanguage(),language2 = lo2.getLanguage();
		String country1 = lo1.getCountry(), country2 = lo2.getCountry();
		// Uses plain String ordering; both arguments must be Locale or the casts throw
		// ClassCastException.
		int ret = language1.compareTo(language2);
		if (ret == 0)
			ret = country1.compareTo(country2);
		return ret;
	}
}
