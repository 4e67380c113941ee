/*
 * Builds the column lists offered for filtering, sorting, go-to, conditional formatting and
 * search-by-value, and resolves mapping and display names for single database fields. Each public
 * method fetches DisplayNameInformation for a component or dataset through the DHTMLService
 * singleton's ds field. It keeps the DisplayName entries allowed for the action and turns them
 * into rows of [key, label] or [key, label, search type]. Labels come from resolveDisplayName,
 * which reads localized strings through DHTMLService; callers set the NLS map and dynamic display
 * names on the service first and call clearThreadLocal when done. Whether rows are sorted depends
 * on the user's DHTMLSession settings.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.sql.Types;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import jet.datastream.DSDBField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.DisplayName;
import jet.rptservice.design.DisplayNameInformation;
import jet.universe.businesslogic.BLNode;
import jet.web.dhtml.scene.filter.Tools;

public class DisplayNames {
	/**
	 * Returns [mapping name, display name, search type] rows for columns that can be filtered, or
	 * null when there are no display names or none pass the checks. canFromDataSet picks whether
	 * the names come from the dataset or from the component itself.
	 */
	public static String[][] getCanFilterMappingNamesAndDisplayNames(String userId, String rptId, String sheetKey,
			String instKey, String compInstName, boolean canFromDataSet) throws JRScheduleException {
		DHTMLService dhtmlService = DHTMLService.getInstance();
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(userId);
		DisplayNameInformation di = null;
		if (canFromDataSet) {
			di = dhtmlService.ds.getDisplayNameInfomationInDataSet(rptId, sheetKey, compInstName, instKey);
		} else {
			RptToolkit.getDatasetIdByComName(dhtmlService.ds, rptId, sheetKey, instKey, compInstName);
			di = dhtmlService.ds.getDisplayNameInfomationInComponent(rptId, sheetKey, compInstName, instKey);
		}
		if (di == null || di.getDisplayNames().size() == 0)
			return null;
		boolean isDINameByItself = true;
		boolean limit = di.isActionLimitedByDisplayName();
		Vector names = di.getDisplayNames();
		Vector real_names = new Vector();
		// When actions are limited by display names, each name must also be marked can-filter, and
		// the alphabetic-order flag decides whether session sorting may apply; otherwise every
		// name skips that check and sorting is allowed.
		if (limit) {
			isDINameByItself = di.isAlphabeticOrder();
			for (int i = 0; i < names.size(); i++) {
				DisplayName n = (DisplayName) names.get(i);
				// Names with an empty display name are dropped, as are those for which
				// Tools.isFilterableSQLType returns true.
				if (n.isCanFilter() && !"".equals(n.getDisplayName())
						&& !Tools.isFilterableSQLType(n.getSqlType())) {
					real_names.add(n);
				}
			}
		} else {
			for (int i = 0; i < names.size(); i++) {
				DisplayName n = (DisplayName) names.get(i);
				if (!"".equals(n.getDisplayName())
						&& !Tools.isFilterableSQLType(n.getSqlType())) {
					real_names.add(n);
				}
			}
		}
		// true asks for a third column holding the search type; an empty real_names list makes
		// mappingNameRows return null, which is passed straight back.
		String[][] displayNamesMappingNames = mappingNameRows(real_names, true, dhtmlService, userId, rptId);
		// Rows are sorted with the session's filter sort type only when both isDINameByItself and
		// the session's display-name-sort switch are on.
		if (displayNamesMappingNames != null && isDINameByItself && (dhtmlSession.isDisplayNameSort()))
			displayNamesMappingNames = DHTMLUtil.sortArray(displayNamesMappingNames,
					dhtmlSession.getFilterDisplayNameSortType());

		return displayNamesMappingNames;
	}

	/**
	 * Returns the columns usable in conditional formatting as [condition format column, display
	 * name, search type] rows, keyed by getConditionFormatColumn rather than by mapping name.
	 */
	public static String[][] getColNamesForConditionFormat(String userId, String rptId, String sheetKey, String instKey,
			String componentName) throws JRScheduleException {
		DHTMLService dhtmlService = DHTMLService.getInstance();
		DisplayName[] displayNames = dhtmlService.ds.getColNamesForConditionFormat(rptId, sheetKey, instKey,
				componentName);
		Vector names = new Vector();
		boolean b = true;
		int len = displayNames.length;
		for (int i = 0; i != len; i++) {
			names.add(displayNames[i]);
		}
		// Deduplicate before building the rows; otherwise same-keyed entries would collide in
		// conditionNameRows's map.
		String[][] displayNamesMappingNames = conditionNameRows(uniqueByConditionKey(names), true, dhtmlService, userId, rptId);
		// 0 is passed as the sort type here, while the filter and sort lists pass a type taken
		// from the session.
		if (displayNamesMappingNames != null && b)
			displayNamesMappingNames = DHTMLUtil.sortArray(displayNamesMappingNames, 0);

		return displayNamesMappingNames;
	}

	/**
	 * Picks the key used for conditional formatting: the CF string when it is non-null and
	 * non-empty, else the mapping name or business logic column name. Example: an empty CF string
	 * with name type 5 yields getBlColumnName(), while name type 3 yields getMappingName().
	 */
	public static String getConditionFormatColumn(DisplayName n) {
		String key = null;
		if (n.getCFStr() == null || n.getCFStr().equals(""))
			// name types 5 and 7 are keyed by their business logic column
			key = (n.getNameType() != 5 && n.getNameType() != 7) ? n
					.getMappingName() : n.getBlColumnName();
		else
			key = n.getCFStr();
		return key;
	}

	/**
	 * Keeps the first DisplayName for each condition format key and drops later ones with the same
	 * key, preserving order. conditionNameRows keys its rows by the same value, so without this step
	 * a later duplicate would overwrite the earlier one's label and type.
	 */
	private static Vector uniqueByConditionKey(Vector names) {
		int len = names.size();
		Vector ret_names = new Vector();
		Set keySet = new HashSet();
		for (int i = 0; i != len; i++) {
			DisplayName n = (DisplayName) names.get(i);
			// Keys are compared with equals through the HashSet, so a null key is tracked too and
			// only the first name with it is kept.
			String key = getConditionFormatColumn(n);
			if (!keySet.contains(key)) {
				ret_names.add(n);
				keySet.add(key);
			}
		}
		return ret_names;
	}

	/**
	 * Returns two-column [mapping name, display name] rows for columns that can be sorted, or null
	 * when the component is not found, has no display names or none pass the checks.
	 */
	public static String[][] getCanSortMappingNamesAndDisplayNames(String userId, String rptId, String sheetKey,
			String instKey, String compInstName, boolean canFromDataSet) throws JRScheduleException {
		DHTMLService dhtmlService = DHTMLService.getInstance();
		DHTMLSession dhtmlSession = dhtmlService.getDHTMLSession(userId);
		DisplayNameInformation di = null;
		JetRptObject comp = dhtmlService.ds.getObjectByInstName(rptId, sheetKey, compInstName, instKey);// can be null
		if (comp == null) {
			return null;
		}
		boolean isDINameByItself = true;
		if (canFromDataSet) {
			di = dhtmlService.ds.getDisplayNameInfomationInDataSet(rptId, sheetKey, compInstName, instKey);
		} else {
			RptToolkit.getDatasetIdByComName(dhtmlService.ds, rptId, sheetKey, instKey, compInstName);
			di = dhtmlService.ds.getDisplayNameInfomationInComponent(rptId, sheetKey, compInstName, instKey);
		}
		if (di == null || di.getDisplayNames().size() == 0)
			return null;
		boolean isGroupPanel = false;
		if (comp != null && comp instanceof JetRptGroupPanel) {
			// a GroupPanel only offers its sortable group columns and the name types 1 and 2
			isGroupPanel = true;
		}
		boolean limit = di.isActionLimitedByDisplayName();
		Vector names = di.getDisplayNames();
		Vector real_names = new Vector();
		if (limit) {
			isDINameByItself = di.isAlphabeticOrder();
			for (int i = 0; i < names.size(); i++) {
				DisplayName n = (DisplayName) names.get(i);
				String mappingName = n.getMappingName();
				boolean isfromKb = true;
				boolean canSort = n.isCanSort();
				// For a group panel the can-sort flag is not read: a name qualifies if
				// canSortOnGroup accepts its mapping name or its name type is 1 or 2, and it still
				// needs a non-empty display name and a data container resource.
				if (isGroupPanel) {
					String group = mappingName;
					boolean isGroup = dhtmlService.ds.canSortOnGroup(rptId, sheetKey, group, compInstName, instKey);
					if ((isGroup || n.getNameType() == 1 || n.getNameType() == 2)
							&& (!"".equals(n.getDisplayName()))
							&& (n.isDataContainerResource()))
						real_names.add(n);
				} else {
					String display_name = n.getDisplayName();
					if ((canSort && (!"".equals(display_name))) && (isfromKb)
							&& (n.isDataContainerResource()))
						real_names.add(n);
				}
			}
		} else {
			// Without the limit, any name with a non-empty display name that is a data container
			// resource is offered, whatever its can-sort flag.
			for (int i = 0; i < names.size(); i++) {
				DisplayName n = (DisplayName) names.get(i);
				String display_name = n.getDisplayName();
				if (!"".equals(display_name) && (n.isDataContainerResource()))
					real_names.add(n);
			}
		}
		// false leaves out the search type column; sorting then uses the session's sort-list sort
		// type rather than the filter one.
		String[][] displayNamesMappingNames = mappingNameRows(real_names, false, dhtmlService, userId, rptId);
		if (displayNamesMappingNames != null && isDINameByItself && (dhtmlSession.isDisplayNameSort()))
			displayNamesMappingNames = DHTMLUtil.sortArray(displayNamesMappingNames,
					dhtmlSession.getSortDisplayNameSortType());
		return displayNamesMappingNames;
	}

	/**
	 * Returns [mapping name, localized display name] rows for columns marked can-goto, or null
	 * when the component or its display names are missing or actions are not limited by display
	 * names.
	 */
	public static String[][] getCanGotoMappingNamesAndDisplayNames(String userId, String rptId, String sheetKey,
			String instKey, String compInstName) throws JRScheduleException {
		DHTMLService dhtmlService = DHTMLService.getInstance();
		JetRptObject comp = dhtmlService.ds.getObjectByInstName(rptId, sheetKey, compInstName, instKey);// can be null
		if (comp == null) {
			return null;
		}
		DisplayNameInformation di = null;
		di = dhtmlService.ds.getDisplayNameInfomationInComponent(rptId, sheetKey, compInstName, instKey);
		if (di == null || di.getDisplayNames().size() == 0)
			return null;
		if (!di.isActionLimitedByDisplayName())
			return null;
		Vector names = di.getDisplayNames();
		java.util.List ret = new java.util.ArrayList();
		// The NLS map and dynamic display names must be set on the service before getMetaNLSString
		// runs in the loop, and are cleared after it.
		dhtmlService.setINLSMap(dhtmlService.getINLSMap(userId, rptId));
		dhtmlService.setDyBVDisNames(dhtmlService.getDynamicBVElementDisplayName(userId, rptId));
		for (int i = 0; i < names.size(); i++) {
			DisplayName n = (DisplayName) names.get(i);
			if (!n.isCanGoto())
				continue;
			String disN = n.getDisplayName();
			if (disN != null && disN.length() > 0) {
				disN = dhtmlService.getMetaNLSString(disN);
				ret.add(new String[] { n.getMappingName(), disN });
			}
		}
		dhtmlService.clearThreadLocal();
		// Rows keep the display-name order and are neither deduplicated nor sorted; when no name
		// qualifies the result is a zero-length array, not null.
		return (String[][]) ret.toArray(new String[ret.size()][2]);
	}

	/**
	 * Returns null for a null or empty vector; otherwise one row per distinct key from
	 * getConditionFormatColumn.
	 */
	private static String[][] conditionNameRows(Vector vec_comp, boolean isNeedType, DHTMLService dhtmlService,
			String userId, String rptId) {
		// rows of [condition format column, display name] plus the search type when isNeedType is set
		if (vec_comp == null)
			return null;
		int len = vec_comp.size();
		if (len == 0)
			return null;
		// matadata maps each key to its resolved label and type_map to its search type; Hashtable
		// enumeration does not follow insertion order, so rows come out in no set order until a
		// caller sorts them.
		Hashtable matadata = new Hashtable();
		Hashtable type_map = new Hashtable();
		dhtmlService.setINLSMap(dhtmlService.getINLSMap(userId, rptId));
		dhtmlService.setDyBVDisNames(dhtmlService.getDynamicBVElementDisplayName(userId, rptId));
		for (int i = 0; i < len; i++) {
			DisplayName n = (DisplayName) vec_comp.get(i);
			String mappingName = getConditionFormatColumn(n);
			if (isNeedType)
				type_map.put(mappingName, searchTypeOf(n.getSqlType()));

			// The put uses the int constant conditionNameRows (2), not this method, so resolveDisplayName prefers
			// the business logic name for fields that come from business logic.
			matadata.put(mappingName, resolveDisplayName(n, dhtmlService, TYPE_CONDITION, userId, rptId));
		}
		dhtmlService.clearThreadLocal();
		Hashtable<String, String> map = DHTMLUtil.buildDisplayNameList(matadata);
		// The array is sized from the map buildDisplayNameList returns, and each row's type is
		// looked up by that row's key.
		String[][] ret_map = new String[map.size()][(isNeedType) ? 3 : 2];
		Enumeration keys = map.keys();
		int i = 0;
		while (keys.hasMoreElements()) {
			ret_map[i][0] = (String) keys.nextElement();
			ret_map[i][1] = map.get(ret_map[i][0]);
			if (isNeedType)
				ret_map[i][2] = (String) type_map.get(ret_map[i][0]);
			i++;
		}

		return ret_map;
	}

	/**
	 * Like conditionNameRows but keyed by getMappingName() and resolved with TYPE_FILTERSORT,
	 * which takes the plain display name and uses the business logic display name only when that
	 * is null.
	 */
	private static String[][] mappingNameRows(Vector vec_comp, boolean isNeedType, DHTMLService dhtmlService,
			String userId, String rptId) {
		// rows of [mapping name, display name] plus the search type when isNeedType is set
		if (vec_comp == null)
			return null;
		int len = vec_comp.size();
		if (len == 0)
			return null;
		Hashtable matadata = new Hashtable();
		Hashtable type_map = new Hashtable();
		dhtmlService.setINLSMap(dhtmlService.getINLSMap(userId, rptId));
		dhtmlService
				.setDyBVDisNames(dhtmlService.getDynamicBVElementDisplayName(userId, rptId));
		for (int i = 0; i < len; i++) {
			DisplayName n = (DisplayName) vec_comp.get(i);
			String mappingName = n.getMappingName();
			if (isNeedType)
				type_map.put(mappingName, searchTypeOf(n.getSqlType()));

			matadata.put(mappingName, resolveDisplayName(n, dhtmlService, TYPE_FILTERSORT, userId, rptId));
		}
		dhtmlService.clearThreadLocal();
		// Same shape as conditionNameRows, but rows are keyed by the mapping name. If two names share
		// a mapping name, the last one wins for both the label and the type.
		Hashtable<String, String> map = DHTMLUtil.buildDisplayNameList(matadata);

		String[][] ret_map = new String[map.size()][(isNeedType) ? 3 : 2];
		Enumeration keys = map.keys();
		int i = 0;
		while (keys.hasMoreElements()) {
			ret_map[i][0] = (String) keys.nextElement();
			ret_map[i][1] = map.get(ret_map[i][0]);
			if (isNeedType)
				ret_map[i][2] = (String) type_map.get(ret_map[i][0]);
			i++;
		}

		return ret_map;
	}

	/**
	 * Maps a java.sql.Types code to the search type label used in the third row column. Example:
	 * Types.DECIMAL gives Number, Types.TIMESTAMP gives DateTime, and a code not listed, such as
	 * Types.BINARY, falls to the default String.
	 */
	private static String searchTypeOf(int sqlType) {
		String type = null;

		switch (sqlType) {
		case Types.VARCHAR:
			type = "String";
			break;
		case Types.NVARCHAR:
			type = "String";
			break;
		case Types.NCHAR:
			type = "String";
			break;
		case Types.LONGNVARCHAR:
			type = "String";
			break;
		case Types.CHAR:
			type = "String";
			break;
		case Types.LONGVARCHAR:
			type = "String";
			break;
		case Types.CLOB:
			type = "String";
			break;
		case Types.NUMERIC:
			type = "Number";
			break;
		case Types.DECIMAL:
			type = "Number";
			break;
		case Types.INTEGER:
			type = "Number";
			break;
		case Types.REAL:
			type = "Number";
			break;
		case Types.BIGINT:
			type = "Number";
			break;
		case Types.TINYINT:
			type = "Number";
			break;
		case Types.DOUBLE:
			type = "Number";
			break;
		case Types.FLOAT:
			type = "Number";
			break;
		case Types.SMALLINT:
			type = "Number";
			break;
		case Types.DATE:
			type = "Date";
			break;
		case Types.TIME:
			type = "Time";
			break;
		case Types.TIMESTAMP:
			type = "DateTime";
			break;
		case Types.BOOLEAN:
		case Types.BIT:
			type = "Boolean";
			break;
		default:
			type = "String";
			break;
		}
		return type;
	}

	/**
	 * Collects search-by-value columns over every subreport of the sheet. The result maps a
	 * mapping name to a Vector whose slot 0 holds a label and whose later slots each hold
	 * [component instance name, subreport key, DisplayName] for a component offering that column.
	 */
	public static Hashtable getCanSearchColumnsInfo(String userId, String rptId, String sheetKey)
			throws JRScheduleException {
		DHTMLService dhtmlService = DHTMLService.getInstance();
		Hashtable total = new Hashtable();
		String[] subKey_keys = dhtmlService.getSubReportKeys(rptId, sheetKey);
		dhtmlService.setINLSMap(dhtmlService.getINLSMap(userId, rptId));
		dhtmlService.setDyBVDisNames(dhtmlService.getDynamicBVElementDisplayName(userId, rptId));
		for (int idx = 0; idx < subKey_keys.length; idx++) {
			String s_key = subKey_keys[idx];
			Vector dbFields = dhtmlService.ds.getRptDbFieldMappingNames(rptId, sheetKey, s_key);
			JetRptReport o = dhtmlService.ds.getReport(rptId, sheetKey, s_key);
			Vector vec_comp = new Vector();
			// Only components of the types in DHTMLConstant.canDoSearchByValueComponentTypes are
			// gathered, and a component without display-name information is skipped.
			RptToolkit.getSomeLevelComponent(vec_comp, o, DHTMLConstant.canDoSearchByValueComponentTypes);
			for (int i = 0; i < vec_comp.size(); i++) {
				String comp = (String) vec_comp.get(i);
				DisplayNameInformation info = dhtmlService.ds.getDisplayNameInfomationInComponent(rptId, sheetKey, comp,
						s_key);
				if (info == null)
					continue;
				Vector names = info.getDisplayNames();
				boolean actionLimitByDI = info.isActionLimitedByDisplayName();
				for (int k = 0; k < names.size(); k++) {
					DisplayName n = (DisplayName) names.get(k);
					// A name counts only when its mapping name is among the subreport's database
					// field mapping names; under the action limit it must also be marked
					// can-search, and either way its display name must be non-empty.
					if (RptToolkit.isInVector(dbFields, n.getMappingName()))// in canSearch condition
					{
						String dName = n.getDisplayName();
						if (actionLimitByDI) {
							if (n.isCanSearch() && (!("".equals(dName)))) {

								String map_name = n.getMappingName();
								// The resolved label, not a SQL search type, is what
								// add_col_components receives as type and stores in slot 0.
								String type = resolveDisplayName(n, dhtmlService, TYPE_SEARCH, userId, rptId);

								add_col_components(total, map_name, comp, subKey_keys[idx], n, type);
							}
						} else {
							if (!("".equals(dName))) {

								String map_name = n.getMappingName();
								String type = resolveDisplayName(n, dhtmlService, TYPE_SEARCH, userId, rptId);

								add_col_components(total, map_name, comp, subKey_keys[idx], n, type);
							}
						}
					}
				}
			}
		}
		dhtmlService.clearThreadLocal();
		return total;
	}

	/**
	 * Appends one [comp, subKey, dn] entry to the vector for map_name, creating it with an empty
	 * slot 0 on first use. A non-null type overwrites slot 0, so the last non-null label seen
	 * wins; a null type keeps the earlier value.
	 */
	static void add_col_components(Hashtable total, String map_name, String comp, String subKey, DisplayName dn,
			String type) {
		Vector col_comp = (Vector) total.get(map_name);
		if (col_comp == null) {
			col_comp = new Vector();
			col_comp.add(null);
		}
		if (type != null)
			col_comp.set(0, type);
		Vector comp_vec = new Vector();
		comp_vec.add(comp);
		comp_vec.add(subKey);
		comp_vec.add(dn);

		col_comp.add(comp_vec);

		total.put(map_name, col_comp);
	}

	/**
	 * Returns the mapping name of the first display name whose business logic column name equals
	 * blName, or null when none matches, the information is missing, or the lookup throws, in
	 * which case the error is logged through JDLog. userId is not read.
	 */
	public static String getMappinNameByBlname(String userId, String rptId, String sheetKey, String instKey,
			String compKey, String blName) {
		DHTMLService dhtmlService = DHTMLService.getInstance();
		DisplayNameInformation info = null;
		try {
			info = dhtmlService.ds.getDisplayNameInfomationInComponent(rptId, sheetKey, compKey, instKey);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}

		if (info == null)
			return null;
		int k = 0;
		Vector names = info.getDisplayNames();
		for (k = 0; k < names.size(); k++) {
			DisplayName n = (DisplayName) names.get(k);
			String blName2 = n.getBlColumnName();
			if (blName2 != null && blName2.equals(blName))
				return n.getMappingName();
		}
		return null;

	}

	/**
	 * Finds a database field's mapping name: its own column name when non-empty, else the name in
	 * the enclosing component whose business logic column matches the field's. Returns null when
	 * the field has neither name or no enclosing component of the level types is found.
	 */
	public static String getMappingName(String userId, String rptId, String sheetKey, DSDBField field,
			String[] levelTypes) {
		JetRptDBField jtField = (JetRptDBField) field.getTemplate();

		String mappingName = jtField.getColumnName(field);
		if (mappingName != null && !mappingName.equals(""))
			return mappingName;

		String blName = jtField.blColumnName.get();
		if (blName == null || blName.equals(""))
			return null;

		// These default level types leave out GroupPanel, unlike the defaults in
		// getDisplayNameForDBField.
		if (levelTypes == null)
			levelTypes = new String[] { "NewTable", "SectionObject", "CrossTab" };

		JetRptObject component = RptToolkit.getCrosstabLevelComponentBySubObject(jtField, levelTypes);

		if (component == null)
			return null;

		DHTMLService dhtmlService = DHTMLService.getInstance();
		DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(userId, rptId, sheetKey);
		// The subreport key points the lookup at the subreport holding this field.
		String subReportKey = DToolkit.getSubReportKey(sheet, field);

		DisplayNameInformation info = null;

		try {
			info = dhtmlService.ds.getDisplayNameInfomationInComponent(rptId, sheetKey, component.getInstName(),
					subReportKey);
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
			return null;
		}

		Vector names = info.getDisplayNames();
		for (int i = 0; i < names.size(); i++) {
			DisplayName n = (DisplayName) names.get(i);

			mappingName = n.getMappingName();
			String blColumnName = n.getBlColumnName();

			if (blColumnName != null && blColumnName.equals(blName))
				return mappingName;
		}

		return null;
	}

	/**
	 * Returns the field's own display name when non-empty; otherwise looks up a localized label
	 * through the enclosing component, returning null when no component is found or nothing
	 * matches.
	 */
	public static String getDisplayNameForDBField(String userId, String rptId, String sheetKey, DSDBField field,
			String[] levelTypes) {
		JetRptDBField jtField = (JetRptDBField) field.getTemplate();

		String displayName = jtField.getDisplayName();
		if (displayName != null && displayName.length() > 0)
			return displayName;

		if (levelTypes == null)
			levelTypes = new String[] { "NewTable", "SectionObject", "CrossTab", "GroupPanel" };

		JetRptObject component = RptToolkit.getCrosstabLevelComponentBySubObject(jtField, levelTypes);

		if (component == null)
			return null;

		DHTMLService dhtmlService = DHTMLService.getInstance();
		DHTMLRptSheet sheet = dhtmlService.getDHTMLRptSheet(userId, rptId, sheetKey);
		String subReportKey = DToolkit.getSubReportKey(sheet, field);

		dhtmlService.setINLSMap(dhtmlService.getINLSMap(userId, rptId));
		dhtmlService.setDyBVDisNames(dhtmlService.getDynamicBVElementDisplayName(userId, rptId));

		try {
			// without a business logic column the display name comes from the original mapping name,
			// otherwise from the referenced business logic node
			String blName = jtField.blColumnName.get();
			if (blName == null || blName.length() == 0) {
				String mappingName = jtField.getColumnName(field);

				DisplayNameInformation info = dhtmlService.ds.getDisplayNameInfomationInComponent(rptId, sheetKey,
						component.getInstName(), subReportKey);

				Vector names = info.getDisplayNames();

				for (int i = 0; i < names.size(); i++) {
					DisplayName n = (DisplayName) names.get(i);

					String metaMapping = n.getOriginalMappingName();

					// The field's column name is compared with each original mapping name, and it
					// is the matching original mapping name, not the display name, that gets
					// localized.
					if (metaMapping != null && metaMapping.equals(mappingName)) {
						displayName = dhtmlService.getMetaNLSString(metaMapping);
						break;
					}
				}
			} else {
				// For a business logic field the label comes from the business logic node found in
				// the data container's dataset resource scope, localized with the dataset's data
				// source name.
				JetRptDataContainer container = JetRptDataContainer.class.cast(ObjectLogicFactory.getDataContainerLogic()
						.getDataContainer(jtField, true));
				DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
				int type = ds.getDataResourceType();
				String rcName = dhtmlService.ds
						.getRCNameForComp(rptId, sheetKey, container.getInstName(), subReportKey);
				BLNode node = dhtmlService.ds.getRefDataElementWithScope(rptId, sheetKey, rcName, type, blName,
						subReportKey);
				if (node != null)
					displayName = dhtmlService.getMetaNLSString(node, ds.getDataSourceName());
			}
		} catch (JRScheduleException e) {
			if (JDLog.isError(2))
				JDLog.error(2, e);
		}
		dhtmlService.clearThreadLocal();
		return displayName;
	}

	/**
	 * resolveDisplayName switches on these values: 1 and 2 have their own cases, while 3 falls to
	 * the default and uses the plain display name.
	 */
	static int TYPE_FILTERSORT = 1;
	static int TYPE_CONDITION = 2;
	static int TYPE_SEARCH = 3;

	/**
	 * A business logic node with a localized string wins outright; otherwise the label is picked
	 * by name type and the caller's type, falls back to the original mapping name, and is then
	 * localized through getMetaNLSString. The mapping name is returned only when every candidate
	 * is null.
	 */
	private static String resolveDisplayName(DisplayName dn, DHTMLService dhtmlService, int type, String userId, String rptId) {
		BLNode node = dn.getNode();
		String dName = null;
		if (node != null) {
			dName = dhtmlService.getMetaNLSString(node, dn.getQueryInfo().getDatasourceName());
			if (dName != null)
				return dName;
		}
		String mapping_name = dn.getMappingName();
		String temp_name = null;
		int type2 = dn.getNameType();
		// name type 9 is a special field, named by its mapping name
		if (type2 == 9) {
			dName = mapping_name;
		} else {
			switch (type) {
			case 1:
				dName = dn.getDisplayName();

				if (dName == null)
					dName = dn.getBlDisplayName();

				break;
			case 2:
				if (dn.isFromBl())
					dName = dn.getBlDisplayName();
				else
					dName = dn.getDisplayName();
				break;

			default:
				dName = dn.getDisplayName();
				break;
			}
		}
		// Example: type 1 with a null display name and a null business logic display name ends up
		// here with the original mapping name.
		if (dName == null)
			dName = dn.getOriginalMappingName();
		if (dName != null) {
			String temp = dhtmlService.getMetaNLSString(dName);
			// For a special field whose name has no localized text, the label comes from the
			// message factory under SpecialField.FieldType. plus that name; mapping name X gives
			// key SpecialField.FieldType.X.
			if (type2 == 9 && temp.equals(dName)) {
				temp_name = WebActLogic.getMsgFactory(userId, rptId, dhtmlService)
						.getMessage("SpecialField.FieldType." + temp);
			} else {
				temp_name = temp;
			}
			return temp_name;
		}
		return mapping_name;
	}

}
