/*
 * Holds the definition of one named report parameter: its SQL type, patterns, prompt, data source,
 * cascading links, binding flags, owner list and display name. Most members are plain accessors,
 * while toJSONObject and the parse methods carry the state to and from JSON. Several keys differ
 * from the field names, for example sql for sqlType, ds for dsName, isOldCasc for isOldCascading
 * and dname for the display name. The static mapSqlType turns a type name into a java.sql.Types
 * constant.
 */
package com.mirevo.web.beans;

import com.mirevo.web.util.Pair;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParameterInfoImpl implements ParameterInfo {
	
    /**
     * Set only by the constructor, which rejects null, so it is non-null for the life of the
     * object.
     */
    protected String  name;
	/**
	 * Holds a java.sql.Types constant; parse stores -1 when the JSON has no sql key.
	 */
	protected int 	  sqlType;
	protected String  pattern;
    protected String  userinputpattern;
    protected String  prompt;
	protected String  dsName;
	
	protected boolean allowMultiple;
	protected boolean allowAll;
    protected boolean allowTypein;
	protected boolean isCascading;
	protected boolean isAnonymous;
	
	/**
	 * Names returned by getNextCascadingName and getPrevCascadingName; a null value leaves the
	 * next or prev key out of the JSON.
	 */
	protected String  next;
	protected String  prev;
	
	protected String  dispPattern;
	
    protected boolean isColumn;
	
	protected boolean isBind;
	protected boolean isOldCascading;
	protected String  bindColName;
    protected boolean isParameters;
    protected boolean isLocal;
	
	/**
	 * List of Pair values whose L and R fields are written as lcid and pname; it stays null until
	 * addOwner or setOwner supplies one.
	 */
	protected List owner;
	protected boolean distinctColumns;
	
	protected boolean valueFromAPI;
	
	protected String  dname;

    protected boolean isGroup;

	/**
	 * A null name throws IllegalArgumentException, which is also what parse(JSONObject) gives when
	 * the JSON has no name key.
	 */
	public ParameterInfoImpl(String name){
		if( name == null ){
			throw new IllegalArgumentException("Parameter name can not be null");
		}
		this.name = name;
	}
	
    public final boolean allowAll() {
		return allowAll;
	}
	public final void setAllowAll(boolean allowAll) {
		this.allowAll = allowAll;
	}

    public final boolean allowMultiple() {
		return allowMultiple;
	}
    public final void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}
	
    public final boolean allowTypeIn() {
        return allowTypein;
    }
    public final void setAllowTypein(boolean allowTypein) {
        this.allowTypein = allowTypein;
    }

    public final int getSqlType() {
		return sqlType;
	}
    public final void setSqlType(int sqlType) {
		this.sqlType = sqlType;
	}

    public final String getFormatPattern() {
		return pattern;
	}
    public final void setFormatPattern(String pattern) {
		this.pattern = pattern;
	}

    public final String getName() {
		return name;
	}

    public final String getNextCascadingName() {
		return next;
	}
    public final void setNextCascadingName( String cname ) {
		next = cname;
	}
	
    public final String getPrevCascadingName() {
		return prev;
	}
    public final void setPrevCascadingName( String cname ) {
		prev = cname;
	}
	
    public final String getPromptText() {
		return prompt;
	}
    public final void setPromptText( String prompt ) {
		this.prompt = prompt;
	}
	
    public final boolean isCascading() {
		return isCascading;
	}
    public final void setIsCascading( boolean isCasc ) {
        isCascading = isCasc;
    }
    
    public final boolean isAnonymous() {
		return isAnonymous;
	}	
    public final void setIsAnonymous(boolean isAnonymous) {
		this.isAnonymous = isAnonymous;
	}	
	
    public String getObjectClass() {
		return this.getClass().getName();
	}
	
    public void setDataSource(String dsName) {
        this.dsName = dsName;
    }
    public String getDataSource() {
        return dsName;
    }

    public final String getDispPattern() {
		return dispPattern;
	}
    public final void setDispPattern(String pattern) {
		dispPattern = pattern;
	}
	
    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
            return super.toString();		
        }
    }
    
    /**
     * Name, sql, bindColName and every boolean flag are always written. Pattern, prompt, ds, next,
     * prev, dispPattern, owner, userinputpattern and dname are written only when non-null, which
     * lets parse restore them as null.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
		
        json.put("name", name);
        json.put("sql", sqlType);
        if( pattern != null ){
            json.put("pattern", pattern);
        }
        if( prompt != null ){
            json.put("prompt", prompt);
        }
        if( dsName != null ){
            json.put("ds", dsName);
        }
        json.put("allowMultiple", allowMultiple);
        json.put("allowAll", allowAll);
        json.put("allowTypein", allowTypein);
        json.put("isCascading", isCascading);
        json.put("isAnonymous", isAnonymous);

        json.put("isColumn", isColumn);
		json.put("isBind", isBind);
		json.put("isOldCasc", isOldCascading);
		json.put("bindColName", bindColName);
        json.put("isParameters", isParameters);
        json.put("isGroup", isGroup);

        if( next != null ){
            json.put("next",  next );
        }
        if( prev != null ){
            json.put("prev",  prev );
        }
        if( dispPattern != null ){
            json.put("dispPattern",  dispPattern );
        }
		if (owner != null) {
			JSONArray array = new JSONArray();
			JSONObject jObject;
			Iterator it = owner.iterator();
			Pair p;
			// Owner elements must be Pair instances; each becomes an object with lcid from L and
			// pname from R.
			while (it.hasNext()) {
				jObject = new JSONObject();
				p = (Pair) it.next();
				jObject.put("lcid", p.L);
				jObject.put("pname", p.R);
				array.add(jObject);
			}
			json.put("owner", array);
		}
		json.put("distinctColumns", distinctColumns);
		json.put("valueFromAPI", valueFromAPI);
        json.put("isLocal", isLocal);
        
        if (userinputpattern != null) {
            json.put("userinputpattern", userinputpattern);
        }
		
		if (dname != null) {
			json.put("dname", dname);
		}

		return json;
	}
	public static ParameterInfoImpl parse(String str) throws JSONException {
        return parse(new JSONObject(str));
    }
	/**
	 * Reads the name first, because the constructor needs it, then fills the remaining fields
	 * through parse(JSONObject, ParameterInfoImpl).
	 */
	public static ParameterInfoImpl parse(JSONObject json) {
        String pname = json.optString("name", null);
        return parse(json, new ParameterInfoImpl(pname));
	}	
	/**
	 * Overwrites every field except name on the given object with the JSON value or its default:
	 * false for flags, null for strings and -1 for sqlType. A null json leaves def untouched and
	 * returns it.
	 */
	public static ParameterInfoImpl parse(JSONObject json, ParameterInfoImpl def) {
        if( json != null){
           
            def.sqlType = json.optInt("sql", -1);
            def.pattern = json.optString("pattern", null);
            def.prompt = json.optString("prompt", null);            
            def.dsName = json.optString("ds", null);
            
            def.allowMultiple = json.optBoolean("allowMultiple", false);
            def.allowAll = json.optBoolean("allowAll", false);
            def.allowTypein = json.optBoolean("allowTypein", false);
            def.isCascading = json.optBoolean("isCascading", false);
            def.isAnonymous = json.optBoolean("isAnonymous", false);
            
            def.next = json.optString("next", null);
            def.prev = json.optString("prev", null);
            
            def.dispPattern = json.optString("dispPattern", null);
			
            def.isColumn = json.optBoolean("isColumn", false);
			
			def.isBind = json.optBoolean("isBind", false);
			def.isOldCascading = json.optBoolean("isOldCasc", false);
			def.bindColName = json.optString("bindColName", null);
            def.isParameters =  json.optBoolean("isParameters", false);
            def.isGroup =  json.optBoolean("isGroup", false);
            
            
			// Owner pairs are appended through addOwner, so a def that already has owners keeps
			// them and gains the parsed ones after them. Each array entry is read as an object
			// with lcid and pname.
			JSONArray array = json.optJSONArray("owner");
			
			if( array != null ){
				Pair p;
				JSONObject t;
				for(int i =0, n= array.length();i<n;i++){
					t = array.optJSONObject(i);
					p = new Pair(t.optString("lcid"), t.optString("pname"));
					def.addOwner(p);
				}
			}
			def.distinctColumns = json.optBoolean("distinctColumns", false);
			def.valueFromAPI = json.optBoolean("valueFromAPI", false);
			// isLocal is written by toJSONObject and read back here.
			def.isLocal = json.optBoolean("isLocal", false);
			def.userinputpattern = json.optString("userinputpattern", null);
			
			def.dname = json.optString("dname", null);
        }
        return def;

        }
	
	public void addOwner(Pair idName){
		if( owner == null ){
			owner = new ArrayList();
		}
		owner.add(idName);
	}
	
    private static final long serialVersionUID = 1599143917481300742L;
	
	/**
	 * Maps type names to java.sql.Types constants; Decimal and Currency share DECIMAL, and Integer
	 * maps to BIGINT.
	 */
	private static transient Map sqlTypes = new HashMap();
	
	static{
		sqlTypes.put("Integer", new Integer(Types.BIGINT));
		sqlTypes.put("Number", new Integer(Types.DOUBLE));
		sqlTypes.put("String", new Integer(Types.LONGVARCHAR));
		sqlTypes.put("Decimal", new Integer(Types.DECIMAL));
		sqlTypes.put("Currency", new Integer(Types.DECIMAL));
		sqlTypes.put("Boolean", new Integer(Types.BIT));
		sqlTypes.put("Date", new Integer(Types.DATE));
		sqlTypes.put("Time", new Integer(Types.TIME));
		sqlTypes.put("DateTime", new Integer(Types.TIMESTAMP));
		sqlTypes.put("Binary", new Integer(Types.LONGVARBINARY));			
		sqlTypes.put("Null", new Integer(Types.NULL));
	}
	
    /**
     * Looks s up case-sensitively in sqlTypes and returns Types.OTHER when it is absent. For
     * example, mapSqlType("Currency") gives Types.DECIMAL, while mapSqlType("currency") or
     * mapSqlType(null) gives Types.OTHER.
     */
    public static int mapSqlType(String s) {
    	
		Integer X = (Integer) sqlTypes.get(s);
		
		if( X != null ){
			return X.intValue();
		}else{
			return Types.OTHER;
		}
    }
	
	public boolean isColumn() {
		return isColumn;
	}

	public void setColumn(boolean isColumn) {
		this.isColumn = isColumn;
	}

	/**
	 * Returns the internal list itself, or null when no owner has been added or set.
	 */
	public List getOwner() {
		return owner;
	}

	/**
	 * Stores the given list itself, so later addOwner calls append to the caller's list.
	 */
	public void setOwner(List owner) {
		this.owner = owner;
	}

	public boolean isBindColumn() {
		return isBind;
	}

	public void setBindColumn(boolean isBind) {
		this.isBind = isBind;
	}

	public boolean isOldCascading() {
		return isOldCascading;
	}

	public void setIsOldCascading(boolean isOldCascading) {
		this.isOldCascading = isOldCascading;
	}

	public String getBindColName() {
		return bindColName;
	}

	public void setBindColName(String bindColName) {
		this.bindColName = bindColName;
	}
	
    public boolean isParameters() {
        return isParameters;
    }
    
    public void setParameters(boolean isParameters) {
        this.isParameters = isParameters;
    }
	
	public boolean isDistinctColumns() {
		return distinctColumns;
	}
	
	public void setDistinctColumns(boolean distinctColumns) {
		this.distinctColumns = distinctColumns;
	}
	
	public boolean isValueFromAPI() {
		return valueFromAPI;
	}

	public void setValueFromAPI(boolean useAPI) {
		this.valueFromAPI = useAPI;
	}

	public String getUserInputPattern() {
	    return userinputpattern;
	}
	
	public void setUserInputPattern(String userinputpattern) {
	    this.userinputpattern = userinputpattern;
	}
	
    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
	
	/**
	 * Display name, written to and read from JSON under dname.
	 */
	public String getDisName() {
		return dname;
	}

	public void setDisName(String dname) {
		this.dname = dname;
	}

    @Override
    public boolean isGroup() {
        return isGroup;
    }

    public void setIsGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
}
