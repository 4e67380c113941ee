package com.mirevo.web.modules.pagereport.service.exporter;

/** Names the exporter writes into the page: image-map area shapes and the column images. */
public final class ExportConstant {
	/** by area shape type: 1 rectangle, 2 circle, 3 polygon, 4 group of polygons */
	private static final String[] SHAPE_TYPES = { "default", "rect", "circle", "poly", "poly" };
	/** filtered, not filtered */
	private static final String[] COL_FILTER_IMGS = { "colfilter_active.gif", "colfilter.gif" };
	/** ascending, descending, not sorted */
	private static final String[] COL_SORT_IMGS = { "colsort_asc.gif", "colsort_desc.gif", "colsort.gif" };

	/**
	 * The arrays are returned as they are, not copied, so a caller that writes into one changes it
	 * for every caller.
	 */
	public static String[] SHAPETYPES() {
		return SHAPE_TYPES;
	}

	public static String[] COLFILTERIMGS() {
		return COL_FILTER_IMGS;
	}

	public static String[] COLSORTIMGS() {
		return COL_SORT_IMGS;
	}
}
