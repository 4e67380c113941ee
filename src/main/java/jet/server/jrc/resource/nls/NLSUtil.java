/*
 * Static helpers for the report server's national-language-support (NLS) screens, all reached
 * through class methods with no instances. They map NLS property-file names to locales and back,
 * comparing case-insensitively when the file system ignores case. They read and write text, format
 * and font translations in the global NLS library through the server's NLS manager. They convert
 * between lists of NLSEntry and the nine-map NLSContent view, whose slots follow getTypeName's
 * indices, turning font sizes between points and units (80 units per point) on the way. They also
 * build localized display paths for resources by matching a path against candidate roots from
 * getRootPaths4Path.
 */
package jet.server.jrc.resource.nls;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.cs.util.APIUtil;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.server.api.PathInfo;
import jet.server.api.RptServerException;
import jet.server.api.http.HttpRptServer;
import jet.server.api.http.HttpUtil;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.FormatNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.api.nls.NLSType;
import jet.server.api.nls.TextNLSEntry;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.util.RefResource;
import jet.server.util.ServerUtil;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSToolKit;
import jet.util.nls.NLSValue;

public class NLSUtil {
	public static String VALUES_CONCAT_CHAR = ",";
	public static String CMD_FONT_MAP_EDIT = "edit_nls_font_map";
	public static String CMD_FONT_MAP_NEW = "new_nls_font_map";
	/**
	 * Property key under which getFontMapInfo stores the font map's encoding, next to the font
	 * entries.
	 */
	public static String NLS_ENCODING = "nls_server_properties_encoding";
	/**
	 * Separator for the keys and values built by getFontMapInfo, e.g. key "Arial_12" with value
	 * "Tahoma_10_false".
	 */
	public static String CATEGORY_KEY_CONCAT_CHAR = "_";
	public static int NLS_SUB_REPORT_VERSION_NUMBER = -1117;
	public static String RPT_FILE_EXTENSION = ".rpt";
	public static String CLS_FILE_EXTENSION = ".cls";
	public static String XML_FILE_EXTENSION = ".xml";
	public static String FILENAME_CONCAT_CHAR = "_";
	public static String CONTROLLER_NAME_CHAR = "controller";
	/**
	 * With PROPERTIES_SUFFIX this frames the global NLS file names, e.g. "NLS_fr_FR.properties",
	 * or "NLS.properties" when the locale text is empty.
	 */
	private static final String NLS_FILE_PREFIX = "NLS";
	private static final String PROPERTIES_SUFFIX = ".properties";

	public static String getLocaleName(Locale locale) {
		return ServerUtil.getLocaleName(locale);
	}

	public static Locale getLocale(String localeText) {
		return ServerUtil.getLocale(localeText);
	}

	/**
	 * Returns null when the manager has no font map for the locale, which is looked up with the
	 * fixed name "admin". Otherwise each font info becomes one entry, "face_size" or "face_*" when
	 * the size is ignored, mapped to "targetFace_targetSize_relative"; the map's encoding is added
	 * last under NLS_ENCODING.
	 */
	public static Properties getFontMapInfo(Locale locale) {
		Properties preFMap = new Properties();
		NLSFontMap map = UserDataToolkit.getNLSManager().getFontMap(locale, "admin");

		if (map == null) {
			return null;
		}

		for (Enumeration menu = map.getFontInfos().elements(); menu.hasMoreElements();) {
			NLSFontInfo info = (NLSFontInfo) menu.nextElement();

			String key = info.getOriginalFontFace() + CATEGORY_KEY_CONCAT_CHAR + info.getOriginalFontSize();

			if (info.isIgnoreSize() == true) {
				key = info.getOriginalFontFace() + CATEGORY_KEY_CONCAT_CHAR + "*";
			}

			preFMap.put(key, info.getTargetFontFace() + CATEGORY_KEY_CONCAT_CHAR + info.getTargetFontSize()
					+ CATEGORY_KEY_CONCAT_CHAR + info.isRelative());
		}

		String encoding = map.getEncoding();
		preFMap.setProperty(NLS_ENCODING, encoding);

		return preFMap;
	}

	/**
	 * Strips ".cls" or ".rpt", or otherwise everything from the first dot on, then appends locale
	 * and suffix: "sales.rpt" with fr_FR gives "sales_fr_FR_controller.xml", and an empty locale
	 * text gives "sales__controller.xml".
	 */
	public static String getNLSControllerFileNameFromReportName(String reportName, Locale locale) {
		String name = null;

		if (reportName.endsWith(CLS_FILE_EXTENSION)) {
			name = reportName.substring(0, reportName.length() - CLS_FILE_EXTENSION.length());
		} else if (reportName.endsWith(RPT_FILE_EXTENSION)) {
			name = reportName.substring(0, reportName.length() - RPT_FILE_EXTENSION.length());
		} else {
			name = reportName.substring(0, reportName.indexOf("."));
		}

		return name + FILENAME_CONCAT_CHAR + locale + FILENAME_CONCAT_CHAR + CONTROLLER_NAME_CHAR + XML_FILE_EXTENSION;
	}

