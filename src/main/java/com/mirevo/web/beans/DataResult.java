/*
 * Turns database values (WDbValue) and their column metadata (WMetaData) into strings and JSON
 * arrays for result objects. value2StringArra reads a column's patterns and sends each value
 * either to value2FormattedString, which uses the per-type format managers, or to
 * value2UnFormattedlString, which gives raw text; values2JSONArray repeats this for a list of
 * values. The formatted path reads the format managers and the binary data map without null
 * checks. toJSONObject lazily creates them, so it has to run before any formatting. Binary values
 * become either the path of a new stream file under vf or the ID of an entry in the binary data
 * map.
 */
package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.WRException;
import com.mirevo.web.util.BinaryDataMap;
import com.mirevo.web.util.BitFormatManager;
import com.mirevo.web.util.CharFormatManager;
import com.mirevo.web.util.DateTimeFormat;
import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.NumberFormat;
import com.mirevo.web.util.NumberFormatManager;
import com.mirevo.web.util.StringUtil;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSONArray;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;
import com.mirevo.web.vfs.InputStreamProvider;
import com.mirevo.web.vfs.StreamFile;
import com.mirevo.web.vfs.VFile;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.api.adapter.WMetaData;

public abstract class DataResult implements ResultObject{
	protected Locale lc = Locale.getDefault();
	protected TimeZone tz = TimeZone.getDefault();
	/**
	 * These transient members are not serialized, so after deserialization they are null until
	 * toJSONObject recreates them; vf stays null, which sends binary values to the data map.
	 */
	protected transient BinaryDataMap dataMap;
	protected transient NumberFormatManager nFormatMgr;
	protected transient CharFormatManager cFormatMgr;
	protected transient DatetimeFormatManager dFormatMgr;
	protected transient BitFormatManager bFormatMgr;
	private transient VFile vf = null;
	
	
	public final void setLocale(Locale loc) {
		this.lc = loc;
	}
	public final void setTimeZone(TimeZone tz) {
		this.tz = tz;
	}
	public final void setBinaryDataMap(BinaryDataMap bdm) {
		this.dataMap = bdm;
	}
	public final BinaryDataMap getBinaryDataMap() {
		return this.dataMap;
	}
	
	
	/**
	 * Writes one column as {"coln", "patterns", "sqltype"}, with the pattern list turned into a
	 * JSON array.
	 */
	protected JSONObject metaData2JSON(WMetaData meta) throws JSONException{
		JSONObject jobj = new JSONObject();

		jobj.put("coln",meta.getColumnName());
		jobj.put("patterns",JSONArray.listToJSONArray(meta.getPatterns()));
		jobj.put("sqltype",meta.getSqlType());
		return jobj;
	}
	
	protected JSONArray metaDatas2JSON(List metas) throws JSONException{
		JSONArray jobjs = new JSONArray();
		int s = metas.size();
		for(int i = 0; i < s; i++){
			jobjs.put(metaData2JSON((WMetaData)metas.get(i)));
		}
		return jobjs;
	}
	
	/**
	 * Every key must be a String and every value a List of WMetaData, because both are cast
	 * without checks; each key maps to the JSON array of its columns.
	 */
	protected JSONObject metaMap2JSON(Map metaMap){
		JSONObject jobj = new JSONObject();
		Iterator it = metaMap.keySet().iterator();
		while(it.hasNext()){
			String key = (String)it.next();
			jobj.put(key,metaDatas2JSON((List)metaMap.get(key)));
		}
		return jobj;
	}
	
	/**
	 * Delegates using half-even rounding; RoundingMode.valueOf maps that legacy constant to
	 * HALF_EVEN.
	 */
	protected String value2String(WDbValue dval, int sqlType, String pattern, boolean realValue){
		return value2String(dval, sqlType, pattern, realValue, BigDecimal.ROUND_HALF_EVEN);
	}
	
	/**
	 * A blank pattern counts as no pattern: for example, pattern "  " with realValue true still
	 * takes the unformatted path, and so does realValue false with any pattern.
	 */
	protected String value2String(WDbValue dval, int sqlType, String pattern, boolean realValue, int roundingMode){
		if (!realValue || pattern == null || pattern.trim().length() == 0) {
			return this.value2UnFormattedlString(dval, sqlType);
		}
		return this.value2FormattedString(dval, sqlType, pattern, roundingMode);
	}
	
