/*
 * Translates report content into the user's locale. It rewrites component properties (text,
 * formats, fonts, chart filters), parameter prompts and display names, and maps column values
 * between stored and displayed forms using catalog data-mapping bundles. For components,
 * collectNLSProperties picks property names and type codes, and applyWebRptNLS sends each name to
 * a filter, font or text lookup; putOverride records each result in the web component's property
 * map as a JSON object with "v" and "t". Translation engines are kept as "nlsEnv" attributes on
 * virtual-file-system nodes: initNLSEnv registers them and records the node path in Context, and
 * getNLSEngine reads them back from that path. Per-thread state is kept in two ThreadLocals, the
 * apply parameter and the last empty check, and clearThreadLocal releases both.
 */
package com.mirevo.web.modules.component.service.util;

import chart.data.ChartDataFilter;

import com.mirevo.web.Context;
import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.ColumnValuesDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ParameterInfo;
import com.mirevo.web.beans.ParameterInfoImpl;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.WebRptObject;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.NLSEngineImpl;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterEntry;
import com.mirevo.web.util.RenderUtil;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.MemvDir;
import com.mirevo.web.vfs.VFile;
import com.mirevo.web.vfs.VFileSystem;

import guitools.toolkit.Unit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetVector;
import jet.dataservice.api.adapter.AdapterInfo;
import jet.datastream.JetChartPropertyValues;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.lc.JetRptTitleBar;
import jet.reportset.DataSet;
import jet.server.api.nls.FontNLSEntry;
import jet.server.api.nls.NLSEntry;
import jet.server.jrc.security.UserDataToolkit;
import jet.universe.DataEntryLocation;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSBundleInfo;
import jet.util.NLSResourceBundle;
import jet.util.nls.INLSMap;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSDictionary;
import jet.util.nls.NLSFontMap;
import jet.util.nls.NLSFontValue;
import jet.util.nls.NLSValue;
import jet.util.nls.meta.MetaNLSKit;

public class NLSKit {

	/**
	 * Type codes that choose which translation table a lookup uses. collectNLSProperties writes
	 * the literal values: 0 for SIMPLE_FORLABEL, 2 for SIMPLE_FORFORMAT, 4 for COMPLEX_FORFONT and
	 * 7 for SIMPLE_FORTITLE.
	 */
	public static final int SIMPLE_FORLABEL = 0;
	public static final int SIMPLE_FORCOLUMN = 1;
	public static final int SIMPLE_FORFORMAT = 2;
	public static final int COMPLEX_DATAMAPPING = 3;
	public static final int COMPLEX_FORFONT = 4;
	public static final int SIMPLE_FORPROMPT = 5;
	public static final int SIMPLE_FORTOCANCHOR = 6;
	public static final int SIMPLE_FORTITLE = 7;

	public static final int SIMPLE_FORDESC = 8;
	public static final int SIMPLE_FORDISP = 10;

	public static final int SIMPLE_FORUNVMETA = 9;

	/**
	 * Translates each NLS-capable property of baseCmp and writes only the changed values into
	 * currCmp's property map; baseCmp itself is not modified. The display name is handled first,
	 * through the report-locale engine in Context, so it is translated even when nLSApplyParam has
	 * nothing to apply.
	 */
	public static void applyWebRptNLS(final JetObject baseCmp, final WebRptObject currCmp, final NLSApplyParam nLSApplyParam) {
		applyDisplayNameNLS(baseCmp, currCmp);

		if (isEmptyNLS(nLSApplyParam)) {
			return;
		}
		List names = new ArrayList();
		List types = new ArrayList();
		// names and types are parallel lists, so types.get(i) holds the type code for
		// names.get(i).
		collectNLSProperties(baseCmp, names, types);
		if (names.size() == 0) {
			return;
		}
		int nameCount = names.size();

		for (int i = 0; i < nameCount; i++) {
			String name = (String) names.get(i);

			JetProperty property = baseCmp.nameToProperty(name);
			if (property == null) {
				continue;
			}
			boolean useRuntimeValue = (property.isSetRuntimeChgBy()) || (property.isChagneByFmtt()) || (property.isChangeByBL()) || (property.isChangeByOther());
			String currentValue = null;

			int j = property.getPropType();
			// values changed at runtime are left untranslated
			if (!useRuntimeValue) {
				currentValue = property.toUnitString();
				int value = ((Integer) types.get(i)).intValue();
				// Order matters here. Filter and "...FontName" properties must be caught before
				// the COMPLEX_FORFONT branch: "HintTextFontName" has type 4 but no "Face", so
				// lastIndexOf("Face") would be -1 and the substring call would throw. LegendFilter
				// has type 2 but is routed as a filter, not as a format.
				if (isFilterProperty(name)) {
					applyFilterNLS(baseCmp, currCmp, nLSApplyParam, property, name, value);
				} else if (isFontNameProperty(name)) {
					applyFontNameNLS(baseCmp, currCmp, nLSApplyParam, property, name, value);
				} else if (name.equalsIgnoreCase("Format")) {
					String resource = transFormat(currentValue, currentValue, nLSApplyParam);
					if ((resource != null) && (!resource.equals(currentValue))) {
						currCmp.getPropertyByName(name);
						putOverride(name, resource, currCmp.getProperties(), j);
					}

				} else if (value == COMPLEX_FORFONT) {
					String fontFace = currentValue;
					// Derives the size property from the face property. "FontFace" becomes
					// "FontSize" and "TitleFontFace" becomes "TitleFontSize". The size is stored
					// in units and converted to inches for getFontFrom.
					String fontSizeProName = name.substring(0, name.lastIndexOf("Face")) + "Size";
					JetProperty sizeProperty = baseCmp.nameToProperty(fontSizeProName);
					if (sizeProperty != null) {
						String size = sizeProperty.toUnitString();
						String[] fontArr = getFontFrom(fontFace, Unit.convertUnitToInch(Integer.parseInt(size)), nLSApplyParam);
						if (fontArr != null) {
							String fontName = fontArr[0];
							int fontSize = Unit.convertInchToUnit(Double.valueOf(fontArr[1]));

							// Face and size are written separately, so a mapping with a name but
							// no positive size overrides only the face.
							if ((fontName != null) && (fontName.length() > 0)) {
								putOverride(name, fontName, currCmp.getProperties(), j);
							}

							if (fontSize > 0) {
								putOverride(fontSizeProName, Integer.toString(fontSize), currCmp.getProperties(), sizeProperty.getPropType());

							}
						}
					}

				} else {

					String key = currentValue;
					// A chart label's text is looked up by the instance name, while other text
					// properties are looked up by their current value.
					if (((Object) baseCmp instanceof JetRptChartLabel) && name.equalsIgnoreCase("Text")) {
						key = baseCmp.getInstName();
					}
					String resource = lookupText(value, key, currentValue, nLSApplyParam);
					if ((resource != null) && (!resource.equals(currentValue))) {
						putOverride(name, resource, currCmp.getProperties(), j);
					}
				}
			}
		}
	}

	/**
	 * Translates the "DisplayName" property through the report-locale engine registered in
	 * Context, not through a passed-in parameter. The rule for skipping runtime-changed values is
	 * the same as in applyWebRptNLS.
	 */
	private static void applyDisplayNameNLS(JetObject baseCmp, WebRptObject currCmp) {
		String name = "DisplayName";
		JetProperty property = baseCmp.nameToProperty(name);
		if (property == null) {
			return;
		}
		boolean useRuntimeValue = (property.isSetRuntimeChgBy()) || (property.isChagneByFmtt()) || (property.isChangeByBL()) || (property.isChangeByOther());
		if (useRuntimeValue) {
			return;
		}
		String currentValue = property.toUnitString();
		int propType = property.getPropType();
		String resource = transText4RptLocale(SIMPLE_FORDISP, currentValue);
		if ((resource != null) && (!resource.equals(currentValue))) {
			putOverride(name, resource, currCmp.getProperties(), propType);
		}
	}

