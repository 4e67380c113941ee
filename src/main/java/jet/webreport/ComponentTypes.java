package jet.webreport;

import java.util.HashSet;
import java.util.Set;

/**
 * The component types, named as the component kit names them (the class name after "JetRpt"),
 * that can be filtered, sorted or drilled on the web.
 */
public class ComponentTypes {

	private static final String[] FILTER_TYPES = { "SectionObject", "NewTable", "CTCrossTab", "ChartPlatform" };

	private static final String[] SORT_TYPES = { "GroupPanel", "GroupHeaderPanel", "GroupFooterPanel", "SectionObject", "NewTable" };

	private static final String[] DRILL_TYPES = { "GroupPanel", "NewTable", "CTCrossTab", "ChartPlatform" };

	/**
	 * Each call builds a new set, so a caller can change it without changing the tables or what
	 * other callers get.
	 */
	public static Set canFilterTypes() {
		return toSet(FILTER_TYPES);
	}

	public static Set canSortTypes() {
		return toSet(SORT_TYPES);
	}

	public static Set canDrillTypes() {
		return toSet(DRILL_TYPES);
	}

	private static Set toSet(String[] types) {
		Set set = new HashSet();
		for (int i = 0; i < types.length; i++)
			set.add(types[i]);
		return set;
	}
}
