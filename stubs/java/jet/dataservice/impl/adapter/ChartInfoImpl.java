/*
 * Stand-in for the report engine's class jet.dataservice.impl.adapter.ChartInfoImpl, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.dataservice.impl.adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import jet.dataservice.api.adapter.ChartInfo;
import jet.dataservice.api.adapter.WMetaData;
import jet.dataservice.impl.adapter.expression.ColumnDesc;

public class ChartInfoImpl implements ChartInfo {
    private WMetaData category;
    private ColumnDesc categoryDesc;
    private ColumnDesc[] otherDesc;
    private Map conditionValueObject;
    private boolean detail;
    private String encodingX;
    private String encodingZ;
    private ArrayList formulaMetas;
    private boolean heatMap;
    private List heatMapDesc;
    private WGroupModelImpl heatMapGroupModel;
    private WMetaData motion;
    private boolean motionChart;
    private boolean orgChart;
    private WMetaData orgGroupMeta;
    private List orgRecMetas;
    private boolean pie;
    private WMetaData series;
    private ColumnDesc seriesDesc;
    private int sortX;
    private int sortZ;
    private List uniqueMetas;
    private boolean useSysTime;
    private List values;
    private ColumnDesc[] valuesDesc;

    public void setOtherDesc(ColumnDesc[] a0) { this.otherDesc = a0; }
    public void set3DData(boolean a0) {}
    public void setCategory(WMetaData a0) { this.category = a0; }
    public void setCategoryDesc(ColumnDesc a0) { this.categoryDesc = a0; }
    public void setConditionValueObject(Map a0) { this.conditionValueObject = a0; }
    public void setDetail(boolean a0) { this.detail = a0; }
    public void setEncodingX(String a0) { this.encodingX = a0; }
    public void setEncodingZ(String a0) { this.encodingZ = a0; }
    public void setFormulaMetas(ArrayList a0) { this.formulaMetas = a0; }
    public void setHeatMap(boolean a0) { this.heatMap = a0; }
    public void setHeatMapDesc(List a0) { this.heatMapDesc = a0; }
    public void setHeatMapGroupModel(WGroupModelImpl a0) { this.heatMapGroupModel = a0; }
    public void setMotion(WMetaData a0) { this.motion = a0; }
    public void setMotionChart(boolean a0) { this.motionChart = a0; }
    public void setOrgChart(boolean a0) { this.orgChart = a0; }
    public void setOrgGroupMeta(WMetaData a0) { this.orgGroupMeta = a0; }
    public void setOrgRecMetas(List a0) { this.orgRecMetas = a0; }
    public void setPie(boolean a0) { this.pie = a0; }
    public void setSeries(WMetaData a0) { this.series = a0; }
    public void setSeriesDesc(ColumnDesc a0) { this.seriesDesc = a0; }
    public void setSortX(int a0) { this.sortX = a0; }
    public void setSortZ(int a0) { this.sortZ = a0; }
    public void setUniqueMetas(List a0) { this.uniqueMetas = a0; }
    public void setUseSysTime(boolean a0) { this.useSysTime = a0; }
    public void setValues(List a0) { this.values = a0; }
    public void setValuesDesc(ColumnDesc[] a0) { this.valuesDesc = a0; }
}