	/**
	 * Holds the result of the latest isEmptyNLS call on this thread; clearThreadLocal removes it.
	 */
	private static ThreadLocal emptyNLSFlag = new ThreadLocal();

	/**
	 * Returns true when there is nothing to translate with. That is the case for a null parameter,
	 * for model 2 (the model getNLSEngine sets when the user's "enableNLS" is false), for a bundle
	 * info marked empty, or when the report bundle, catalog bundle, dictionary for the locale and
	 * font map are all absent or empty.
	 */
	private static boolean isEmptyNLS(NLSApplyParam nLSApplyParam) {
		if (nLSApplyParam == null) {
			return true;
		}
		boolean isEmptyNLS = nLSApplyParam.getNLSModel() == 2;
		if (!isEmptyNLS) {
			NLSBundleInfo bInfo = nLSApplyParam.getBundInfo();
			if (bInfo == null) {
				// must check every bundle
				boolean isEmptyRptBundle = nLSApplyParam.getReportNLSBundle() == null;
				boolean isEmptyCatlogBundle = true;

				// Each later source is checked only while every earlier one is empty. The first
				// non-empty source leaves the remaining flags at true, but the final AND still
				// comes out false.
				if (isEmptyRptBundle) {
					isEmptyCatlogBundle = nLSApplyParam.getCatalogNLSBundle() == null;
				}
				boolean isEmptyDictionary = true;
				if (isEmptyRptBundle && isEmptyCatlogBundle) {
					NLSDictionary dict = nLSApplyParam.getDictionary();
					Locale loc = nLSApplyParam.getLocale();
					isEmptyDictionary = (dict == null) || dict.isEmpty(loc);
				}
				boolean isEmptyFontmap = true;
				if (isEmptyRptBundle && isEmptyCatlogBundle && isEmptyDictionary) {
					NLSFontMap fmap = nLSApplyParam.getFontmap();
					isEmptyFontmap = (fmap == null) || fmap.isEmpty();
				}
				isEmptyNLS = isEmptyRptBundle && isEmptyCatlogBundle && isEmptyDictionary && isEmptyFontmap;
			} else {
				isEmptyNLS = bInfo.getIsEmptyBundle();
			}
		}
		emptyNLSFlag.set(Boolean.valueOf(isEmptyNLS));

		return isEmptyNLS;
	}

	/**
	 * Looks up orgText in the table for the given type code and returns defResult when there is no
	 * map, no entry, or an entry marked empty. nLSApplyParam must be non-null because createNLSMap
	 * dereferences it.
	 */
	private static String lookupText(int type, String orgText, String defResult, NLSApplyParam nLSApplyParam) {
		INLSMap nlsMap = createNLSMap(nLSApplyParam);
		NLSValue nValue = nlsMap == null ? null : nlsMap.getTextValue(type, orgText);
		if (nValue == null) {
			return defResult;
		}
		return nValue.isEmptyValue() ? defResult : nValue.getStringValue();
	}

	private static String transFormat(String str, String strFormat, NLSApplyParam nLSApplyParam) {
		return lookupText(SIMPLE_FORFORMAT, str, strFormat, nLSApplyParam);
	}

	/**
	 * Typographic points per inch; it converts between the inch sizes callers use and the point
	 * sizes the font map uses.
	 */
	private static int POINTS_PER_INCH = 72;

	/**
	 * Returns {fontName, sizeInInches} as strings. With no mapping, the input comes back
	 * unchanged: face "Serif" at 0.125 inch gives {"Serif", "0.125"}. A mapping is looked up at
	 * 0.125 * 72 = 9 points, and its size is divided by 72 to turn it back into inches.
	 */
	public static String[] getFontFrom(String fontFace, double fontSizeInch, NLSApplyParam nLSApplyParam) {
		INLSMap nlsMap = createNLSMap(nLSApplyParam);
		double fontSize = fontSizeInch * POINTS_PER_INCH;
		NLSFontValue fontValue = nlsMap == null ? null : nlsMap.getFontValue(fontFace, fontSize);
		String fn = fontFace;
		String fs = String.valueOf(fontSizeInch);
		if ((fontValue != null) && (!fontValue.isEmptyValue())) {
			fn = fontValue.getFontName();
			fs = String.valueOf(fontValue.getFontSize() / POINTS_PER_INCH);
		}
		return new String[] { fn, fs };
	}

	private static INLSMap createNLSMap(NLSApplyParam nLSApplyParam) {
		return nLSApplyParam.createNLSTable(null);
	}

	/**
	 * Stores the translated value under "v" and the original property type under "t", replacing
	 * any earlier override with the same name.
	 */
	private static void putOverride(String name, String value, Map props, int propType) {
		JSONObject obj = new JSONObject();
		obj.put("v", value);
		obj.put("t", Integer.valueOf(propType));

		props.put(name, obj);
	}

	/**
	 * Translates every parameter, but only when the report NLS sources or the metadata NLS are
	 * non-empty. Each element then gets both prompt and metadata handling, and each of those skips
	 * itself when its own source is empty.
	 */
	public static void applyParameterNLS(Collection params, NLSApplyParam nLSApplyParam) {
		if ((params == null) || (params.size() == 0) || (nLSApplyParam == null)) {
			return;
		}
		boolean isAppliedNLS = false;
		if (!isEmptyNLS(nLSApplyParam)) {
			isAppliedNLS = true;
			for (Iterator it = params.iterator(); it.hasNext();) {
				ParameterInfo element = (ParameterInfo) it.next();
				applyParameterNLS(element, nLSApplyParam);
			}
		}
		if (!isAppliedNLS) {
			isAppliedNLS = MetaNLSKit.isEmptyMetaDataNLS(nLSApplyParam);
			if (!isAppliedNLS) {
				for (Iterator it = params.iterator(); it.hasNext();) {
					ParameterInfo element = (ParameterInfo) it.next();
					applyParameterNLS(element, nLSApplyParam);
				}
			}
		}
	}

	public static void applyParameterNLS(ParameterInfo pInfo, NLSApplyParam nLSApplyParam) {
		applyPromptNLS(pInfo, nLSApplyParam);
		applyMetaNLS(pInfo, nLSApplyParam);
	}

	/**
	 * Sets a display name from the metadata translation of the parameter name. For group or
	 * multi-parameter ReportParameters it also builds a display list that matches the available
	 * values position by position; the list is empty when there are no values.
	 */
	private static void applyMetaNLS(ParameterInfo pInfo, NLSApplyParam nLSApplyParam) {
		if (MetaNLSKit.isEmptyMetaDataNLS(nLSApplyParam)) {
			return;
		}
		String name = pInfo.getName();
		String dispName = MetaNLSKit.getMetaDataNLS(name, nLSApplyParam);
		if (!name.equals(dispName)) {
			((ParameterInfoImpl) pInfo).setDisName(dispName);
		}
		// Only group or multi-parameter entries carry available values that need display forms.
		if ((!pInfo.isGroup()) && (!pInfo.isParameters())) {
			return;
		}
		if (!(pInfo instanceof ReportParameter)) {
			return;
		}
		ReportParameterImpl rpInfo = (ReportParameterImpl) pInfo;
		List values = rpInfo.getAvailableValues();
		int len = values == null ? 0 : values.size();
		List newValues = new ArrayList(len);

		if (len > 0) {
			for (Iterator it = values.iterator(); it.hasNext();) {
				String element = (String) it.next();
				newValues.add(MetaNLSKit.getMetaDataNLS(element, nLSApplyParam));
			}
		}
		rpInfo.setAvailableDispValues(newValues);
	}

