package guitools.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The designer's own texts, which take precedence over the client's bundles: a value is read
 * from the bundle of that name, and null tells that it has none.
 */
public class JDesgResource {

	public static String getResourceValue(String key, String bundle, boolean useDefault) {
		try {
			// A missing bundle or key gives null instead of an exception.
			return ResourceBundle.getBundle(bundle).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public static String getResourceValue(String key, String bundle, Object[] params, boolean useDefault) {
		String s = getResourceValue(key, bundle, useDefault);
		// Formats only when both the value and params exist: "{0}" takes params[0].
		return s == null || params == null ? s : MessageFormat.format(s, params);
	}
}
