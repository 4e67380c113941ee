/*
 * Interface for one cell of a grid viewer: its type, position and span, its parent cell and parent
 * position, the data objects it shows, and its group.
 */
package jet.dataservice.api.adapter.grid;

import java.util.List;

import jet.dataservice.api.adapter.WGroup;

public abstract interface GridViewerCell
{
	/**
	 * These are the possible values of getCellType, numbered 0 to 4.
	 */
	public static final int TYPE_NORMAL_HEADER_CELL = 0;
	public static final int TYPE_MEASURE_HEADER_CELL = 1;
	public static final int TYPE_NORMAL_AGG_CELL = 2;
	public static final int TYPE_TOTAL_HEADER_CELL = 3;
	public static final int TYPE_TOTAL_AGG_CELL = 4;

	public abstract int getCellType();

	public abstract int getRowIndex();

	public abstract int getColIndex();

	public abstract int getRowSpan();

	public abstract int getColSpan();

	public abstract int getParentRowIndex();

	public abstract int getParentColIndex();

	public abstract List getDataObjects();

	public abstract GridViewerCell getParentCell();

	public abstract WGroup getCellGroup();
}
