/*
 * Stand-in for the report engine's jet.util.NLSResourceBundleManager, which is not in this tree:
 * loads, saves and deletes the translation bundle that sits beside a report file, one per locale.
 * Plain: a bundle is kept as a properties file "<file>_<locale>.nls" holding its replace mappings
 * ("<type>.<key>=<value>") and its encoding; mappings are the eleven types 0 to 10.
 */
package jet.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import jet.util.nls.NLSBundle;

public class NLSResourceBundleManager {
	private static final int TYPES = 11;
	private static final String SUFFIX = ".nls";
	private static final String ENCODING = "encoding";

	private static File bundleFile(File dir, String name, Locale locale) {
		return new File(dir, name + "_" + locale + SUFFIX);
	}

	public static NLSResourceBundle loadReportNLSResourceBundle(File rptFile, Locale locale, String encoding) {
		return loadNLSResourceBundle(rptFile.getParentFile(), rptFile.getName(), locale, encoding);
	}

	/** The bundle of name for locale; an empty one (with the given encoding) when there is none. */
	public static NLSResourceBundle loadNLSResourceBundle(File dir, String name, Locale locale, String encoding) {
		Properties p = new Properties();
		File f = bundleFile(dir, name, locale);
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		NLSResourceBundle bundle = new NLSResourceBundle(encoding != null ? encoding : p.getProperty(ENCODING));
		for (Iterator it = p.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			String k = (String) e.getKey();
			int dot = k.indexOf('.');
			if (dot > 0)
				bundle.getReplaceMapping(Integer.parseInt(k.substring(0, dot))).put(k.substring(dot + 1), e.getValue());
		}
		return bundle;
	}

	/** The bundle's mappings by type; empty ones when there is no bundle. */
	public static Map[] getReplaceMapping(NLSBundle bundle) {
		Map[] maps = new Map[TYPES];
		for (int i = 0; i < TYPES; i++)
			maps[i] = bundle == null ? new java.util.HashMap() : bundle.getReplaceMapping(i);
		return maps;
	}

	/** Puts the given mappings into the bundle; with replace, a given type's old entries go first. */
	public static void setReplaceMapping(NLSBundle bundle, Map[] contents, boolean replace) {
		for (int i = 0; i < TYPES && i < contents.length; i++) {
			if (contents[i] == null)
				continue;
			Map m = bundle.getReplaceMapping(i);
			if (replace)
				m.clear();
			m.putAll(contents[i]);
		}
	}

	public static void saveReportNLSResourceBundle(DiskStore store, NLSResourceBundle bundle, File rptFile, Locale locale,
			boolean overwrite, boolean charge) throws IOException {
		File f = bundleFile(rptFile.getParentFile(), rptFile.getName(), locale);
		if (f.exists() && !overwrite)
			return;
		Properties p = new Properties();
		if (bundle.getEncoding() != null)
			p.setProperty(ENCODING, bundle.getEncoding());
		for (int i = 0; i < TYPES; i++) {
			for (Iterator it = bundle.getReplaceMapping(i).entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				p.setProperty(i + "." + e.getKey(), String.valueOf(e.getValue()));
			}
		}
		try (OutputStream out = new FileOutputStream(f)) {
			p.store(out, null);
		}
		if (charge && store != null) {
			try {
				store.fileUpdated(f);
			} catch (OutOfSpaceException e) {
				throw new IOException(e);
			}
		}
	}

	public static void deleteReportNLSResourceBundle(DiskStore store, File rptFile, Locale locale) {
		File f = bundleFile(rptFile.getParentFile(), rptFile.getName(), locale);
		if (store != null)
			store.delete(f);
		else
			f.delete();
	}

	public static Locale[] getAvailableLocalesOfReport(File rptFile) {
		return getAvailableLocalesOf(rptFile.getParentFile(), rptFile.getName());
	}

	/** The locales for which name has a bundle in dir. */
	public static Locale[] getAvailableLocalesOf(File dir, String name) {
		List locales = new ArrayList();
		String[] files = dir == null ? null : dir.list();
		for (int i = 0; files != null && i < files.length; i++) {
			String n = files[i];
			if (n.startsWith(name + "_") && n.endsWith(SUFFIX)) {
				String[] parts = n.substring(name.length() + 1, n.length() - SUFFIX.length()).split("_", 3);
				locales.add(new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : ""));
			}
		}
		return (Locale[]) locales.toArray(new Locale[0]);
	}
}