	/**
	 * The lookup key is the upper-cased parameter name. A blank translation is ignored, so it
	 * never clears an existing prompt.
	 */
	private static void applyPromptNLS(ParameterInfo currCmp, NLSApplyParam nLSApplyParam) {
		if (isEmptyNLS(nLSApplyParam)) {
			return;
		}
		String defResult = currCmp.getPromptText();
		String resource = lookupText(SIMPLE_FORPROMPT, currCmp.getName().toUpperCase(), defResult, nLSApplyParam);
		if ((resource != null) && (resource.trim().length() != 0)) {
			((ParameterInfoImpl) currCmp).setPromptText(resource);
		}
	}

	/**
	 * Appends matching entries to both lists: a property name and its NLS type code. Generic
	 * properties are added only if the component has them. Picture, filter-control, title-bar and
	 * chart classes add their own names without checking that the property exists, and
	 * applyWebRptNLS then skips any name that resolves to null.
	 */
	public static void collectNLSProperties(JetObject baseCmp, List namesList, List typesList) {
		if (baseCmp.nameToProperty("Text") != null) {
			namesList.add("Text");
			typesList.add(Integer.valueOf(0));
		}
		if (baseCmp.nameToProperty("FontFace") != null) {
			namesList.add("FontFace");
			typesList.add(Integer.valueOf(4));
		}
		if (baseCmp.nameToProperty("Format") != null) {
			namesList.add("Format");
			typesList.add(Integer.valueOf(2));
		}
		if ((baseCmp instanceof JetRptPicture)) {
			namesList.add("Alt");
			typesList.add(Integer.valueOf(0));
		}

		if (((Object) baseCmp instanceof JetRptFilterControl)) {
			// When the filter control's "TitleMapName" is true, the title text is not translated,
			// but the title font still is.
			Boolean val = (Boolean) baseCmp.getPropertyValue("TitleMapName").getValue();
			if (!val.booleanValue()) {
				namesList.add("TitleText");
				typesList.add(Integer.valueOf(7));
			}
			namesList.add("TitleFontFace");
			typesList.add(Integer.valueOf(4));
		}
		if (((Object) baseCmp instanceof JetRptTitleBar)) {
			namesList.add("Title");
			typesList.add(Integer.valueOf(7));
		}

		if (((Object) baseCmp instanceof JetRptChartLabel)) {
			namesList.add("LabelTextFontName");
			typesList.add(Integer.valueOf(4));
		}
		if (((Object) baseCmp instanceof JetRptChartLegend)) {
			namesList.add("LabelTextFontName");
			typesList.add(Integer.valueOf(4));
			namesList.add("LegendFilter");
			typesList.add(Integer.valueOf(2));
		}

		if (((Object) baseCmp instanceof JetRptChartPaper)) {
			namesList.add("HintTextFontName");
			typesList.add(Integer.valueOf(4));
			namesList.add("AxisXLabelTextFontName");
			typesList.add(Integer.valueOf(4));
			namesList.add("AxisYLabelTextFontName");
			typesList.add(Integer.valueOf(4));
			namesList.add("AxisY2LabelTextFontName");
			typesList.add(Integer.valueOf(4));
			namesList.add("AxisZLabelTextFontName");
			typesList.add(Integer.valueOf(4));
		}
		if ((baseCmp instanceof JetRptChartPlatform)) {
			namesList.add("CategoryFilter");
			typesList.add(Integer.valueOf(2));
			namesList.add("MotionFilter");
			typesList.add(Integer.valueOf(2));
			namesList.add("SeriesFilter");
			typesList.add(Integer.valueOf(2));
			namesList.add("PrimaryDataFilter");
			typesList.add(Integer.valueOf(2));
			namesList.add("SecondaryDataFilter");
			typesList.add(Integer.valueOf(2));
			namesList.add("HintFilter");
			typesList.add(Integer.valueOf(2));
			namesList.add("HintPercentFilter");
			typesList.add(Integer.valueOf(2));

		}

	}

	// unescapes "__" to '_', "_s" to ' ', "_e" to '=' and "_c" to ':'
	public static final String decodeKey(String key) {
		// A key with no '_', or whose only '_' is the last character, is returned as is. For
		// example, "a_sb__c_x" decodes to "a b_c_x", because an unknown escape "_x" keeps the
		// underscore.
		int off = key.indexOf('_');
		if ((off < 0) || (off == key.length() - 1)) {
			return key;
		}
		StringBuffer buff = new StringBuffer();
		do {
			buff.append(key.substring(0, off));
			char c = key.charAt(off + 1);
			if (c == '_') {
				buff.append('_');
				key = key.substring(off + 2);
			} else if (c == 's') {
				buff.append(' ');
				key = key.substring(off + 2);
			} else if (c == 'e') {
				buff.append('=');
				key = key.substring(off + 2);
			} else if (c == 'c') {
				buff.append(':');
				key = key.substring(off + 2);
			} else {
				buff.append(key.charAt(off));
				key = key.substring(off + 1);
			}
			off = key.indexOf('_');
		} while (off >= 0);
		buff.append(key);

		return buff.toString();
	}

	/**
	 * Per-thread NLSApplyParam set by setNLSApplyParam or getNLSEngine(...,isMyself=true). It
	 * stays on the thread until clearThreadLocal removes it.
	 */
	private static ThreadLocal nlsApplyParamHolder = new ThreadLocal();

	public static void setNLSApplyParam(NLSApplyParam nLSApplyParam) {
		nlsApplyParamHolder.set(nLSApplyParam);
	}

	public static NLSApplyParam getNLSApplyParam() {
		return (NLSApplyParam) nlsApplyParamHolder.get();
	}

	/**
	 * Returns null for null or empty input and returns the input when NLS is empty. Because the
	 * lookup has a null default, it also returns null when no translation exists.
	 */
	public static String getNLSText(String orgText, NLSApplyParam nLSApplyParam) {
		if ((orgText == null) || (orgText.length() == 0)) {
			return null;
		}
		if (isEmptyNLS(nLSApplyParam)) {
			return orgText;
		}
		return lookupText(0, orgText, null, nLSApplyParam);
	}

	/**
	 * Makes sure that f holds an "nlsEnv" directory with a node at filePath under it, creating an
	 * in-memory directory for each missing segment. It then attaches the engine to that node and
	 * records the node's path in Context. When the full path is missing, the last segment is
	 * always newly created, even if a node of that name already exists.
	 */
	public static void initNLSEnv(VFile f, String filePath, NLSEngineImpl nlsEngine) {
		VFile nlsDir = f.getFile("nlsEnv");
		if (nlsDir == null) {
			nlsDir = new MemvDir(f, "nlsEnv");
		}
		VFile vFile = nlsDir.getFile(filePath);

		if (vFile == null) {
			String[] elements = filePath.split("/");
			VFile parentDir = nlsDir;
			vFile = null;
			// Walks every segment but the last and reuses existing directories. Empty segments are
			// not skipped in this variant.
			for (int i = 0; i < elements.length - 1; i++) {
				vFile = parentDir.getFile(elements[i]);
				if (vFile == null) {
					vFile = new MemvDir(parentDir, elements[i]);
				}
				parentDir = vFile;
			}
			vFile = new MemvDir(parentDir, elements[(elements.length - 1)]);
		}

		vFile.setAttribute("nlsEnv", nlsEngine);
		com.mirevo.web.Context.setNlsEnvPath(vFile.getPath());

	}

