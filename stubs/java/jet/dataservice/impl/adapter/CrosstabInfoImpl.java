/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.CrosstabInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;
import jet.dataservice.api.adapter.CrosstabInfo;

public class CrosstabInfoImpl implements CrosstabInfo {
    private Vector aggLabelTexts;
    private Vector aggMetas;
    private int columnCount;
    private Vector columnMetas;
    private int columnStartPosition;
    private Vector columnTitleTexts;
    private Vector columnTotalTexts;
    private Map depth2Pattern;
    private ArrayList formulaMetas;
    private int rowCount;
    private Vector rowMetas;
    private int rowStartPosition;
    private Vector rowTitleTexts;
    private Vector rowTotalTexts;
    private int boundaryValue;
    private boolean columnTotalOnLeft;
    private boolean repeatAgg;
    private boolean rowTotalOnTop;

    public void setBoundaryValue(int a0) { this.boundaryValue = a0; }
    public void setColumnTotalOnLeft(boolean a0) { this.columnTotalOnLeft = a0; }
    public void setRepeatAgg(boolean a0) { this.repeatAgg = a0; }
    public void setRowTotalOnTop(boolean a0) { this.rowTotalOnTop = a0; }
    public void setAggLabelTexts(Vector a0) { this.aggLabelTexts = a0; }
    public void setAggMetas(Vector a0) { this.aggMetas = a0; }
    public void setColumnCount(int a0) { this.columnCount = a0; }
    public void setColumnMetas(Vector a0) { this.columnMetas = a0; }
    public void setColumnStartPosition(int a0) { this.columnStartPosition = a0; }
    public void setColumnTitleTexts(Vector a0) { this.columnTitleTexts = a0; }
    public void setColumnTotalTexts(Vector a0) { this.columnTotalTexts = a0; }
    public void setDepth2Pattern(Map a0) { this.depth2Pattern = a0; }
    public void setFormulaMetas(ArrayList a0) { this.formulaMetas = a0; }
    public void setRowCount(int a0) { this.rowCount = a0; }
    public void setRowMetas(Vector a0) { this.rowMetas = a0; }
    public void setRowStartPosition(int a0) { this.rowStartPosition = a0; }
    public void setRowTitleTexts(Vector a0) { this.rowTitleTexts = a0; }
    public void setRowTotalTexts(Vector a0) { this.rowTotalTexts = a0; }
}
