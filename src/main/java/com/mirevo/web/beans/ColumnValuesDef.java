package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.Types;
import com.mirevo.web.beans.create.DCScope;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Parameters for fetching a column's values within a DC scope.
 */
public class ColumnValuesDef extends DCScope implements ResultObject {
    /**
     * The type codes 26, 27, 28, 33 and 34 must stay distinct from the other Types codes.
     */
    public static final transient Types.Type ORIGNIAL = new Types.T(26,
            "orignal");
    public static final transient Types.Type BEFORE = new Types.T(27, "before");
    public static final transient Types.Type AFTER = new Types.T(28, "after");
    public static final transient Types.Type FILTERCTRL = new Types.T(33,
            "filterCtrl");
    public static final transient Types.Type VAFILTERCTRL = new Types.T(34,
            "vafilterCtrl");

    private String compName;
    private int index;
    private int num;
    private String column;
    private int valueType;
    private int sqlType;
    private String format;
    private int topN;
    private int bottomN;
    private int returnType;
    private boolean reuse;
    private Expression exp;
    private int sort;
    private boolean basic;
    private String lookupCase;
    private boolean wholeWord;
    private boolean caseSenstive;
    private static final long serialVersionUID = 1496425613349096926L;

    public String getCompName() {
        return compName;
    }

    public void setCompName(String componentName) {
        compName = componentName;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public int getSqlType() {
        return sqlType;
    }

    public void setSqlType(int sqlType) {
        this.sqlType = sqlType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public static ColumnValuesDef parse(String jsonstring)
            throws JSONException {
        return parse(new JSONObject(jsonstring));
    }

    public int getTopN() {
        return topN;
    }

    public void setTopN(int topN) {
        this.topN = topN;
    }

    public int getBottomN() {
        return bottomN;
    }

    public void setBottomN(int bottomN) {
        this.bottomN = bottomN;
    }

    /**
     * Returns null for null input. Unset index defaults to 1, and num defaults to
     * Integer.MAX_VALUE, which places no limit.
     */
    public static ColumnValuesDef parse(JSONObject json) {
        ColumnValuesDef cvd = null;
        if (json != null) {
            cvd = new ColumnValuesDef();
            DCScope.parse(json, cvd);
            cvd.setCompName(json.optString("compName", null));
            cvd.setColumn(json.optString("column", null));

            cvd.setIndex(json.optInt("index", 1));
            cvd.setNum(json.optInt("num", 2147483647));

            // sqlType defaults to 1111, the value of java.sql.Types.OTHER; type defaults to -1.
            cvd.sqlType = json.optInt("sqlType", 1111);
            cvd.valueType = json.optInt("type", -1);
            cvd.format = json.optString("format");
            cvd.setTopN(json.optInt("topN", 0));
            cvd.setBottomN(json.optInt("bottomN", 0));
            cvd.setReuse(json.optBoolean("reuse", false));
            cvd.setCaseSenstive(json.optBoolean("caseSenstive"));

            cvd.setReturnType(json.optInt("returnType", 1));

            cvd.setSort(json.optInt("sort"));

            // The parsed expression is set only when optString gives a non-null value.
            String exp = json.optString("exp");
            if (exp != null) {
                cvd.setExp(Expression.parse(exp));
            }

            cvd.setBasic(json.optBoolean("isBasic", false));
            cvd.setLookupCase(json.optString("lookupCase"));
            cvd.setWholeWord(json.optBoolean("wholeWord", false));
        }
        return cvd;
    }

    public String toString() {
        try {
            return toJSONObject().toString();
        } catch (Exception e) {
        }
        return super.toString();
    }

    /**
     * Only some fields are written: topN, bottomN, reuse, exp, sort and the lookup flags are
     * absent, so they are lost when the JSON is parsed again.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = super.toJSONObject();
        if (compName != null)
            json.put("compName", compName);
        if (column != null) {
            json.put("column", column);
        }
        json.put("index", index);
        json.put("num", num);
        json.put("sqlType", sqlType);
        json.put("type", valueType);
        json.put("format", format);
        return json;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public boolean isReuse() {
        return reuse;
    }

    public void setReuse(boolean isReuse) {
        reuse = isReuse;
    }

    public Expression getExp() {
        return exp;
    }

    public void setExp(Expression exp) {
        this.exp = exp;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isCaseSenstive() {
        return caseSenstive;
    }

    public void setCaseSenstive(boolean caseSenstive) {
        this.caseSenstive = caseSenstive;
    }

    public boolean isBasic() {
        return basic;
    }

    public void setBasic(boolean basic) {
        this.basic = basic;
    }

    public String getLookupCase() {
        return lookupCase;
    }

    public void setLookupCase(String lookupCase) {
        this.lookupCase = lookupCase;
    }

    public boolean isWholeWord() {
        return wholeWord;
    }

    public void setWholeWord(boolean wholeWord) {
        this.wholeWord = wholeWord;
    }

    public String getObjectClass() {
        return getClass().getName();
    }
}