	/**
	 * Only repoints Context when both the "nlsEnv" directory and the node at filePath already
	 * exist; otherwise Context keeps its current path.
	 */
	public static void setNLSEnvPath(VFile f, String filePath) {
		VFile nlsDir = f.getFile("nlsEnv");
		if (nlsDir != null) {
			VFile vFile = nlsDir.getFile(filePath);
			if (vFile != null) {
				com.mirevo.web.Context.setNlsEnvPath(vFile.getPath());
			}
		}
	}

	/**
	 * Works like the VFile variant, but filePath is resolved from the file-system root. A null or
	 * empty path registers nothing.
	 */
	public static void initNLSEnv(String filePath, NLSEngineImpl nlsEngine) {
		if ((filePath == null) || (filePath.isEmpty())) {
			return;
		}
		VFileSystem fileSystem = VFileSystem.getFileSystem();
		VFile parent = fileSystem.getRoot();
		VFile vFile = parent.getFile(filePath);

		if (vFile == null) {
			String[] elements = filePath.split("/");
			VFile parentDir = parent;
			vFile = null;
			for (int i = 0; i < elements.length - 1; i++) {
				// Empty segments are skipped, so a leading '/' is tolerated: "/x/y" splits into
				// "", "x", "y" and creates only "x", then "y".
				if (elements[i].length() != 0) {
					vFile = parentDir.getFile(elements[i]);
					if (vFile == null) {
						vFile = new MemvDir(parentDir, elements[i]);
					}
					parentDir = vFile;
				}
			}
			vFile = new MemvDir(parentDir, elements[(elements.length - 1)]);
		}

		vFile.setAttribute("nlsEnv", nlsEngine);
		com.mirevo.web.Context.setNlsEnvPath(vFile.getPath());

	}

	/**
	 * Translates with the report-locale parameter of the engine registered in Context, and returns
	 * orgText when there is no engine or nothing to translate with.
	 */
	public static String transText4RptLocale(int type, String orgText) {
		NLSEngineImpl nlsEngine;
		if ((nlsEngine = getNLSEngine()) != null) {
			return transText4RptLocale(type, orgText, nlsEngine);
		}
		return orgText;
	}

	public static String transText4RptLocale(int type, String orgText, NLSEngineImpl nlsEngine) {
		if (nlsEngine != null) {
			NLSApplyParam nLSApplyParam = nlsEngine.getRptNLSApplyParam();
			if (!isEmptyNLS(nLSApplyParam)) {
				return lookupText(type, orgText, orgText, nLSApplyParam);
			}
		}
		return orgText;
	}

	/**
	 * Same as transText4RptLocale, but uses the engine's UI-locale parameter.
	 */
	public static String transText4UILocale(int type, String orgText) {
		NLSEngineImpl nlsEngine = getNLSEngine();
		if (nlsEngine != null) {
			NLSApplyParam nLSApplyParam = nlsEngine.getUINLSApplyParam();
			if (!isEmptyNLS(nLSApplyParam)) {
				return lookupText(type, orgText, orgText, nLSApplyParam);
			}
		}
		return orgText;
	}

	/**
	 * Translates for an explicit report path and locale. If no engine is registered, a new one is
	 * created and registered at Context's current path. The report path is switched only to build
	 * the parameter for this locale; it is restored only when the old path was non-empty, so a
	 * null or empty old path leaves rptPath set.
	 */
	public static String transText(int type, String orgText, String rptPath, Locale loc) {
		NLSEngineImpl nlsEngine = getNLSEngine();
		if (nlsEngine == null) {
			nlsEngine = new NLSEngineImpl();
			initNLSEnv(com.mirevo.web.Context.getNlsEnvPath(), nlsEngine);
		}
		String oldRptPath = nlsEngine.getRptPath();
		nlsEngine.setRptPath(rptPath);

		NLSApplyParam rptNLSApplyParam = nlsEngine.getNLSApplyParam(loc.getLanguage(), loc.getCountry());
		if ((oldRptPath != null) && (!oldRptPath.isEmpty())) {
			nlsEngine.setRptPath(oldRptPath);
		}
		if (!isEmptyNLS(rptNLSApplyParam)) {
			return lookupText(type, orgText, orgText, rptNLSApplyParam);
		}
		return orgText;
	}

	/**
	 * Resolves Context's recorded path from the file-system root and returns the engine stored
	 * there as the "nlsEnv" attribute, or null when no path or node exists.
	 */
	public static NLSEngineImpl getNLSEngine() {
		String nlsEnvPath = com.mirevo.web.Context.getNlsEnvPath();
		if (nlsEnvPath != null) {
			VFile vFile = VFileSystem.getFileSystem().getRoot().getFile(nlsEnvPath);
			if (vFile != null) {
				return (NLSEngineImpl) vFile.getAttribute("nlsEnv", new Object[0]);
			}
		}
		return null;
	}

	/**
	 * Unlike the no-argument form, a successful lookup also makes this path Context's current one.
	 */
	public static NLSEngineImpl getNLSEngine(String nlsEnvPath) {
		NLSEngineImpl nlsEngine = null;
		if (nlsEnvPath != null) {
			VFile vFile = VFileSystem.getFileSystem().getRoot().getFile(nlsEnvPath);
			if (vFile != null) {
				com.mirevo.web.Context.setNlsEnvPath(vFile.getPath());
				return (NLSEngineImpl) vFile.getAttribute("nlsEnv", new Object[0]);
			}
		}
		return nlsEngine;
	}

	/**
	 * Looks under f's "nlsEnv" directory; a successful lookup also updates Context's path.
	 */
	public static NLSEngineImpl getNLSEngine(VFile f, String nlsEnvPath) {
		NLSEngineImpl nlsEngine = null;
		if ((nlsEnvPath == null) || (f == null)) {
			return nlsEngine;
		}
		VFile nlsDir = f.getFile("nlsEnv");
		if (nlsDir != null) {
			VFile vFile = nlsDir.getFile(nlsEnvPath);
			if (vFile != null) {
				com.mirevo.web.Context.setNlsEnvPath(vFile.getPath());
				return (NLSEngineImpl) vFile.getAttribute("nlsEnv", new Object[0]);
			}
		}
		return nlsEngine;
	}

	/**
	 * Replaces each entry of data in place with its data-mapping translation and returns the same
	 * array. Null entries are looked up as "", and untranslated entries are left alone.
	 */
	public static JSONArray transData(String blName, JSONArray data, String dsName, String colName, JetUUniverse catalog) {
		NLSEngineImpl nlsEngine;
		if ((nlsEngine = getNLSEngine()) != null) {

			NLSBundle metaDataBundle = nlsEngine.getNLSDataMappingBundle(dsName, colName, catalog, blName);
			if (metaDataBundle != null) {
				NLSValue nValue = null;
				for (int i = 0, nlen = data.length(); i < nlen; i++) {
					nValue = metaDataBundle.getText(COMPLEX_DATAMAPPING, data.optString(i, ""));
					if ((nValue != null) && (!nValue.isEmptyValue())) {
						data.set(i, nValue.getStringValue());
					}
				}
			}
		}
		return data;
	}

