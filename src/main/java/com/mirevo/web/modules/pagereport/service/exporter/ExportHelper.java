/*
 * Turns report result objects into pieces of a DHTML page: CSS class rules from a template's
 * properties (getClazz), inline style text for single instances (getStyle and its append helpers),
 * positions and sizes relative to a parent (getX, getY, getW, getH, getShapeBound), and the
 * exporter component that renders each result (createComponent). getClazz mostly leaves out
 * properties flagged isChangeByOther, and getStyle's helpers mostly write exactly those, so a
 * class rule plus an inline style describe one object. Font names go through a fixed family map
 * first and then a cache that all callers share under a lock. The rest are small string, color and
 * encoding helpers used while writing HTML and script.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.awt.JFont;
import com.mirevo.web.modules.pagereport.service.exporter.components.Body;
import com.mirevo.web.modules.pagereport.service.exporter.components.Chart;
import com.mirevo.web.modules.pagereport.service.exporter.components.ComponentBase;
import com.mirevo.web.modules.pagereport.service.exporter.components.Container;
import com.mirevo.web.modules.pagereport.service.exporter.components.CrossTable;
import com.mirevo.web.modules.pagereport.service.exporter.components.Field;
import com.mirevo.web.modules.pagereport.service.exporter.components.FilterControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.GMap;
import com.mirevo.web.modules.pagereport.service.exporter.components.GroupController;
import com.mirevo.web.modules.pagereport.service.exporter.components.HeatMapGroupRectHint;
import com.mirevo.web.modules.pagereport.service.exporter.components.Map;
import com.mirevo.web.modules.pagereport.service.exporter.components.MultiValueContainer;
import com.mirevo.web.modules.pagereport.service.exporter.components.NavigateControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.OLE;
import com.mirevo.web.modules.pagereport.service.exporter.components.Page;
import com.mirevo.web.modules.pagereport.service.exporter.components.Paragraph;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParagraphText;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParameterFormControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.Picture;
import com.mirevo.web.modules.pagereport.service.exporter.components.Section;
import com.mirevo.web.modules.pagereport.service.exporter.components.Shape;
import com.mirevo.web.modules.pagereport.service.exporter.components.SubReport;
import com.mirevo.web.modules.pagereport.service.exporter.components.Table;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableRow;
import com.mirevo.web.modules.pagereport.service.exporter.components.Tabular;
import com.mirevo.web.modules.pagereport.service.exporter.components.TabularCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TextBox;
import com.mirevo.web.modules.pagereport.service.exporter.components.UDO;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;
import com.mirevo.web.util.StringUtil;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Vector;

import jet.JDException;
import jet.cs.CSUtil;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextObject;
import jet.report.table.JetRptTableCell;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

public class ExportHelper {

	/**
	 * Prefix that prefixNaming puts in front of generated names, for example "total" becomes
	 * "jro_total"; the hidden textarea in CONNECTPAGE_MAKR uses the same prefix.
	 */
	public final static String DHTML_PREFIX = "jro_";

	/**
	 * CSS border-style names indexed by the numeric TopLine, RightLine, BottomLine, LeftLine,
	 * LineStyle and BorderStyle values: 0 gives none, 1 solid, 2 dashed, 3 and 4 dotted, 5 double.
	 * Style values outside 0 to 5 make the lookups in getClazz and the style helpers throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String BORDER_STYLES[] = { "none", "solid", "dashed", "dotted", "dotted", "double" };

	/**
	 * Returns the shared array itself, as HALIGNMENTS and VALIGNMENTS do, so a caller that writes
	 * into it changes the names for every later export.
	 */
	public static String[] BDSTYLES() {
		return BORDER_STYLES;
	}

	/**
	 * Indexed by the HorizontalAlignment value, e.g. 2 gives text-align:center; getClazz writes
	 * nothing for values outside 0 to 3.
	 */
	private static final String HORIZONTAL_ALIGNMENT_NAMES[] = { "left", "right", "center", "justify" };

	public static String[] HALIGNMENTS() {
		return HORIZONTAL_ALIGNMENT_NAMES;
	}

	/**
	 * Indexed by the VerticalAlignment value; getClazz writes nothing for values outside 0 to 2.
	 */
	private static final String VERTICAL_ALIGNMENT_NAMES[] = { "middle", "text-top", "text-bottom" };

	/**
	 * Template property that createComponent checks; when it holds false the object is left out of
	 * the export, except table cells.
	 */
	public final static String ExportToDHTML = "ExportToDHTML";

	public static String[] VALIGNMENTS() {
		return VERTICAL_ALIGNMENT_NAMES;
	}

	/**
	 * Returns the first result in a chain that is not of type 8192, casting each such result to
	 * DSReference to step to its referenced data; a result that is not a reference comes back
	 * unchanged. Each referenced object must be non-null, or the loop throws NullPointerException.
	 */
	public static JRObjectResult getRealObject(JRObjectResult temp) {
		int type = temp.getObjectType();
		// follow reference results until the referenced data is reached
		while (type == 8192) {
			temp = ((DSReference) temp).getRefData();
			type = temp.getObjectType();
		}
		return temp;
	}

	/**
	 * Exposes the live cache map that getFontName fills; getFontName reads and writes it only
	 * while synchronized on the map itself.
	 */
	public static HashMap getFonts() {
		return FONT_NAME_CACHE;
	}

	/**
	 * Report font names translated straight to quoted CSS families. getFontName checks it first,
	 * so these names ignore bold and italic and never reach FontSets or the cache. It is filled
	 * once in the static block and only read afterwards.
	 */
	private static HashMap FONT_FAMILY_MAP = new HashMap();

	/**
	 * Quoted CSS family names keyed by font name followed by the two flags as text, e.g. "*Tahoma"
	 * with bold and not italic is stored under "*Tahomatruefalse".
	 */
	private static HashMap FONT_NAME_CACHE = new HashMap();

	/**
	 * Possible results of lineDirection: VERTICAL when both attach points share an x, HORIZONTAL
	 * when they share a y, NORMAL otherwise.
	 */
	public final static int NORMAL = 0;

	public final static int VERTICAL = 1;

	public final static int HORIZONTAL = 2;

	/**
	 * Type codes that isNewType treats as new; the entry 256 also matches any type with bit 0x100
	 * set.
	 */
	private static HashSet NEW_TYPES;

	/**
	 * Maps the width and color names to themselves and the four side line properties to border
	 * style names, so getPropertyName turns every key used by the per-side helpers into a CSS
	 * property.
	 */
	private static HashMap CSS_PROPERTY_NAMES;

	/**
	 * Property names looked up on templates and results; the side line properties hold indexes
	 * into BORDER_STYLES, and BorderWidth holds a value that the CSS paths pass through
	 * unit2pixel.
	 */
	public final static String PROPERTY_BORDERWIDTH = "BorderWidth";

	public final static String PROPERTY_TOPLINE = "TopLine";

	public final static String PROPERTY_RIGHTLINE = "RightLine";

	public final static String PROPERTY_BOTTOMLINE = "BottomLine";

	public final static String PROPERTY_LEFTLINE = "LeftLine";

	public final static String PROPERTY_FONTFACE = "FontFace";

	public final static String PROPERTY_BOLD = "Bold";

	public final static String PROPERTY_ITALIC = "Italic";

	public final static String PROPERTY_FONTSIZE = "FontSize";

	public final static String PROPERTY_STRIKEOUT = "StrikeOut";

	public final static String PROPERTY_UNDERLINE = "Underline";

	public final static String PROPERTY_BORDERSTYLE = "BorderStyle";

	public final static String PROPERTY_LINESTYLE = "LineStyle";

	public final static String PROPERTY_SHOWTIPS = "ShowTips";

	public final static String PROPERTY_PAPERINTERACTIVE = "Interactive";

	public final static String PROPERTY_TRANSWHILETOHTML = "TransWhileToHtml";

	public final static String PROPERTY_WORDWRAP = "WordWrap";

	public final static String PROPERTY_SHADOW = "Shadow";

	public final static String PROPERTY_HORIZONTALALIGNMENT = "HorizontalAlignment";

	public final static String PROPERTY_VERTICALALIGNMENT = "VerticalAlignment";

	public final static String PROPERTY_NAME = "Name";

	public final static String PROPERTY_SELECTEDVALUES = "SelectedValues";

	public final static String PROPERTY_MULTIPLE = "Multiple";

	public final static String PROPERTY_SELECTEDVALUE = "SelectedValue";

	public final static String PROPERTY_PAGEBACKGROUND = "PageBackground";

	/**
	 * Opening of a hidden textarea named jro_jsText that scriptBegin(true) returns in place of a
	 * script tag; scriptEnd(true) closes it.
	 */
	public final static String CONNECTPAGE_MAKR = "<textarea name=\"jro_jsText\" style=\"display:none;\">";

	static {
		// Fixed translations from report font names to quoted CSS family names, filled once when
		// the class loads.
		FONT_FAMILY_MAP.put("Default", "'Arial'");
		FONT_FAMILY_MAP.put("Dialog", "'Arial'");
		FONT_FAMILY_MAP.put("SansSerif", "'Arial'");
		FONT_FAMILY_MAP.put("Serif", "'Times New Roman'");
		FONT_FAMILY_MAP.put("Helvetica", "'sansserif'");
		FONT_FAMILY_MAP.put("TimesRoman", "'serif'");
		FONT_FAMILY_MAP.put("Courier", "'Courier New'");
		FONT_FAMILY_MAP.put("DialogInput", "'Courier New'");
		FONT_FAMILY_MAP.put("ZapfDingbats", "'WingDings'");
		FONT_FAMILY_MAP.put("Verdana-Bold", "'Verdana'");
		FONT_FAMILY_MAP.put("TimesNewRomanPS-BoldMT", "'Times New Roman'");
		FONT_FAMILY_MAP.put("BookAntiqua-Bold", "'BookAntiqua'");
		FONT_FAMILY_MAP.put("Garamond-Bold", "'Garamond'");
		FONT_FAMILY_MAP.put("Arial-BoldMT", "'Arial'");
		FONT_FAMILY_MAP.put("ArialMT", "'Arial'");
		FONT_FAMILY_MAP.put("Arial-Black", "'Arial Black'");
		FONT_FAMILY_MAP.put("Century", "'Century'");

		synchronized (ExportHelper.class) {
			// Type codes are added as autoboxed Integer values, and isNewType looks up an int
			// boxed the same way, so set membership compares by value.
			NEW_TYPES = new HashSet();
			NEW_TYPES.add(46);
			NEW_TYPES.add(47);
			NEW_TYPES.add(262178);
			NEW_TYPES.add(524291);
			NEW_TYPES.add(262179);
			NEW_TYPES.add(262180);
			NEW_TYPES.add(262181);
			NEW_TYPES.add(34);
			NEW_TYPES.add(262177);
			NEW_TYPES.add(45);
			NEW_TYPES.add(262183);
			NEW_TYPES.add(256);
			NEW_TYPES.add(65541);
		}

		synchronized (ExportHelper.class) {
			// The four line keys reuse the PROPERTY_ constants, so appendBorderStyle can pass the
			// property name it read straight to getPropertyName.
			CSS_PROPERTY_NAMES = new HashMap();
			CSS_PROPERTY_NAMES.put("border-top-width", "border-top-width");
			CSS_PROPERTY_NAMES.put("border-right-width", "border-right-width");
			CSS_PROPERTY_NAMES.put("border-bottom-width", "border-bottom-width");
			CSS_PROPERTY_NAMES.put("border-left-width", "border-left-width");

			CSS_PROPERTY_NAMES.put(PROPERTY_TOPLINE, "border-top-style");
			CSS_PROPERTY_NAMES.put(PROPERTY_RIGHTLINE, "border-right-style");
			CSS_PROPERTY_NAMES.put(PROPERTY_BOTTOMLINE, "border-bottom-style");
			CSS_PROPERTY_NAMES.put(PROPERTY_LEFTLINE, "border-left-style");

			CSS_PROPERTY_NAMES.put("border-top-color", "border-top-color");
			CSS_PROPERTY_NAMES.put("border-right-color", "border-right-color");
			CSS_PROPERTY_NAMES.put("border-bottom-color", "border-bottom-color");
			CSS_PROPERTY_NAMES.put("border-left-color", "border-left-color");
		}

		// Read once at class load; encode falls back to the platform default when it is null or
		// unsupported.
		URL_ENCODING = CSUtil.getUrlEncoding();
	}

	/**
	 * A leading '*' marks a name as TrueType throughout this class; a null name throws
	 * NullPointerException.
	 */
	static boolean isTrueTypeFont(String fontName) {
		return fontName.startsWith("*") ? true : false;
	}

	/**
	 * Resolves a report font name to a quoted CSS font-family value. Names in FONT_FAMILY_MAP
	 * return their fixed value; others are looked up in FONT_NAME_CACHE and, on a miss, resolved
	 * through FontSets at size 16 and stored, so each name and flag combination reaches FontSets
	 * once.
	 */
	public static String getFontName(String fontName, boolean bold, boolean italic) {
		String CssName = (String) FONT_FAMILY_MAP.get(fontName);
		if (CssName == null) {
			// The lookup and the store happen under one lock on the cache, so two threads cannot
			// both miss and resolve the same key.
			synchronized (FONT_NAME_CACHE) {
				CssName = (String) FONT_NAME_CACHE.get(fontName + bold + italic);
				if (CssName == null) {
					int style = Font.PLAIN;
					if (bold) {
						style = style | Font.BOLD;
					}
					if (italic) {
						style = style | Font.ITALIC;
					}
					// Only TrueType names keep the bold and italic bits; others are looked up
					// PLAIN, though the cache key still includes both flags.
					if((isTrueTypeFont(fontName))==false) {
						style=Font.PLAIN;
					}
					Font font = FontSets.getFont(fontName, style, 16);
					String CssFontName;
					// A JFont carries its own mapped name; any other Font gives its English face
					// name.
					if (font instanceof JFont) {
						CssFontName = ((JFont) font).getMapFontName();
					} else {
						CssFontName = font.getFontName(Locale.ENGLISH);
					}
					// Strips a leading '*' so the CSS value holds the bare name, e.g. "*Tahoma"
					// becomes Tahoma before quoting. An empty name here throws
					// StringIndexOutOfBoundsException at charAt(0).
					if (CssFontName != null && CssFontName.charAt(0) == 42) {
						CssFontName = CssFontName.substring(1);
					}
					// Falls back to the requested name when FontSets gives none, then wraps it in
					// single quotes, e.g. 'Tahoma'.
					CssName = CssFontName != null ? CssFontName : fontName;
					CssName = "'" + CssName + "'";
					FONT_NAME_CACHE.put(fontName + bold + italic, CssName);
				}
			}
		}
		return CssName;
	}

	/**
	 * Unlike getFontName, returns the English family name without quotes and without caching;
	 * getClazz writes it to font-family as it comes.
	 */
	static String getTrueTypeFontName(String fontName, boolean bold, boolean italic) {
		int style = Font.PLAIN;
		if (bold) {
			style = style | Font.BOLD;
		}
		if (italic) {
			style = style | Font.ITALIC;
		}
		String result = null;
		Font font = FontSets.getFont(fontName, style, 16);
		result = font.getFamily(Locale.ENGLISH);
		FontSets.getTrueFontStyleForUser(fontName, style);
		if (result != null && result.charAt(0) == 42) {
			result = result.substring(1);
		}
		return result;
	}

	/**
	 * Returns -1 for names without the '*' prefix; for TrueType names FontSets decides which bold
	 * and italic bits apply, and getClazz tests those bits instead of the requested flags.
	 */
	static int getFontStyle(String fontName, boolean bold, boolean italic) {
		int style = -1;
		if (isTrueTypeFont(fontName)) {
			style = Font.PLAIN;
			if (bold) {
				style = style | Font.BOLD;
			}
			if (italic) {
				style = style | Font.ITALIC;
			}
			style = FontSets.getTrueFontStyleForUser(fontName, style);
		}
		return style;
	}

	/**
	 * Converts report units to pixels at the given resolution; every CSS width and font size here
	 * goes through it, while getX, getY, getW and getH subtract border widths without converting
	 * them.
	 */
	public static int unit2pixel(int unit, int nRes) {
		return Unit.convertUnitToPixel(unit, nRes);
	}

	/**
	 * Returns the x of a result relative to its parent's content: the parent's StartXPos is
	 * subtracted, plus the parent's border width when that parent has a left line. Example: x 120,
	 * parent StartXPos 100, BorderWidth 2 and LeftLine 1 give 18. A parent with BorderWidth must
	 * also have LeftLine, or the cast throws NullPointerException. A result whose parent is not a
	 * JRVisiableResult keeps its own x.
	 */
	public static int getX(JRVisiableResult obj, RuntimeInfo info) {
		int x = obj.getX();

		Containable c = obj.getParent();
		if (c instanceof JRVisiableResult) {
			JRVisiableResult objParent = (JRVisiableResult) c;
			int offset = 0;
			int adjust = 0;
			int bwidth = 0;

			Propertiable pp = objParent.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable pline = objParent.getPropertyByName(PROPERTY_LEFTLINE);

			if (pp != null) {
				bwidth = ((Number) pp.getObject()).intValue();
				if (bwidth > 0 && ((Number) pline.getObject()).intValue() != 0) {
					offset += bwidth;
				}
			}

			x -= objParent.getStartXPos();
			x -= offset;
		}
		return x;
	}

	/**
	 * Returns the y of a result relative to its parent, like getX but with the top border. A
	 * result with a nonzero StartYPos returns only its skip offset instead of a position.
	 */
	public static int getY(JRVisiableResult obj, RuntimeInfo info) {
		int y = obj.getY();
		int adjust = 0;
		int bwidth = 0;

		int off = -1;
		Containable c = obj.getParent();
		if (c instanceof JRVisiableResult) {
			JRVisiableResult objParent = (JRVisiableResult) c;

			if (obj.getStartYPos() != 0) {
				// continued object: position relative to the embedding container's start
				int tempOff = 0;
				// Only a DSSection under a parent of type 45, or of type 33 whose template reports
				// it embedded, gets a nonzero offset: its y minus the parent's StartYPos, clamped
				// at 0. The parent is cast to DSSubReport for both types. Example: section y 500
				// and StartYPos 300 return 200; every other continued result returns 0.
				if (obj instanceof DSSection) {
					JRObjectResult parent = (JRObjectResult) ((DSSection) obj).getParent();
					int parentType = parent.getObjectType();
					if (parentType == 45
							|| (parentType == 33
							&& parent.getTemplate().getEmbedded(parent))) {
						tempOff = ((DSSection) obj).getY() - ((DSSubReport) parent).getStartYPos();
						off = 0;
						tempOff = Math.max(0, tempOff);
					}
				}
				// off starts at -1 but tempOff is never negative, so off ends at least 0 and skipY
				// equals it.
				off = Math.max(off, tempOff);
				int skipY = off > 0 ? off : 0;
				return skipY;
			} else {
				// Example: y 400, parent StartYPos 100 and parent BorderWidth 3 with TopLine 2
				// give 297.
				y -= objParent.getStartYPos();
				int offset = 0;

				Propertiable pp = objParent.getPropertyByName(PROPERTY_BORDERWIDTH);
				Propertiable pline = objParent.getPropertyByName(PROPERTY_TOPLINE);

				if (pp != null) {
					bwidth = ((Number) pp.getObject()).intValue();
					if (bwidth > 0 && ((Number) pline.getObject()).intValue() != 0) {
						offset += bwidth;
					}
				}

				y -= offset;
			}
		}
		return y;
	}

	/**
	 * Returns the width minus the result's own left and right border widths for each side that has
	 * a line, e.g. 200 with BorderWidth 3 on both sides gives 194. Table cells are always reduced;
	 * other results only when info's isIE flag is not true, so with isIE set a non-cell keeps its
	 * full width. A positive BorderWidth needs both side line properties, or the cast throws
	 * NullPointerException.
	 */
	public static int getW(JRVisiableResult obj, RuntimeInfo info) {
		int w = obj.getWidth();
		int bwidth = 0;

		int offset = 0;
		int adjust = 0;
		if ((obj instanceof DSTableCell) || !info.isTrue("isIE")) {
			Propertiable pp = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable pline = obj.getPropertyByName(PROPERTY_LEFTLINE);
			Propertiable pline2 = obj.getPropertyByName(PROPERTY_RIGHTLINE);
			if (pp != null) {
				bwidth = ((Number) pp.getObject()).intValue();
				if (bwidth > 0) {
					if (((Number) pline.getObject()).intValue() != 0) {
						offset += bwidth;
					}
					if (((Number) pline2.getObject()).intValue() != 0) {
						offset += bwidth;
					}
				}
			}

		}

		return w - offset;
	}

	/**
	 * Same rule as getW for height, using the top and bottom lines; e.g. 100 with BorderWidth 2
	 * and only a top line gives 98.
	 */
	public static int getH(JRVisiableResult obj, RuntimeInfo info) {
		int h = obj.getHeight();
		int bwidth = 0;

		int offset = 0;
		int adjust = 0;
		if ((obj instanceof DSTableCell) || !info.isTrue("isIE")) {
			Propertiable pp = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable pline = obj.getPropertyByName(PROPERTY_TOPLINE);
			Propertiable pline2 = obj.getPropertyByName(PROPERTY_BOTTOMLINE);

			if (pp != null) {
				bwidth = ((Number) pp.getObject()).intValue();
				if (bwidth > 0) {
					if (((Number) pline.getObject()).intValue() != 0) {
						offset += bwidth;
					}

					if (((Number) pline2.getObject()).intValue() != 0) {
						offset += bwidth;
					}
				}
			}

		}

		return h - offset;
	}

	/**
	 * Classifies a template by its attach positions: 1 when top and bottom x match, else 2 when
	 * the y values match, else 0. Missing positions count as 0 and x is tested first, so a
	 * template with no positions at all gives 1.
	 */
	public static int lineDirection(DSTemplatible template) {
		Propertiable px = PropertiesConstant.Get(template, "TopAttachPosX");
		int x1 = 0;
		if (px != null) {
			x1 = ((Number) px.getObject()).intValue();
		}

		int y1 = 0;
		Propertiable py = PropertiesConstant.Get(template, "TopAttachPosY");
		if (py != null) {
			y1 = ((Number) py.getObject()).intValue();
		}

		int x2 = 0;
		px = PropertiesConstant.Get(template, "BottomAttachPosX");
		if (px != null) {
			x2 = ((Number) px.getObject()).intValue();
		}

		int y2 = 0;
		py = PropertiesConstant.Get(template, "BottomAttachPosY");
		if (py != null) {
			y2 = ((Number) py.getObject()).intValue();
		}

		int result = 0;
		if (x1 == x2) {
			result = 1;
		} else if (y1 == y2) {
			result = 2;
		}
		return result;
	}

	/**
	 * True when the type code is in NEW_TYPES or has bit 0x100 set: type & 0x100 is either 0 or
	 * 256, and 256 is in the set while 0 is not. Example: 262177 is listed directly, and 260
	 * (0x104) matches through the bit.
	 */
	public static boolean isNewType(DSTemplatible template) {
		int type = template.getObjectType();
		if (NEW_TYPES.contains(type) || NEW_TYPES.contains(type & (0x100))) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the CSS name for a key, or null for any key not put into CSS_PROPERTY_NAMES.
	 */
	public static String getPropertyName(String propName) {
		return (String) CSS_PROPERTY_NAMES.get(propName);
	}

	/**
	 * Builds one CSS rule named after name that holds the template's own style: absolute position,
	 * background, borders in pixels, and for text types font, decoration and alignment, all
	 * converted with info's resolution. Properties flagged isChangeByOther are mostly left out
	 * here, and getStyle's helpers write those inline per instance.
	 */
	public static String getClazz(String name, DSTemplatible template, RuntimeInfo info) {
		RenderBuffer STYLE = new RenderBuffer();
		Propertiable pp = null;
		int type = template.getObjectType();
		String className = pp != null ? (String) pp.getObject() : null;
		if (className != null && className.trim().length() > 0) {
			name = className;
		}

		// The rule always opens with these four declarations, so every class positions its element
		// absolutely with no margin or padding.
		STYLE.append(".").append(name).append(" {");
		STYLE.appendC("margin", "0px").appendC("padding", "0px").appendC("overflow", "hidden")
				.appendC("position", "absolute");

		// New types take border and font settings from the template properties below; other types
		// go to the branch that treats types 22, 23 and 4096 separately.
		if (isNewType(template)) {
			if ((pp = PropertiesConstant.Get(template, "Background")) != null) {
				// A Background holding a Color becomes its hex value, a null object gives
				// transparent, and any other value writes nothing. A Color with zero alpha turns
				// into null through formatColor.
				if (pp.getObject() instanceof Color) {
					Color c = (Color) pp.getObject();
					STYLE.appendC("background-color", formatColor(c == null ? 0 : c.getRGB()));
				} else if (pp.getObject() == null) {
					STYLE.appendC("background-color", "transparent");
				}
			}

			int bwidth = 0;
			if ((pp = PropertiesConstant.Get(template, PROPERTY_BORDERWIDTH)) != null) {
				bwidth = unit2pixel(((Number) pp.getObject()).intValue(), info.getResolution());
			}

			String bcolor = null;
			if ((pp = PropertiesConstant.Get(template, "BorderColor")) != null) {
				if (pp.getObject() instanceof Color) {
					Color c = (Color) pp.getObject();
					bcolor = formatColor(c == null ? 0 : c.getRGB());
				}
			}

			int bstyle = 0;
			// A table cell takes border width, color and lines from its parent table rather than
			// from itself. Top and bottom lines go on every cell, but the left line only on the
			// cell with x index 0 and the right line only on the cell whose x index is the
			// parent's child count minus 1, so inner vertical edges get no border from this rule.
			// Example: with 4 children, cell 0 gets the left border and cell 3 the right.
			if (template instanceof JetRptTableCell) {
				JetRptTableCell jrtCell = (JetRptTableCell) template;
				DSTemplatible dsTemp = (DSTemplatible) jrtCell.getParent();
				if ((pp = PropertiesConstant.Get(dsTemp, PROPERTY_BORDERWIDTH)) != null) {
					bwidth = unit2pixel(((Number) pp.getObject()).intValue(), info.getResolution());
				}

				if (bwidth > 0) {
					if ((pp = PropertiesConstant.Get(dsTemp, "BorderColor")) != null) {
						if (pp.getObject() instanceof Color) {
							Color c = (Color) pp.getObject();
							bcolor = formatColor(c == null ? 0 : c.getRGB());
						}
					}

					Propertiable tline, rline, bline, lline;
					boolean hasLine = false;
					if ((tline = PropertiesConstant.Get(dsTemp, PROPERTY_TOPLINE)) != null) {
						bstyle = ((Number) tline.getObject()).intValue();
						if (bstyle != 0) {
							STYLE.appendC("border-top", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					if ((bline = PropertiesConstant.Get(dsTemp, PROPERTY_BOTTOMLINE)) != null) {
						bstyle = ((Number) bline.getObject()).intValue();
						if (bstyle != 0) {
							STYLE.appendC("border-bottom", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					if ((lline = PropertiesConstant.Get(dsTemp, PROPERTY_LEFTLINE)) != null) {
						bstyle = ((Number) lline.getObject()).intValue();
						if (bstyle != 0 && jrtCell.getXIndex() == 0) {
							STYLE.appendC("border-left", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					if ((rline = PropertiesConstant.Get(dsTemp, PROPERTY_RIGHTLINE)) != null) {
						bstyle = ((Number) rline.getObject()).intValue();
						if (bstyle != 0 && jrtCell.getXIndex() == dsTemp.getChildren().size() - 1) {
							STYLE.appendC("border-right", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					// border-color is repeated after the sides only when at least one side was
					// written.
					if (hasLine) {
						STYLE.appendC("border-color", bcolor);
					}

				}
			} else {
				// Without a positive width no side is written, even when line styles are set.
				if (bwidth > 0) {
					Propertiable tline, rline, bline, lline;
					boolean hasLine = false;
					if ((tline = PropertiesConstant.Get(template, PROPERTY_TOPLINE)) != null) {
						bstyle = ((Number) tline.getObject()).intValue();
						if (bstyle != 0) {
							STYLE.appendC("border-top", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					if ((rline = PropertiesConstant.Get(template, PROPERTY_RIGHTLINE)) != null) {
						bstyle = ((Number) rline.getObject()).intValue();
						if (bstyle != 0) {
							STYLE.appendC("border-right", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					if ((bline = PropertiesConstant.Get(template, PROPERTY_BOTTOMLINE)) != null) {
						bstyle = ((Number) bline.getObject()).intValue();
						if (bstyle != 0) {
							STYLE.appendC("border-bottom", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					if ((lline = PropertiesConstant.Get(template, PROPERTY_LEFTLINE)) != null) {
						bstyle = ((Number) lline.getObject()).intValue();
						if (bstyle != 0) {
							STYLE.appendC("border-left", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							hasLine = true;
						}
					}

					if (hasLine) {
						STYLE.appendC("border-color", bcolor);
					}
				}
			}

			// Types without bit 0x100 and other than 65541 get font settings only for 524291 and
			// 262183; the rest of this branch ends after the borders. Types with the bit, and
			// 65541, take the text branch below with alignment and nowrap.
			if ((type & (0x100)) != (0x100) && type != 65541) {
				if (type == 524291 || type == 262183) {
					if ((pp = PropertiesConstant.Get(template, "Foreground")) != null) {
						Color c = (Color) pp.getObject();
						STYLE.appendC("color", formatColor(c == null ? 0 : c.getRGB()));
					}

					String font = null;
					boolean bold = false;
					boolean italic = false;
					boolean trueType = false;
					int fontStyle = -1;

					if ((pp = PropertiesConstant.Get(template, PROPERTY_FONTFACE)) != null) {
						font = (String) pp.getObject();
						// A face beginning with '*' is TrueType: its family comes from
						// getTrueTypeFontName, and bold or italic are written only if the style
						// bits from getFontStyle include them.
						if (font != null && font.charAt(0) == '*') {
							trueType = true;
						}
					}

					if ((pp = PropertiesConstant.Get(template, PROPERTY_BOLD)) != null) {
						// Bold and italic are read before the family so that getFontName and
						// getFontStyle see the requested style; they are read again below where
						// isChangeByOther is checked.
						bold = (Boolean) pp.getObject();
					}

					if ((pp = PropertiesConstant.Get(template, PROPERTY_ITALIC)) != null) {
						italic = (Boolean) pp.getObject();
					}

					if (font != null) {
						fontStyle = getFontStyle(font, bold, italic);
					}

					if (font != null) {
						if (trueType) {
							font = getTrueTypeFontName(font, bold, italic);
							STYLE.appendC("font-family", font);
						} else {
							STYLE.appendC("font-family", getFontName(font, bold, italic));
						}
					}

					// Skipped when the property is flagged isChangeByOther; getStyle then writes
					// it inline through appendShadowStyle.
					if ((pp = PropertiesConstant.Get(template, PROPERTY_BOLD)) != null && !pp.isChangeByOther()) {
						bold = (Boolean) pp.getObject();
						if (trueType) {
							if ((fontStyle & Font.BOLD) == Font.BOLD) {
								STYLE.appendC("font-weight", "bold");
							}
						} else {
							if (bold) {
								STYLE.appendC("font-weight", "bold");
							}
						}
					}

					if ((pp = PropertiesConstant.Get(template, PROPERTY_ITALIC)) != null && !pp.isChangeByOther()) {
						italic = (Boolean) pp.getObject();
						if (trueType) {
							if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
								STYLE.appendC("font-style", "italic");
							}
						} else {
							if (italic) {
								STYLE.appendC("font-style", "italic");
							}
						}
					}

					if ((pp = PropertiesConstant.Get(template, PROPERTY_FONTSIZE)) != null && !pp.isChangeByOther()) {
						int fontsize = ((Number) pp.getObject()).intValue();
						STYLE.appendC("font-size", unit2pixel(fontsize, info.getResolution()) + "px");
					}

					Propertiable so = null, u = null;
					boolean strikeout = false, underline = false;

					// Only type 524291 reads strikeout and underline here; for 262183 both stay
					// false and the rule gets text-decoration:none.
					if (type == 524291) {
						so = PropertiesConstant.Get(template, PROPERTY_STRIKEOUT);
						if (so != null && !so.isChangeByOther()) {
							strikeout = (Boolean) so.getObject();
						}

						u = PropertiesConstant.Get(template, PROPERTY_UNDERLINE);
						if (u != null && !u.isChangeByOther()) {
							underline = (Boolean) u.getObject();
						}
					}

					// A single value is written, so line-through wins when both are set.
					if (strikeout || underline) {
						STYLE.appendC("text-decoration", strikeout ? "line-through" : underline ? "underline" : null);
					} else {
						STYLE.appendC("text-decoration", "none");
					}
				}
			} else {
				// Same font handling as the branch above, except that the foreground is skipped
				// when flagged isChangeByOther and strikeout and underline can both appear.
				if ((pp = PropertiesConstant.Get(template, "Foreground")) != null
						&& !pp.isChangeByOther()) {
					if (pp.getObject() instanceof Color) {
						Color c = (Color) pp.getObject();
						STYLE.appendC("color", formatColor(c == null ? 0 : c.getRGB()));
					}
				}

				String font = null;
				boolean bold = false;
				boolean italic = false;
				boolean trueType = false;
				int fontStyle = -1;

				if ((pp = PropertiesConstant.Get(template, PROPERTY_FONTFACE)) != null) {
					font = (String) pp.getObject();
					if (font != null && font.charAt(0) == '*') {
						trueType = true;
					}
				}

				if ((pp = PropertiesConstant.Get(template, PROPERTY_BOLD)) != null) {
					bold = (Boolean) pp.getObject();
				}

				if ((pp = PropertiesConstant.Get(template, PROPERTY_ITALIC)) != null) {
					italic = (Boolean) pp.getObject();
				}

				if (font != null) {
					fontStyle = getFontStyle(font, bold, italic);
				}

				if (font != null) {
					if (trueType) {
						font = getTrueTypeFontName(font, bold, italic);
						STYLE.appendC("font-family", font);
					} else {
						STYLE.appendC("font-family", getFontName(font, bold, italic));
					}
				}

				if ((pp = PropertiesConstant.Get(template, PROPERTY_BOLD)) != null && !pp.isChangeByOther()) {
					bold = (Boolean) pp.getObject();
					if (trueType) {
						if ((fontStyle & Font.BOLD) == Font.BOLD) {
							STYLE.appendC("font-weight", "bold");
						}
					} else {
						if (bold) {
							STYLE.appendC("font-weight", "bold");
						}
					}
				}

				if ((pp = PropertiesConstant.Get(template, PROPERTY_ITALIC)) != null && !pp.isChangeByOther()) {
					italic = (Boolean) pp.getObject();
					if (trueType) {
						if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
							STYLE.appendC("font-style", "italic");
						}
					} else {
						if (italic) {
							STYLE.appendC("font-style", "italic");
						}
					}
				}

				if ((pp = PropertiesConstant.Get(template, PROPERTY_FONTSIZE)) != null && !pp.isChangeByOther()) {
					int fontsize = ((Number) pp.getObject()).intValue();
					STYLE.appendC("font-size", unit2pixel(fontsize, info.getResolution()) + "px");
				}

				Propertiable so = null, u = null;
				boolean strikeout = false, underline = false;

				so = PropertiesConstant.Get(template, PROPERTY_STRIKEOUT);
				if (so != null && !so.isChangeByOther()) {
					strikeout = (Boolean) so.getObject();
				}

				u = PropertiesConstant.Get(template, PROPERTY_UNDERLINE);
				if (u != null && !u.isChangeByOther()) {
					underline = (Boolean) u.getObject();
				}

				// Both decorations are joined with spaces, e.g. strikeout and underline give
				// text-decoration: line-through underline;.
				if (strikeout || underline) {
					STYLE.append("\n\ttext-decoration:").append(strikeout ? " line-through" : "")
							.append(underline ? " underline" : "").append(';');
				} else {
					STYLE.append("\n\ttext-decoration:none;");
				}

				if ((pp = PropertiesConstant.Get(template, PROPERTY_HORIZONTALALIGNMENT)) != null
						&& !pp.isChangeByOther()) {
					int alignment = ((Number) pp.getObject()).intValue();
					// Out-of-range alignment values write nothing rather than throw.
					if (alignment >= 0 && alignment < HORIZONTAL_ALIGNMENT_NAMES.length) {
						STYLE.appendC("text-align", HORIZONTAL_ALIGNMENT_NAMES[alignment]);
					}
				}

				if ((pp = PropertiesConstant.Get(template, PROPERTY_VERTICALALIGNMENT)) != null
						&& !pp.isChangeByOther()) {
					int alignment = ((Number) pp.getObject()).intValue();
					if (alignment >= 0 && alignment < VERTICAL_ALIGNMENT_NAMES.length) {
						STYLE.appendC("vertical-align", VERTICAL_ALIGNMENT_NAMES[alignment]);
					}
				}

				// nowrap is added to every rule that reaches this branch.
				STYLE.appendC("white-space", "nowrap");
			}

		} else {

			int bwidth = 0;
			String bcolor = null;
			// Type 22 reads LineWidth and LineColor; every other legacy type reads BorderWidth and
			// BorderColor.
			if (type == 22) {
				if ((pp = PropertiesConstant.Get(template, "LineWidth")) != null) {
					bwidth = unit2pixel(((Number) pp.getObject()).intValue(), info.getResolution());
				}
				if ((pp = PropertiesConstant.Get(template, "LineColor")) != null) {
					if (pp.getObject() instanceof Color) {
						Color c = (Color) pp.getObject();
						bcolor = formatColor(c == null ? 0 : c.getRGB());
					}
				}
			} else {
				if ((pp = PropertiesConstant.Get(template, PROPERTY_BORDERWIDTH)) != null) {
					bwidth = unit2pixel(((Number) pp.getObject()).intValue(), info.getResolution());
				}
				if ((pp = PropertiesConstant.Get(template, "BorderColor")) != null) {
					if (pp.getObject() instanceof Color) {
						Color c = (Color) pp.getObject();
						bcolor = formatColor(c == null ? 0 : c.getRGB());
					}
				}
			}

			// Types 22 and 23 set font-size and line-height to 0px and take one style index from
			// LineStyle or BorderStyle; a missing property leaves index 0, none, and then no
			// border is written.
			if (type == 22 || type == 23) {
				STYLE.appendC("cursor", "default");
				STYLE.appendC("font-size", "0px").appendC("line-height", "0px");

				String lstyle = BORDER_STYLES[0];
				int nline = 0;
				if (type == 22) {
					if ((pp = PropertiesConstant.Get(template, PROPERTY_LINESTYLE)) != null) {
						nline = ((Number) pp.getObject()).intValue();
					}
					lstyle = BORDER_STYLES[nline];
				} else if (type == 23) {
					if ((pp = PropertiesConstant.Get(template, PROPERTY_BORDERSTYLE)) != null) {
						nline = ((Number) pp.getObject()).intValue();
					}
					lstyle = BORDER_STYLES[nline];
				}

				if (bwidth > 0 && !lstyle.equals(BORDER_STYLES[0])) {
					if (type == 22) {
						// The width goes on one side by direction: for 1 (matching x) it is the
						// fourth value of the top-right-bottom-left shorthand, the left side; for
						// 2 (matching y) the first, the top side; otherwise all widths are 0px.
						// Example: bwidth 2 and direction 2 give border-width:2px 0px 0px 0px.
						int ldir = lineDirection(template);
						if (ldir == 1) {
							STYLE.appendC("border-width", "0px", "0px", "0px", bwidth + "px");
						} else if (ldir == 2) {
							STYLE.appendC("border-width", bwidth + "px", "0px", "0px", "0px");
						} else {
							STYLE.appendC("border-width", "0px");
						}
						STYLE.appendC("border-style", lstyle);
						STYLE.appendC("border-color", bcolor);
					} else {
						STYLE.appendC("border", bwidth + "px", lstyle, bcolor);
					}
				}

				if (type == 23) {
					if ((pp = PropertiesConstant.Get(template, "Background")) != null) {
						if (pp.getObject() instanceof Color) {
							Color c = (Color) pp.getObject();
							STYLE.appendC("background-color", formatColor(c == null ? 0 : c.getRGB()));
						}
					}
					// Type 23 also gets its background and z-index -1, which stacks it below
					// positioned siblings that have a higher z-index.
					STYLE.appendC("z-index", "-1");
				}

			} else {

				// Type 4096 only gets a font size, read from the lower-case fontSize property.
				if (type == 4096) {
					if ((pp = PropertiesConstant.Get(template, "fontSize")) != null) {
						int fontsize = ((Number) pp.getObject()).intValue();
						STYLE.appendC("font-size", unit2pixel(fontsize, info.getResolution()) + "px");
					}
				} else {
					int bstyle = 0;

					if (bwidth > 0) {
						if ((pp = PropertiesConstant.Get(template, PROPERTY_TOPLINE)) != null) {
							bstyle = ((Number) pp.getObject()).intValue();
							if (bstyle != 0) {
								STYLE.appendC("border-top", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							}
						}

						if ((pp = PropertiesConstant.Get(template, PROPERTY_RIGHTLINE)) != null) {
							bstyle = ((Number) pp.getObject()).intValue();
							if (bstyle != 0) {
								STYLE.appendC("border-right", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							}
						}

						if ((pp = PropertiesConstant.Get(template, PROPERTY_BOTTOMLINE)) != null) {
							bstyle = ((Number) pp.getObject()).intValue();
							if (bstyle != 0) {
								STYLE.appendC("border-bottom", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							}
						}

						if ((pp = PropertiesConstant.Get(template, PROPERTY_LEFTLINE)) != null) {
							bstyle = ((Number) pp.getObject()).intValue();
							if (bstyle != 0) {
								STYLE.appendC("border-left", bwidth + "px", BORDER_STYLES[bstyle], bcolor);
							}
						}

					}
					// Types with bit 0x200 that have no bottom border, because BottomLine is 0 or
					// the width is not positive, get a solid black bottom border when
					// ShowBottomLine is true. Its width is the zoom scale in pixels, or 1 when the
					// scale is 0. Such types must have a BottomLine property, or the cast throws
					// NullPointerException.
					if ((type & (0x200)) == (0x200)) {
						if (((Number) PropertiesConstant.Get(template, PROPERTY_BOTTOMLINE).getObject()).intValue() == 0
								|| bwidth <= 0) {
							pp = PropertiesConstant.Get(template, "ShowBottomLine");
							if (pp != null && (Boolean) pp.getObject()) {
								int scale = info.getZoomScale();
								STYLE.appendC("border-bottom", (scale == 0 ? 1 : scale) + "px", "solid", "#000000");
							}
						}
					}
					if ((pp = PropertiesConstant.Get(template, "Background")) != null) {
						if (pp.getObject() instanceof Color) {
							Color c = (Color) pp.getObject();
							STYLE.appendC("background-color", formatColor(c == null ? 0 : c.getRGB()));
						}
					}
				}
			}

		}

		// The closing brace ends the single rule begun with the class name.
		STYLE.append("}");
		return STYLE.toString();
	}

	/**
	 * Builds inline style text for one result instance. Returns an empty string when the template
	 * marks the instance invisible, when a nonblank ExternalCSSClassValue is set, or for a type 22
	 * template whose lineDirection is 0; otherwise it returns whatever the helpers below append.
	 */
	public static String getStyle(JRObjectResult temp, RuntimeInfo info) {
		RenderBuffer buffer = new RenderBuffer();

		DSTemplatible template = temp.getTemplate();

		if (template.getInvisible(temp)) {
			return "";
		}

		Propertiable pp = null;
		pp = temp.getPropertyByName("ExternalCSSClassValue");
		if (pp != null && ((String) pp.getObject()).trim().length() != 0) {
			return "";
		}

		int type = template.getObjectType();
		if (type == 22 && lineDirection(template) == 0) {
			return "";
		}

		if (isNewType(template)) {
			Color cBgColor = null;

			// Background is written only when PropertiesConstant counts it as a dynamic change,
			// and never inline for table cells.
			if ((pp = temp.getPropertyByName("Background")) != null
					&& PropertiesConstant.isDynamicChangeProperty(pp)) {
				cBgColor = (Color) pp.getObject();
				if (!(temp instanceof DSTableCell)) {
					buffer.appendC("background-color", formatColor(cBgColor == null ? 0 : cBgColor.getRGB()));
				}
			}

			// Types without bit 0x100 get per-side widths, styles and colors; this includes 65541,
			// which also passes through appendBorders below.
			if ((type & (0x100)) != (0x100)) {
				appendBorderWidths(buffer, temp, info);
				appendBorderStyles(buffer, temp, info);
				appendBorderColors(buffer, temp, info);
			}

			if ((type & (0x100)) != (0x100) && type != 65541) {
				if (type == 524291 || type == 262183) {
					appendShadowStyle(buffer, temp, info);
				}
			} else {
				// Reached for types with bit 0x100 and for 65541.
				appendBorders(buffer, temp, info);
			}
		} else {
			// Types outside NEW_TYPES use the legacy rules.
			appendLegacyStyle(buffer, temp, info);
		}

		return buffer.toString();

	}

	/**
	 * Each key is both the property name read from the result and, through CSS_PROPERTY_NAMES, the
	 * CSS name written.
	 */
	private static void appendBorderWidths(RenderBuffer buffer, JRObjectResult temp, RuntimeInfo info) {
		String[] props = { "border-top-width", "border-right-width", "border-bottom-width", "border-left-width" };
		for (int i = 0; i < props.length; i++) {
			appendBorderWidth(buffer, temp, props[i], info);
		}
	}

	/**
	 * Writes one side's width only when the property exists, is flagged isChangeByOther and
	 * converts to more than 0 pixels.
	 */
	private static void appendBorderWidth(RenderBuffer buffer, JRObjectResult temp, String propName,
			RuntimeInfo info) {
		Propertiable pp = temp.getPropertyByName(propName);
		if (pp == null || !pp.isChangeByOther())
			return;

		int width = ((Number) pp.getObject()).intValue();
		int pixelWidth = unit2pixel(width, info.getResolution());
		if (pixelWidth > 0) {
			String sWidth = Integer.toString(pixelWidth) + "px";
			buffer.appendC(getPropertyName(propName), sWidth);
		}
	}

	private static void appendBorderStyles(RenderBuffer buffer, JRObjectResult temp, RuntimeInfo info) {
		String[] props = { PROPERTY_TOPLINE, PROPERTY_RIGHTLINE, PROPERTY_BOTTOMLINE, PROPERTY_LEFTLINE };

		for (int i = 0; i < props.length; i++) {
			appendBorderStyle(buffer, temp, props[i], info);
		}
	}

	/**
	 * Writes the style for one side, e.g. TopLine with value 2 gives border-top-style:dashed;
	 * value 0 writes nothing.
	 */
	private static void appendBorderStyle(RenderBuffer buffer, JRObjectResult temp, String propName,
			RuntimeInfo info) {
		Propertiable pp = temp.getPropertyByName(propName);
		if (pp == null || !pp.isChangeByOther())
			return;

		int style = ((Number) pp.getObject()).intValue();
		if (style != 0) {
			buffer.appendC(getPropertyName(propName), BORDER_STYLES[style]);
		}
	}

	private static void appendBorderColors(RenderBuffer buffer, JRObjectResult temp, RuntimeInfo info) {
		String[] props = { "border-top-color", "border-right-color", "border-bottom-color", "border-left-color" };

		for (int i = 0; i < props.length; i++) {
			appendBorderColor(buffer, temp, props[i], info);
		}
	}

	/**
	 * A null color, or one with zero alpha, is passed on as the null that formatColor returns.
	 */
	private static void appendBorderColor(RenderBuffer buffer, JRObjectResult temp, String propName, RuntimeInfo info) {
		Color cColor = null;
		Propertiable pp = temp.getPropertyByName(propName);
		if (pp == null || !pp.isChangeByOther())
			return;

		cColor = (Color) pp.getObject();
		buffer.appendC(getPropertyName(propName), formatColor(cColor == null ? 0 : cColor.getRGB()));
	}

	/**
	 * Reads BorderWidth in pixels and the BorderColor property once, then handles each side; sides
	 * are skipped when the width is not positive. Font properties are appended afterwards in every
	 * case. BorderColor must exist when the width is positive, since appendBorderSide reads it
	 * without a null check.
	 */
	private static void appendBorders(RenderBuffer buffer, JRObjectResult temp, RuntimeInfo info) {
		Propertiable pp = temp.getPropertyByName(PROPERTY_BORDERWIDTH);
		int width = 0;
		if (pp != null) {
			width = ((Number) pp.getObject()).intValue();
			width = unit2pixel(width, info.getResolution());
		}

		pp = temp.getPropertyByName("BorderColor");
		if (width > 0) {
			appendBorderSide(buffer, temp, PROPERTY_TOPLINE, width, pp);
			appendBorderSide(buffer, temp, PROPERTY_RIGHTLINE, width, pp);
			appendBorderSide(buffer, temp, PROPERTY_BOTTOMLINE, width, pp);
			appendBorderSide(buffer, temp, PROPERTY_LEFTLINE, width, pp);
		}

		appendFontProperties(buffer, temp, info);
	}

	private static void appendBorderSide(RenderBuffer buffer, JRObjectResult temp, String lineProp, int width,
			Propertiable bcolor) {
		// Derives the CSS side from the property name, e.g. "BottomLine" gives "bottom"; the name
		// must contain "Line".
		String pos = lineProp.substring(0, lineProp.indexOf("Line")).toLowerCase();
		Propertiable pp = temp.getPropertyByName(lineProp);

		Color cColor = (Color) bcolor.getObject();
		int style = 0;
		if (pp != null)
			style = ((Number) pp.getObject()).intValue();

		// When the line itself changed, style, width and color are all written; when only the
		// color changed, just the color. A missing line property counts as style 0.
		if (PropertiesConstant.isDynamicChangeProperty(pp)) {
			buffer.appendC("border-" + pos + "-style", BORDER_STYLES[style]);
			buffer.appendC("border-" + pos + "-width", Integer.toString(width) + "px");
			buffer.appendC("border-" + pos + "-color", formatColor(cColor == null ? 0 : cColor.getRGB()));
		} else if (PropertiesConstant.isDynamicChangeProperty(bcolor)) {
			buffer.appendC("border-" + pos + "-color", formatColor(cColor == null ? 0 : cColor.getRGB()));
		}
	}

	/**
	 * Writes font settings flagged isChangeByOther. Bold and italic are read first so that
	 * getFontName resolves the face with them; when they are not flagged they stay false for that
	 * lookup.
	 */
	private static void appendFontProperties(RenderBuffer buffer, JRObjectResult temp, RuntimeInfo info) {
		Color cColor = null;
		Propertiable pp = temp.getPropertyByName("Foreground");
		if (pp != null && pp.isChangeByOther()) {
			cColor = (Color) pp.getObject();
			buffer.appendC("color", formatColor(cColor == null ? 0 : cColor.getRGB()));
		}

		boolean italic = false;
		boolean bold = false;
		pp = temp.getPropertyByName(PROPERTY_BOLD);
		if (pp != null && pp.isChangeByOther()) {
			bold = ((Boolean) pp.getObject()).booleanValue();
			if (bold)
				buffer.appendC("font-weight", "bold");
		}

		pp = temp.getPropertyByName(PROPERTY_ITALIC);
		if (pp != null && pp.isChangeByOther()) {
			italic = ((Boolean) pp.getObject()).booleanValue();
			if (italic)
				buffer.appendC("font-style", "italic");
		}

		pp = temp.getPropertyByName(PROPERTY_FONTFACE);
		String sFont = null;
		if (pp != null && pp.isChangeByOther()) {
			sFont = (String) pp.getObject();
			buffer.appendC("font-family", getFontName(sFont, bold, italic));
		}

		pp = temp.getPropertyByName(PROPERTY_FONTSIZE);
		// Font size, unlike the other properties here, is also written when isChagneByFmtt or
		// isChangeByBL is set.
		if (pp != null && (pp.isChangeByOther() || pp.isChagneByFmtt() || pp.isChangeByBL())) {
			int nSize = ((Number) pp.getObject()).intValue();
			nSize = unit2pixel(nSize, info.getResolution());
			String size = Integer.toString(nSize) + "px";
			buffer.appendC("font-size", size);
		}

		Propertiable so = null, u = null;
		boolean strikeout = false, underline = false;
		so = temp.getPropertyByName(PROPERTY_STRIKEOUT);
		if (so != null && so.isChangeByOther()) {
			strikeout = ((Boolean) so.getObject()).booleanValue();
		}

		u = temp.getPropertyByName(PROPERTY_UNDERLINE);
		if (u != null && u.isChangeByOther()) {
			underline = ((Boolean) u.getObject()).booleanValue();
		}

		// Only one decoration is written; line-through wins when both are set.
		if (strikeout || underline) {
			String value = strikeout ? "line-through" : underline ? "underline" : "";
			buffer.appendC("text-decoration", value);
		}
	}

	/**
	 * Inline style for types 524291 and 262183: background, color and font settings flagged
	 * isChangeByOther, plus strikeout or underline for 524291 only.
	 */
	private static void appendShadowStyle(RenderBuffer buffer, JRObjectResult temp, RuntimeInfo info) {
		Propertiable pp = null;
		Color cColor = null;

		if ((pp = temp.getPropertyByName("Background")) != null && pp.isChangeByOther()) {
			cColor = (Color) pp.getObject();
			buffer.appendC("background-color", formatColor(cColor == null ? 0 : cColor.getRGB()));
		}

		if ((pp = temp.getPropertyByName("Foreground")) != null && pp.isChangeByOther()) {
			cColor = (Color) pp.getObject();
			buffer.appendC("color", formatColor(cColor == null ? 0 : cColor.getRGB()));
		}

		boolean bold = false;
		pp = temp.getPropertyByName(PROPERTY_BOLD);
		if (pp != null && pp.isChangeByOther()) {
			bold = ((Boolean) pp.getObject()).booleanValue();
			if (bold) {
				buffer.appendC("font-weight", "bold");
			}
		}

		boolean italic = false;
		pp = temp.getPropertyByName(PROPERTY_ITALIC);
		if (pp != null && pp.isChangeByOther()) {
			italic = ((Boolean) pp.getObject()).booleanValue();
			if (italic) {
				buffer.appendC("font-style", "italic");
			}
		}

		String sFont = null;
		pp = temp.getPropertyByName(PROPERTY_FONTFACE);
		if (pp != null && pp.isChangeByOther()) {
			sFont = (String) pp.getObject();
			buffer.appendC("font-family", getFontName(sFont, bold, italic));
		}

		pp = temp.getPropertyByName(PROPERTY_FONTSIZE);
		if (pp != null && pp.isChangeByOther()) {
			int fontsize = ((Number) pp.getObject()).intValue();
			// The font-size value is converted with unit2pixel, like the other font-size paths.
			String size = Integer.toString(unit2pixel(fontsize, info.getResolution())) + "px";
			buffer.appendC("font-size", size);
		}

		DSTemplatible tpl = temp.getTemplate();
		if (tpl.getObjectType() == 524291) {
			Propertiable pso = null;
			boolean strikeout = false;
			pso = temp.getPropertyByName(PROPERTY_STRIKEOUT);
			if (pso != null && pso.isChangeByOther()) {
				strikeout = ((Boolean) pso.getObject()).booleanValue();
			}

			Propertiable pu = null;
			boolean underline = false;

			pu = temp.getPropertyByName(PROPERTY_UNDERLINE);
			if (pu != null && pu.isChangeByOther()) {
				underline = ((Boolean) pu.getObject()).booleanValue();
			}

			if (strikeout || underline) {
				buffer.appendC("text-decoration", strikeout ? "line-through" : underline ? "underline" : null);
			}
		}

	}

	/**
	 * Inline style for types outside NEW_TYPES. BorderWidth stays in raw units because it is only
	 * compared with 0. The color comes from LineColor for type 22 and BorderColor otherwise, and
	 * only when flagged isChangeByOther.
	 */
	private static void appendLegacyStyle(RenderBuffer buffer, JRObjectResult temp, RuntimeInfo info) {
		Propertiable pp = null;

		Color cBgColor = null;
		Color cColor = null;

		int type = temp.getTemplate().getObjectType();

		int bwidth = 0;
		if ((pp = temp.getPropertyByName(PROPERTY_BORDERWIDTH)) != null) {
			bwidth = ((Number) pp.getObject()).intValue();
		}

		if (type == 22) {
			pp = temp.getPropertyByName("LineColor");
		} else {
			pp = temp.getPropertyByName("BorderColor");
		}
		if (pp != null && pp.isChangeByOther()) {
			cColor = (Color) pp.getObject();
		}

		int bstyle = 0;
		String bcolor;
		bcolor = formatColor(cColor == null ? 0 : cColor.getRGB());

		// For types other than 22 and 23, a changed color goes on each side whose line style is
		// nonzero, and the background is written when changed. Each side line property must exist
		// once a changed color and a positive width are present.
		if (type != 23 && type != 22) {
			if (cColor != null) {
				if (bwidth > 0) {
					if (((Number) temp.getPropertyByName(PROPERTY_TOPLINE).getObject()).intValue() != 0) {
						buffer.appendC("border-top-color", bcolor);
					}
				}

				if (bwidth > 0) {
					if (((Number) temp.getPropertyByName(PROPERTY_RIGHTLINE).getObject()).intValue() != 0) {
						buffer.appendC("border-right-color", bcolor);
					}
				}

				if (bwidth > 0) {
					if (((Number) temp.getPropertyByName(PROPERTY_BOTTOMLINE).getObject()).intValue() != 0) {
						buffer.appendC("border-bottom-color", bcolor);
					}
				}

				if (bwidth > 0) {
					if (((Number) temp.getPropertyByName(PROPERTY_LEFTLINE).getObject()).intValue() != 0) {
						buffer.appendC("border-left-color", bcolor);
					}
				}
			}

			pp = null;
			// Sections never get an inline background.
			if (!(temp instanceof DSSection)) {
				pp = temp.getPropertyByName("Background");
			}

			if (pp != null && pp.isChangeByOther()) {
				cBgColor = (Color) pp.getObject();
				buffer.appendC("background-color", formatColor(cBgColor == null ? 0 : cBgColor.getRGB()));
			}
		} else {
			// Types 22 and 23 write a single border-color when a changed color, a positive width
			// and a nonzero LineStyle or BorderStyle are all present.
			if (type == 22) {
				pp = temp.getPropertyByName(PROPERTY_LINESTYLE);
			} else if (type == 23) {
				pp = temp.getPropertyByName(PROPERTY_BORDERSTYLE);
			}
			if (pp != null) {
				bstyle = ((Number) pp.getObject()).intValue();
			}

			if (cColor != null) {
				if (bwidth > 0) {
					if (bstyle != 0) {
						buffer.appendC("border-color", bcolor);
					}
				}
			}
		}
	}

	/**
	 * Pairs with scriptEnd: the same flag must go to both so that a hidden textarea or a script
	 * element is opened and closed to match.
	 */
	public static String scriptBegin(boolean inTextarea) {
		if (inTextarea) {
			return CONNECTPAGE_MAKR;
		} else {
			return "<script type=\"text/javascript\">\n";
		}
	}

	public static String scriptEnd(boolean inTextarea) {
		if (inTextarea) {
			return "</textarea>";
		} else {
			return "\n</script>";
		}
	}

	/**
	 * False for null, empty or whitespace-only text.
	 */
	public static boolean notEmpty(String text) {
		if (text == null || text.trim().length() == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Formats an attribute with a space on each side, e.g. key width, value 10 and operate = give
	 * width="10" .
	 */
	public static String wrapKeyValuePair(String key, String value, String operate) {
		return (new StringBuffer(20)).append(" ").append(key).append(operate).append("\"").append(value).append("\" ")
				.toString();
	}

	/**
	 * The formatting itself is done by RenderBuffer.appendR with the px unit.
	 */
	public static String wrapRectangle(int x, int y, int w, int h) {
		return new RenderBuffer(128).appendR(x, y, w, h, "px").toString();
	}

	public static String prefixNaming(String key) {
		return ExportHelper.DHTML_PREFIX + key;
	}

	/**
	 * Null and fully transparent colors both give null.
	 */
	public static String getColor(Color value) {
		return formatColor(value == null ? 0 : value.getRGB());
	}

	/**
	 * transactStr and transactValueStr differ only in the flag handed to StringUtil.toHTMLString.
	 */
	public static String transactStr(String str) {
		return StringUtil.toHTMLString(str, new boolean[] { true });
	}

	public static String transactValueStr(final String sInputHtml) {
		return StringUtil.toHTMLString(sInputHtml, new boolean[] { false });
	}

	/**
	 * Replaces every occurrence of token with rep in one pass, e.g. "a,b,c" with ',' and "%2C"
	 * gives "a%2Cb%2Cc". Without a match the same string object is returned. src must be non-null,
	 * and rep too when token occurs.
	 */
	public static String replaceChars(String src, char token, String rep) {
		String result = src;

		int last = 0;
		int i = last;
		last = src.indexOf(token);
		if (last != -1) {
			StringBuffer buf = new StringBuffer(src.length() + rep.length());
			// last is advanced past the token before i takes it, so each copy starts just after
			// the previous match.
			do {
				buf.append(src.substring(i, last++));
				buf.append(rep);
				i = last;
				last = src.indexOf(token, last);
			} while (last != -1);
			buf.append(src.substring(i));

			result = buf.toString();
		}

		return result;
	}

	/**
	 * Builds a contrasting opaque color per channel: values from 64 to 191 move 127 to the other
	 * side of the middle, others are mirrored as 255 minus the value. Example: 100 becomes 227,
	 * 150 becomes 23, 10 becomes 245 and 200 becomes 55; results stay within 0 to 255.
	 */
	public static Color getReverseColor(Color color) {
		if (color == null) {
			return null;
		}

		int rgb[] = new int[3];
		rgb[0] = color.getRed();
		rgb[1] = color.getGreen();
		rgb[2] = color.getBlue();

		final int B = 127;
		final int S = 64;
		final int M = 127;
		final int E = 191;
		for (int i = 0; i < 3; i++) {
			if (rgb[i] >= S && rgb[i] <= E) {
				if (rgb[i] > M) {
					rgb[i] = rgb[i] - B;
				} else {
					rgb[i] = rgb[i] + B;
				}
			} else {
				rgb[i] = 255 - rgb[i];
			}
		}

		return new Color(rgb[0], rgb[1], rgb[2]);
	}

	/**
	 * Any template that is not a JetRptTextObject is cast to JetRptBox, so other template classes
	 * throw ClassCastException.
	 */
	public static boolean getShadow(JRObjectTemplate temp) {
		if (temp instanceof JetRptTextObject) {
			return ((JetRptTextObject) temp).bNShadow;
		} else {
			return ((JetRptBox) temp).bNShadow;
		}
	}

	/**
	 * Non-TrueType names report PLAIN without asking FontSets.
	 */
	public static int getFontStyle(String font) {
		if (font.startsWith("*")) {
			return FontSets.getTrueTypeFontStyle(font);
		} else {
			return Font.PLAIN;
		}
	}

	/**
	 * Cuts the text at the first '<', e.g. "color:red<br>" gives "color:red".
	 */
	public static String deleteStyleBracket(String style) {
		String result = style;
		int pos = result.indexOf('<');

		if (pos != -1) {
			result = result.substring(0, pos);
		}
		return result;
	}

	/**
	 * Computes the bounding box of a type 22 or 23 shape from its template attach points, resolved
	 * against the objects it is attached to, in coordinates relative to the enclosing page or
	 * subreport. Returns null for other types or when an attached object is invisible. bound
	 * supplies the height used when no bottom object is attached.
	 */
	public static Rectangle getShapeBound(DSShape temp, Rectangle bound, RuntimeInfo info) throws JDException {

		int type = temp.getObjectType();
		if (type != 22 && type != 23) {
			return null;
		}

		DSTemplatible dst = temp.getTemplate();

		int x1 = dst.getTopAttachPosX(temp);
		int y1 = dst.getTopAttachPosY(temp);
		int x2 = dst.getBottomAttachPosX(temp);
		int y2 = dst.getBottomAttachPosY(temp);
		int ii = temp.getTopAttachIndex();
		int jj = temp.getBottomAttachIndex();

		Containable dsc2 = temp.getParent();

		// Climbs to the nearest DSPage or DSSubReport; a shape must have one of them above it, or
		// the cast fails at the top of the chain.
		while (!(dsc2 instanceof DSPage) && !(dsc2 instanceof DSSubReport)) {
			dsc2 = ((JRObjectResult) dsc2).getParent();
		}

		JRVisiableResult tres, tres1;
		if (ii == -1 && jj == -1) {
			tres = tres1 = null;
		} else {
			// Attach indexes are resolved against the children of the page or subreport ancestor.
			tres = (ii == -1) ? null : (JRVisiableResult) dsc2.getChildren().get(ii);
			tres1 = (jj == -1) ? null : (JRVisiableResult) dsc2.getChildren().get(jj);
		}

		int topY;
		// Without a top anchor topY is 0 and the template's top y offset is not used; with one,
		// both offsets are added to the anchor's absolute position.
		if (tres == null) {
			topY = 0;
		} else {
			if (tres.getTemplate().getInvisible(tres)) {
				return null;
			}
			Point p = getAbsolutePosition(tres, info);
			x1 += p.x;
			topY = y1 + p.y;
		}

		if (tres1 == null) {
			// Without a bottom anchor, a container whose template is a JetRptSectionObject uses
			// the absolute y of its first visible child of type 2564; when that gives 0, or the
			// container is something else, the shape extends to bound.height.
			boolean invalidY = ((JRObjectResult) dsc2).getTemplate() instanceof JetRptSectionObject;
			if (invalidY) {
				y2 = findChildY(dsc2, 2564, info);
			}
			if (y2 == 0 || !invalidY) {
				y2 = bound.height;
			}
		} else {
			if (tres1.getTemplate().getInvisible(tres1)) {
				return null;
			}
			boolean vLine = (x1 == x2);

			// a vertical line attached near the bottom of the object spans its full height
			if (type == 22 && Unit.convertUnitToInch(tres1.getHeight())
					- Unit.convertUnitToInch(y2) <= 0.015 && vLine) {
				y2 = Unit.convertPixelToUnit(tres1.getBounds().height);
			}
			// Bottom offsets become absolute by adding the bottom anchor's position.
			Point pt1 = getAbsolutePosition(tres1, info);
			x2 = pt1.x + x2;
			y2 = pt1.y + y2;
		}

		// A type 22 shape whose span is thinner than the minimum pen width is widened by half the
		// pen on both sides. Example: with a positive minimum, LW ending at 10 and x1 = x2 = 100,
		// x runs from 95 to 105.
		if (type == 22) {
			int LW = temp.getTemplate().getLineWidth(temp);
			int MINLW = Unit.convertInchToUnit(0.01);
			if (LW < MINLW) {
				LW = MINLW;
			}
			int penSizeX = LW / 2;
			if (x2 - x1 < MINLW) {
				x1 -= penSizeX;
				x2 += penSizeX;
			}
			if (y2 - topY < MINLW) {
				topY -= penSizeX;
				y2 += penSizeX;
			}
		}

		// Taking the smaller corner and absolute spans gives a rectangle of non-negative size even
		// when the bottom point lies above or left of the top point.
		Rectangle b = new Rectangle(x1 < x2 ? x1 : x2, topY < y2 ? topY : y2,
				Math.abs(x2 - x1), Math.abs(y2 - topY));
		return b;
	}

	/**
	 * Adds the relative getX and getY of the result and of each ancestor up to, but not including,
	 * the first DSSubReport or DSPage. Every ancestor below that point must be a JRVisiableResult.
	 */
	private static Point getAbsolutePosition(JRVisiableResult jr, RuntimeInfo info) throws JDException {

		Containable cob2 = jr.getParent();
		int xx = getX(jr, info);
		int yy = getY(jr, info);
		while (!(cob2 instanceof DSSubReport) && !(cob2 instanceof DSPage)) {
			JRVisiableResult jrr = (JRVisiableResult) cob2;
			cob2 = ((JRObjectResult) cob2).getParent();

			xx += getX(jrr, info);
			yy += getY(jrr, info);
		}

		return new Point(xx, yy);
	}

	/**
	 * Returns the absolute y of the first child of the given type that isInvisible lets through,
	 * or 0 when there is none.
	 */
	private static int findChildY(Containable parent, int type, RuntimeInfo info) throws JDException {
		int yy = 0;
		Vector vcc = parent.getChildren();
		int size = vcc.size();

		for (int i = 0; i < size; i++) {
			JRObjectResult jror2 = (JRObjectResult) vcc.get(i);
			if (isInvisible(jror2)) {
				continue;
			}
			if (type == jror2.getObjectType()) {
				Point pt1 = getAbsolutePosition((JRVisiableResult) jror2, info);
				yy = pt1.y;
				break;
			}
		}

		return yy;
	}

	/**
	 * Writes two hidden inputs whose ids are id plus _currentBlock and _totalBlock; currentBlock
	 * is clamped to totalBlocks, e.g. 5 of 3 is written as 3.
	 */
	public static String writeBlockInfo(String id, int totalBlocks, int currentBlock) {
		StringBuffer buf = new StringBuffer();

		if (currentBlock > totalBlocks) {
			currentBlock = totalBlocks;
		}

		buf.append("<input type=\"hidden\" id=\"" + id + "_currentBlock\" value = \"" + currentBlock + "\">");
		buf.append("<input type=\"hidden\" id=\"" + id + "_totalBlock\" value = \"" + totalBlocks + "\">");
		return buf.toString();
	}

	/**
	 * Both group checks delegate to DSResultKit with the section unchanged.
	 */
	public static boolean hasGroup(DSSection sc) {
		return DSResultKit.hasGroup(sc);
	}

	public static boolean isRootGroup(DSSection sc) {
		return DSResultKit.isRootGroup(sc);
	}

	/**
	 * Uses the Invisible property when present; without it only a DSSubReport counts as invisible,
	 * so findChildY skips such children.
	 */
	private static boolean isInvisible(JRObjectResult temp) {
		Propertiable pp = temp.getPropertyByName("Invisible");
		if (pp != null) {
			return ((Boolean) pp.getObject()).booleanValue();
		}
		return (temp instanceof DSSubReport);
	}

	/**
	 * Returns the field text when ValueFromDB is true, else the WebValue property; ValueFromDB
	 * must exist, and WebValue too when it is false.
	 */
	public static String getRealText(DSField field) {
		String ret = field.getText();
		Propertiable pp = field.getPropertyByName("ValueFromDB");
		boolean bFromDB = ((Boolean) pp.getObject()).booleanValue();
		if (!bFromDB) {
			pp = field.getPropertyByName("WebValue");
			ret = (String) pp.getObject();
		}

		return ret;
	}

	/**
	 * Derives a lower-case template file name from the text after the last dot, e.g.
	 * "report.DHTML" gives "dhtml.html" and "Page" gives "page.html". A trailing dot gives
	 * ".html", and null or empty input gives an empty string.
	 */
	public static String getTemplatePath(String suffix) {
		String result = "";
		if (suffix != null && suffix.length() != 0) {
			int index = suffix.lastIndexOf('.');
			String path = null;

			if (index < 0 || index + 1 > suffix.length()) {
				path = (suffix.toLowerCase() + ".html");
			} else {
				path = suffix.substring(index + 1);
				path = path.toLowerCase() + ".html";
			}
			return path;
		} else {
			return result;
		}
	}

	/**
	 * Percent-escapes text: ASCII letters, digits and '_' stay, other characters below 0x100
	 * become %XX and higher ones %uXXXX, in lower-case hex. Example: a space becomes %20, a
	 * newline %0a and U+4E2D %u4e2d. Null is returned as is.
	 */
	public static String escape(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer();
		int length = s.length();
		for (int i = 0; i < length; i++) {
			char ch = s.charAt(i);
			// The ranges are '0'-'9', 'A'-'Z' and 'a'-'z', written as exclusive bounds on their
			// neighbouring characters.
			if (ch > '/' && ch < ':' || ch > '@' && ch < '[' || ch > '`' && ch < '{' || ch == '_') {
				sb.append(ch);
			} else if (ch < '\020') {
				sb.append("%0");
				sb.append(Integer.toString(ch, 16));
			} else if (ch >= '\020' && ch < 256) {
				sb.append('%');
				sb.append(Integer.toString(ch, 16));
			} else if (ch >= 0x100 && ch < 0x1000) {
				sb.append("%u0");
				sb.append(Integer.toString(ch, 16));
			} else if (ch >= 0x1000 && ch < 0x10000) {
				sb.append("%u");
				sb.append(Integer.toString(ch, 16));
			}
		}
		return sb.toString();
	}

	// Convert inches to points, rounding to the nearest point
	public static int convertInchToPt(double inch) {
		// Example: 1.3 inches is 93.6 points; the truncated 93 is below the rounded 94, so 94 is
		// returned.
		int sizeF = (int) (inch * 72.0);
		int roundOffSize = (int) ((inch * 72.0) + 0.5);
		if (sizeF < roundOffSize) {
			sizeF = roundOffSize;
		}
		return sizeF;
	}

	/**
	 * Scans from the end, so the index of the last match is returned, or -1 when there is none.
	 * Example: {"a","b","a"} and "a" give 2. A null element reached before a match throws
	 * NullPointerException.
	 */
	public static int indexOf(String[] array, String matchObj) {
		int found = -1;
		for (int i = array.length - 1; i >= 0; i--) {
			if (array[i].equals(matchObj)) {
				found = i;
				break;
			}
		}
		return found;
	}

	/**
	 * Has no initializer, so the value assigned in the static block above stays; static
	 * initializers run in textual order, and an initializer added here would overwrite it.
	 */
	private static String URL_ENCODING;

	/**
	 * URL-encodes with the configured charset when one is set and supported, otherwise with the
	 * platform-default URLEncoder.encode(String). Null and empty strings are returned unchanged.
	 */
	public static String encode(String original) {
		String sss = original;
		if (sss == null || sss.length() == 0) {
			return sss;
		}

		String r = null;

		if (URL_ENCODING != null) {
			try {
				r = URLEncoder.encode(sss, URL_ENCODING);
			} catch (UnsupportedEncodingException ee) {
				r = null;
			}
		}
		if (r == null) {
			r = URLEncoder.encode(sss);
		}

		return r;
	}

	/**
	 * Returns #rrggbb in lower-case hex, or null when the alpha byte is 0. Example: 0xFF00FF00
	 * gives "#00ff00"; the callers pass 0 for a null Color, so that also yields null.
	 */
	public static String formatColor(int rgb) {
		int opaque = 0xff << 24; // alpha bits all zero means transparent
		if ((rgb & opaque) == 0) {
			return null;
		}

		// Five zeros are prefixed and the last six characters kept, so small values are padded,
		// e.g. 0xFF0000FF gives "#0000ff".
		String color = "00000" + Integer.toHexString(rgb & 0xFFFFFF);
		color = "#" + color.substring(color.length() - 6);
		return color;
	}

	/**
	 * Maps a result to the exporter component that renders it. A DSPage always gives a Page;
	 * non-results, invisible objects and objects whose ExportToDHTML is false give null, except
	 * table cells, which are always built. The checks run in order and the first match wins, so
	 * class tests come before the type-code bit tests.
	 */
	public static Component createComponent(Object obj, RuntimeInfo info) {
		if (obj instanceof DSPage) {
			return new Page(obj, info);
		} else if (!(obj instanceof JRObjectResult)) {
			return null;
		}

		JRObjectResult temp = (JRObjectResult) obj;
		DSTemplatible t = temp.getTemplate();
		ComponentBase c = null;

		if (t.getInvisible(temp) && !(t instanceof JetRptTableCell))
			return null;

		Propertiable pp = t.getPropertyByName(ExportToDHTML);
		if (pp != null && !(Boolean) pp.getObject() && !(t instanceof JetRptTableCell))
			return null;

		int type = temp.getObjectType();
		if (temp instanceof DSBody) {
			c = new Body(temp, info);
		} else if (temp instanceof DSTableObject) {
			c = new Table(temp, info);
		} else if (temp instanceof DSTableRow) {
			c = new TableRow(temp, info);
		} else if (temp instanceof DSTableCell) {
			c = new TableCell(temp, info);
		} else if (temp instanceof DSSection) {
			c = new Section(temp, info);
		} else if (temp instanceof DSParagraph) {
			c = new Paragraph(temp, info);
		} else if (temp instanceof DSParagraphText) {
			c = new ParagraphText(temp, info);
		} else if (temp instanceof DSTabular) {
			c = new Tabular(temp, info);
		} else if (temp instanceof DSTabularCell) {
			c = new TabularCell(temp, info);
		} else if (temp instanceof DSTextBox) {
			c = new TextBox(temp, info);
		} else if (temp instanceof DSCrossTab) {
			c = new CrossTable(temp, info);
		} else if (temp instanceof DSGroupControlImg) {
			c = new GroupController(temp, info);
		} else if (temp instanceof DSOLEObj) {
			c = new OLE(temp, info);
		} else if (type == 16385) {
			c = new Container(temp, info);
		} else if ((type & 0x40) == 0x40) {
			if (type == 71) {
				c = new Chart(temp, info);
			} else if (type == 79) {
				c = new HeatMapGroupRectHint(temp, info);
			}
		} else if ((type & 0x80) == 0x80) {
			if (type == 128) {
				c = new Picture(temp, info);
			}
		} else if ((type & 0x100) == 0x100) {
			// The first field built while FieldType is unset stores its offsets and sets
			// FieldType, so later fields leave those values in info as they are.
			if (info.get("FieldType") == null) {
				int offsetx = getX((JRVisiableResult) temp, info);
				int offsety = getY((JRVisiableResult) temp, info);
				info.put("offsetX", offsetx);
				info.put("offsetY", offsety);
				info.put("FieldType", "FieldInNormal");
			}
			c = new Field(temp, info);
		} else if (type == 4096) {
			c = new UDO(temp, info);
		} else if (type == 23) {
			// Type 23 is checked before the 0x10 test that would also match it (23 is 0x17), so it
			// gets the showShape defaults in info first.
			info.put("showShape", new String[] { "", "", "0", "0" });
			c = new Shape(temp, info);
		} else if ((type & 0x10) == 0x10) {
			// Remaining codes with bit 0x10, such as 22 (0x16), become Shape.
			c = new Shape(temp, info);
		} else if ((type & 0x80) == 0x80) {
			if (type == 128) {
				c = new Picture(temp, info);
			}
		} else {
			if (temp instanceof DSParameterForm) {
				c = new ParameterFormControl(temp, info);
			} else if (temp instanceof DSFilterControl) {
				c = new FilterControl(temp, info);
			} else if (temp instanceof DSNavigateControl) {
				c = new NavigateControl(temp, info);
			} else if (temp instanceof DSGMap) {
				c = new GMap(temp, info);
			} else {
				// Containers become components only for types 40, 33, 37, 45 and 262183; any other
				// container gives null.
				if (temp instanceof DSContainer) { // for container
					c = null;
					switch (type) {
						case 40:
							c = new Map(temp, info);
							break;
						case 33:
						case 37:
						case 45:
							c = new SubReport(temp, info);
							break;
						case 262183:
							c = new MultiValueContainer(temp, info);
					}
				}

			}
		}

		return c;

	}

	/**
	 * True only for DSPage and DSBody results.
	 */
	public static boolean needTrace(Object obj) {
		if ((obj instanceof DSPage) || (obj instanceof DSBody)) {
			return true;
		} else {
			return false;
		}
	}
}
