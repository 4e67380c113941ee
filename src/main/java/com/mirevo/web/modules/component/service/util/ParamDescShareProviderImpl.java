/*
 * Supplies parameter descriptors to the report service by report catalog key and parameter name.
 * An instance either answers from a local map for one catalog key, or searches the engines of a
 * set engine for the report with the asked key. The local map comes from a structured engine's
 * parameter buffer or from a given collection keyed by upper-cased name. Lookups are synchronized.
 */
package com.mirevo.web.modules.component.service.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.LCEngineImpl;
import com.mirevo.web.modules.component.service.LCSetEngineImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.formula.ParamDesc;
import jet.rptservice.api.ParamDescShareProvider;

public class ParamDescShareProviderImpl implements ParamDescShareProvider {

    private LCSetEngineImpl lcSetEngine;
    private Map paramDescs;
    private CatalogKey catalogKey;
    private boolean skipDynamicParams = false;

    public ParamDescShareProviderImpl(LCSetEngineImpl lcEngine) {
        lcSetEngine = lcEngine;
    }

    public ParamDescShareProviderImpl(AbStructuredEngine se) {
        // Lookups through this instance hide dynamic parameters.
        skipDynamicParams = true;
        paramDescs = se.getParamBuf();
        catalogKey = se.getWebReport().getCatalogID();
    }

    public ParamDescShareProviderImpl(CatalogKey catalogKey, Collection paramDescs) {
        this.paramDescs = new HashMap();
        for (Iterator it = paramDescs.iterator(); it.hasNext();) {
            ParamDesc paramDesc = (ParamDesc) it.next();
            // A later descriptor whose name differs only in case replaces an earlier one.
            this.paramDescs.put(paramDesc.getName().toUpperCase(), paramDesc);
        }
        this.catalogKey = catalogKey;
    }

    public synchronized ParamDesc getParamDesc(CatalogKey reportID, String paramName) {
        ParamDesc paramDesc = null;

        // The local map answers only for its own catalog key, and the name is upper-cased first,
        // e.g. "region" finds key "REGION".
        if(paramDescs != null && reportID.equals(catalogKey)){
            paramDesc = (ParamDesc) paramDescs.get(paramName.toUpperCase());
            if (skipDynamicParams && paramDesc != null && paramDesc.isDynamicParam()) {
                return null;
            }
            return paramDesc;
        }

        // Only reachable with a set engine; the other constructors leave it null, so a lookup for
        // a foreign report there finds nothing.
        if (lcSetEngine == null) {
            return null;
        }
        Map lcEngines = lcSetEngine.getLCEngineMap();
        for (Iterator it = lcEngines.keySet().iterator(); it.hasNext();) {
            String lcName = (String) it.next();
            LCEngineImpl lcEngine = (LCEngineImpl) lcEngines.get(lcName);

            if (lcEngine == null || lcEngine.getWebReport() == null
                || !reportID.equals(lcEngine.getWebReport().getCatalogID()))
              continue;

            // Here the name is used as given, not upper-cased; the search stops at the first
            // engine whose report matches, even when that engine has no such parameter.
            paramDesc = (ParamDesc) lcEngine.getParamBuf().get(paramName);

            // For a bind-column parameter whose value list still needs loading, getValues is
            // called before the descriptor is returned.
            if (paramDesc != null && paramDesc.isBindColumn() && paramDesc.needLoadValueList()) {
                paramDesc.getValues();
            }
            break;
        }

        return paramDesc;
    }

}
