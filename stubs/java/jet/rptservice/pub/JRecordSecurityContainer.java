/*
 * Stand-in for the report engine's class jet.rptservice.pub.JRecordSecurityContainer, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.rptservice.pub;

import java.text.ParseException;

public class JRecordSecurityContainer {

    public JRecordSecurityContainer() {
    }

    public JRecordSecurityContainer(java.lang.Object a0) {
        keep("arg0", a0);
    }

    public JRecordSecurityContainer(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) throws ParseException {
        keep("arg0", a0);
        keep("arg1", a1);
        keep("arg2", a2);
    }

    public int getCategory() {
        return kept("Category") instanceof Number ? ((Number) kept("Category")).intValue() : 0;
    }

    public jet.dataengine.api.expression.tuple.IBooleanExpression getIExpressionForRecord(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        return null;
    }

    public java.util.List getParamNamesInRLS() {
        return kept("ParamNamesInRLS") instanceof java.util.List ? (java.util.List) kept("ParamNamesInRLS") : null;
    }

    public String getWhereStringForAcl() {
        return kept("WhereStringForAcl") == null ? null : String.valueOf(kept("WhereStringForAcl"));
    }

    public boolean isNoRecordForSecurity() {
        return Boolean.TRUE.equals(kept("NoRecordForSecurity"));
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