	/**
	 * Passing a null map means the key itself is always returned.
	 */
	public static String getNLSPropertyDisplayName(String key, int type) {
		Map displayNames = null;
		return getNLSPropertyDisplayName(key, type, displayNames);
	}

	public static String getNLSPropertyDisplayName(String key, int type, Map displayName) {
		if ((displayName != null) && (displayName.containsKey(key))) {
			return (String) displayName.get(key);
		}

		return key;
	}

	// Maps a type index (see getTypeName) to the corresponding NLS resource bundle flag.
	private static int mapNlsType(int nsType) {
		switch (nsType) {
		case 0:
			return 0;
		case 1:
			return 2;
		case 2:
			return 4;
		case 3:
			return 1;
		case 4:
			return 5;
		case 5:
			return 6;
		case 6:
			return 9;
		case 7:
			return 7;
		case 8:
			return 10;
		}

		return 0;
	}

	public static String getTypeName(int type) {
		String typeName = "";

		switch (type) {
		case 0:
			typeName = "Label";
			break;
		case 1:
			typeName = "Format";
			break;
		case 2:
			typeName = "FontFace/Name";
			break;
		case 3:
			typeName = "Column";
			break;
		case 4:
			typeName = "Prompt";
			break;
		case 5:
			typeName = "TOC";
			break;
		case 6:
			typeName = "Metadata";
			break;
		case 7:
			typeName = "Title";
			break;
		case 8:
			typeName = "DisplayName";
			break;
		}

		return typeName;
	}

	/**
	 * Keeps every entry whose key is non-empty; a null input yields an empty map. Because the copy
	 * is a Hashtable, any null value in the input throws NullPointerException.
	 */
	public static Map clearEmptyProperty(Map nlsResource, int resourceType) {
		Map currentNLSResource = new Hashtable();

		if (nlsResource != null) {
			for (Iterator it = nlsResource.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();

				if (key.length() != 0) {
					currentNLSResource.put(key, nlsResource.get(key));
				}
			}
		}

		return currentNLSResource;
	}

	public static Properties getHtmlNavNLS(Locale locale) {
		return UserDataToolkit.getNLSManager().getHtmlNavNLS(locale);
	}

	/**
	 * The type index is translated twice, first to a bundle flag and then to a global record type.
	 * For example, type 6 (Metadata) becomes flag 9 and then record type 5, and type 3 (Column)
	 * becomes 1 and stays 1. Flags with no case here pass through unchanged.
	 */
	public static String fetchDisplayFromGlobal(Locale locale, int type, String key) {
		int nlsType = mapNlsType(type);

		// bundle flag -> global record type
		switch (nlsType) {
		case 0:
			nlsType = 0;
			break;
		case 1:
			nlsType = 1;
			break;
		case 5:
			nlsType = 2;
			break;
		case 6:
			nlsType = 3;
			break;
		case 7:
			nlsType = 6;
			break;
		case 9:
			nlsType = 5;
			break;
		case 10:
			nlsType = 7;
			break;
		}

		TextNLSEntry res = UserDataToolkit.getNLSManager().getGlobalNLS(locale, nlsType, key);
		ServiceLogger.logDebug("NLSUtil::fetchDisplayFromGlobal(): locale=" + locale + ", type="
				+ nlsType + ", text=" + key + ", ret=" + res);

		// A missing global entry gives null rather than the key, so callers must supply their own
		// fallback.
		return null == res ? null : res.getValueText();
	}

	public static String fetchFormatFromGlobal(Locale locale, String formatPattern) {
		FormatNLSEntry res = UserDataToolkit.getNLSManager().getGlobalNLS(locale, formatPattern);
		ServiceLogger.logDebug("NLSUtil::fetchFormatFromGlobal(): locale=" + locale
				+ ", format=" + formatPattern + ", ret=" + res);

		return null == res ? null : res.getValueFormat();
	}

	/**
	 * Returns null when no global entry exists. Otherwise it returns a two-element array of target
	 * face and target size, with the size taken from GlobalNLSRecord's absolute target size rather
	 * than the raw entry value.
	 */
	public static String[] fetchFontFromGlobal(Locale locale, String originalFace,
			int originalPointSize) {
		FontNLSEntry entry = UserDataToolkit.getNLSManager().getGlobalNLS(locale, originalFace,
				originalPointSize);
		GlobalNLSRecord res = null == entry ? null : new GlobalNLSRecord(entry.getOrginalFace(),
				entry.getOrginalSize(), entry.getTargetFace(), entry.getTargetSize(), entry
						.isRelative());
		String[] fontInfo = null;

		if (res != null) {
			fontInfo = new String[2];
			fontInfo[0] = res.getTargetFontFace();
			fontInfo[1] = String.valueOf(res.getAbsoluteTargetFontSize());
		}

		String resStr = (null == fontInfo) ? "null" : "[" + fontInfo[0] + "," + fontInfo[1] + "]";
		ServiceLogger.logDebug("NLSUtil::fetchFontFromGlobal(): locale=" + locale
				+ ", orginalFace=" + originalFace + ", orginalPointSize=" + originalPointSize
				+ ", ret=" + resStr);

		return fontInfo;
	}

