/*
 * Stand-in for the report engine's class jet.dataengine.api.query.CrossTableModel, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataengine.api.query;

import java.util.Vector;
import jet.util.HashVector;

public class CrossTableModel {
    private Vector aggSpecFldInfos;
    private HashVector allCTFormulas;
    private HashVector allFormulas;
    private String cTFMapDisplayNameWithRuntimeColName;
    private CellModel cellModel;
    private Vector colunm;
    private Vector normalFormulas;
    private Vector row;

    public void setAggSpecFldInfos(Vector a0) { this.aggSpecFldInfos = a0; }
    public void setAllCTFormulas(HashVector a0) { this.allCTFormulas = a0; }
    public void setAllFormulas(HashVector a0) { this.allFormulas = a0; }
    public void setCTFMapDisplayNameWithRuntimeColName(String a0) { this.cTFMapDisplayNameWithRuntimeColName = a0; }
    public void setCellModel(CellModel a0) { this.cellModel = a0; }
    public void setColunm(Vector a0) { this.colunm = a0; }
    public void setNormalFormulas(Vector a0) { this.normalFormulas = a0; }
    public void setRow(Vector a0) { this.row = a0; }
}