	/**
	 * Uses the "...FontName" naming scheme. "AxisXLabelTextFontName" has the prefix
	 * "AxisXLabelText", so its size property is "AxisXLabelTextFontSize". That size property must
	 * exist, because it is dereferenced without a check.
	 */
	private static void applyFontNameNLS(JetObject baseCmp, WebRptObject currCmp, NLSApplyParam nLSApplyParam, JetProperty fontFaceProPerty, String fontFaceProName, int nlstype) {
		int propType = fontFaceProPerty.getPropType();
		String fontFace = fontFaceProPerty.toUnitString();
		String fontSizeProName = getFontPrefix(fontFaceProName) + "FontSize";
		String size = baseCmp.nameToProperty(fontSizeProName).toUnitString();
		String[] fontArr = getFontFrom(fontFace, Unit.convertUnitToInch(Integer.parseInt(size)), nLSApplyParam);
		if (fontArr != null) {
			String fontName = fontArr[0];
			int fontSize = Unit.convertInchToUnit(Double.valueOf(fontArr[1]));
			if ((fontName != null) && (fontName.length() > 0)) {
				putOverride(fontFaceProName, fontName, currCmp.getProperties(), propType);
			}
			if (fontSize > 0) {
				JetProperty fontSizeProperty = baseCmp.nameToProperty(fontSizeProName);
				putOverride(fontSizeProName, Integer.toString(fontSize), currCmp.getProperties(), fontSizeProperty.getPropType());
			}
		}
	}

	private static String getFontPrefix(String fontFaceProName) {
		return fontFaceProName.substring(0, fontFaceProName.lastIndexOf("FontName"));

	}

	private static boolean isFontNameProperty(String name) {
		if (name.endsWith("LabelTextFontName")) {
			return true;
		}
		if (name.endsWith("HintTextFontName")) {
			return true;
		}

		return false;
	}

	private static void applyFilterNLS(JetObject baseCmp, WebRptObject currCmp, NLSApplyParam nLSApplyParam, JetProperty property, String name,
			int nlstype) {
		JetVector cValue = (JetVector) (Object) property;
		int propType = cValue.getPropType();
		Vector data = cValue.get();
		// Converts the vector to a chart data filter; a null result means there is nothing to
		// translate.
		Object chartDataFilter = JetChartPropertyValues.mapChartDataFilter(data);
		if (chartDataFilter == null) {
			return;
		}
		ChartDataFilter cChartDataFilter = (ChartDataFilter) chartDataFilter;
		List filters = cChartDataFilter.getFilters();
		boolean changed = false;
		for (Iterator it = filters.iterator(); it.hasNext();) {
			// Each filter entry is an array whose second element holds the value translated as a
			// format string; the array is updated in place.
			Object[] element = (Object[]) it.next();
			String strFmtVal = element[1].toString();
			String tranVal = transFormat(strFmtVal, strFmtVal, nLSApplyParam);
			if ((tranVal != null) && (!tranVal.equals(strFmtVal))) {
				element[1] = tranVal;
				changed = true;
			}
		}
		// Rebuilds and stores the whole filter only if at least one value changed, so unchanged
		// filters add no override.
		if (changed) {
			Vector value = JetChartPropertyValues.mapChartDataFilterToVector(cChartDataFilter);
			JetVector filterProperty = new JetVector();
			filterProperty.set(value);
			String jsVal = filterProperty.toUnitString();
			putOverride(name, jsVal, currCmp.getProperties(), propType);
		}

	}

	private static boolean isFilterProperty(String name) {
		if (("CategoryFilter".equalsIgnoreCase(name)) || ("MotionFilter".equalsIgnoreCase(name)) || ("SeriesFilter".equalsIgnoreCase(name))
				|| ("PrimaryDataFilter".equalsIgnoreCase(name)) || ("SecondaryDataFilter".equalsIgnoreCase(name)) || ("HintFilter".equalsIgnoreCase(name))
				|| ("HintPercentFilter".equalsIgnoreCase(name)) || ("LegendFilter".equalsIgnoreCase(name))) {
			return true;
		}
		return false;
	}

	public static String getCatalogNLSDataMapping(String blColumn, QueryInfo qur, JetUUniverse catalog) {
		return getCatalogNLSDataMapping(blColumn, qur.getDatasourceName(), qur.getQueryName(), qur.getBLName(), qur.getDataResoureType(), catalog);
	}

	/**
	 * Type 0 locates the column by query name and passes 2 to DataEntryLocation; any other type
	 * locates it by business-logic name and passes 1. The catalog returns the prefix of the
	 * matching data-mapping bundle.
	 */
	public static String getCatalogNLSDataMapping(String blColumn, String dsName, String queryName, String blName, int type, JetUUniverse catalog) {
		DataEntryLocation dataEL = null;
		if (type == 0) {
			dataEL = new DataEntryLocation(dsName, queryName, 2, blColumn);
		} else {
			dataEL = new DataEntryLocation(dsName, blName, 1, blColumn);
		}
		return catalog.getDataMappingBundlePrefix(dataEL);

	}

	public static String getCatalogNLSDataMapping(BLNode blCol, JetUUniverse catalog) {

		return catalog.getDataMappingBundlePrefix(new DataEntryLocation(blCol));
	}

	/**
	 * Translates selected stored values and keeps each untranslated value as it was, so the result
	 * has the same length as selected. An empty selection yields a new empty list, while a missing
	 * prefix returns the selected list itself.
	 */
	public static List getCatalogLevelNLSValues(JetUUniverse catalog, String dsName, String queryName, String blName, int type, String blColName, Locale loc,
			List selected) {
		List associatedSelected = new ArrayList();
		if ((selected == null) || (selected.size() == 0)) {
			return associatedSelected;
		}
		String bundlePrefix = getCatalogNLSDataMapping(blColName, dsName, queryName, blName, type, catalog);
		if ((bundlePrefix == null) || (bundlePrefix.isEmpty())) {
			return selected;
		}
		JFieldValueNLSManager manager = catalog.getNLSManager(loc);
		String value = null;
		for (Iterator it = selected.iterator(); it.hasNext();) {

			String element = (String) it.next();
			value = manager.getFieldBindNLSValue(bundlePrefix, element);
			if (value == null) {
				associatedSelected.add(element);
			} else {
				associatedSelected.add(value);
			}
		}
		return associatedSelected;
	}

	public static List getCatalogLevelNLSValues(JetUUniverse catalog, BLNode blCol, Locale loc, List selected) {
		List associatedSelected = new ArrayList();
		if ((selected == null) || (selected.size() == 0)) {
			return associatedSelected;
		}
		String bundlePrefix = getCatalogNLSDataMapping(blCol, catalog);
		if ((bundlePrefix == null) || (bundlePrefix.isEmpty())) {
			return selected;
		}
		JFieldValueNLSManager manager = catalog.getNLSManager(loc);
		String value = null;
		for (Iterator it = selected.iterator(); it.hasNext();) {

			String element = (String) it.next();
			value = manager.getFieldBindNLSValue(bundlePrefix, element);
			if (value == null) {
				associatedSelected.add(element);
			} else {
				associatedSelected.add(value);
			}
		}
		return associatedSelected;
	}

