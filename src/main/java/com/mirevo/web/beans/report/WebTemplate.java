package com.mirevo.web.beans.report;

import com.mirevo.web.beans.WebRptObject;

/**
 * The web form of a report object. A component kind may have a subclass (named in
 * ReportClass.MAPPING) that completes its properties and its children once they are set.
 */
public class WebTemplate extends WebRptObject {

    /**
     * Changing this makes templates serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** called when the properties are set, before the children are added; nothing to do here */
    public void initProperties() {
    }

    /** called when all children are added; nothing to do here */
    public void customChildren() {
    }
}