	/**
	 * Uses the same two-step type translation as fetchDisplayFromGlobal, so a value stored here is
	 * found again there under the same type index.
	 */
	public static void addDisplayToGlobal(Locale locale, int type, String key, String value) {
		int nlsType = mapNlsType(type);

		// bundle flag -> global record type
		switch (nlsType) {
		case 0:
			nlsType = 0;
			break;
		case 1:
			nlsType = 1;
			break;
		case 5:
			nlsType = 2;
			break;
		case 6:
			nlsType = 3;
			break;
		case 7:
			nlsType = 6;
			break;
		case 9:
			nlsType = 5;
			break;
		case 10:
			nlsType = 7;
			break;
		}

		ServiceLogger.logDebug("NLSUtil::addDisplayToGlobal(): locale=" + locale + ", type="
				+ nlsType + ", text=" + key + ", value=" + value);

		TextNLSEntry record = new TextNLSEntry(GlobalNLSRecord.getTypeByIntValue(nlsType), key,
				value);

		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().updateTextNLSEntry(locale, record);
	}

	public static void addFormatToGlobal(Locale locale, String formatPattern, String targetFormat) {
		ServiceLogger.logDebug("NLSUtil::addFormatToGlobal(): locale=" + locale + ", format="
				+ formatPattern + ", value=" + targetFormat);

		FormatNLSEntry record = new FormatNLSEntry(formatPattern, targetFormat);
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().updateFormatNLSEntry(locale, record);
	}

	public static void addFontToGlobal(Locale locale, String originalFace, int originalPointSize,
			String targetFace, int targetPointSize) {
		ServiceLogger.logDebug("NLSUtil::addFontToGlobal(): locale=" + locale + ", orginalFace="
				+ originalFace + ", orginalPointSize=" + originalPointSize + ", targetFace="
				+ targetFace + ", targetPointSize=" + targetPointSize);

		// Font entries added this way are always stored as non-relative.
		FontNLSEntry record = new FontNLSEntry(originalFace, originalPointSize, targetFace,
				targetPointSize, false);
		HttpUtil.getHttpRptServer().getGlobalNLSLibrary().updateFontNLSEntry(locale, record);
	}

	public static NLSDictionary getGlobalNLSDictionary() {
		return GlobalNLSDictionary.getInstance(UserDataToolkit.getNLSManager());
	}

	public static boolean isReportNationalLanguageSupport(String rptPath) {
		return RefResource.isNationalLanguageSupport(rptPath);
	}

	public static Locale[] sortLocale(Locale[] locls) {
		return ServerUtil.sortLocale(locls);
	}

	private static final boolean CASE_SENSITIVE = !new File("A").equals(new File("a")); // 大小写有效

	public static Locale fileName2Locale(String fileName) {
		int prefixLen = NLS_FILE_PREFIX.length();
		int suffixLen = PROPERTIES_SUFFIX.length();

		// The name must be long enough to hold both prefix and suffix, and must start with "NLS"
		// and end with ".properties". Both checks use exact case only on case-sensitive file
		// systems.
		if ((fileName.length() >= prefixLen + suffixLen)
				&& ((CASE_SENSITIVE) ? fileName.startsWith(NLS_FILE_PREFIX) : fileName.substring(0, prefixLen)
						.equalsIgnoreCase(NLS_FILE_PREFIX))
				&& ((CASE_SENSITIVE) ? fileName.endsWith(PROPERTIES_SUFFIX) : fileName
						.substring(fileName.length() - suffixLen).equalsIgnoreCase(PROPERTIES_SUFFIX))) {
			String locStr = fileName.substring(NLS_FILE_PREFIX.length(), fileName.length()
					- PROPERTIES_SUFFIX.length());

			// Whatever sits between prefix and suffix must be empty or start with "_":
			// "NLS_de.properties" gives "de", while "NLSX.properties" is rejected.
			if (locStr.length() > 0) {
				if (locStr.charAt(0) != '_') {
					return null;
				}

				locStr = locStr.substring(1);
			}

			Locale locale;
			locale = ServerUtil.getLocale(locStr);

			if (locale != null) {
				int bool = 0;
				// Round trip: the parsed locale is turned back into a file name, and only an exact
				// (or case-insensitive) match is accepted. Names whose locale text does not come
				// back in the same form are therefore rejected.
				String localeFileName = locale2FileName(locale);
				bool = (CASE_SENSITIVE) ? ((localeFileName.equals(fileName)) ? 1 : 0)
						: ((localeFileName.equalsIgnoreCase(fileName)) ? 1 : 0);

				if (bool != 0) {
					return locale;
				}
			}
		}

		return null;
	}