	/**
	 * Copies the catalog's data-mapping table for the column into a KVMapDef that maps stored
	 * values to display values. Returns null when there is no prefix, bundle or mapping. Unlike
	 * getCatalogLevelNLSValues, an empty prefix still goes on to the lookup.
	 */
	public static KVMapDef getCatalogLevelNLSDictionary(JetUUniverse catalog, String dsName, String queryName, String blName, int type, String blColName,
			Locale loc) {
		String bundlePrefix = getCatalogNLSDataMapping(blColName, dsName, queryName, blName, type, catalog);
		if (bundlePrefix == null) {
			return null;
		}
		JFieldValueNLSManager manager = catalog.getNLSManager(loc);
		NLSResourceBundle dictionary = manager.getFieldValueBundleUsePrefix(bundlePrefix);

		if (dictionary == null) {
			return null;
		}

		Map metadataMapping = dictionary.getReplaceMapping(COMPLEX_DATAMAPPING);
		if (metadataMapping != null) {
			KVMapDef dic = new KVMapDef();
			for (Iterator it = metadataMapping.keySet().iterator(); it.hasNext();) {
				String element = (String) it.next();
				dic.put(element, metadataMapping.get(element));
			}
			return dic;
		}
		return null;
	}

	public static KVMapDef getCatalogLevelNLSDictionary(JetUUniverse catalog, BLNode blCol, Locale loc) {
		String bundlePrefix = getCatalogNLSDataMapping(blCol, catalog);
		if (bundlePrefix == null) {
			return null;
		}
		JFieldValueNLSManager manager = catalog.getNLSManager(loc);
		NLSResourceBundle dictionary = manager.getFieldValueBundleUsePrefix(bundlePrefix);

		if (dictionary == null) {
			return null;
		}

		Map metadataMapping = dictionary.getReplaceMapping(COMPLEX_DATAMAPPING);
		if (metadataMapping != null) {
			KVMapDef dic = new KVMapDef();
			for (Iterator it = metadataMapping.keySet().iterator(); it.hasNext();) {
				String element = (String) it.next();
				dic.put(element, metadataMapping.get(element));
			}
			return dic;
		}
		return null;
	}

	/**
	 * Returns null when the user's "enableNLS" property is false. Entries without a catalog or
	 * dictionary are skipped, so the list can be shorter than the entries and its positions need
	 * not match them.
	 */
	public static List getFCNLSDictionary(FilterCtrl fc, UserInfo userInfo) {
		boolean applyNLS = ((Boolean) (userInfo.getProperty("enableNLS", Boolean.FALSE))).booleanValue();
		if (!applyNLS) {
			return null;
		}
		Locale rLoc = userInfo.getRptLocale();

		List nls = new ArrayList();
		List entries = fc.getEntries();
		FilterEntry eachEntry = null;
		KVMapDef dic = null;

		for (Iterator it = entries.iterator(); it.hasNext();) {

			eachEntry = (FilterEntry) it.next();

			String dsName = eachEntry.getDataSourceName();
			String qName = eachEntry.getQueryName();
			String blName = eachEntry.getBLName();
			String colName = eachEntry.getBLColumnName();
			int type = eachEntry.getDataResourceType();
			JetUUniverse catalog = eachEntry.getUniverse();
			if (catalog == null) {
				continue;
			}
			dic = getCatalogLevelNLSDictionary(catalog, dsName, qName, blName, type, colName, rLoc);

			if (dic == null) {
				continue;
			}
			nls.add(dic);
		}
		return nls;
	}

	/**
	 * Uses only the first field of each on-screen filter entry; entries without a dictionary are
	 * skipped.
	 */
	public static List getJFCNLSDictionary(JetRptFilterControl jfc, JetUUniverse catalog, Locale rLoc) {

		List nls = new ArrayList();
		List entries = jfc.getFilterEntries();
		int num = entries.size();
		for (int i = 0; i < num; i++) {
			OSFField osf = ((OnScreenFilter.OSFEntry) entries.get(i)).getFieldAt(0);
			QueryInfo qur = osf.getQueryInfo();
			KVMapDef dic = getCatalogLevelNLSDictionary(catalog, qur.getDatasourceName(), qur.getQueryName(), qur.getBLName(), qur.getDataResoureType(),
					osf.getFieldName(), rLoc);
			if (dic == null) {
				continue;
			}
			nls.add(dic);
		}
		return nls;
	}

	/**
	 * Chooses the source by the adapter's "type" property, which must be present and numeric for
	 * parseInt. Filter controls return one dictionary per entry, and the other paths return at
	 * most one. The last path returns null when the named object is not a data container.
	 */
	public static List getColumnValueNLSDictionary(String instPath, WebReport wrpt, UserInfo userInfo, AdapterInfo info) {
		boolean applyNLS = ((Boolean) (userInfo.getProperty("enableNLS", Boolean.FALSE))).booleanValue();
		if (!applyNLS) {
			return null;
		}
		Properties props = info.getProperties();
		int type = Integer.parseInt(props.getProperty("type"));
		List result = null;
		if (type == ColumnValuesDef.FILTERCTRL.intType()) {
			JetUUniverse catalog = wrpt.getCatalog();
			JetRptFilterControl jfc = (JetRptFilterControl) (Object) wrpt.getJetRptSet().getCurReport().nameToObject(instPath);
			result = getJFCNLSDictionary(jfc, catalog, userInfo.getRptLocale());
		} else if (type == ColumnValuesDef.ORIGNIAL.intType()) {
			String prop = props.getProperty("datasource");
			String qName = props.getProperty("query");
			String blName = props.getProperty("bv");
			String column = info.getProperty("column");
			Locale rLoc = userInfo.getRptLocale();
			// Passing type 2 is non-zero, so getCatalogNLSDataMapping locates the column by the
			// "bv" name rather than the query.
			KVMapDef dic = getCatalogLevelNLSDictionary(wrpt.getCatalog(), prop, qName, blName, 2, column, rLoc);
			result = new ArrayList();
			if (dic != null) {
				result.add(dic);
			}
		} else {
			JetRptObject jro = wrpt.getJetRptSet().getCurReport().nameToObject(instPath);

			JetUUniverse catalog = wrpt.getCatalog();
			if ((jro instanceof IDataContainer)) {
				QueryInfo qur = ((IDataContainer) jro).getBindedDataSet().getQueryInfo();
				String column = props.getProperty("column");
				Locale rLoc = userInfo.getRptLocale();
				KVMapDef dic = getCatalogLevelNLSDictionary(catalog, qur.getDatasourceName(), qur.getQueryName(), qur.getBLName(), qur.getDataResoureType(), column,
						rLoc);
				result = new ArrayList();
				if (dic != null) {
					result.add(dic);
				}

			}
		}
		return result;
	}

	/**
	 * Reads "USER", "DSET", "DC" and "CAT" from param. A data set under "DSET" is used first, and
	 * a container's bound data set under "DC" is the fallback. The list is returned unchanged when
	 * it is empty, NLS is off, or no data set is found.
	 */
	public static List applyDisplayValue(List vals, String columnName, Map param) {
		if ((vals == null) || (vals.size() == 0)) {
			return vals;
		}
		UserInfo userInfo = (UserInfo) param.get("USER");
		boolean applyNLS = ((Boolean) (userInfo.getProperty("enableNLS", Boolean.FALSE))).booleanValue();
		if (!applyNLS) {
			return vals;
		}
		DataSet dSet = (DataSet) param.get("DSET");
		if (dSet == null) {
			JetRptDataContainer dc = (JetRptDataContainer) param.get("DC");
			if (dc != null) {
				dSet = dc.getBindedDataSet();
			}
		}
		if (dSet == null) {
			return vals;
		}

		Locale loc = userInfo.getRptLocale();
		JetUUniverse catalog = (JetUUniverse) param.get("CAT");
		QueryInfo qur = dSet.getQueryInfo();
		return getCatalogLevelNLSValues(catalog, qur.getDatasourceName(), qur.getQueryName(), qur.getBLName(), qur.getDataResoureType(), columnName, loc, vals);
	}

