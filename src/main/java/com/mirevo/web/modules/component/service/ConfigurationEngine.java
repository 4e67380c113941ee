package com.mirevo.web.modules.component.service;

import com.mirevo.web.beans.KVMapDef;

import java.util.Map;

import jet.controls.JetObject;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

/** The configuration actions of a report set (by name) and the values they are run with. */
public interface ConfigurationEngine {

    void initConfiguration(JetUUniverse universe, JetRptReportSet set, KVMapDef values);

    void resetValues(KVMapDef values);

    void parseConfigAction(JetObject obj);

    /**
     * Keyed by action name.
     */
    Map getActionMap();

    void closeEngine();
}
