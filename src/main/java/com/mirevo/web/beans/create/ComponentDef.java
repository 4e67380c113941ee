package com.mirevo.web.beans.create;

import com.mirevo.web.util.json.JSONObject;

/** A data component (table, chart, crosstab) to create: a container definition of its class. */
public class ComponentDef extends DContainerDef {

    private static final long serialVersionUID = 1L;

    public ComponentDef(String compClaz) {
        super(compClaz);
    }

    /** fills def with the component fields that json holds */
    public static void parse(JSONObject json, ComponentDef def) {
        DContainerDef.parse(json, def);
    }
}
