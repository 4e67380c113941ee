package com.mirevo.web.modules.component.service;

import jet.rptservice.structurengine.api.StructureJetEngine;

/** An engine that runs a web report: the report and the report engine it runs on. */
public interface StructuredEngine {

    WebReport getWebReport();

    /**
     * RealtimeChartAction sends its chart actions to this engine.
     */
    StructureJetEngine getJetEngine();
}