	/**
	 * The category is everything before ".cat_" plus ".cat" itself. For example,
	 * "sales.cat_de.properties" gives category "sales.cat" and locale text "de", and the rebuilt
	 * name "sales.cat_de.properties" must match. Names without ".cat_" give null.
	 */
	public static Locale catalogFileName2Locale(String catalogFileName) {
		int prefixLen = 0, suffixLen = 0;

		if (null == catalogFileName)
			return null;

		int indx = catalogFileName.indexOf(".cat_");

		if (-1 == indx)
			return null;

		String category = catalogFileName.substring(0, indx + 4);

		prefixLen = category.length();
		suffixLen = PROPERTIES_SUFFIX.length();

		if ((catalogFileName.length() >= prefixLen + suffixLen)
				&& ((CASE_SENSITIVE) ? catalogFileName.startsWith(category) : (catalogFileName.substring(0,
						prefixLen)).equalsIgnoreCase(category))
				&& ((CASE_SENSITIVE) ? catalogFileName.endsWith(PROPERTIES_SUFFIX) : (catalogFileName
						.substring(catalogFileName.length() - suffixLen))
						.equalsIgnoreCase(PROPERTIES_SUFFIX))) {
			String locStr = catalogFileName
					.substring(category.length(), catalogFileName.length() - PROPERTIES_SUFFIX.length());

			if (locStr.length() > 0) {
				if (locStr.charAt(0) != '_') {
					return null;
				}

				locStr = locStr.substring(1);
			}

			Locale locale = ServerUtil.getLocale(locStr);

			if (locale != null) {
				int bool = 0;
				String localeFileName = locale.toString();

				if (localeFileName.length() > 0) {
					localeFileName = "_" + localeFileName;
				}

				localeFileName = category + localeFileName + PROPERTIES_SUFFIX;
				bool = (CASE_SENSITIVE) ? ((localeFileName.equals(catalogFileName)) ? 1 : 0)
						: ((localeFileName.equalsIgnoreCase(catalogFileName)) ? 1 : 0);

				if (bool != 0) {
					return locale;
				}
			}
		}

		return null;
	}

	public static String locale2FileName(Locale locale) {
		String str = locale.toString();

		if (str.length() > 0) {
			str = "_" + str;
		}

		return NLS_FILE_PREFIX + str + PROPERTIES_SUFFIX;
	}

	/**
	 * Same parsing and round-trip check as the one-argument form, but with a caller-supplied
	 * prefix in place of "NLS".
	 */
	public static Locale fileName2Locale(String fileName, String category) {
		int prefixLen = category.length();
		int suffixLen = PROPERTIES_SUFFIX.length();

		if ((fileName.length() >= prefixLen + suffixLen)
				&& ((CASE_SENSITIVE) ? fileName.startsWith(category) : fileName.substring(0, prefixLen)
						.equalsIgnoreCase(category))
				&& ((CASE_SENSITIVE) ? fileName.endsWith(PROPERTIES_SUFFIX) : fileName
						.substring(fileName.length() - suffixLen).equalsIgnoreCase(PROPERTIES_SUFFIX))) {
			String locStr = fileName.substring(category.length(), fileName.length()
					- PROPERTIES_SUFFIX.length());

			if (locStr.length() > 0) {
				if (locStr.charAt(0) != '_') {
					return null;
				}

				locStr = locStr.substring(1);
			}

			Locale locale = ServerUtil.getLocale(locStr);

			if (locale != null) {
				int bool = 0;
				String localeFileName = locale2FileName(locale, category);
				bool = (CASE_SENSITIVE) ? ((localeFileName.equals(fileName)) ? 1 : 0)
						: ((localeFileName.equalsIgnoreCase(fileName)) ? 1 : 0);

				if (bool != 0) {
					return locale;
				}
			}
		}

		return null;
	}

	public static String locale2FileName(Locale locale, String category) {
		String localeFileName = locale.toString();

		if (localeFileName.length() > 0) {
			localeFileName = "_" + localeFileName;
		}

		return category + localeFileName + PROPERTIES_SUFFIX;
	}

	/**
	 * Drops one level per call: fr_FR_X becomes fr_FR, then fr, then the empty root locale, and
	 * the root locale itself gives null.
	 */
	public static Locale getParentLocale(Locale locale) {
		if (locale == null) {
			return null;
		}

		if (locale.getVariant().length() > 0) {
			return new Locale(locale.getLanguage(), locale.getCountry());
		}

		if (locale.getCountry().length() > 0) {
			return new Locale(locale.getLanguage());
		}

		if (locale.getLanguage().length() > 0) {
			return new Locale("", "");
		}

		return null;
	}

	/**
	 * Collects the display names of named (non-anonymous) on-the-fly formulas and of all
	 * on-the-fly measures found anywhere under the report set. Six fixed labels are appended after
	 * them.
	 */
	static List getDynamicResource(JetRptReportSet rptset) {
		List dynamicRes = new ArrayList();
		List fomula = new ArrayList();
		BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
		bcl.getAllPosterityComponentByClass(rptset, JetRptFlyFormula.class, fomula);

		for (Iterator it = fomula.iterator(); it.hasNext();) {
			JetRptFlyFormula jetRptFlyFormula = (JetRptFlyFormula) it.next();

			if (!jetRptFlyFormula.isAnonymousFormula()) {
				dynamicRes.add(jetRptFlyFormula.getDisplayName());
			}
		}

		List measure = new ArrayList();
		bcl.getAllPosterityComponentByClass(rptset, JetRptFlyMeasure.class, measure);

		for (Iterator it = measure.iterator(); it.hasNext();) {
			JetRptFlyMeasure jetRptFlyMeasure = (JetRptFlyMeasure) it.next();
			dynamicRes.add(jetRptFlyMeasure.getDisplayName());
		}

		dynamicRes.add("Dynamic Resources");
		dynamicRes.add("Formulas");
		dynamicRes.add("Add Formula");
		dynamicRes.add("Aggregations");
		dynamicRes.add("Add Aggregation");
		dynamicRes.add("Add Measure");

		return dynamicRes;
	}

