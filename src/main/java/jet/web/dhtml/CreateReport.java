/*
 * Builds one report inside a report set through the Designer API from a hashtable of request
 * values. buildReport picks unique sheet, set and dataset names, sizes the page body and footer to
 * the page width minus margins, adds a title label, then inserts the component named by "comp":
 * banded section, crosstab, table, chart or tabular. Instance fields carry the designer, data
 * source, business view and computed widths into the builders, so those work only after
 * buildReport sets them. Field sizes and text styles come from the measurement template of the
 * business view node matched by display name. Failures return null or false with the reason in
 * errMsg and ex.
 */
package jet.web.dhtml;

import com.mirevo.web.beans.create.CrosstabDef;
import com.mirevo.web.beans.create.FieldDef;
import com.mirevo.web.util.json.JSONException;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.api.APITools;
import jet.api.BLFilterInformation;
import jet.api.BLNodeInformation;
import jet.api.CTAggFieldInfo;
import jet.api.CTRowColFieldInfo;
import jet.api.CatalogAPI;
import jet.api.ChartInfo;
import jet.api.CrossTabInfo;
import jet.api.Designer;
import jet.api.DesignerErrorException;
import jet.api.DisplayFieldInfo;
import jet.api.GroupInfo;
import jet.api.MultipliedCatalogAPI;
import jet.api.SortInfo;
import jet.api.TableDetailInfo;
import jet.api.TableGroupInfo;
import jet.api.TableHeaderFooterInfo;
import jet.api.TableTemplateInfo;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.tabular.JetRptTabular;
import jet.reportset.JetRptReportSet;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.web.dhtml.scene.UIScene;
import jet.web.dhtml.scene.bcfilter.BCFilterScene;

/**
 * Holds per-build state: each createReport call overwrites the handles, names and widths, and the
 * getters return the values of the last build.
 */
public class CreateReport {

	/**
	 * Reason for the last failure. When a component builder returns false with this set,
	 * buildReport replaces ex with a new Exception carrying this text; some failing paths set only
	 * ex and leave this as it was.
	 */
	public String errMsg = null;

	/**
	 * Throwable for the last failure, for the caller to read after createReport returns null.
	 */
	public Throwable ex = null;

	/**
	 * Name of the report added to the set. With an existing set, buildReport starts from
	 * rptInstName and appends 2, 3, ... until the set has no report of that name; with a new set
	 * the constructor default stays.
	 */
	public String rptSheetName = null;

	/**
	 * Name of the report set. For a new set, buildReport appends the counter to the current name
	 * while isReportExist is true, so the digits accumulate: ReportSet, then ReportSet1, then
	 * ReportSet12.
	 */
	public String rptSetName = null;

	/**
	 * Unescaped "bv" value; insertFooterField and findBLNodeHandle look field nodes up under it,
	 * and a filter scene's filter is applied only when the scene's view equals it.
	 */
	private String bvName = null;

	/**
	 * Designer given to buildReport; helpers that take no designer parameter call through this
	 * field.
	 */
	private Designer api = null;

	/**
	 * Datasource Name
	 */
	private String dsName = null;

	/**
	 * Default field width
	 */
	private static float defaultWidth = (float) Unit.convertUnitToInch(6000);

	/**
	 * Default field height
	 */
	private static float defaultHeight = (float) Unit.convertUnitToInch(1037);

	/**
	 * Page width
	 */
	private double usableWidth = -1;

	/**
	 * Page width minus the left and right margins
	 */
	private double contentWidth = -1;

	/**
	 * Report title font size
	 */
	private static double titleFontSize = Unit.convertPixelToInch(24);

	/**
	 * Width of the report title
	 */
	private double fieldWidth = -1;

	/**
	 * Height reserved for title
	 */
	private static double topOffset = 0.35;

	/**
	 * Width of the section and its bands
	 */
	private double sectionWidth = -1;

	/**
	 * Height of the detail rows in a section
	 */
	private static double fieldHeight = 0.18;

	/**
	 * Height of group headers and footers
	 */
	private static double groupHeight = 0.18;

	/**
	 * Scene handed to createReport when it is a BCFilterScene; buildReport reads its filter and
	 * createReport destroys it afterwards.
	 */
	BCFilterScene bcFilterScene = null;

	/**
	 * Defaults only; buildReport replaces the set name with the request value or "ReportSet" and,
	 * for an existing set, the sheet name with a unique one.
	 */
	CreateReport() {
		rptSheetName = "report1";
		rptSetName = "ReportSet";
	}

