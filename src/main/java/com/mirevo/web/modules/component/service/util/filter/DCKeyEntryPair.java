package com.mirevo.web.modules.component.service.util.filter;

import java.util.ArrayList;
import java.util.List;

/** Data containers (ComponentKeys) that the same filter entries apply to. */
public class DCKeyEntryPair {

    /**
     * Keys are only appended, in order, and duplicates are kept.
     */
    private final List dcKeys = new ArrayList();
    private List entries;

    public void addDCKey(Object dcKey) {
        dcKeys.add(dcKey);
    }

    public List getDCKeys() {
        return dcKeys;
    }

    public List getEntries() {
        return entries;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }

    /** whether the entries are the same ones, in any order */
    public boolean hasSameEntries(List other) {
        // Null on either side never counts as the same. Otherwise it needs equal sizes plus
        // containment both ways, judged by the elements' equals.
        return entries != null && other != null && entries.size() == other.size()
            && entries.containsAll(other) && other.containsAll(entries);
    }
}