	/**
	 * If f is empty, s is returned even when s is empty too. Otherwise f wins when its priority
	 * equals the one parsed from the locale, or when it is not higher than s's, so on a tie f
	 * wins.
	 */
	private static NLSValue pickNLSValue(NLSValue f, NLSValue s, Locale locale) {
		if (f.isEmptyValue()) {
			return s;
		} else if (s.isEmptyValue()) {
			return f;
		}

		// return the proper priority value.
		return (f.getValuePrority() == NLSToolKit.parsePrority(locale))
				|| (f.getValuePrority() <= s.getValuePrority()) ? f : s;
	}

	/**
	 * Each tab path is translated with type flag 10, the flag mapNlsType gives for index 8
	 * (DisplayName). The report's own bundle and the global dictionary are reconciled by
	 * pickNLSValue, and the default name from tabNames is used when neither has a value.
	 */
	public static Map getNLSReportTabNames(String rptPath, Locale locale, Map tabNames) {
		Map retNames = new HashMap(); // contains result data.
		File rptFile = new File(rptPath); // rpt file
		NLSBundle reportNLS = NLSResourceBundleManager.loadReportNLSResourceBundle(rptFile,
				locale, null);
		NLSApplyParam param = new NLSApplyParam();
		param.setNLSBundle(reportNLS); // set nls bundle.
		NLSDictionary dic = getGlobalNLSDictionary(); // The NLS dic.
		param.setDictionary(dic);
		int metaType = 10; // type

		for (Iterator it = tabNames.keySet().iterator(); it.hasNext();) {
			String path = (String) it.next();
			String defaultName = (String) tabNames.get(path);

			if (null != reportNLS) {
				NLSValue value = reportNLS.getText(metaType, path);
				NLSValue gValue;

				if (null != dic) {
					gValue = pickNLSValue(value, dic.getText(locale, metaType, path), locale);

					if (value != gValue) {
						value = gValue;
					}
				}

				String name = value.isEmptyValue() ? defaultName : value.getStringValue();
				retNames.put(path, name);
			} else { // null == reportnls, try to apply global
				if (null != dic) {
					NLSValue value = dic.getText(locale, metaType, path);

					if (value.isEmptyValue()) {
						retNames.put(path, defaultName);
					} else {
						retNames.put(path, value.getStringValue());
					}
				} else { // null == dic.
					retNames.put(path, defaultName);
				}
			}
		}

		return retNames;
	}

	// cached available locales of NLS.
	private static List availableLocales = null;

	/**
	 * Every later call returns this same list object, so a change a caller makes to it is seen by
	 * all later callers.
	 */
	public static List getAvailableLocalesOfNLS() {
		if (availableLocales != null) {
			return availableLocales;
		}

		List allLocales = Arrays.asList(sortLocale(Locale.getAvailableLocales()));
		List list = new ArrayList(allLocales);
		Locale fLocale = new Locale("", "", "");

		// The empty root locale is put first so it shows up as the default choice.
		if (!list.contains(fLocale)) {
			list.add(0, fLocale);
		}

		availableLocales = list;

		return list;
	}

	public static String[] getAvailableEncodings() {
		String[] encodings = UserDataToolkit.getNLSManager().getAvailableEncoding();

		return encodings;
	}

	public static Locale[] getAllAvailableLocales() {
		return UserDataToolkit.getNLSManager().getAvailableLocales();
	}

	/**
	 * Converts units to points at 80 units per point, rounds to one decimal, then snaps to the
	 * nearest half point. A first decimal below 5 truncates, exactly 5 keeps ".5", and above 5
	 * rounds up. For example, 860 units gives 10.75, then 10.8, then 11.0; 840 gives 10.5; 830
	 * gives 10.375, then 10.4, then 10.0.
	 */
	public static double getPointSize(double pointSizeError) {
		double convert = 72;
		double standard = 5760;
		double pointSize = (pointSizeError * convert / standard);

		String ret_num = String.valueOf(pointSize);

		BigDecimal b = new BigDecimal(ret_num);
		ret_num = String.valueOf(b.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());

		String strDec = ret_num.substring(ret_num.indexOf(".") + 1);
		String strInt = ret_num.substring(0, ret_num.indexOf("."));

		int dec = Integer.parseInt(strDec);
		int Int = Integer.parseInt(strInt);
		double ret = 0;

		if (dec < 5) {
			ret = Double.parseDouble(strInt);
		}

		if (dec == 5) {
			ret = Double.parseDouble(strInt + "." + "5");
		}

		if (dec > 5) {
			ret = Double.parseDouble(String.valueOf(++Int));
		}

		return ret;
	}

