package com.mirevo.web.modules.component.service;

import jet.dataservice.api.JDenyListProvider;
import jet.rptservice.api.ExternalEnv;
import jet.rptservice.api.IFilterControlInfoProvider;

/**
 * What the report engine asks the web engine that opened the report: the deny list of the user's
 * columns and the filter controls that act on the report's data components.
 */
public class ExternalEnvImpl extends ExternalEnv {

    private AbStructuredEngine engine;

    public ExternalEnvImpl(AbStructuredEngine engine) {
        this.engine = engine;
    }

    public JDenyListProvider getAccessDenyListProvider() {
        // The engine is asked on every call, so a provider it changes later is seen.
        return engine.getDenyListProvider();
    }

    /**
     * rptName is not used; every report opened by the engine gets the same provider.
     */
    public IFilterControlInfoProvider getFilterControlInfoProvider(Object rptName) {
        return engine.getFilterControlInfoProvider();
    }
}