	protected String value2FormattedString(WDbValue dval,int sqlType, String pattern){
		return value2FormattedString(dval, sqlType, pattern, BigDecimal.ROUND_HALF_EVEN);
	}
	
	protected String value2FormattedString(WDbValue dval,int sqlType, String pattern, int roundingMode){
		int s;
		String sval;
		RoundingMode round;
		
		NumberFormat numFt;
		DateTimeFormat dtFt;
		
		sval = null;
		
		// A null or SQL-null value gives "" here, while the unformatted path gives null for the
		// same input.
		if(dval == null)
			return "";
		
		if(dval.isNull()){
			return "";
		}
		// Each element is formatted with the array's element type, not with sqlType, and the
		// results are joined by single spaces: an integer array {1, 2, 3} gives "1 2 3".
		if(dval.isArray()){
			WDbValue[] arr = dval.getArray();
			int as = arr.length;
			String[] arrStr = new String[as];
			int arrType = dval.getArrayObjectType();
			for(int i = 0; i < as; i++){
				arrStr[i] = value2FormattedString(arr[i],arrType,pattern,roundingMode);
			}
			
			StringBuilder sb = new StringBuilder();
			for (s = 0; s < as; s++) {
				if (s == as - 1) sb.append(arrStr[s]);
				else sb.append(arrStr[s]).append(" ");
			}
			return sb.toString();
		}
		
		// values of other types that already carry a text form are returned unchanged
		if(sqlType != Types.CHAR && sqlType != Types.VARCHAR && sqlType != Types.BIT){
			if(dval.getString() != null && dval.getString().trim().length() > 0)
				return dval.getString();
		}
		
		// An int that maps to no RoundingMode falls back to HALF_EVEN instead of failing.
		try{
			round = RoundingMode.valueOf(roundingMode);
		}catch(IllegalArgumentException ex){
			round = RoundingMode.HALF_EVEN;
		}
		
		numFt = null;
		dtFt = null;
		
		switch (sqlType) {
		case Types.BIT:
			sval = this.bFormatMgr.getFormat(pattern).format(dval.getString());
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:	
		case Types.CLOB:
			sval = this.cFormatMgr.getFormat(pattern).format(dval.getString());
			break;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			// When a folder is set, the bytes go to a new stream file and its path becomes the
			// cell text; otherwise the data map stores them and the text is their ID.
			if(vf!=null){
				sval = this.createStreamFile(dval.getBytes(), vf);
			}else{
				sval = dataMap.createBinaryData(dval.getBytes()).getID().toString();
			}
			break;
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.INTEGER:
			numFt = this.nFormatMgr.getFormat(this.lc,pattern, sqlType);
			numFt.setRoundingMode(round);
			sval = numFt.format(dval.getInt());
			break;
		case Types.BIGINT:
			numFt = this.nFormatMgr.getFormat(this.lc,pattern, sqlType);
			numFt.setRoundingMode(round);
			sval = numFt.format(dval.getLong());
			break;
		case Types.REAL:
			// NaN skips the number format and is always returned as the literal "NaN"; the FLOAT
			// and DOUBLE case does the same.
			if(Float.isNaN(dval.getFloat()))
				return "NaN";
			numFt = this.nFormatMgr.getFormat(this.lc,pattern, sqlType);
			numFt.setRoundingMode(round);
			sval = numFt.format(dval.getFloat());
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			numFt = this.nFormatMgr.getFormat(this.lc,pattern, sqlType);
			numFt.setRoundingMode(round);
			// A null BigDecimal yields "" instead of reaching the formatter.
			sval = (dval.getBigDecimal() == null) ? "" : numFt.format(dval.getBigDecimal());
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			if(Double.isNaN(dval.getDouble()))
				return "NaN";
			numFt = this.nFormatMgr.getFormat(this.lc,pattern, sqlType);
			numFt.setRoundingMode(round);
			sval = numFt.format(dval.getDouble());
			break;
		case Types.DATE:
			dtFt = this.dFormatMgr.getFormat(this.lc,this.tz,pattern, sqlType);
			sval = (dval.getDate() == null) ? "" : dtFt.format(dval.getDate());
			break;
		case Types.TIME:
			dtFt = this.dFormatMgr.getFormat(this.lc,this.tz,pattern, sqlType);
			sval = (dval.getTime() == null) ? "" : dtFt.format(dval.getTime());
			break;
		case Types.TIMESTAMP:
			dtFt = this.dFormatMgr.getFormat(this.lc,this.tz,pattern, sqlType);
			sval = (dval.getTimestamp() == null) ? "" : dtFt.format(dval.getTimestamp());
			break;
		case Types.DATALINK:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.OTHER:
		// Types without a case leave sval null, so this method returns null for them.
		default:
			break;
		}
		
		return sval;
	}
	
