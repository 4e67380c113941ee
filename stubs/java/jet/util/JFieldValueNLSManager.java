/*
 * Stand-in for the report engine's jet.util.JFieldValueNLSManager, which is not in this tree: a
 * catalog's translations of field values for one locale, one bundle per data-mapping prefix.
 * Plain: it keeps the bundles it is given; a value is looked up in the prefix's bundle.
 */
package jet.util;

import java.util.HashMap;
import java.util.Map;

public class JFieldValueNLSManager {
	/** The mapping type of the bundles that hold field values. */
	public static final int FIELD_VALUE_MAPPING = 0;

	private final Map bundles = new HashMap();

	public void putFieldValueBundle(String prefix, NLSResourceBundle bundle) {
		bundles.put(prefix, bundle);
	}

	public NLSResourceBundle getFieldValueBundleUsePrefix(String prefix) {
		return (NLSResourceBundle) bundles.get(prefix);
	}

	/** The translation of a field value, null when there is none. */
	public String getFieldBindNLSValue(String prefix, String value) {
		NLSResourceBundle b = getFieldValueBundleUsePrefix(prefix);
		Object t = b == null ? null : b.getReplaceMapping(FIELD_VALUE_MAPPING).get(value);
		return t == null ? null : String.valueOf(t);
	}
}