	/**
	 * Inverse of getPointSize, rounded to a whole unit: 10.5 points gives 840 units.
	 */
	public static long getUnit(double pointSize) {
		double convert = 72;
		double standard = 5760;

		return Math.round(pointSize * standard / convert);
	}

	public static String mergeFontContext(String face, String size) {
		return face.concat(",").concat(size);
	}

	public static String[] parseFontContext(String fontText) {
		return NLSResourceBundle.parseFontValueTexts(fontText);
	}

	/**
	 * Returns the 66 sizes from 7 to 72 inclusive, as strings.
	 */
	public static List getSizeList() {
		List result = new ArrayList();

		for (int i = 7; i < 73; i++) {
			result.add(String.valueOf(i));
		}

		return result;
	}

	public static List getFaceList() {
		List fList = new ArrayList();

		String[] fonts = FontSets.getAllFonts();

		for (int i = 0; i < fonts.length; i++) {
			fList.add(fonts[i]);
		}

		// "Default" is added and the list sorted only when FontSets lacks it; otherwise FontSets'
		// own order is kept.
		if (!fList.contains("Default")) {
			fList.add("Default");
			NLSSorter.sort(fList, new FontNameComparator());
		}

		return fList;
	}

	/**
	 * Fills the maps of the given content in place, choosing the slot by entry kind. Slots follow
	 * getTypeName's indices: 0 Label, 1 Format, 2 Font, 3 Column, 4 Prompt, 5 TOC, 6 Metadata, 7
	 * Title, 8 DisplayName. Any entry that is neither text nor format is treated as a font entry.
	 */
	public static void nlsEntriesToNLSContent(List entryList, NLSContent newNLSContent) {
		Map[] nlsView = newNLSContent.getContent();
		Map content = null;

		for (Iterator iterator = entryList.iterator(); iterator.hasNext();) {
			NLSEntry entry = (NLSEntry) iterator.next();

			if (entry instanceof TextNLSEntry) {
				NLSType type = ((TextNLSEntry) entry).getType();
				String key = ((TextNLSEntry) entry).getKeyText();
				String value = ((TextNLSEntry) entry).getValueText();

				switch (type) {
				case META:
					content = nlsView[6]; // Meta Data main page
					break;
				case COLUMN:
					content = nlsView[3]; // Column main page
					break;
				case TITLE:
					content = nlsView[7]; // Title main page
					break;
				case LABEL:
					content = nlsView[0]; // Label main page
					break;
				case TOC:
					content = nlsView[5]; // TOC main page
					break;
				case PROMPT:
					content = nlsView[4]; // Prompt main page
					break;
				case DISP:
					content = nlsView[8]; // Displayable names main page
					break;
				}

				content.put(key, value);
			} else if (entry instanceof FormatNLSEntry) {
				String key = ((FormatNLSEntry) entry).getKeyFormat();
				String value = ((FormatNLSEntry) entry).getValueFormat();
				content = nlsView[1]; // Format main page
				content.put(key, value);
			} else {// FontNLSEntry
				String orginalFace = ((FontNLSEntry) entry).getOrginalFace();
				// Font sizes are stored in units in the view: Arial at 12 points mapped to Tahoma
				// at 10 becomes key "Arial,960" with value "Tahoma,800".
				long orginalSize = getUnit(((FontNLSEntry) entry).getOrginalSize());
				String targetFace = ((FontNLSEntry) entry).getTargetFace();
				long targetSize = getUnit(((FontNLSEntry) entry).getTargetSize());
				String orginal = NLSUtil.mergeFontContext(orginalFace, String.valueOf(orginalSize));
				String target = NLSUtil.mergeFontContext(targetFace, String.valueOf(targetSize));
				content = nlsView[2]; // FONT/NAME main page
				content.put(orginal, target);
			}
		}
	}