	/**
	 * Pairs associateColumn[i] with associateData[i], skipping null names, so associateData must
	 * be at least as long. A later duplicate name overwrites an earlier one, and display values
	 * with no pair pass through unchanged.
	 */
	public static List getColumnRealInputValues(List dispValue, List associateColumn, List associateData) {
		if ((associateColumn == null) || (associateColumn.size() == 0)) {
			return dispValue;
		}
		if ((associateData == null) || (associateData.size() == 0)) {
			return dispValue;
		}

		Map dic = new HashMap();

		int size = associateColumn.size();
		for (int i = 0; i < size; i++) {
			String columnName = (String) associateColumn.get(i);
			if (columnName != null) {
				dic.put(columnName, associateData.get(i));
			}

		}
		List realVal = new ArrayList();
		String element = null;
		for (Iterator it = dispValue.iterator(); it.hasNext();) {
			element = (String) it.next();
			String mapped = (String) dic.get(element);
			if (mapped != null) {
				realVal.add(mapped);
			} else {
				realVal.add(element);
			}
		}
		return realVal;
	}

	/**
	 * Unescapes each non-null value, maps display values back to stored values, and returns the
	 * result as a String array. Null elements are kept in place.
	 */
	public static Object[] getColumnRealInputValues(Object[] objValues, String blColumn, DCScope dcScope) {
		if ((objValues == null) || (objValues.length == 0)) {
			return objValues;
		}
		if (dcScope == null) {
			return objValues;
		}
		List realValues = new ArrayList();
		for (Object str : objValues) {
			if (str != null) {
				realValues.add(StringUtil.unescape(String.valueOf(str)));
			} else {
				realValues.add(null);
			}
		}
		realValues = getColumnRealInputValue(realValues, blColumn, dcScope);
		return (String[]) realValues.toArray(new String[realValues.size()]);
	}

	/**
	 * Returns showValues unchanged when it is empty, there is no scope or report, NLS is off, or
	 * the column has no dictionary.
	 */
	public static List getColumnRealInputValue(List showValues, String blColName, DCScope dcScope) {
		if ((showValues == null) || (showValues.size() == 0)) {
			return showValues;
		}
		if (dcScope == null) {
			return showValues;
		}
		WebReport wrpt = dcScope.getWrpt();
		if (wrpt == null) {
			return showValues;
		}

		UserInfo userInfo = wrpt.getReportInfo().getOwner();
		boolean applyNLS = ((Boolean) (userInfo.getProperty("enableNLS", Boolean.FALSE))).booleanValue();
		if (!applyNLS) {
			return showValues;
		}
		Locale rLoc = userInfo.getRptLocale();

		KVMapDef target = getCatalogLevelNLSDictionary(dcScope.getCatalog(), dcScope.getDataSource(), dcScope.getQuery(), dcScope.getBV(),
				dcScope.getDataResoureType(), blColName, rLoc);
		if (target == null) {
			return showValues;
		}
		// reverse lookup: display value -> real value
		KVMapDef current = new KVMapDef();
		Object tmp = null;
		for (Iterator it = target.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			tmp = target.get(key);
			if (tmp != null) {
				// If two stored values share one display value, the stored value visited last wins
				// the reverse entry.
				current.put(String.valueOf(tmp), key);
			}

		}
		List realValues = new ArrayList();
		tmp = null;
		for (Iterator it = showValues.iterator(); it.hasNext();) {
			String key = (String) it.next();
			tmp = current.get(key);
			if (tmp != null) {
				realValues.add(String.valueOf(tmp));
			} else {
				realValues.add(key);
			}
		}
		return realValues;
	}

	/**
	 * Single-value reverse lookup. With a dictionary {"M":"Male"}, "Male" returns "M" and "Other"
	 * is returned unchanged.
	 */
	public static String getColumnRealInputValue(String showValue, BLNode blNode, JetUUniverse catalog, Locale rLoc) {
		if ((showValue == null) || (showValue.length() == 0)) {
			return showValue;
		}
		if (blNode == null) {
			return showValue;
		}

		KVMapDef target = getCatalogLevelNLSDictionary(catalog, blNode, rLoc);
		if (target == null) {
			return showValue;
		}
		KVMapDef current = new KVMapDef();
		Object tmp = null;
		for (Iterator it = target.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			tmp = target.get(key);
			if (tmp != null) {
				current.put(String.valueOf(tmp), key);
			}

		}
		String realValue = null;
		tmp = null;
		tmp = current.get(showValue);
		if (tmp != null) {
			realValue = String.valueOf(tmp);
			return realValue;
		}
		return showValue;
	}

	/**
	 * Same reverse lookup, but the column is located by data source, query, business-logic name
	 * and type instead of a BLNode.
	 */
	public static String getColumnRealInputValue(String showValue, JetUUniverse catalog, String dsName, String qName, String blName, int type,
			String blColumnName, Locale rLoc) {
		if ((showValue == null) || (showValue.length() == 0)) {
			return showValue;
		}
		KVMapDef target = getCatalogLevelNLSDictionary(catalog, dsName, qName, blName, type, blColumnName, rLoc);
		if (target == null) {
			return showValue;
		}
		KVMapDef current = new KVMapDef();
		Object tmp = null;
		for (Iterator it = target.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			tmp = target.get(key);
			if (tmp != null) {
				current.put(String.valueOf(tmp), key);
			}

		}
		String realValue = null;
		tmp = null;
		tmp = current.get(showValue);
		if (tmp != null) {
			realValue = String.valueOf(tmp);
			return realValue;
		}
		return showValue;
	}

	public static NLSEngineImpl getNLSEngine(UserInfo userInfo, VFile vdir, String uid, String rptPath, String catPath) {
		return getNLSEngine(userInfo, vdir, uid, rptPath, catPath, true);
	}

	/**
	 * Reuses the engine under vdir/sid or creates one, sets its user and paths, and re-registers
	 * it. When isMyself is true, it builds the report-locale parameter with model 1 when
	 * "enableNLS" is on and model 2 otherwise (model 2 is treated as empty by isEmptyNLS), and
	 * stores it in this thread's holder.
	 */
	public static NLSEngineImpl getNLSEngine(UserInfo userInfo, VFile vdir, String sid, String rptPath, String catPath, boolean isMyself) {
		NLSEngineImpl nlsEngine = getNLSEngine(vdir, sid);

		if (nlsEngine == null) {
			nlsEngine = new NLSEngineImpl();
		}
		String language = userInfo.getRptLanguage();
		String country = userInfo.getRptCountry();

		nlsEngine.setUser(userInfo);
		nlsEngine.setRptPath(rptPath);
		nlsEngine.setCatPath(catPath);
		initNLSEnv(vdir, sid, nlsEngine);
		if (isMyself) {
			NLSApplyParam applyParam = nlsEngine.getNLSApplyParam(language, country);

			applyParam.setNLSModel(((Boolean) (userInfo.getProperty("enableNLS", Boolean.FALSE))).booleanValue() ? 1 : 2);

			setNLSApplyParam(applyParam);
		}
		return nlsEngine;
	}

