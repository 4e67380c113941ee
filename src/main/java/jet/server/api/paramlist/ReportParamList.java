/*
 * Extends the base parameter list with a report path, a byte type code and a map of per-sheet
 * parameter lists keyed by sheet name. The type is set at construction and tested by the four
 * is-methods against the TYPE constants. isSheetsEquals compares two sheet maps by name, checking
 * each pair of sheets with isParamValuesEquals. toString renders all fields, including the
 * inherited ones.
 */
package jet.server.api.paramlist;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.server.util.StringUtil;

public class ReportParamList extends ParamList implements Serializable {
	
	private static final long serialVersionUID = -866032646989469165L;
	
    /**
     * Values for the type field; isBuildin, isManual, isAuto and isDefault each test for one of
     * them.
     */
    public static final byte TYPE_BUILDIN_DEFAULT = -1;
    public static final byte TYPE_MANUAL = 0;
    public static final byte TYPE_AUTO = 1;
    public static final byte TYPE_DEFAULT = 2;
    
    private String reportPath;
    private byte type;
    private Map<String, SheetParamList> sheetParamListMap;
    
    /**
     * The name argument is stored as reportPath; the inherited name field stays null until setName
     * is called.
     */
    public ReportParamList(String name, byte type){
        this.reportPath = name;
        this.type = type;
    }

    /**
     * @return Map
     * @see #setSheetParamListMap(Map)
     * @see #addSheetParamList(SheetParamList)
     * @see #getSheetParamList(String)
     */
    public Map<String, SheetParamList> getSheetParamListMap() {
        return sheetParamListMap;
    }
    
    /**
     * @param map Map
     * @see #getSheetParamListMap()
     * @see #addSheetParamList(SheetParamList)
     * @see #getSheetParamList(String)
     */
    public void setSheetParamListMap(Map<String, SheetParamList> map) {
        // Stores the given map itself, which replaces any sheets added before.
        this.sheetParamListMap = map;
    }
    
    /**
     * @param spl SheetParamList
     * @see #getSheetParamListMap()
     * @see #setSheetParamListMap(Map)
     * @see #getSheetParamList(String)
     */
    public void addSheetParamList(SheetParamList spl){
        if(this.sheetParamListMap==null) {
            this.sheetParamListMap = new HashMap<String, SheetParamList>();
        }
        // Sheets are keyed by their own name, so adding a second sheet with the same name replaces
        // the first.
        this.sheetParamListMap.put(spl.getName(), spl);
    }
    
    /**
     * @param name String
     * @return SheetParamList
     * @see #getSheetParamListMap()
     * @see #setSheetParamListMap(Map)
     * @see #addSheetParamList(SheetParamList)
     */
    public SheetParamList getSheetParamList(String name){
        if(this.sheetParamListMap!=null){
            return this.sheetParamListMap.get(name);
        }
        return null;
    }
    
    /**
     * @return String
     * @see #setReportPath(String)
     */
    public String getReportPath() {
        return reportPath;
    }
    
    /**
     * @param name String
     * @see #getReportPath()
     */
    public void setReportPath(String name) {
        this.reportPath = name;
    }

    /**
     * @return byte
     * @see #setType(byte)
     * @see #TYPE_AUTO
     * @see #TYPE_BUILDIN_DEFAULT
     * @see #TYPE_DEFAULT
     * @see #TYPE_MANUAL
     */
    public byte getType() {
        return type;
    }
    
    /**
     * @param type byte
     * @see #getType()
     * @see #TYPE_AUTO
     * @see #TYPE_BUILDIN_DEFAULT
     * @see #TYPE_DEFAULT
     * @see #TYPE_MANUAL
     */
    public void setType(byte type) {
        this.type = type;
    }

    /**
     * @return boolean
     * @see #getType()
     * @see #setType(byte)
     */
    public boolean isManual(){
        return this.type==TYPE_MANUAL;
    }
    
    /**
     * @return boolean
     * @see #getType()
     * @see #setType(byte)
     */
    public boolean isAuto(){
        return this.type==TYPE_AUTO;
    }
    
    /**
     * @return boolean
     * @see #getType()
     * @see #setType(byte)
     */
    public boolean isDefault(){
        return this.type==TYPE_DEFAULT;
    }
    
    /**
     * @return boolean
     * @see #getType()
     * @see #setType(byte)
     */
    public boolean isBuildin(){
        return this.type==TYPE_BUILDIN_DEFAULT;
    }
    
    /**
     * Two sheet maps are equal when both are null or empty. Otherwise they must have the same
     * size, and every sheet name here must map to a sheet in the other whose parameter values
     * compare equal. Sheet names and attributes beyond those keys are not compared.
     */
    public boolean isSheetsEquals(Map<String, SheetParamList> sheetParamListMap){
        if(this.sheetParamListMap==null || this.sheetParamListMap.size()==0
        		){
            if(sheetParamListMap==null || sheetParamListMap.size()==0
            		){
                return true;
            }
            return false;
        }else{
            if(sheetParamListMap==null || sheetParamListMap.size()==0
            		){
                return false;
            }
            if(this.sheetParamListMap.size()!=sheetParamListMap.size()){
                return false;
            }
            SheetParamList spl1, spl2;
            Iterator<String> iter = this.sheetParamListMap.keySet().iterator();
            while(iter.hasNext()){
                String sheetName = iter.next();
                spl1 = this.sheetParamListMap.get(sheetName);
                spl2 = sheetParamListMap.get(sheetName);
                // A sheet name missing from the other map makes the maps unequal; because the
                // sizes are already equal, this also rules out extra names on the other side.
                if(spl2==null){
                    return false;
                }else{
                    if(!spl1.isParamValuesEquals(spl2.getParamValues())){
                        return false;
                    }
                }
            }
            return true;
        }
    }
    
    public String toString(){
        // Formats reportPath, type, name, attributes, paramValues and the sheet map inside braces.
        // type prints as its number, for example 0 for TYPE_MANUAL.
        StringBuffer buf = new StringBuffer();
        buf.append("{");
        buf.append("reportPath: ").append(this.reportPath);
        buf.append(", type: ").append(this.type);
        buf.append(", name: ").append(this.name);
        buf.append(", attributes: ").append(StringUtil.toString(this.attributes));
        buf.append(", paramValues: ").append(StringUtil.toString(this.paramValues));
        buf.append(", sheetParamListMap: ").append(StringUtil.toString(this.sheetParamListMap));
        buf.append("}");
        return buf.toString();
    }

}
