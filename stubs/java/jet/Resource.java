/*
 * Stand-in for the report engine's jet.Resource, the base of the message lookups (JSvrResource,
 * JCliResource, JDHTMLResource). Its message bundles are absent: a lookup hands back the key.
 */
package jet;

import guistreamutil.JGUIReg;

import java.awt.Container;
import java.awt.Image;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Resource {

	/** the bundle of that name, or null when it is absent */
	public static ResourceBundle getResourceBundle(String bundle) {
		try {
			return ResourceBundle.getBundle(bundle);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	public static String getMessage(String key, String bundle) {
		return key;
	}

	public static String getMessage(String key, Object[] params, String bundle) {
		return key;
	}

	public static String getLabel(String key, String bundle) {
		return key;
	}

	public static String getDebug(int code, String bundle) {
		return String.valueOf(code);
	}

	public static String getError(int code, Object[] params, String bundle) {
		return String.valueOf(code);
	}

	public static String getDlgText(String window, String name, String bundle) {
		return window + '.' + name;
	}

	public static Image getImage(String key, String bundle) {
		return null;
	}

	public static JGUIReg readComponent(String bundle, Class c, String name, Container cc) {
		return new JGUIReg();
	}
}