	/**
	 * Only COMPLEX_FORFONT produces a dictionary; every other type returns null.
	 */
	public static KVMapDef getGlobalNLSDict(int nlsType, Locale loc) {
		List allEntries = UserDataToolkit.getNLSManager().getGlobalNLS(loc);
		KVMapDef dict = null;
		if (nlsType == COMPLEX_FORFONT) {
			dict = createNLSTable(allEntries);
		}
		return dict;
	}

	/**
	 * Builds a table keyed by original face + "_" + original size in pixels, for example
	 * "Serif_16". Target sizes are converted from points to pixels unless the entry is relative,
	 * and entries that are not font entries are skipped.
	 */
	private static KVMapDef createNLSTable(List allEntries) {
		KVMapDef dict = new KVMapDef();
		for (Iterator it = allEntries.iterator(); it.hasNext();) {
			NLSEntry element = (NLSEntry) it.next();
			KVMapDef item = null;
			if ((element instanceof FontNLSEntry)) {
				item = new KVMapDef();
				int fs = ((FontNLSEntry) element).getTargetSize();
				int orgS = Unit.convertUnitToPixel(RenderUtil.Point2Unit(((FontNLSEntry) element).getOrginalSize()), com.mirevo.web.Context.getClientResolution());

				if (!((FontNLSEntry) element).isRelative()) {
					fs = Unit.convertUnitToPixel(RenderUtil.Point2Unit(fs), com.mirevo.web.Context.getClientResolution());
				}
				item.put("fontName", ((FontNLSEntry) element).getTargetFace());
				item.put("fontSize", fs);
				dict.put(((FontNLSEntry) element).getOrginalFace() + "_" + orgS, item);
			}
		}
		return dict;
	}

	/**
	 * Only COMPLEX_FORFONT produces a font dictionary; other types return null.
	 */
	public static KVMapDef getBundleNLSDict(NLSBundle bundle, int nlsType) {
		Map bundleMap = bundle.getReplaceMapping(nlsType);

		return (nlsType == COMPLEX_FORFONT) ? buildFontDict(bundleMap) : null;
	}

	/**
	 * Each source key has the form "face,size" with the size in units. Both source and target
	 * sizes are converted to pixels at the client resolution, and the key becomes face + "_" +
	 * pixels, matching createNLSTable.
	 */
	private static KVMapDef buildFontDict(Map orgValues) {
		KVMapDef targetDict = new KVMapDef();
		if (orgValues == null) {
			return targetDict;
		}

		KVMapDef item = null;

		for (Iterator it = orgValues.keySet().iterator(); it.hasNext();) {
			String orgVal = (String) it.next();
			String tmp = (String) orgValues.get(orgVal);
			String[] orgElements = orgVal.split(",");
			int orgS = Unit.convertUnitToPixel(Integer.parseInt(orgElements[1]), com.mirevo.web.Context.getClientResolution());
			String[] elements = NLSResourceBundle.parseFontValueTexts(tmp);
			int fs = Unit.convertUnitToPixel(Integer.parseInt(elements[1]), com.mirevo.web.Context.getClientResolution());
			item = new KVMapDef();
			item.put("fontName", elements[0]);
			item.put("fontSize", fs);
			targetDict.put(orgElements[0] + "_" + orgS, item);
		}
		return targetDict;
	}

	/**
	 * Returns "inst2dic" (colDic when given) and "dic2map" (dictionary name to a map of decoded
	 * stored values and their display values). When usedDic is null, the names come from colDic's
	 * values, so at least one of the two must be non-null. Repeated names and names without a
	 * bundle are skipped.
	 */
	public static KVMapDef getDataMappingDictionary(KVMapDef colDic, JSONArray usedDic, AbStructuredEngine en) {
		KVMapDef dic = new KVMapDef();
		if (colDic != null) {
			dic.put("inst2dic", colDic);
			if (usedDic == null) {
				usedDic = new JSONArray();
				for (Object key : colDic.keySet()) {
					usedDic.add(colDic.get(key));
				}
			}
		}
		KVMapDef dic2Dic = new KVMapDef();
		dic.put("dic2map", dic2Dic);
		String dicName = null;
		NLSResourceBundle bundle = null;

		for (int i = 0, size = usedDic.size(); i < size; i++) {
			dicName = (String) usedDic.get(i);
			if (dic2Dic.containsKey(dicName)) {
				continue;
			}

			bundle = en.getNLSDataMappingBundle(dicName);
			if (bundle == null) {
				continue;
			}
			KVMapDef vMap = new KVMapDef();
			Map bundleMap = bundle.getReplaceMapping(COMPLEX_DATAMAPPING);
			for (Iterator it = bundleMap.keySet().iterator(); it.hasNext();) {
				String org = (String) it.next();
				String tar = (String) bundleMap.get(org);
				vMap.put(decodeKey(org), tar);
			}
			dic2Dic.put(dicName, vMap);

		}

		return dic;
	}

	/**
	 * Returns "col2dic" (column name to bundle prefix) and "dic2map" (prefix to decoded value
	 * map). Each column uses the first prefix of its bundle map, and columns that share a prefix
	 * build its value map only once.
	 */
	public static KVMapDef getBLColumnDictionary(String blName, JSONArray blColumns, AbStructuredEngine en) {

		KVMapDef dic = new KVMapDef();
		KVMapDef colDic = new KVMapDef();
		dic.put("col2dic", colDic);
		KVMapDef dic2Dic = new KVMapDef();
		dic.put("dic2map", dic2Dic);
		String colName = null;
		int length = blColumns.size();

		for (int i = 0; i < length; i++) {
			colName = blColumns.getString(i);
			if (colName == null) {
				continue;
			}

			Map bundleMap = en.getCatalogNLSDataMappingBundleMap(blName, colName);
			if ((bundleMap == null) || (bundleMap.size() == 0)) {
				continue;
			}

			Set usedPrefix = bundleMap.keySet();
			String prefix = ((String[]) usedPrefix.toArray(new String[usedPrefix.size()]))[0];
			colDic.put(colName, prefix);

			if (dic2Dic.containsKey(prefix)) {
				continue;
			}

			NLSResourceBundle bundle = (NLSResourceBundle) bundleMap.get(prefix);
			KVMapDef valDic = new KVMapDef();

			Map valMap = bundle.getReplaceMapping(COMPLEX_DATAMAPPING);
			for (Iterator it = valMap.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				valDic.put(decodeKey(key), (String) valMap.get(key));
			}
			dic2Dic.put(prefix, valDic);
		}

		return dic;
	}

	/**
	 * Maps each buffered parameter name to its catalog dictionary. Type 0 with a null query is
	 * used, and a parameter without a dictionary maps to null.
	 */
	public static KVMapDef getParamDictionary(AbStructuredEngine en) {
		Map paramBuf = en.getParamBuf();
		JetUUniverse catalog = en.getWebReport().getCatalog();
		KVMapDef dic = new KVMapDef();
		if ((paramBuf != null) && (!paramBuf.isEmpty()))
			for (Iterator it = paramBuf.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				dic.put(key, getCatalogLevelNLSDictionary(catalog, ((ParamDesc) paramBuf.get(key)).getDataSource(), null, null, 0, key, en.getLocale()));
			}
		return dic;
	}

	/**
	 * Removes both per-thread values so they do not carry over to later work on the same thread.
	 */
	public static void clearThreadLocal() {
		nlsApplyParamHolder.remove();
		emptyNLSFlag.remove();
	}
}