	/**
	 * Returns the report set handle, or null after a failure. The steps run in a fixed order
	 * because each call needs a handle from an earlier one: set, report, page, dataset, body,
	 * title, component. Keys read here are rptSetName, rptInstName, rptName, ds, comp, query, bv
	 * and rptTitle; the builders read further keys.
	 */
	private String buildReport(Hashtable report, Designer designer, JetRptReportSet repset)
			throws DesignerErrorException, JSONException {
		CatalogAPI catalog = designer.getCatalogAPI();
		this.api = designer;
		String rptName;
		String rptInstName;
		// A missing rptSetName falls back to "ReportSet"; a missing rptInstName falls back to
		// "report".
		rptSetName = (String) report.get("rptSetName");
		if (rptSetName == null)
			rptSetName = "ReportSet";
		rptInstName = (String) report.get("rptInstName");
		if (rptInstName == null)
			rptInstName = "report";
		// The display name is the unescaped rptName; null or blank after trimming falls back to
		// the instance name.
		rptName = (String) report.get("rptName");
		if (rptName != null)
			rptName = DHTMLUtil.unescape(rptName);
		if (rptName == null || rptName.trim().equals(""))
			rptName = rptInstName;
		// Only an existing set can already hold reports, so only then is the sheet name probed:
		// with "report" and "report2" present, the loop yields "report3".
		if (repset != null) {
			int i = 1;
			rptSheetName = rptInstName;
			while (null != repset.getReport(rptSheetName))
				rptSheetName = rptInstName + (++i);
		}
		// Writes the final sheet name back into the request hashtable, so the caller sees the name
		// actually used.
		report.put("rptInstName", rptSheetName);
		String dataSource;
		String component;
		String status;
		String businessView;

		// The data source name is kept in dsName for the node lookups in insertFooterField and
		// layoutFieldsRow.
		dataSource = DHTMLUtil.unescape((String) report.get("ds"));
		dsName = dataSource;
		component = (String) report.get("comp");
		// "query" holds a catalog handle; it is replaced by the qualified display name of that
		// object, which addDataset takes. The object must be a UnifiedBusinessView or the cast
		// throws ClassCastException. When query is absent no dataset is added and dataSetHandle is
		// not assigned.
		status = (String) report.get("query");
		businessView = DHTMLUtil.unescape((String) report.get("bv"));
		if (status != null)
			status = ((UnifiedBusinessView) catalog.getObj(status)).getQualifyDisplayName();
		bvName = businessView;
		// An existing set is registered with the designer to get its handle; otherwise a new set
		// is created under a name not yet in use.
		if (repset != null)
			rptSetHandle = designer.setObject(repset);
		else {
			int i = 1;
			while (designer.isReportExist(rptSetName))
				rptSetName += (i++);
			rptSetHandle = designer.createReportSet(rptSetName);
		}
		// Each designer step that returns null stops the build: the designer's error text becomes
		// errMsg and is wrapped into ex.
		if (rptSetHandle == null) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}
		rptHandle = designer.addReport(rptSetHandle, rptSheetName);
		if (rptHandle == null) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}
		designer.set(rptHandle, "DisplayName", rptName);
		String rptPanel = designer.insertPage(rptHandle);
		if (rptPanel == null) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return null;
		}
		// Margins and page width are read as unit strings and converted to inches; with a width of
		// 8.5 and margins of 0.5 each, contentWidth, fieldWidth and sectionWidth all become 7.5.
		// Integer.parseInt throws NumberFormatException if a unit string is not an integer.
		JetObject reportPanelObject = designer.getObj(rptPanel);
		JetProperty widthProperty = reportPanelObject.nameToProperty("Width");
		JetProperty leftMarginProperty = reportPanelObject.nameToProperty("LeftMargin");
		JetProperty rightMarginProperty = reportPanelObject.nameToProperty("RightMargin");
		double leftMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) leftMarginProperty).toUnitString()));
		double rightMargin = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) rightMarginProperty).toUnitString()));
		usableWidth = Unit.convertUnitToInch(Integer.parseInt(((JetNumber) widthProperty).toUnitString()));
		contentWidth = usableWidth - leftMargin - rightMargin;
		fieldWidth = contentWidth; // available width
		sectionWidth = contentWidth; // available width
		// The first panel handle is taken as the body and the second as the footer. Around each
		// Width change the property's edit flag is saved, set to 2 and put back, so the band keeps
		// its own edit setting after resizing.
		String body = designer.getHandles(rptPanel)[0];
		JetProperty bodyWidth = designer.getObj(body).nameToProperty("Width");
		int bkType = bodyWidth.getEditFlag();
		bodyWidth.setEditFlag(2);
		designer.set(body, "Width", contentWidth);
		bodyWidth.setEditFlag(bkType);
		String foot = designer.getHandles(rptPanel)[1];
		JetProperty footWidth = designer.getObj(foot).nameToProperty("Width");
		bkType = footWidth.getEditFlag();
		footWidth.setEditFlag(2);
		designer.set(foot, "Width", contentWidth);
		footWidth.setEditFlag(bkType);
		String dataSet = null;
		// The dataset name starts at dataset1 and counts up until the set has none of that name:
		// with dataset1 and dataset2 taken, dataset3 is used.
		if (status != null) {
			dataSet = "dataset1";
			JetRptReportSet set = (JetRptReportSet) designer.getObj(rptSetHandle);
			int i = 1;
			while (null != set.getDataSet(dataSet))
				dataSet = "dataset" + (++i);
			dataSetHandle = designer.addDataset(rptSetHandle, dataSource, "", dataSet, status, 4);
			if (dataSetHandle == null) {
				errMsg = "DesignerAPI error:" + designer.getError();
				ex = new Exception(errMsg);
				return null;
			}
			// The scene filter is applied only when it is a BLFilterInformation built for the same
			// business view. A failure inside setDatasetBLFilter is swallowed and the build goes
			// on without the filter; any other exception here ends the build with ex set and
			// errMsg untouched.
			if (bcFilterScene != null) {
				try {
					if (bcFilterScene.getBCFilterInfo() instanceof BLFilterInformation) {
						BLFilterInformation blInfo = (BLFilterInformation) bcFilterScene.getBCFilterInfo();
						if (blInfo != null && bcFilterScene.getBV().equals(bvName)) {
							try {
								designer.setDatasetBLFilter(dataSetHandle, blInfo);
							} catch (Throwable ignored) {
							}

						}
					}
				} catch (Exception e) {
					ex = e;
					return null;
				}
			}
		}

		// The title and the component go into the first handle the designer returns for the report
		// with these arguments; rptBody keeps it for getRptBody.
		rptBody = designer.getHandles(rptHandle, 66, -1)[0];

		designer.insertPageStartEnd(rptPanel, rptBody, 0, 0);

		String rptTitleName = (String) report.get("rptTitle");
		if (rptTitleName != null)
			rptTitleName = DHTMLUtil.unescape(rptTitleName);
		// The title is an absolutely positioned label spanning the content width at (0, 0),
		// topOffset high; every component is later placed at Y = topOffset so it starts below this
		// label. A missing rptTitle leaves the text null.
		String title1 = insertFooterField(designer, rptBody, null, 10);
		designer.set(title1, "position", "absolute");
		designer.set(title1, "Width", fieldWidth);
		designer.set(title1, "Height", topOffset);
		designer.set(title1, "X", 0);
		designer.set(title1, "Y", 0);
		designer.set(title1, "FontSize", titleFontSize);
		designer.set(title1, "HorizontalAlignment", "Left");
		designer.set(title1, "Text", rptTitleName);
		boolean status2 = true;
		// comp must be present, since equals is called on it. An unrecognised value inserts
		// nothing and still returns the set handle with only the title. The report handle goes in
		// as the builders' dataSource argument, which they pass to setStyle.
		if (component.equals("section")) {
			status2 = createGroup(report, rptHandle, rptBody, designer, dataSetHandle);
		} else if (component.equals("crosstab")) {
			status2 = createCrosstab(report, rptHandle, rptBody, designer, dataSetHandle);
		} else if (component.equals("table")) {
			// The table template must be built from the dataset handle before getTableWidth and
			// insertTable read the tableTemplate field.
			createTableTemplateInfo(dataSetHandle, report);
			designer.getTableWidth(rptBody, tableTemplate);
			status2 = insertTable(rptBody, rptHandle, tableTemplate, report);
		} else if (component.equals("chart")) {
			status2 = createChart(report, rptHandle, rptBody, designer, dataSetHandle);
		} else if (component.equals("tabular")) {
			status2 = createTabular(report, rptHandle, rptBody, designer, dataSetHandle);
		}
		// A false result returns null; when errMsg is set it replaces any ex the builder stored.
		if (status2 == false) {
			if (errMsg != null)
				ex = new Exception(errMsg);
			return null;
		}
		return rptSetHandle;
	}

	/**
	 * Inserts a banded section and returns its handle, its first detail row and its footer band.
	 */
	String[] createSection(Hashtable report, String rptBody) {
		// The section is inserted into the report body, bound to the dataset from buildReport and
		// sized to sectionWidth. Band index 1 serves as the detail band and index 2 as the footer
		// band; inside the detail band, handles 0 and 2 are both resized to sectionWidth by
		// fieldHeight with the same save-and-restore of the Width edit flag as in buildReport.
		// Returns null on failure with errMsg and ex set.
		String section;
		try {
			section = api.insertBandedObject(rptBody, true, true, true);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + api.getError();
			ex = e;
			return null;
		}
		if (section == null) {
			errMsg = "DesignerAPI error:" + api.getError();
			ex = new Exception(errMsg);
			return null;
		}
		api.bindDataSet(section, dataSetHandle);
		String[] band = api.getHandles(section);
		// Every band gets the section width
		for (int i = 0; i < band.length; i++)
			api.set(band[i], "Width", sectionWidth);
		// get detail section
		String detailBand = band[1];
		String detailRow = api.getHandles(detailBand)[0];
		String footerBand = band[2];
		JetProperty detailRowWidth = api.getObj(detailRow).nameToProperty("Width");
		int bkType0 = detailRowWidth.getEditFlag();
		detailRowWidth.setEditFlag(2);
		api.set(detailRow, "Width", sectionWidth);
		api.set(detailRow, "Height", fieldHeight);
		detailRowWidth.setEditFlag(bkType0);
		String groupRow = api.getHandles(detailBand)[2];
		JetProperty groupRowWidth = api.getObj(groupRow).nameToProperty("Width");
		bkType0 = groupRowWidth.getEditFlag();
		groupRowWidth.setEditFlag(2);
		api.set(groupRow, "Width", sectionWidth);
		api.set(groupRow, "Height", fieldHeight);
		groupRowWidth.setEditFlag(bkType0);
		api.set(section, "Width", sectionWidth);

		// The section starts below the title, and dataInherit is switched off; it keeps the
		// dataset bound to it above.
		api.set(section, "Y", topOffset);
		api.set(section, "dataInherit", false);
		// whether the section inherits the style
		String styleInherit = (String) report.get("isInheritStyle");
		boolean isInheritStyle = true;
		if (!"true".equals(styleInherit)) {
			isInheritStyle = false;
		}
		api.set(section, "styleInherit", isInheritStyle);
		return new String[] { section, detailRow, footerBand };
	}

	/**
	 * Inserts a group on the given field and places its indent; returns the x offset for the next group, or null
	 * on error
	 */
	Float createGroupField(String template, int lvl, Vector rows, float x, int hierarchy) {
		// The group is inserted into the entry at index lvl of rows and its handle is appended to
		// rows for later entries to build on, so groups must arrive in level order. Width comes
		// from the measurement template, with defaultWidth when it reports about zero. The group
		// is sized to sectionWidth with header and footer groupHeight high.
		float[] size = fieldSize(template);
		// default format

		size[0] = (size[0] < 0.0000001) ? defaultWidth : size[0];
		float nominalWidth = size[0];

		// With indent on, the next group moves right by indentSize instead of the field width,
		// while nominalWidth still drives the clamp below; with indentSize at its default 0, every
		// group starts at the same X.
		if (indent) {
			size[0] = indentSize;
		}

		String group = (String) rows.get(lvl);
		// Add group item
		GroupInfo info = new GroupInfo("", hierarchy);
		info.setBLName(template);
		String gh;
		try {
			gh = api.insertSectionGroup(group, info);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + api.getError();
			ex = e;
			return null;
		}
		if (gh == null) {
			errMsg = "DesignerAPI error:" + api.getError();
			return null;
		}
		// Set up indent group
		String[] childs = api.getHandles(gh, 25, 2);
		String header = api.getHandles(gh, 7, 0)[0];
		String footer = api.getHandles(gh, 8, 0)[0];

		api.set(gh, "Width", sectionWidth);
		api.set(header, "Height", groupHeight);
		api.set(footer, "Height", groupHeight);

		// Keep the group field inside the section width
		BigDecimal sectionWidthBigDecimal = new BigDecimal(Double.toString(sectionWidth));
		// A field that would run past the section's right edge is pulled left to end exactly
		// there: sectionWidth 7.5, x 6.0 and width 2.0 give 8.0 > 7.5, so x becomes 5.5. Comparing
		// decimal strings makes a float sum of 7.3 equal a sectionWidth of 7.3, whereas widening
		// 7.3f to double would make it larger.
		BigDecimal xFloatToBigDecimal = new BigDecimal(Float.toString(x + nominalWidth));
		if (xFloatToBigDecimal.compareTo(sectionWidthBigDecimal) == 1) {
			x = sectionWidthBigDecimal.subtract(new BigDecimal(Float.toString(nominalWidth))).floatValue();
		}

		// The first child and the group's IndentX both get the possibly clamped x; the returned
		// value is where the next group starts.
		api.set(childs[0], "X", x);
		api.set(gh, "IndentX", x);
		x += size[0];
		rows.add(gh);
		return new Float(x);
	}

	/**
	 * Create a Detail category
	 */
	int createDetailRow(Vector rows, int lvl, Hashtable detailWidth) {

		// Takes the first handle of the group at rows[lvl] under these arguments as the detail
		// row, sizes it to sectionWidth by fieldHeight, appends it to rows and starts its x offset
		// at 0 under the key lvl. The returned lvl becomes detailLevel in createGroup, so detail
		// fields at lvl+1 find this offset through their lvl-1 key.
		String group = (String) rows.get(lvl);
		String[] row = api.getHandles(group, 9, -1);
		api.set(row[0], "Width", sectionWidth);
		api.set(row[0], "Height", fieldHeight);

		rows.add(row[0]);
		detailWidth.put(String.valueOf(lvl), new Double(0.0));
		return lvl;
	}

	/**
	 * Adds a label and a field for a detail item, placed after the fields already in the detail row
	 */
	boolean createDetailField(int lvl, Vector rows, String template, Hashtable detailWidth, String label,
			String section, Hashtable detailMem) {
		// Precondition: a detail row exists at level lvl-1, otherwise the offset lookup finds no
		// entry and unboxing throws NullPointerException. The label goes into the section's first
		// detail row, passed as section, and the field into rows[lvl], both at the same x. The
		// offset then grows by the field width, so fields 1.0 and 1.5 wide land at 0 and 1.0 and
		// leave the offset at 2.5. detailMem records each label's x.
		String detailGroup = (String) rows.get(lvl);
		// Default format
		float[] fieldSize = fieldSize(template);
		fieldSize[0] = (fieldSize[0] < 0.0000001) ? defaultWidth : fieldSize[0];
		fieldSize[1] = (fieldSize[1] < 0.0000001) ? defaultHeight : fieldSize[1];
		// Current x offset in the detail row
		double tmp = ((Double) detailWidth.get(String.valueOf((lvl - 1)))).doubleValue();
		double y = 0;
		String lbl;
		String fld;
		try {
			lbl = insertFooterField(api, section, null, 10);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + api.getError();
			ex = e;
			return false;
		}
		if (lbl == null) {
			errMsg = "DesignerAPI error:" + api.getError();
			return false;
		}
		copyTextStyle(lbl, template);
		api.set(lbl, "Width", fieldSize[0]);
		api.set(lbl, "Height", fieldSize[1]);
		api.set(lbl, "X", tmp);
		api.set(lbl, "Y", y);
		api.set(lbl, "position", "absolute");
		api.set(lbl, "Text", label);

		try {
			fld = insertFooterField(api, detailGroup, template, 11);
			detailMem.put(label, new Double(tmp));
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + api.getError();
			ex = e;
			return false;
		}
		if (fld == null) {
			errMsg = "DesignerAPI error:" + api.getError();
			return false;
		}
		api.set(fld, "Width", fieldSize[0]);
		api.set(fld, "Height", fieldSize[1]);
		api.set(fld, "X", tmp);
		api.set(fld, "Y", y);
		api.set(fld, "position", "absolute");
		tmp += fieldSize[0];
		detailWidth.put(String.valueOf((lvl - 1)), new Double(tmp));
		return true;
	}

	/**
	 * Collects a field to be laid out in a group footer later
	 */
	void collectFooterField(String tpe, int lvl, String template, String label, Hashtable footerInformation) {
		// Entries are grouped per level under the level's decimal string, each as {template,
		// label, type} in arrival order; applyFooterLayout later lays out each level's list in
		// that group's footer.
		Vector vec = (Vector) footerInformation.get(String.valueOf(lvl));
		if (vec == null) {
			vec = new Vector();
			footerInformation.put("" + lvl, vec);
		}
		vec.add(new String[] { template, label, tpe });
	}

	/**
	 * Lays out the fields one per line and returns the resulting y
	 */
	double layoutFooterFields(Vector fields, String bandHandle, double x, double y)
			throws DesignerErrorException {
		// Each entry takes its own line: an optional label at x, the field right after it, then y
		// grows by the field height and x returns to 0, so only the first line starts at the given
		// x. From (0, 0), one labelled field 1.0 wide and 0.2 high puts the label at (0, 0) and
		// the field at (1.0, 0), and returns 0.2.
		for (int i = 0; i < fields.size(); i++) {
			String[] cur = (String[]) fields.get(i);
			String template = cur[0];
			String label = cur[1];
			String tpe = cur[2];
			float[] fieldSize = fieldSize(template);
			fieldSize[0] = (fieldSize[0] < 0.0000001) ? defaultWidth : fieldSize[0];
			fieldSize[1] = (fieldSize[1] < 0.0000001) ? defaultHeight : fieldSize[1];
			if (label != null && !label.equals("")) {
				String lbl = insertFooterField(api, bandHandle, null, 10);
				copyTextStyle(lbl, template);
				api.set(lbl, "Width", fieldSize[0]);
				api.set(lbl, "Height", fieldSize[1]);
				api.set(lbl, "X", x);
				api.set(lbl, "Y", y);
				api.set(lbl, "position", "absolute");
				api.set(lbl, "Text", label);
				x += fieldSize[0];
			}
			String fld = insertFooterField(api, bandHandle, template, 11);
			api.set(fld, "Width", fieldSize[0]);
			api.set(fld, "Height", fieldSize[1]);
			api.set(fld, "X", x);
			api.set(fld, "Y", y);
			api.set(fld, "position", "absolute");
			y += fieldSize[1];
			x = 0;
		}
		return y;
	}

	/**
	 * Returns the larger of two values.
	 * 
	 * @param a
	 * @param b
	 * @return double-type maximum value
	 */
	double maxDouble(double a, double b) {
		if (a > b) {
			return a;
		} else {
			return b;
		}
	}

	/**
	 * Lays out the fields in one line; the line is as high as its tallest item
	 * 
	 * @param vec
	 *            Information to be displayed
	 * @param handle
	 *            The band the fields go into
	 * @param fx
	 *            Layout can be displayed starting from this point
	 * @param fy
	 *            Layout can be displayed starting from this point
	 * @return the y below the line
	 * @throws DesignerErrorException
	 *             if a field supports no aggregation
	 */
	private double layoutFieldsRow(Vector vec, String handle, double fx, double fy) throws DesignerErrorException {
		// All entries share one line starting at fy; x advances past each label and field, and the
		// result is fy plus the tallest height: heights 0.2 and 0.3 from fy 0.5 give 0.8. Unlike
		// layoutFooterFields, each field must resolve to a node with a measure function in the
		// data source, or the whole layout stops with a DesignerErrorException. An empty list
		// returns fy.
		double tmpx = fx;
		double tmpy = fy;
		double tmph = 0;
		for (int i = 0; i < vec.size(); i++) {
			String[] cur = (String[]) vec.get(i);
			String template = cur[0];
			String label = cur[1];
			String tpe = cur[2];
			float[] fieldSize = fieldSize(template);

			fieldSize[0] = (fieldSize[0] < 0.0000001) ? defaultWidth : fieldSize[0];
			fieldSize[1] = (fieldSize[1] < 0.0000001) ? defaultHeight : fieldSize[1];

			// The line height is the height of the tallest item
			tmph = maxDouble(tmph, fieldSize[1]);

			// Fail if the field supports no aggregation
			String blnh = this.findBLNodeHandle(template);
			if (APITools.getMeasureFunction(api.getCatalogAPI(), dsName, blnh) == null) {
				errMsg = "DesignerAPI error:" + api.getError();
				throw new DesignerErrorException("" + errMsg);
			}

			if (label != null && !label.equals("")) {
				String lbl = insertFooterField(api, handle, null, 10);
				copyTextStyle(lbl, template);
				api.set(lbl, "Width", fieldSize[0]);
				api.set(lbl, "Height", fieldSize[1]);
				api.set(lbl, "X", tmpx);
				api.set(lbl, "Y", tmpy);
				api.set(lbl, "position", "absolute");
				api.set(lbl, "Text", label);
				tmpx += fieldSize[0];
			}
			String fld = insertFooterField(api, handle, template, 11);
			api.set(fld, "Width", fieldSize[0]);
			api.set(fld, "Height", fieldSize[1]);
			api.set(fld, "X", tmpx);
			api.set(fld, "Y", tmpy);
			api.set(fld, "position", "absolute");
			tmpx += fieldSize[0];
		}
		tmpy += tmph;
		return tmpy;
	}

	/**
	 * Lays out every field except the "M" ones one per line
	 */
	double layoutDetailFields(Vector footerInformation, String section, double x, double y)
			throws DesignerErrorException {
		// The returned y is below the last line; applyFooterLayout passes it on as the start of
		// the master fields, so these fields always sit above them.
		Vector detailData = new Vector();
		for (int i = 0; i < footerInformation.size(); i++) {
			String[] cur = (String[]) footerInformation.get(i);
			String template = cur[0];
			String label = cur[1];
			String tpe = cur[2];
			if (tpe.equals("D") || !tpe.equals("M")) {
				detailData.add(cur);
			}
		}
		return layoutFooterFields(detailData, section, x, y);

	}

	/**
	 * Lays out every field except the "D" ones, one per line or in one line
	 */
	double layoutMasterFields(Vector footerInformation, String section, double x, double y)
			throws DesignerErrorException {
		Vector masterData = new Vector();
		for (int i = 0; i < footerInformation.size(); i++) {
			String[] cur = (String[]) footerInformation.get(i);
			String template = cur[0];
			String label = cur[1];
			String tpe = cur[2];
			// Every type except "D" is laid out here: the "M" fields of a group footer (which holds
			// only "D" and "M" fields) and the summary items of the section footer.
			if (!tpe.equals("D")) {
				masterData.add(cur);
			}
		}
		double len;
		// Only the row layout checks that each field has a measure function.
		if (alignVertically) {
			len = layoutFooterFields(masterData, section, x, y);
		} else {
			len = layoutFieldsRow(masterData, section, x, y);
		}
		return len;
	}

	/**
	 * Lays out the collected fields in the footer of the group of each level
	 * 
	 * @param rows
	 * @param footerInformation
	 * @throws DesignerErrorException
	 */
	void applyFooterLayout(Vector rows, Hashtable footerInformation) throws DesignerErrorException {
		// For each level, the footer band of the group at rows[level] receives the non-"M" fields
		// one per line from (0, 0), then the non-"D" fields below them, and its height is set to
		// the final y. Two 0.2-high "D" fields end at 0.4; an "M" row 0.25 high then gives a
		// footer of 0.65. Each level fills its own band, so the Hashtable's key order does not
		// change the result.
		Enumeration en = footerInformation.keys();
		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			Vector vec = (Vector) footerInformation.get(key);
			String group = (String) rows.get(Integer.parseInt(key));
			String sh = api.getHandles(group, 8, 0)[0];
			double x = 0;
			double y = 0;
			y = layoutDetailFields(vec, sh, x, y);
			y = layoutMasterFields(vec, sh, x, y);
			api.set(sh, "Height", y);
		}
	}

	/**
	 * Set footer height
	 * 
	 * @param vec
	 * @param sh
	 * @throws DesignerErrorException
	 */
	void setFooterHeight(Vector vec, String sh) throws DesignerErrorException {
		// Entries of type "D" are dropped by layoutMasterFields and never placed here. An empty
		// result of 0 is replaced by the same converted 1037 units used for defaultHeight.
		double height = 0;
		height = layoutMasterFields(vec, sh, 0, 0);
		api.set(sh, "Height", height == 0 ? Unit.convertUnitToInch(1037) : height);
	}

	/**
	 * Reads "fs" and entries F0 to F(fs-1), each an array {template, type, level, optional fourth
	 * value}; for "G" the fourth value is the sort value passed to the group, otherwise an escaped
	 * label. "G" adds a group, "DR" a detail row, and "D" and "M" go into the detail row when
	 * deeper than it or are collected for the footers. Entries must come in level order, since
	 * each resolves its parent through rows. Then "fts" entries FT0 onward feed the section
	 * footer.
	 */
	boolean createGroup(Hashtable report, String dataSource, String section, Designer designer, String dataHandle) {
		float rootx;
		Vector rows = new Vector();

		// Section, its first detail row and its footer band
		String[] objs = createSection(report, section);
		if (objs == null)
			return false;
		String section0 = objs[0];
		String detail0 = objs[1];
		String footer0 = objs[2];
		rows.add(section0);
		rootx = 0;
		int detailLevel = -1;

		// Current x offset in the detail row
		Hashtable detailWidth = new Hashtable();
		// x offset of each detail label
		Hashtable detailMem = new Hashtable();

		// Fields collected for each group footer, by level
		Hashtable footerInformation = new Hashtable();
		int count = Integer.parseInt((String) report.get("fs"));
		for (int i = 0; i < count; i++) {
			String[] str = (String[]) report.get("F" + i);
			String template = str[0];
			String dispName = str[1];
			int lvl = Integer.parseInt(str[2]);
			String label = null;
			int orderBy = 0;
			if (str.length > 3)
				if (dispName.equals("G"))
					orderBy = Integer.parseInt(str[3]);
				else
					label = DHTMLUtil.unescape(str[3]);
			if (dispName.equals("G")) {
				Float ret = createGroupField(template, lvl, rows, rootx, orderBy);
				if (ret == null)
					return false;
				else
					rootx = ret.floatValue();
			} else if (dispName.equals("DR")) {
				detailLevel = createDetailRow(rows, lvl, detailWidth);
			} else if (dispName.equals("D") || dispName.equals("M")) {
				// A field deeper than the detail row goes into it; any other field, including
				// every field before a "DR" entry, waits in footerInformation for the footer of
				// the group at its level.
				if (detailLevel != -1 && lvl > detailLevel) {
					if (!createDetailField(lvl, rows, template, detailWidth, label, detail0, detailMem))
						return false;
				} else if (detailLevel == -1 || detailLevel != -1 && lvl <= detailLevel)
					collectFooterField(dispName, lvl, template, label, footerInformation);
			}
		}
		try {
			// Add presentation information classified as Summary
			applyFooterLayout(rows, footerInformation);

			// Summary entries are {template, type, level, escaped label}; the level is parsed but
			// not kept, so a non-numeric value throws NumberFormatException.
			count = Integer.parseInt((String) report.get("fts"));
			Vector classInfo = new Vector();
			for (int i = 0; i < count; i++) {
				String[] str = (String[]) report.get("FT" + i);
				String template = str[0];
				String tpe = str[1];
				Integer.parseInt(str[2]);
				String label = DHTMLUtil.unescape(str[3]);
				classInfo.add(new String[] { template, label, tpe });
			}
			setFooterHeight(classInfo, footer0);

		} catch (DesignerErrorException e) {
			// Any layout failure, including a missing measure function, returns false with the
			// designer's error text as errMsg.
			ex = e.fillInStackTrace();
			errMsg = designer.getError();
			return false;
		}

		// The default format is applied to the whole section before the optional style file; a
		// null path from getStyleFilePath skips styling.
		designer.setDefaultFormat(section0);
		String style = (String) report.get("cstyle");
		String styleFile = DHTMLUtil.getStyleFilePath(style);
		if (styleFile != null && !designer.setStyle(dataSource, new String[] { section0 }, styleFile, false)) {
			errMsg = designer.getError();
			return false;
		}
		return true;
	}

	/**
	 * Inserts a text label (type 10) or a field bound to the named business view node (type 11)
	 */
	private String insertFooterField(Designer designer, String section, String fldName, int dispType)
			throws DesignerErrorException {
		// For type 11 the field name is resolved to a business view node under dsName and bvName,
		// and the name must resolve, since the node information is read directly. LONGVARBINARY
		// and BLOB nodes are inserted with different display arguments from all other SQL types.
		// Any other dispType inserts nothing and returns null.
		switch (dispType) {
		case 10:
			return designer.insertField(section, null, null, 10, 0);
		case 11:
			String blNodeHandle = APITools.getBVNodeHandle(designer.getCatalogAPI(), dsName, bvName, fldName);
			BLNodeInformation blNodeInfo = designer.getCatalogAPI().getBLNodeInformation(blNodeHandle);
			switch (blNodeInfo.getSqlType()) {
			case Types.LONGVARBINARY:
			case Types.BLOB:
				return designer.insertField(section, null, blNodeInfo.getQualifiedDisplayName(), 57, 3);
			default:
				return designer.insertField(section, null, blNodeInfo.getQualifiedDisplayName(), 11, 0);
			}
		}
		return null;
	}

	/**
	 * Built by createTableTemplateInfo; buildReport's table path and getTableTemplateInfo read it.
	 */
	private TableTemplateInfo tableTemplate = null;

	/**
	 * When true, section groups advance by indentSize and table groups are flagged as indent
	 * groups with that interval.
	 */
	private boolean indent = false;

	/**
	 * Builds the TableTemplateInfo for the dataset handle hd from the same F and FT entries as
	 * createGroup, but "G" entries here carry a sort value and a label, so they need five
	 * elements, and in layout 1 "D" and "M" entries need six. Each group becomes the child of the
	 * previous one, so groups nest in arrival order, and the detail, if any, hangs off the
	 * innermost group.
	 */
	void createTableTemplateInfo(String hd, Hashtable report) {
		// 0 group above, 1 group left, 2 group left and above, 3 summary
		int tableType = 2;
		// An absent tableType or an unrecognised value keeps layout 2.
		if (report.containsKey("tableType")) {
			String tpe = (String) report.get("tableType");
			if (tpe.equals("table_group_above")) {
				tableType = 0;
			} else if (tpe.equals("table_group_left")) {
				tableType = 1;
			} else if (tpe.equals("table_group_left_above")) {
				tableType = 2;
			} else if (tpe.equals("table_summary")) {
				tableType = 3;
			}
		}

		TableGroupInfo rootGroup = null;
		TableGroupInfo current = null;
		TableDetailInfo detail = null;
		Vector detailVec = null;
		Vector footerVec = new Vector();
		Vector headerVec = new Vector();
		Vector rootGroupVec = new Vector();
		int detailLevel = 0;
		int count = Integer.parseInt((String) report.get("fs"));
		for (int i = 0; i < count; i++) {
			String[] str = (String[]) report.get("F" + i);
			String template = str[0];
			String dispName = str[1];
			int lvl = Integer.parseInt(str[2]);
			String label = null;
			int orderBy = 0;
			if (str.length > 3) {
				if (dispName.equals("G")) {
					orderBy = Integer.parseInt(str[3]);
					label = DHTMLUtil.unescape(str[4]);
				} else
					label = DHTMLUtil.unescape(str[3]);
			}
			// A missing label falls back to the template name.
			if (label == null)
				label = template;

			if (dispName.equals("G")) {
				TableGroupInfo group = new TableGroupInfo(template, null, orderBy, -1);
				group.getGroupFieldInfo().setDisplayName(label);
				switch (tableType) {
				case 1:
					group.getGroupFieldInfo().setPropertyValue("Repeat", false);
					break;
				default:
					break;
				}

				TableHeaderFooterInfo header = new TableHeaderFooterInfo(new Vector());
				TableHeaderFooterInfo footer = new TableHeaderFooterInfo(new Vector());

				// Every group header gets the VERTICAL_TO_DETAIL setting; only the exact string
				// "true" enables it.
				if (report.get("VERTICAL_TO_DETAIL") != null && report.get("VERTICAL_TO_DETAIL").equals("true")) {

					header.setVerticalToDetail(true);
				} else {
					header.setVerticalToDetail(false);
				}

				// Group headers and footers start 1037 units high, converted to inches, the same
				// height as defaultHeight.
				header.setHeight(Unit.convertUnitToInch(1037));
				footer.setHeight(Unit.convertUnitToInch(1037));
				group.addHeaderInfo(header);
				group.addFooterInfo(footer);

				if (indent) {
					group.setIndentGroup(true);
					group.setIndentInterval(indentSize);
				}

				if (null == rootGroup) {
					rootGroup = group;
				}
				if (current != null) {
					current.addChild(group);
				}
				current = group;
				rootGroupVec.add(group);
			} else if (dispName.equals("DR")) {
				detailVec = new Vector();
				detailLevel = lvl;
			} else if (dispName.equals("D") || dispName.equals("M")) {
				DisplayFieldInfo dis = new DisplayFieldInfo(template, null, label, null);
				dis.setWidth(2.0);
				// Fields at or above the detail level become summaries of the group at position
				// lvl-1 in arrival order, so their level counts groups from 1, and a level of 0
				// fails the lookup.
				if (lvl <= detailLevel) {

					// Determine the layout mode
					switch (tableType) {
					case 0:
						dis.setShowSummaryColumnIn(1);
						((TableGroupInfo) rootGroupVec.get(lvl - 1)).getFooterInfo(0).addDisplayInfo(dis);
						break;
					case 1:
						String byColumn = str[4];// by group header or
													// footer
						String detailIndex = str[5];

						dis.setShowSummaryColumnIn(2);
						if (detailIndex != null && !detailIndex.trim().equals("")) {
							dis.setDetailColumnIndex(Integer.parseInt(detailIndex));
						}
						if (byColumn.equals("Header")) {
							((TableGroupInfo) rootGroupVec.get(lvl - 1)).getHeaderInfo(0).addDisplayInfo(dis);
						} else if (byColumn.equals("Footer")) {
							((TableGroupInfo) rootGroupVec.get(lvl - 1)).getFooterInfo(0).addDisplayInfo(dis);
						}
						break;
					case 2:
						dis.setShowSummaryColumnIn(0);
						((TableGroupInfo) rootGroupVec.get(lvl - 1)).getFooterInfo(0).addDisplayInfo(dis);
						break;
					case 3:
						dis.setShowSummaryColumnIn(0);
						// In layout 3 with several groups, fields at the level of the most
						// recently added group go to its header and the others to footers; with a
						// single group, to its header.
						if (rootGroupVec.size() > 1) {
							if (lvl == rootGroupVec.size()) {
								((TableGroupInfo) rootGroupVec.get(lvl - 1)).getHeaderInfo(0).addDisplayInfo(dis);
							} else {
								((TableGroupInfo) rootGroupVec.get(lvl - 1)).getFooterInfo(0).addDisplayInfo(dis);
							}
						} else {
							((TableGroupInfo) rootGroupVec.get(lvl - 1)).getHeaderInfo(0).addDisplayInfo(dis);
						}
						break;
					default:
						break;
					}
				} else {
					// A detail field is added to the detail row, and a copy with field type 9 goes
					// to footerVec, the list the table-level header is built from. Precondition: a
					// "DR" entry came first, since detailVec is created there.
					DisplayFieldInfo fdis = new DisplayFieldInfo(template, null, label, null);
					fdis.setFieldType(9);
					footerVec.add(fdis);
					detailVec.add(dis);
				}
			}
		}

		// The table-level header is built from footerVec and the table-level footer from the empty
		// headerVec; the summary entries below then fill them.
		TableHeaderFooterInfo header = new TableHeaderFooterInfo(footerVec);
		TableHeaderFooterInfo footer = new TableHeaderFooterInfo(headerVec);
		if (report.containsKey("fts")) {
			count = Integer.parseInt((String) report.get("fts"));
			for (int i = 0; i < count; i++) {
				String[] str = (String[]) report.get("FT" + i);
				String template = str[0];
				String dispName = str[1];
				Integer.parseInt(str[2]);
				String label = DHTMLUtil.unescape(str[3]);
				// Summary entries here need six elements: str[4] chooses header or footer in
				// layout 1, and str[5] holds an optional detail column index. Layouts other than 1
				// send every summary to the footer.
				String eltype = str[4];// by group header or footer
				String detailIndex = str[5];

				DisplayFieldInfo dis = new DisplayFieldInfo(template, null, label, null);
				// Determine the layout mode
				if (tableType == 1) {
					if (eltype.equals("Header")) {
						header.addDisplayInfo(dis);
						dis.setShowSummaryColumnIn(2);
						if (detailIndex != null && !detailIndex.trim().equals("")) {
							dis.setDetailColumnIndex(Integer.parseInt(detailIndex));
						}
					} else if (eltype.equals("Footer")) {
						footer.addDisplayInfo(dis);
						dis.setShowSummaryColumnIn(2);
						if (detailIndex != null && !detailIndex.trim().equals("")) {
							dis.setDetailColumnIndex(Integer.parseInt(detailIndex));
						}
					}
				} else {
					switch (tableType) {
					case 0:
						dis.setShowSummaryColumnIn(1);
						break;
					case 2:
						dis.setShowSummaryColumnIn(0);
						break;
					case 3:
						dis.setShowSummaryColumnIn(0);
						break;
					default:
						break;
					}
					footer.addDisplayInfo(dis);
				}
			}
		}

		header.setHeight(Unit.convertUnitToInch(1037));
		footer.setHeight(Unit.convertUnitToInch(1037));
		// With no group, the detail itself becomes the root. Only the outermost group goes into
		// root, since the others hang below it.
		if (detailVec != null) {
			detail = new TableDetailInfo(detailVec, false, false, false);
			if (current != null) {
				current.addChild(detail);
			}
		}
		Vector root = new Vector();
		if (rootGroup != null) {
			root.add(rootGroup);
		} else if (detailVec != null) {
			root.add(detail);
		}
		tableTemplate = new TableTemplateInfo(hd, header, footer, root, false);

		String styleInherit = (String) report.get("isInheritStyle");
		String isClearStyle = (String) report.get("isReplaceCurrent");
		// Both style flags are on only for the exact string "true".
		tableTemplate.setStyleInherit("true".equals(styleInherit));
		tableTemplate.setClearCurStyle("true".equals(isClearStyle));

		tableTemplate.setAlignSummaryVertically(alignVertically);
		tableTemplate.setTableType(tableType);

	}

	/**
	 * Inserts the prepared template into section; with tableAutoWidth false the template first
	 * gets contentWidth. The table gets default formatting, dataInherit off, a Y below the title
	 * and, when a style file path resolves, the style applied under ds. A DesignerErrorException
	 * sets ex only and returns false.
	 */
	boolean insertTable(String section, String ds, TableTemplateInfo template, Hashtable report) {
		String table0;
		try {
			if (tableAutoWidth == false) {
				template.setWidth(contentWidth);
			}
			table0 = api.insertTable(section, template, tableAutoWidth);
			if (table0 == null) {
				errMsg = "DesignerAPI error:" + api.getError();
				return false;
			}
			api.setDefaultFormat(table0);
			// Set the table does not inherit the data source
			api.set(table0, "dataInherit", false);
			api.set(table0, "Y", topOffset);
			String style = (String) report.get("cstyle");
			String styleFile = DHTMLUtil.getStyleFilePath(style);
			if (styleFile == null || api.setStyle(ds, new String[] { table0 }, styleFile, false)) {
				return true;
			} else {
				errMsg = api.getError();
				return false;
			}
		} catch (DesignerErrorException e) {
			ex = e.fillInStackTrace();
			return false;
		}
	}

	/**
	 * Parses crosstabDef and turns its column, row and summary fields into crosstab infos, using
	 * each field's label as both name and display name and its mapping name as the business logic
	 * name; a null list adds nothing. Summaries get aggregation type 1. cstyle takes precedence
	 * over the definition's own style.
	 */
	boolean createCrosstab(Hashtable report, String dataSource, String section, Designer designer,
			String dataHandle) {
		Vector column = new Vector();
		Vector row = new Vector();
		Vector summary = new Vector();
		CrosstabDef crosstabDef = CrosstabDef.parse((String) report.get("crosstabDef"));
		List columnDef = crosstabDef.getColumnFields();
		if (columnDef != null) {
			Iterator iterator = columnDef.iterator();
			while (iterator.hasNext()) {
				FieldDef fieldDef = (FieldDef) iterator.next();
				CTRowColFieldInfo colField = new CTRowColFieldInfo(fieldDef.getLabel(), "", fieldDef.getSort(),
						fieldDef.getLabel());
				colField.setBlName(fieldDef.getField().getMappingName());
				column.add(colField);
			}
		}
		List rowDef = crosstabDef.getRowFields();
		if (rowDef != null) {
			Iterator iterator = rowDef.iterator();
			while (iterator.hasNext()) {
				FieldDef fieldDef = (FieldDef) iterator.next();
				CTRowColFieldInfo rowField = new CTRowColFieldInfo(fieldDef.getLabel(), "", fieldDef.getSort(),
						fieldDef.getLabel());
				rowField.setBlName(fieldDef.getField().getMappingName());
				row.add(rowField);
			}
		}
		List summaryDef = crosstabDef.getSummaryFields();
		if (summaryDef != null) {
			Iterator iterator = summaryDef.iterator();
			while (iterator.hasNext()) {
				FieldDef fieldDef = (FieldDef) iterator.next();
				CTAggFieldInfo aggField = new CTAggFieldInfo(fieldDef.getLabel(), "", -1, fieldDef.getSort(),
						fieldDef.getLabel());
				aggField.setBlName(fieldDef.getField().getMappingName());
				aggField.setAggregationType(1);
				summary.add(aggField);
			}
		}

		// The crosstab takes the dataset handle directly and does not inherit its dataset.
		CrossTabInfo ctInfo = new CrossTabInfo(dataHandle, column, row, summary, -1, false);
		ctInfo.setInheritDataSet(false);
		try {
			ctInfo.setStyleInherit(crosstabDef.isInheritStyle());
			String table0 = designer.insertCrossTab(section, ctInfo);
			if (table0 == null) {
				errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			}
			designer.setDefaultFormat(table0);
			designer.set(table0, "Y", topOffset);
			designer.set(table0, "dataInherit", false);
			String style = (String) report.get("cstyle");
			if (style == null)
				style = crosstabDef.getStyle();
			String styleFile = DHTMLUtil.getStyleFilePath(style);
			if (styleFile == null || designer.setStyle(dataSource, new String[] { table0 }, styleFile, false)) {
				return true;
			} else {
				errMsg = designer.getError();
				return false;
			}
		} catch (DesignerErrorException e) {
			ex = e.fillInStackTrace();
			return false;
		}
	}

	/**
	 * Binds the dataset to section, then builds a ChartInfo from X and Z, primary-axis fields from
	 * "pa" and secondary ones from "sa", each with its values under "pa_<name>" or "sa_<name>". A
	 * single value arrives as a String and several as a String[]; both become arrays, and any
	 * other type counts as none. isDetail must be present, as equalsIgnoreCase is called on it.
	 * The chart inherits data from section, which holds the bound dataset.
	 */
	boolean createChart(Hashtable report, String dataSource, String section, Designer designer, String dataHandle)
			throws JSONException {
		designer.bindDataSet(section, dataHandle);
		String detail;
		String dataSplit;
		String xFld;
		String zFld;
		detail = (String) report.get("isDetail");
		dataSplit = (String) report.get("bulletData");
		xFld = (String) report.get("X");
		zFld = (String) report.get("Z");
		ChartInfo chart = new ChartInfo(xFld, zFld);
		// Field names of the primary and the secondary axis
		Object obj = report.get("pa");
		String[] cats = new String[0];
		if (obj instanceof String) {
			cats = new String[1];
			cats[0] = (String) obj;
		} else if (obj instanceof String[]) {
			cats = (String[]) obj;
		}
		obj = report.get("sa");
		String[] vals = new String[0];
		if (obj instanceof String) {
			vals = new String[1];
			vals[0] = (String) obj;
		} else if (obj instanceof String[]) {
			vals = (String[]) obj;
		}

		for (int i = 0; i < cats.length; i++) {
			Vector vals_arr = new Vector();
			obj = report.get("pa_" + cats[i]);
			if (obj instanceof String) {
				vals_arr.add(obj);
			} else if (obj instanceof String[]) {
				String[] array = (String[]) obj;
				for (int j = 0; j < array.length; j++)
					vals_arr.add(array[j]);
			}
			// The boolean passed to addType is false for primary-axis fields and true for
			// secondary ones.
			chart.addType(cats[i], DHTMLAssembler.ConvertChartValues(vals_arr), false, -1);
		}
		for (int i = 0; i < vals.length; i++) {
			Vector vals_arr = new Vector();
			obj = report.get("sa_" + vals[i]);
			if (obj instanceof String) {
				vals_arr.add(obj);
			} else if (obj instanceof String[]) {
				String[] array = (String[]) obj;
				for (int j = 0; j < array.length; j++)
					vals_arr.add(array[j]);
			}
			chart.addType(vals[i], DHTMLAssembler.ConvertChartValues(vals_arr), true, -1);
		}

		chart.setDetail(detail.equalsIgnoreCase("true"));
		chart.setBVData(true);

		// A blank or absent bulletData leaves the split size unset.
		if (dataSplit != null && !dataSplit.equals(""))
			chart.setDataSplitSize(dataSplit);
		// getGroupInfo returns null when no order is given for the axis, which leaves the chart
		// without that grouping.
		GroupInfo catgroup = getGroupInfo(report, true);
		if (catgroup != null)
			chart.setCategoryGroupInfo(catgroup);
		GroupInfo valgroup = getGroupInfo(report, false);
		if (valgroup != null)
			chart.setSeriesGroupInfo(valgroup);

		// style inheritance options
		String styleInherit = (String) report.get("isInheritStyle");
		String isClearStyle = (String) report.get("isReplaceCurrent");
		chart.setStyleInherit("true".equals(styleInherit));
		chart.setClearCurStyle("true".equals(isClearStyle));
		try {
			String chartHandle = designer.insertChart(section, chart);
			if (chartHandle == null) {
				errMsg = "DesignerAPI error:" + designer.getError();
				return false;
			}
			// The chart inherits the data source
			designer.set(chartHandle, "dataInherit", true);
			designer.set(chartHandle, "Y", topOffset);
			String style = (String) report.get("cstyle");
			String styleFile = DHTMLUtil.getStyleFilePath(style);
			if (styleFile == null || designer.setStyle(dataSource, new String[] { chartHandle },
					styleFile, false)) {
				return true;
			} else {
				errMsg = designer.getError();
				return false;
			}
		} catch (DesignerErrorException e) {
			ex = e.fillInStackTrace();
			return false;
		}
	}

	/**
	 * Inserts a tabular named "tabularname" with the arguments 2 and 2, sizes its first cell to
	 * sectionWidth by fieldHeight, places it below the title and switches data inheritance off on
	 * the object.
	 */
	boolean createTabular(Hashtable report, String dataSource, String section, Designer designer,
			String dataHandle) {
		String tabular0;
		try {
			tabular0 = designer.insertTabular(section, "tabularname", 2, 2);
		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}

		if (tabular0 == null) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = new Exception(errMsg);
			return false;
		}
		String cell = designer.getHandles(tabular0)[0];
		designer.set(cell, "Width", sectionWidth);
		designer.set(cell, "Height", fieldHeight);
		designer.set(tabular0, "Y", topOffset);

		JetRptTabular objTabular = (JetRptTabular) designer.getObj(tabular0);
		try {
			// The width passed is contentWidth minus the tabular's current width in inches, and
			// the height four fifths of that: 7.5 and 1.0 give 6.5 and 5.2.
			double minimumWidth = contentWidth - Unit.convertUnitToInch(objTabular.width.getUnit());
			double minimumHeight = minimumWidth * 4 / 5;
			designer.changeTabularWidth(tabular0, minimumWidth);
			designer.changeTabularHeight(tabular0, minimumHeight);

		} catch (DesignerErrorException e) {
			errMsg = "DesignerAPI error:" + designer.getError();
			ex = e;
			return false;
		}
		objTabular.dataInherit.set(false);
		return true;
	}

	/**
	 * Get the BL node corresponding to the fully qualified name
	 * 
	 * @param qualifyDisplayName
	 * @return BL node
	 */
	private String findBLNodeHandle(String qualifyDisplayName) {
		// Searches the business view's children under four node type codes in a fixed order and
		// returns the first whose qualified display name matches ignoring case, or null. A name
		// present under two codes resolves to the one searched first. The catalog must be a
		// MultipliedCatalogAPI, since it is cast to one for each comparison.
		CatalogAPI catalog = api.getCatalogAPI();
		String[] handles = catalog.getHandles(bvName, 18, -1);
		if (handles != null) {
			for (int i = 0; i < handles.length; i++) {
				if (((MultipliedCatalogAPI) catalog).getBLNodeQualifyDisplayName(handles[i]).equalsIgnoreCase(
						qualifyDisplayName)) {
					return handles[i];
				}
			}
		}

		handles = catalog.getHandles(bvName, 28, -1);
		if (handles != null) {
			for (int i = 0; i < handles.length; i++) {
				if (((MultipliedCatalogAPI) catalog).getBLNodeQualifyDisplayName(handles[i]).equalsIgnoreCase(
						qualifyDisplayName)) {
					return handles[i];
				}
			}
		}

		handles = catalog.getHandles(bvName, 29, -1);
		if (handles != null) {
			for (int i = 0; i < handles.length; i++) {
				if (((MultipliedCatalogAPI) catalog).getBLNodeQualifyDisplayName(handles[i]).equalsIgnoreCase(
						qualifyDisplayName)) {
					return handles[i];
				}
			}
		}

		handles = catalog.getHandles(bvName, 30, -1);
		if (handles != null) {
			for (int i = 0; i < handles.length; i++) {
				if (((MultipliedCatalogAPI) catalog).getBLNodeQualifyDisplayName(handles[i]).equalsIgnoreCase(
						qualifyDisplayName)) {
					return handles[i];
				}
			}
		}
		return null;
	}

	/**
	 * According to the full name of BL node, get the measurement template corresponding to BL node
	 */
	private String findFieldTemplate(String qualifyDispName) {
		// The node's RefMappingName is looked up again as a catalog handle of type 4; null when no
		// node matches.
		CatalogAPI catalog = api.getCatalogAPI();
		String fld = findBLNodeHandle(qualifyDispName);
		if (fld == null)
			return null;
		String tmp = catalog.getString(fld, "RefMappingName");
		return catalog.getHandle(tmp, 4);
	}

	/**
	 * Find the width and height of the measurement template according to the full name of the BL node
	 */
	private float[] fieldSize(String qualifyDispName) {
		// Returns {0, 0} when no template exists; callers treat anything under 0.0000001 as
		// missing and use defaultWidth or defaultHeight.
		CatalogAPI catalog = api.getCatalogAPI();
		String handle = findFieldTemplate(qualifyDispName);
		if (handle == null)
			return new float[] { 0, 0 };
		return new float[] { catalog.getFloat(handle, "Width"), catalog.getFloat(handle, "Height") };
	}

	/**
	 * Find the measurement template according to the full name of the BL node, and copy the text style information to another object. Only the font size, horizontal and vertical
	 * alignment are copied
	 */
	private void copyTextStyle(String obj, String qualifyDispName) {
		// A zero font size and empty alignments are skipped, so the target keeps its own values
		// for those.
		CatalogAPI catalog = api.getCatalogAPI();
		String handle = findFieldTemplate(qualifyDispName);
		if (handle == null)
			return;
		float tmp;
		tmp = catalog.getFloat(handle, "FontSize");
		if (tmp != 0)
			api.set(obj, "FontSize", tmp);
		String talign = catalog.getString(handle, "VerticalAlignment");
		if (!talign.equals(""))
			api.set(obj, "VerticalAlignment", talign);
		talign = catalog.getString(handle, "HorizontalAlignment");
		if (!talign.equals(""))
			api.set(obj, "HorizontalAlignment", talign);
	}

	/**
	 * Copy measurement format
	 */
	private void copyFormat(String obj, String qualifyDispName) {
		// Boolean properties are copied whenever the template exists; strings only when non-empty,
		// colours when non-null and numbers when non-zero. getString must return non-null, as
		// equals is called on each result.
		CatalogAPI catalog = api.getCatalogAPI();
		String handle = findFieldTemplate(qualifyDispName);
		if (handle == null)
			return;
		// update font
		String strValue = catalog.getString(handle, "FontFace");
		if (!strValue.equals(""))
			api.set(obj, "FontFace", strValue);
		float fontsize;
		fontsize = catalog.getFloat(handle, "FontSize");
		if (fontsize != 0) {
			api.set(obj, "FontSize", fontsize);
		}
		boolean boldval = catalog.getBool(handle, "Bold");
		api.set(obj, "Bold", boldval);
		boolean italic = catalog.getBool(handle, "Italic");
		api.set(obj, "Italic", italic);

		boolean strikeval = catalog.getBool(handle, "StrikeOut");
		api.set(obj, "StrikeOut", strikeval);

		boolean underline = catalog.getBool(handle, "Underline");
		api.set(obj, "Underline", underline);

		// update format
		strValue = catalog.getString(handle, "Format");
		if (!strValue.equals(""))
			api.set(obj, "Format", strValue);

		boolean autofit = catalog.getBool(handle, "AutoFit");
		api.set(obj, "AutoFit", autofit);

		boolean wordwrap = catalog.getBool(handle, "WordWrap");
		api.set(obj, "WordWrap", wordwrap);

		strValue = catalog.getString(handle, "VerticalAlignment");

		if (!strValue.equals(""))
			api.set(obj, "VerticalAlignment", strValue);
		strValue = catalog.getString(handle, "HorizontalAlignment");
		if (!strValue.equals(""))
			api.set(obj, "HorizontalAlignment", strValue);

		// update color

		Color color;
		color = catalog.getColor(handle, "Background");
		if (color != null)
			api.set(obj, "Background", color);
		color = catalog.getColor(handle, "Foreground");

		if (color != null)
			api.set(obj, "Foreground", color);
		// Update border
		float borderWidth = catalog.getFloat(handle, "BorderWidth");
		if (borderWidth != 0.0)
			api.set(obj, "BorderWidth", borderWidth);
		strValue = catalog.getString(handle, "TopLine");
		if (!strValue.equals(""))
			api.set(obj, "TopLine", strValue);
		strValue = catalog.getString(handle, "BottomLine");
		if (!strValue.equals(""))
			api.set(obj, "BottomLine", strValue);
		strValue = catalog.getString(handle, "LeftLine");
		if (!strValue.equals(""))
			api.set(obj, "LeftLine", strValue);
		strValue = catalog.getString(handle, "RightLine");
		if (!strValue.equals(""))
			api.set(obj, "RightLine", strValue);
		boolean shadow = catalog.getBool(handle, "Shadow");
		api.set(obj, "Shadow", shadow);
		color = catalog.getColor(handle, "BorderColor");
		if (color != null)
			api.set(obj, "BorderColor", color);
		color = catalog.getColor(handle, "ShadowColor");
		if (color != null)
			api.set(obj, "ShadowColor", color);
		color = catalog.getColor(handle, "PatternColor");
		if (color != null)
			api.set(obj, "PatternColor", color);
		strValue = catalog.getString(handle, "PatternStyle");
		if (!strValue.equals(""))
			api.set(obj, "PatternStyle", strValue);
	}

	/**
	 * Set group information
	 * 
	 * @param parameter
	 * @param is_axis
	 *            true for the category axis, false for the series
	 * @return the group information, or null when no order is given
	 */
	public static GroupInfo getGroupInfo(Hashtable parameter, boolean is_axis) {
		// Keys are prefixed with "category" or "series". Order maps ascending to 0, descending 1,
		// nosort 3, anything else -1; selection type maps All to 0, Top 1, Bottom 2, else -1. Once
		// an order is given, selectntype and a numeric selectnvalue must be present. An is_baseon
		// of "true" adds a sort on baseon, where any baseonorder other than ascending or
		// descending maps to 3. An absent is_baseon or is_other reads as false.
		String code;
		if (is_axis == true)
			code = "category";
		else
			code = "series";
		Object objTmp = parameter.get(code + "order");
		if (objTmp == null)
			return null;
		String tmp = (String) objTmp;
		int hierarchy = tmp.equals("ascending") ? 0 : tmp.equals("descending") ? 1 : tmp.equals("nosort") ? 3 : -1;

		GroupInfo ret = new GroupInfo(null, hierarchy);
		String type = (String) parameter.get(code + "selectntype");
		ret.setSelectType(type.equals("All") ? 0 : type.equals("Top") ? 1 : type.equals("Bottom") ? 2 : -1);
		ret.setSelectN(Integer.parseInt((String) parameter.get(code + "selectnvalue")));

		if (Boolean.valueOf((String) parameter.get(code + "is_baseon")).booleanValue()) {
			String name = (String) parameter.get(code + "baseon");
			tmp = (String) parameter.get(code + "baseonorder");
			int hier = tmp.equals("ascending") ? 0 : tmp.equals("descending") ? 1 : 3;
			ret.addSortInfo(new SortInfo(name, hier));
		}

		boolean is_other = Boolean.valueOf((String) parameter.get(code + "is_other")).booleanValue();
		ret.setKeepOthers(is_other);
		if (is_other)
			ret.setOtherName((String) parameter.get(code + "other"));
		return ret;
	}

	/**
	 * Keeps uiScene only when it is a BCFilterScene, builds the report and destroys the kept scene
	 * after buildReport returns, whether or not it succeeded; an exception thrown from buildReport
	 * propagates without reaching destroy. Returns the set handle or null.
	 */
	public String createReport(Hashtable report, Designer designer, JetRptReportSet document, UIScene uiScene)
			throws DesignerErrorException, JSONException {
		if (uiScene != null && uiScene instanceof BCFilterScene)
			bcFilterScene = (BCFilterScene) uiScene;
		String ret = buildReport(report, designer, document);
		if (bcFilterScene != null) {
			bcFilterScene.destroy();
		}

		return ret;
	}

	/**
	 * Report set, report, body and dataset handles from the last buildReport; the builders and
	 * getters read them afterwards.
	 */
	private String rptSetHandle = null;

	private String rptHandle = null;

	private String rptBody = null;

	/**
	 * Not assigned when the request has no query, so the section, table, crosstab and chart paths
	 * then receive whatever value it holds.
	 */
	private String dataSetHandle = null;

	/**
	 * When false, the table template gets the content width before it is inserted
	 */
	private boolean tableAutoWidth = true;

	/**
	 * Returns the report handle from addReport, not the page panel.
	 */
	String getRptPanelHandler() {
		return rptHandle;
	}

	String getRptBody() {
		return rptBody;
	}

	String getRptSet() {
		return rptSetHandle;
	}

	TableTemplateInfo getTableTemplateInfo() {
		return this.tableTemplate;
	}

	Designer getDesigner() {
		return this.api;
	}

	/**
	 * Read during the build by createGroupField and createTableTemplateInfo, so it must be set
	 * before createReport.
	 */
	void setIndent(boolean indent) {
		this.indent = indent;
	}

	/**
	 * Read by the same builders as indent and likewise must be set before createReport.
	 */
	void setIndentSize(float indentSize) {
		this.indentSize = indentSize;
	}

	// Whether summary fields are laid out one per line instead of in one line
	void setAlignSummariesVertically(boolean a_bAlignVertically) {
		// createTableTemplateInfo also copies this into the table template, so it affects table
		// summaries as well as section footers.
		alignVertically = a_bAlignVertically;
	}

	/**
	 * The default false lays summaries out in one row, which requires a measure function for each
	 * field in layoutFieldsRow.
	 */
	private boolean alignVertically = false;

	/**
	 * Indent width of grouped fields
	 */
	private float indentSize = 0f;

}