	/**
	 * Reverse of nlsEntriesToNLSContent. Entries come out in slot order: labels, formats, fonts,
	 * columns, prompts, TOC, metadata, titles and display names.
	 */
	public static List nlsContentToNLSEntries(NLSContent nlsContent) {
		List nlsEntryList = new ArrayList();
		Map[] nlsView = nlsContent.getContent();
		Map labels = nlsView[0]; // label main page

		for (Iterator iterator = labels.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String valueText = (String) labels.get(key);
			nlsEntryList.add(new TextNLSEntry(NLSType.LABEL, key, valueText));
		}

		Map formats = nlsView[1]; // format main page

		for (Iterator iterator = formats.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String valueFormat = (String) formats.get(key);
			nlsEntryList.add(new FormatNLSEntry(key, valueFormat));
		}

		Map fonts = nlsView[2]; // font/name main page

		for (Iterator iterator = fonts.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String value = (String) fonts.get(key);

			String[] originalContextArray = parseFontContext(key); // 0=>face, 1=>size
			// The key's size part is in units and is turned back into points, snapped to half
			// points.
			double originalOlext = getPointSize(Integer.parseInt(originalContextArray[1]));

			// The "####" pattern drops the fraction using DecimalFormat's default half-even
			// rounding. So 840 units gives 10.5, formatted as "10", while 920 units gives 11.5,
			// formatted as "12".
			DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance();
			fmt.applyPattern("####");

			String originalSize = fmt.format(originalOlext);

			String[] tmpString = parseFontContext(value);
			String targetFace = tmpString[0];
			double targetOlext = getPointSize(Integer.parseInt(tmpString[1]));
			String targetSize = fmt.format(targetOlext);

			FontNLSEntry fontEntry = new FontNLSEntry(originalContextArray[0], Integer
					.parseInt(originalSize), targetFace, Integer.parseInt(targetSize), false);
			nlsEntryList.add(fontEntry);
		}

		Map columns = nlsView[3]; // column main page

		for (Iterator iterator = columns.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String valueText = (String) columns.get(key);
			nlsEntryList.add(new TextNLSEntry(NLSType.COLUMN, key, valueText));
		}

		Map prompts = nlsView[4]; // prompt main page

		for (Iterator iterator = prompts.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String valueText = (String) prompts.get(key);
			nlsEntryList.add(new TextNLSEntry(NLSType.PROMPT, key, valueText));
		}

		Map tocs = nlsView[5]; // toc main page

		for (Iterator iterator = tocs.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String valueText = (String) tocs.get(key);
			nlsEntryList.add(new TextNLSEntry(NLSType.TOC, key, valueText));
		}

		Map metas = nlsView[6]; // meta data main page

		for (Iterator iterator = metas.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String valueText = (String) metas.get(key);
			nlsEntryList.add(new TextNLSEntry(NLSType.META, key, valueText));
		}

		Map titles = nlsView[7]; // title main page

		for (Iterator iterator = titles.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String valueText = (String) titles.get(key);
			nlsEntryList.add(new TextNLSEntry(NLSType.TITLE, key, valueText));
		}

		Map displays = nlsView[8]; // displayable names main page

		for (Iterator iterator = displays.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String value = (String) displays.get(key);
			nlsEntryList.add(new TextNLSEntry(NLSType.DISP, key, value));
		}

		return nlsEntryList;

	}