	protected String value2UnFormattedlString(WDbValue dval, int sqlType){
		// Null and SQL-null give null here, not "" as on the formatted path.
		if(dval == null)
			return null;
		if(dval.isNull()){
			return null;
		}
		
		if(dval.isArray()){
			WDbValue[] arr = dval.getArray();
			int as = arr.length;
			String[] arrStr = new String[as];
			int arrType = dval.getArrayObjectType();
			for(int i = 0; i < as; i++){
				arrStr[i] = value2UnFormattedlString(arr[i],arrType);
			}
			
			// Array elements are returned as JSON array text, for example ["1","2"], while the
			// formatted path joins them with spaces.
			JSONArray jArr = new JSONArray();
			for(int i = 0; i < as; i++){
				jArr.put(arrStr[i]);
			}
			return jArr.toString();
		}
		
		// values of other types that already carry a text form are returned unchanged
		if(sqlType != Types.CHAR && sqlType != Types.VARCHAR && sqlType != Types.BIT){
			if(dval.getString() != null && dval.getString().trim().length() > 0)
				return dval.getString();
		}
		
		String sval = null;
		switch (sqlType) {
		case Types.BIT:
			sval = dval.getString();
			break;
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:	
		case Types.CLOB:
			sval = dval.getString();
			break;
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			if(vf!=null){
				sval = this.createStreamFile(dval.getBytes(), vf);
			}else{
				sval = dataMap.createBinaryData(dval.getBytes()).getID().toString();
			}
			break;
		case Types.SMALLINT:
		case Types.TINYINT:
		case Types.INTEGER:
			sval = String.valueOf(dval.getInt());
			break;
		case Types.BIGINT:
			sval = String.valueOf(dval.getLong());
			break;
		case Types.REAL:
			sval = String.valueOf(dval.getFloat());
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			sval = String.valueOf(dval.getBigDecimal());
			break;
		case Types.FLOAT:
		case Types.DOUBLE:
			sval = String.valueOf(dval.getDouble());
			break;
		case Types.DATE:
			// The date, time and timestamp cases create the datetime manager themselves if it is
			// missing, so this path does not need toJSONObject for them. They use the default
			// pattern that StringUtil gives for the SQL type.
			if (this.dFormatMgr == null) this.dFormatMgr = new DatetimeFormatManager();
			DateTimeFormat dtFt1 = this.dFormatMgr.getFormat(this.lc, this.tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
			sval = (dval.getDate() == null) ? "" : dtFt1.format(dval.getDate());
			break;
		case Types.TIME:
			if (this.dFormatMgr == null) this.dFormatMgr = new DatetimeFormatManager();
			DateTimeFormat dtFt2 = this.dFormatMgr.getFormat(this.lc, this.tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
			sval = (dval.getTime() == null) ? "" : dtFt2.format(dval.getTime());
			break;
		case Types.TIMESTAMP:
			if (this.dFormatMgr == null) this.dFormatMgr = new DatetimeFormatManager();
			DateTimeFormat dtFt3 = this.dFormatMgr.getFormat(this.lc, this.tz, StringUtil.getDefaultFormatPattern(sqlType), sqlType);
			sval = (dval.getTimestamp() == null) ? "" : dtFt3.format(dval.getTimestamp());
			break;
		case Types.DATALINK:
		case Types.DISTINCT:
		case Types.JAVA_OBJECT:
		case Types.NULL:
		case Types.OTHER:
		default:
			break;
		}
		
		return sval;
	}
	
	protected JSONArray values2JSONArray(List dvals,List metas,boolean realValue) throws JSONException{
		return values2JSONArray(dvals, metas, realValue, BigDecimal.ROUND_HALF_EVEN);
	}
	
	/**
	 * Gives one inner array per value, holding one string per pattern of that value's column; a
	 * null list gives an empty array.
	 */
	protected JSONArray values2JSONArray(List dvals,List metas,boolean realValue, int roundingMode) throws JSONException{
		int s;
		
		JSONArray allArr = new JSONArray();
		s = (dvals == null) ? 0 : dvals.size();
		
		for (int i = 0; i < s; i++){
			// Values and metadata are matched by index, so metas needs at least as many entries as
			// dvals.
			String[] arr = value2StringArra((WDbValue)dvals.get(i),(WMetaData)metas.get(i),realValue,roundingMode);
			allArr.put(JSONArray.arrayToJSONArray(arr));
		}
		
		return allArr;
	}
	
	protected JSONArray values2JSONArray(List dvals,WMetaData meta,boolean realValue) throws JSONException{
		return values2JSONArray(dvals, meta, realValue, BigDecimal.ROUND_HALF_EVEN);
	}
	
	/**
	 * Every value shares the one column metadata, so each inner array has the same length.
	 */
	protected JSONArray values2JSONArray(List dvals,WMetaData meta,boolean realValue, int roundingMode) throws JSONException{
		int s;
		
		JSONArray allArr = new JSONArray();
		s = (dvals == null) ? 0 : dvals.size();

		for (int i = 0; i < s; i++){
			String[] arr = value2StringArra((WDbValue)dvals.get(i),meta,realValue,roundingMode);
			JSONArray jArr = new JSONArray();
			for(String t : arr){
				jArr.put(t);
			}
			allArr.put(jArr);
		}
		
		return allArr;
	}
	
	protected String[] value2StringArra(WDbValue dval, WMetaData meta,boolean realValue){
		return value2StringArra(dval, meta, realValue, BigDecimal.ROUND_HALF_EVEN);
	}
	
	/**
	 * meta must not be null. With realValue false or no patterns, the result is a one-element
	 * array of raw text. Otherwise there is one slot per pattern: patterns ["#,##0", ""] give
	 * {formatted text, raw text}.
	 */
	protected String[] value2StringArra(WDbValue dval, WMetaData meta,boolean realValue, int roundingMode){
		int s;
		String[] sArr = null;
		List patterns = meta.getPatterns();
		s = (patterns == null) ? 0 : patterns.size();
		
		if (!realValue || s <= 0) {
			sArr = new String[1];
			sArr[0] = this.value2UnFormattedlString(dval, meta.getSqlType());
		}else{
			sArr = new String[s];
			for (int j = 0, ps = patterns.size(); j < ps; j++) {
				String pattern = (String) patterns.get(j);
				// A null or blank pattern in the list falls back to raw text for its own slot
				// only.
				if (pattern != null && pattern.trim().length() != 0) {
					sArr[j] = this.value2FormattedString(dval, meta.getSqlType(), (String) patterns.get(j), roundingMode);
				}else{
					sArr[j] = this.value2UnFormattedlString(dval, meta.getSqlType());
				}
			}
		}
		
		return sArr;
	}
	
	/**
	 * Creates the binary data map and each format manager only if missing, keeping those that
	 * setters or earlier calls left in place, and returns an empty object.
	 */
	public Object toJSONObject() throws JSONException{
		if (this.dataMap == null)
			this.dataMap = new BinaryDataMap();
		
		if (this.nFormatMgr == null) 
			this.nFormatMgr = new NumberFormatManager();
		
		if (this.cFormatMgr == null) 
			this.cFormatMgr = new CharFormatManager();
		
		if (this.dFormatMgr == null) 
			this.dFormatMgr = new DatetimeFormatManager();

		if (this.bFormatMgr == null) 
			this.bFormatMgr = new BitFormatManager();
		
		return new JSONObject();
	}

	public VFile getVF() {
		return vf;
	}
	public void setVF(VFile vf) {
		this.vf = vf;
	}
	/**
	 * Names the file with a new unique ID and returns its path, which is used as the cell text.
	 */
	private String createStreamFile(byte[] bytes, VFile folder){
		String name = Tools.getUniqueID().toString();
		InputStreamProvider inputStream = new MyInputStreamProvider(new ByteArrayInputStream(bytes));
		StreamFile file=new StreamFile(folder, name, inputStream,null);
		return file.getPath();
	}
	
    /**
     * Wraps one already-open stream: getInputStream hands back that same object on every call, and
     * destroy closes it.
     */
    static class MyInputStreamProvider implements InputStreamProvider{
    	private InputStream is = null;
    	public MyInputStreamProvider(InputStream is){
    		this.is = is;
    	}
		public void destroy() {
			try{
				this.is.close();
			}catch(IOException e){
				// A failed close is rethrown as the unchecked WRException; the field is then left
				// unchanged.
				throw new WRException(65537,e);
			}
			this.is = null;
		}
		public InputStream getInputStream() throws WRException {
			return this.is;
		}
    }
    
	private static final long serialVersionUID = 1640924751907012774L;
}
