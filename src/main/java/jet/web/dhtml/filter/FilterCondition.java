/*
 * One filter condition: a column, an operator from the constants below, a value that may be a
 * String, a String array or a Vector, the connector to the next condition, and a column type.
 * hasAllValue finds the select-all marker in the value, and condition_allvalue says whether that
 * marker makes the condition hold under its operator.
 */
package jet.web.dhtml.filter;

import java.util.Vector;

/**
 * 筛选条件封装
 */
public class FilterCondition {
    public static final String IN = "in";
    public static final String NOT_IN = "notin";
    public static final String LIKE = "like";
    public static final String NOT_LIKE = "notlike";
    public static final String BETWEEN = "between";
    public static final String NOT_BETWEEN = "notbetween";
    public static final String IS_NULL = "isnull";
    public static final String IS_NOT_NULL = "isnotnull";

    public static final String EQUALS = "eq";
    public static final String MORE_THAN = "gt";
    public static final String MORE_THAN_EQUALS = "geq";
    public static final String LESS_THAN = "lt";
    public static final String LESS_THAN_EQUALS = "leq";
    public static final String NOT_EQUALS = "neq";

    /**
     * Connector kept in logic: it links this condition to the next one, and END marks the last
     * condition of a list.
     */
    public static final String AND = "AND";
    public static final String OR = "OR";
    public static final String END = "END";



    public static final String Formula = "formula";
    public static final String DbFiled = "dbfiled";

    public String col;
    public String operate;
    public Object value;
    public String logic;
    public String colType;

    public FilterCondition(String col, String operate, Object value, String logic, String colType) {
        this.col = col;
        this.operate = operate;
        this.value = value;
        this.logic = logic;
        this.colType = colType;
    }

    /**
     * Shallow copy: the new condition refers to the same value object, so changing an array or
     * Vector inside it affects both.
     */
    public FilterCondition copy() {
        return new FilterCondition(col, operate, value, logic, colType);
    }

    /**
     * 是否包含全选值
     */
    public boolean hasAllValue() {
        // An Object[] value is read as String[]; each element, each Vector item or the single
        // String is compared with the fixed select-all marker, and any other value type gives
        // false.
        if (value instanceof Object[]) {
            String[] values = (String[]) value;
            for (int i = 0; i < ((String[]) value).length; i++) {
                if (values[i].equals("all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000")) {
                    return true;
                }
            }
        } else if (value instanceof Vector) {
            Vector values = (Vector) value;
            for (int i = 0; i < values.size(); i++) {
                if (((String) values.get(i)).equals("all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000")) {
                    return true;
                }
            }
        } else if (value instanceof String) {
            if (((String) value).equals("all_value_nvieoe23i13fc132huiwoqhcbzl00999874eifgjue999000")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全选值在当前operate下是否成立，仅支持IN、NOT_IN、EQUALS、NOT_EQUALS
     */
    public boolean condition_allvalue() throws FilterConditionException {

        // Inclusive operators (IN, EQUALS) hold for the select-all marker and exclusive ones
        // (NOT_IN, NOT_EQUALS) do not; any other operator throws FilterConditionException.
        if (operate.equals(FilterCondition.IN))
            return true;
        if (operate.equals(FilterCondition.NOT_IN))
            return false;

        if (operate.equals(FilterCondition.EQUALS))
            return true;
        if (operate.equals(FilterCondition.NOT_EQUALS))
            return false;

        throw new FilterConditionException();

    }
}
