/*
 * Stand-in for the report engine's jet.util.NLSResourceBundle, which is not in this tree: the
 * translations of a report or catalog for one locale (texts, fonts, data mappings by type) and the
 * encoding of its file.
 * Plain: it keeps the mappings and encoding it is given; font values are "face,size" texts.
 */
package jet.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.util.nls.NLSBundle;

public class NLSResourceBundle extends NLSBundle {
	private final Map mappings = new HashMap();
	private String encoding;

	public NLSResourceBundle() {
	}

	public NLSResourceBundle(String encoding) {
		this.encoding = encoding;
	}

	/** A font value "face,size" split into face and size. */
	public static String[] parseFontValueTexts(String text) {
		return text == null ? new String[0] : text.split(",");
	}

	public String getEncoding() {
		return encoding;
	}

	public Map getReplaceMapping(int type) {
		Map m = (Map) mappings.get(Integer.valueOf(type));
		if (m == null) {
			m = new HashMap();
			mappings.put(Integer.valueOf(type), m);
		}
		return m;
	}

	/** Takes in the other bundle's mappings; its entries replace this one's when overwrite is true. */
	public void mergeWith(NLSResourceBundle other, boolean overwrite) {
		if (other == null)
			return;
		for (Iterator it = other.mappings.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Map mine = getReplaceMapping(((Integer) e.getKey()).intValue());
			for (Iterator j = ((Map) e.getValue()).entrySet().iterator(); j.hasNext();) {
				Map.Entry kv = (Map.Entry) j.next();
				if (overwrite || !mine.containsKey(kv.getKey()))
					mine.put(kv.getKey(), kv.getValue());
			}
		}
	}
}
