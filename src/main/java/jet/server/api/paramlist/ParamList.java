/*
 * Holds a named set of parameter values plus free-form string attributes. The values are kept in
 * an ordered list and, alongside it, a map from each value's name. setParamValues and
 * addParamValue are the methods here that write both structures together. Lookup by name, sort and
 * isParamValuesEquals read from these two structures.
 */
package jet.server.api.paramlist;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class ParamList implements Serializable {
	
	private static final long serialVersionUID = -3972830994661275693L;
	protected String name;
    protected Map<String, String> attributes;
    protected List<ParamValue> paramValues;
    /**
     * Index of paramValues by ParamValue name. Within this class it is null whenever paramValues
     * is null, and it is rebuilt whenever the list is replaced.
     */
    protected Map<String, ParamValue> paramValueMap;
    
    /**
     * @return List
     * @see #setParamValues(List)
     */
    public List<ParamValue> getParamValues() {
        return paramValues;
    }
    
    /**
     * @param paramValues List
     * @see #getParamValues()
     */
    public void setParamValues(List<ParamValue> paramValues) {
        // The given list is stored as is, not copied, so later changes the caller makes to it show
        // up in the list but not in paramValueMap.
        this.paramValues = paramValues;
        if(this.paramValues!=null){
            paramValueMap = new HashMap<String, ParamValue>();
            // If two values share a name, both stay in the list, but the map keeps the later one,
            // so getParamValue returns that one.
            for(ParamValue pv: this.paramValues){
                paramValueMap.put(pv.getName(), pv);
            }
        }else{
            paramValueMap = null;
        }
    }
    
    /**
     * @param pv ParamValue
     * @see #getParamValue(String)
     */
    public void addParamValue(ParamValue pv){
        if(pv==null) return;
        // Creating both structures together keeps the map non-null whenever the list is.
        if(this.paramValues==null) {
            this.paramValues = new LinkedList<ParamValue>();
            this.paramValueMap = new HashMap<String, ParamValue>();
        }
        this.paramValues.add(pv);
        // A value whose name is already mapped replaces that mapping, while the older value stays
        // in the list.
        this.paramValueMap.put(pv.getName(), pv);
    }
    
    /**
     * @return Map
     */
    public Map<String, ParamValue> getParamValueMap() {
        return paramValueMap;
    }
    
    /**
     * @return int
     */
    public int sizeOfParamValues(){
        return this.paramValues==null?0:this.paramValues.size();
    }
    
    /**
     * @param name String
     * @return ParamValue
     * @see #addParamValue(ParamValue)
     */
    public ParamValue getParamValue(String name) {
        // Returns null both when no values were ever set and when no value has this name.
        if(paramValueMap!=null){
            return paramValueMap.get(name);
        }
        return null;
    }
    
    /**
     * @return String
     * @see #setName(String)
     */
    public String getName() {
        return name;
    }
    
    /**
     * @param name String
     * @see #getName()
     */
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * @return Map
     * @see #setAttributes(Map)
     * @see #get(String)
     * @see #set(String, String)
     */
    public Map<String, String> getAttributes() {
        return attributes;
    }
    
    /**
     * @param attributes Map
     * @see #getAttributes()
     * @see #get(String)
     * @see #set(String, String)
     */
    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }
    
    /**
     * @param key String
     * @return String
     * @see #getAttributes()
     * @see #setAttributes(Map)
     * @see #set(String, String)
     */
    public String get(String key){
        // Reading creates an empty attribute map on first use, so getAttributes is non-null after
        // any get or set call.
        if(attributes==null) attributes = new HashMap<String, String>();
        return attributes.get(key);
    }
    
    /**
     * @param key String
     * @param value String
     * @see #getAttributes()
     * @see #setAttributes(Map)
     * @see #get(String)
     */
    public void set(String key, String value){
        if(attributes==null) attributes = new HashMap<String, String>();
        // A null value is skipped rather than stored, so it neither adds the key nor clears an
        // existing one.
        if(value!=null) attributes.put(key, value);
    }
    
    /**
     * @param name String
     * @param names String[]
     * @return List
     * @see #getParamValueMap()
     */
    public List<ParamValue> sort(String name, String[] names){
        // Builds a list with the value for name first, then the value for each entry of names in
        // array order, skipping entries equal to name ignoring case. A name absent from the map
        // gives a null entry. Example: name "b" and names {"a","B","c"} give [b, a, c].
        if(paramValueMap==null) return null;
        List<ParamValue> result = new LinkedList<ParamValue>();
        result.add(paramValueMap.get(name));
        for(String n: names){
            if(!n.equalsIgnoreCase(name)){
                result.add(paramValueMap.get(n));
            }
        }
        return result;
    }
    
    public boolean isParamValuesEquals(List<ParamValue> paramValues){
        // Both lists being null or empty counts as equal, while only one being empty counts as
        // unequal.
        if(this.paramValues==null || this.paramValues.size()==0
        		){
            if(paramValues==null || paramValues.size()==0
            		){
                return true;
            }
            return false;
        }else{
            if(paramValues==null || paramValues.size()==0
            		){
                return false;
            }
            if(this.paramValues.size()!=paramValues.size()){
                return false;
            }
            ParamValue pv1, pv2;
            String[] strs1, strs2;
            List<String> list1;
            List<String> list2;
            int i, j;
            // Values are paired by list position, and only their value arrays are compared; the
            // values' names are never looked at.
            for(i=this.paramValues.size()-1; i>=0; i--){
                pv1 = this.paramValues.get(i);
                pv2 = paramValues.get(i);
                strs1 = pv1.getValue();
                strs2 = pv2.getValue();
                // A null array and an empty array count as the same.
                if(strs1==null || strs1.length==0){
                    if(strs2!=null && strs2.length>0){
                        return false;
                    }
                }else{
                    if(strs2==null || strs2.length==0){
                        return false;
                    }
                    if(strs1.length!=strs2.length){
                        return false;
                    }
                    list1 = new LinkedList<String>();
                    list2 = new LinkedList<String>();
                    for(j=strs1.length-1; j>=0; j--){
                        list1.add(strs1[j]);
                        list2.add(strs2[j]);
                    }
                    // With lengths already equal, each string of the first array must appear
                    // somewhere in the second, so order within an array does not matter: {"x","y"}
                    // matches {"y","x"}.
                    for(String temp: list1){
                        if(!list2.contains(temp)){
                            return false;
                        }
                    }
                    
                }
            }
            return true;
        }
    }

}
