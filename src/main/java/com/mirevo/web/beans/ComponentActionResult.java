package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * Reports an insert, modify, remove or keep applied to a report component, at a given level.
 */
public class ComponentActionResult implements ResultObject {
    public static final transient int ACTION_OP_INVALID = 0;
    public static final transient int ACTION_OP_INSERT = 1;
    public static final transient int ACTION_OP_MODIFY = 2;
    public static final transient int ACTION_OP_REMOVE = 3;
    public static final transient int ACTION_OP_KEEP = 4;
    /**
     * Each entry is indexed by its ACTION_OP code, so the order must match 0 to 4.
     */
    private transient static String[] actionNames = {"OP_INVALID",
            "OP_ADD", "OP_MODIFY",
            "OP_DELETE", "OP_KEEP"};

    public static final transient int LEVEL_INVALID = -1;
    public static final transient int LEVEL_DATA = 0;
    public static final transient int LEVEL_LAYOUT = 2;
    public static final transient int LEVEL_STYLE = 3;
    public static final transient int LEVEL_PARAMETER = 4;
    private int op;
    private int level;
    private String name;
    private String parent;
    private WebRptObject selfT;

    private WebRptObject parentT;

    private static final long serialVersionUID = 4720736614724374177L;

    /**
     * Returns the shared array itself, so any change made by a caller affects every user.
     */
    public static final String[] ACTIONNAMES() {
        return actionNames;
    }

    public int getOp() {
        return op;
    }

    public void setOp(int op) {
        this.op = op;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public WebRptObject getSelfT() {
        return selfT;
    }

    public void setSelfT(WebRptObject selfT) {
        this.selfT = selfT;
    }

    public WebRptObject getParentT() {
        return parentT;
    }

    public void setParentT(WebRptObject parentT) {
        this.parentT = parentT;
    }

    public String getObjectClass() {
        return getClass().getName();
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("op", op);
        json.put("level", level);
        json.put("name", name);
        if (parent != null) {
            json.put("parent", parent);
        }
        // When both templates are set, the parent template takes priority and the component's own
        // template is not written.
        if (this.parentT != null) {
            json.put("template", parentT.toJSONObject());
        } else if (this.selfT != null) {
            json.put("template", selfT.toJSONObject());
        }

        return json;
    }
}
