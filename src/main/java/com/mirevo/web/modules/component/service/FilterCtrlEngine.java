package com.mirevo.web.modules.component.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mirevo.web.modules.component.service.util.ComponentKey;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.component.service.util.filter.FilterEntry;

import jet.dataengine.api.dbbuffer.JDbBufferData;

/**
 * The filter controls of a dashboard (a set of library components), by their component key, with
 * the values the user chose: when the controls are parsed again, a control that was there before
 * keeps its current value.
 */
public class FilterCtrlEngine {

    /**
     * Keyed by each control's ComponentKey, in the order the controls were parsed.
     */
    private Map filterCtrls = new LinkedHashMap();

    /**
     * The map is replaced, not updated, so a control missing from ctrls is dropped together with
     * its value.
     */
    public synchronized void parseFilterCtrls(List ctrls) {
        Map old = filterCtrls;
        filterCtrls = new LinkedHashMap();
        for (int i = 0; i < ctrls.size(); i++) {
            FilterCtrl fc = (FilterCtrl) ctrls.get(i);
            FilterCtrl prev = (FilterCtrl) old.get(fc.getKey());
            // A null previous value does not overwrite the new control's own. If two controls in
            // ctrls share a key, both take the old value and the later one stays in the map.
            if (prev != null && prev.getCurrentValue() != null)
                fc.setCurrentValue(prev.getCurrentValue());
            filterCtrls.put(fc.getKey(), fc);
        }
    }

    /** the current values of the registered control of the same key, else the control's own */
    public synchronized List getCurrentValue(FilterCtrl fc) {
        FilterCtrl registered = (FilterCtrl) filterCtrls.get(fc.getKey());
        return FilterCtrlTool.strArra2List((registered == null ? fc : registered).getCurrentValue());
    }

    public synchronized Collection getAllFilterCtrs() {
        // A copy, so callers can iterate it outside the lock while the controls are parsed again.
        return new ArrayList(filterCtrls.values());
    }

    public synchronized FilterCtrl getFilterCtrl(String lcid, String instName) {
        // The lookup depends on ComponentKey equality on lcid and instance name.
        return (FilterCtrl) filterCtrls.get(new ComponentKey(lcid, instName));
    }

    public synchronized boolean hasFilterCtrl() {
        return !filterCtrls.isEmpty();
    }

    /** the keys of the controls applied to the data component of the report set */
    public synchronized List getFCsByControlledDC(String rptsetID, String dcID) {
        ComponentKey dc = new ComponentKey(rptsetID, dcID);
        List keys = new ArrayList();
        for (Iterator it = filterCtrls.values().iterator(); it.hasNext();) {
            FilterCtrl fc = (FilterCtrl) it.next();
            // A control with no applied data components is skipped.
            if (fc.getAppliedDcs() != null && fc.getAppliedDcs().contains(dc))
                keys.add(fc.getKey());
        }
        return keys;
    }

    /** the business view columns the controls filter in the data component of the key */
    public synchronized List getFilterCtrlQualifiedNames(ComponentKey dc) {
        List names = new ArrayList();
        for (Iterator it = filterCtrls.values().iterator(); it.hasNext();) {
            List entries = ((FilterCtrl) it.next()).getEntries();
            for (int i = 0; entries != null && i < entries.size(); i++) {
                FilterEntry entry = (FilterEntry) entries.get(i);
                // Each column name is listed once, in the order it first appears across the
                // controls.
                if (entry.getApplyDCs() != null && entry.getApplyDCs().contains(dc) && !names.contains(entry.getBLColumnName()))
                    names.add(entry.getBLColumnName());
            }
        }
        return names;
    }

    /**
     * No value lists are kept here: the values of a control are queried through the data
     * service (see FilterCtrlTool), so the engine gets none from this side.
     */
    public JDbBufferData[] getFilterControlValueList(String lcid, String instName, int operator) {
        // Returns null, not an empty array, so callers must check. It reads no state, which is why
        // it takes no lock.
        return null;
    }
}
