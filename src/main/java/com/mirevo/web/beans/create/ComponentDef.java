package com.mirevo.web.beans.create;

import com.mirevo.web.beans.Expression;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A data component (table, chart, crosstab) to create: a container definition of its class, with
 * its style, whether it inherits the style or replaces the current one, and its filter expression.
 */
public class ComponentDef extends DContainerDef {

    private static final long serialVersionUID = 1L;

    private String style;

    private boolean inheritStyle;

    private boolean replaceCurrentStyle;

    private Expression expression;

    public ComponentDef(String compClaz) {
        super(compClaz);
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isInheritStyle() {
        return inheritStyle;
    }

    public void setInheritStyle(boolean inheritStyle) {
        this.inheritStyle = inheritStyle;
    }

    public boolean isReplaceCurrentStyle() {
        return replaceCurrentStyle;
    }

    public void setReplaceCurrentStyle(boolean replaceCurrentStyle) {
        this.replaceCurrentStyle = replaceCurrentStyle;
    }

    public Expression getExpression() {
        return expression;
    }

    public void setExpression(Expression expression) {
        this.expression = expression;
    }

    /**
     * The style and the expression are written only when set. Both flags are always written.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject obj = super.toJSONObject();
        if (style != null) {
            obj.put("style", style);
        }
        obj.put("inheritStyle", inheritStyle);
        // The key is "replaceStyle", not the field name; parse reads the same key, so change both
        // together.
        obj.put("replaceStyle", replaceCurrentStyle);
        if (expression != null) {
            obj.put("exp", expression.toJSONObject());
        }
        return obj;
    }

    /** fills def with the component fields that json holds */
    public static void parse(JSONObject json, ComponentDef def) {
        // The base fields are parsed before the null check, so DContainerDef.parse is handed a
        // null json too.
        DContainerDef.parse(json, def);
        if (json == null) {
            return;
        }
        def.style = json.optString("style", null);
        def.inheritStyle = json.optBoolean("inheritStyle", false);
        def.replaceCurrentStyle = json.optBoolean("replaceStyle", false);
        JSONObject exp = json.optJSONObject("exp");
        // A missing "exp" leaves the expression null.
        def.expression = exp == null ? null : Expression.parse(exp);
    }
}