	/**
	 * Returns a two-element array: an ordered list of candidate root paths and a map from each
	 * root to a message key. The principal is split in two; its first part selects the virtual
	 * path prefix and its second part names the user folder. The order matters because
	 * getDisplayPath takes the first root that prefixes the path, and the empty root added last
	 * matches any path.
	 */
	public static Object[] getRootPaths4Path(String principal, Locale locale) {

		String[] userInfo = APIUtil.parsePrincipalDisplayName(principal);
		String rootPath = APIUtil.getVirtualResourcePathPrefix(userInfo[0]);

		HashMap rootMessageKeys = new HashMap();
		ArrayList rootPaths = new ArrayList();

		String rootPath4All = "";

		rootPaths.add(rootPath + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/" + userInfo[1]);
		rootMessageKeys
				.put(rootPath + "/COMPONENT_LIB" + "/USERFOLDERPATH" + "/" + userInfo[1], "22221072");
		rootPaths.add(rootPath + "/USERFOLDERPATH" + "/" + userInfo[1]);
		rootMessageKeys.put(rootPath + "/USERFOLDERPATH" + "/" + userInfo[1], "2220407");
		rootPaths.add("/COMPONENT_LIB");
		rootMessageKeys.put("/COMPONENT_LIB", "22221073");

		if (userInfo[0] != null) {
			rootPaths.add(rootPath + "/COMPONENT_LIB");
			rootMessageKeys.put(rootPath + "/COMPONENT_LIB", "22221413");
			rootPaths.add(rootPath + "/");
			rootMessageKeys.put(rootPath + "/", "22221412");
		}

		rootPaths.add(rootPath4All);
		rootMessageKeys.put(rootPath4All, "2220408");

		Object[] result = new Object[2];
		result[0] = rootPaths;
		result[1] = rootMessageKeys;

		return result;
	}

	/**
	 * The localized display of the path info wins; the message found under the given key is used
	 * only when there is no path info or it has no display for the locale.
	 */
	public static String getRootNodeDisplayName(PathInfo pathInfo, String rootPath, Locale locale,
			String rootMessageKeys, PropertyMessageResourcesFactory pmrFactory) {
		String result = null;

		if (pathInfo != null) {
			result = pathInfo.getDisplay(locale);
		}

		if (result == null) {
			result = pmrFactory.getMessage(rootMessageKeys);
		}

		return result;
	}

	public static String getDisplayName(PathInfo pathInfo, Locale locale) {
		String result = pathInfo.getDisplay(locale);

		if (result == null) {
			result = pathInfo.getName();
		}

		return result;
	}

	/**
	 * When the path cannot be resolved, the text from the last "/" onward is used instead, so
	 * "/a/b" gives "/b". A path ending in "/" gives an empty name.
	 */
	public static String getDisplayName(HttpRptServer rpServer, String path, String principal,
			Locale locale) {
		String result;

		try {
			PathInfo pathInfo = rpServer.getResourceManager().getPathInfo(principal, path);
			result = getDisplayName(pathInfo, locale);
		} catch (RptServerException e) {
			if (!path.endsWith("/")) {
				result = path.substring(path.lastIndexOf("/"));
			} else {
				result = "";
			}
		}

		return result;
	}

	/**
	 * An empty root path is looked up as "/". A lookup failure is only logged, leaving the path
	 * info null so the message-key fallback applies.
	 */
	public static String getRootNodeDisplayName(HttpRptServer rpServer, String rootPath,
			String principal, Locale locale, String rootMessageKeys,
			PropertyMessageResourcesFactory pmrFactory) {
		PathInfo pathInfo = null;

		if (rootPath.length() == 0) {
			rootPath = "/";
		}

		try {
			pathInfo = rpServer.getResourceManager().getPathInfo(principal, rootPath);
		} catch (RptServerException e) {
			ServiceLogger.logError(e, 3);
		}

		return getRootNodeDisplayName(pathInfo, principal, locale, rootMessageKeys, pmrFactory);
	}

	/**
	 * Matches the path against the candidate roots using a plain string prefix test and replaces
	 * the root with its display name. Each further segment is then resolved on its own. For
	 * example, "/COMPONENT_LIB/x/y", matched by the root "/COMPONENT_LIB", gives "/" plus the
	 * root's name, then "/" plus the display of "/COMPONENT_LIB/x", then "/" plus that of
	 * "/COMPONENT_LIB/x/y".
	 */
	public static String getDisplayPath(HttpRptServer rpServer, String path, String principal,
			Locale locale, PropertyMessageResourcesFactory pmrFactory) {

		String pathSeparator = "/";
		String tmpPath;
		String result;

		Object[] tmpValue_0 = getRootPaths4Path(principal, locale);
		ArrayList rootPaths = (ArrayList) tmpValue_0[0];
		HashMap rootMessageKeys = (HashMap) tmpValue_0[1];

		String rootPath = "";
		for (Iterator iterator = rootPaths.iterator(); iterator.hasNext();) {
			rootPath = (String) iterator.next();
			if (path.startsWith(rootPath)) {
				break;
			}
		}

		tmpPath = path.substring(rootPath.length());

		StringTokenizer stringTokenizer = new StringTokenizer(tmpPath, "/", false);
		if (stringTokenizer.hasMoreElements()) {

			result = pathSeparator
					+ getRootNodeDisplayName(rpServer, rootPath, principal, locale,
							(String) rootMessageKeys.get(rootPath), pmrFactory);

			// A trailing slash on the root is removed so that appending "/segment" does not
			// produce a double slash.
			if (rootPath.endsWith("/")) {
				rootPath = rootPath.substring(0, rootPath.length() - 1);
			}

			while (stringTokenizer.hasMoreElements()) {
				String tmpStr = stringTokenizer.nextToken();
				rootPath += ("/" + tmpStr);
				result += ("/" + getDisplayName(rpServer, rootPath, principal, locale));
			}
		} else {
			result = pathSeparator
					+ getRootNodeDisplayName(rpServer, rootPath, principal, locale,
							(String) rootMessageKeys.get(rootPath), pmrFactory);
		}

		return result;
	}

	public static Locale parseLanguageTagToLocale(String languageTag) {
		if (null == languageTag || 0 == languageTag.trim().length()) {
			return null;
		}

		// Underscores are treated like hyphens, so "en_US" and "en-US" parse alike, and empty
		// parts from doubled separators match no pattern and are dropped.
		String[] temp = languageTag.replaceAll("_", "-").split("-");
		String language = "";
		String country = "";
		String variant = "";
		StringBuffer sb = new StringBuffer();

		boolean bLanguage = false;
		boolean bISO3 = false;
		boolean bCountry = false;

		// Each token is tried in order. The first token of 2 to 8 letters becomes the language,
		// and one later three-letter token replaces it. The first two-letter or three-digit token
		// becomes the country. Tokens shaped like variants are joined with "-", and everything
		// else is ignored. For example, "zh-Hant-TW" gives zh and TW with "Hant" dropped, and
		// "de-DE-1996" gives variant "1996".
		for (String lang : temp) {
			if (bLanguage == false && lang.matches("^[a-zA-Z]{2,8}$")) {
				language = lang;
				bLanguage = true;
			}

			else if (bISO3 == false && lang.matches("^[a-zA-Z]{3}$")) {
				language = lang;
				bISO3 = true;
			}

			else if (bCountry == false && lang.matches("^([a-zA-Z]{2})|([0-9]{3})$")) {
				country = lang;
				bCountry = true;
			}

			else if (lang.matches("^([0-9][0-9a-zA-Z]{3})|([0-9a-zA-Z]{5,8})$")) {
				if (0 == sb.length()) {
					sb.append(lang);
				} else {
					sb.append("-");
					sb.append(lang);
				}
			}
		}

		variant = sb.toString();
		Locale locale = new Locale(language, country, variant);
		return locale;
	}
}
