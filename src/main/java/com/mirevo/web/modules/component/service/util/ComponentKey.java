package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.util.json.JSONArray;

import java.io.Serializable;

/** A component of a dashboard: the id of its layout component (lcid) and its instance name. */
public class ComponentKey implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String lcid;
    private final String inst;

    public ComponentKey(String lcid, String inst) {
        this.lcid = lcid;
        this.inst = inst;
    }

    public String getLcid() {
        return lcid;
    }

    public String getInst() {
        return inst;
    }

    /** [lcid, inst] */
    public JSONArray toJSONArray() {
        JSONArray a = new JSONArray();
        a.put(lcid);
        a.put(inst);
        return a;
    }

    /**
     * Two keys are equal when lcid and inst both match, nulls included. hashCode uses the same
     * fields, so keys work in sets and maps.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ComponentKey)) {
            return false;
        }
        ComponentKey k = (ComponentKey) o;
        return java.util.Objects.equals(lcid, k.lcid) && java.util.Objects.equals(inst, k.inst);
    }

    public int hashCode() {
        return java.util.Objects.hash(lcid, inst);
    }

    public String toString() {
        // For example, lcid "lc1" and inst "chart2" give "lc1/chart2". equals does not use this
        // text.
        return lcid + "/" + inst;
    }
}
