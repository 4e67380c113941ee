package com.mirevo.web.modules.component.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.web.UserInfo;
import com.mirevo.web.modules.component.service.util.AccessDenyListProvider;
import com.mirevo.web.modules.component.service.util.ComponentKey;
import com.mirevo.web.modules.component.service.util.ParamDescShareProviderImpl;
import com.mirevo.web.modules.component.service.util.filter.DCKeyEntryPair;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrl;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.concurrent.Critical;

import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.universe.businesslogic.MemberSecurityEntry;

/**
 * The engine of a set of library components opened together (a dashboard) for one user in one
 * session: the components' engines by key in the order added, their filter controls, one lock
 * shared by all, and the providers the component engines ask about shared parameters and denied
 * columns.
 */
public class LCSetEngineImpl {

    private String setId;
    private String sessionId;
    private UserInfo userInfo;
    private ServiceContext ctx;
    /**
     * A LinkedHashMap keeps the order the components were added, which getEngineKeys and every
     * iteration over the engines rely on.
     */
    private Map lcEngines = new LinkedHashMap();
    private FilterCtrlEngine filterCtrlEngine = new FilterCtrlEngine();
    private Critical critical = new Critical();
    private ParamDescShareProviderImpl paramDescShareProvider;

    public LCSetEngineImpl(String setId, String sessionId, UserInfo userInfo, ServiceContext ctx) {
        this.setId = setId;
        this.sessionId = sessionId;
        this.userInfo = userInfo;
        this.ctx = ctx;
        this.paramDescShareProvider = new ParamDescShareProviderImpl(this);
    }

    public String getSetId() {
        return setId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ServiceContext getServiceContext() {
        return ctx;
    }

    public JDataService getDataService() {
        // The data service is looked up on every call for the user's organization; it is not held
        // by the set.
        return ctx.getDataService(userInfo.getOrgName());
    }

    public Critical getCritical() {
        return critical;
    }

    public FilterCtrlEngine getFilterCtrlEngine() {
        return filterCtrlEngine;
    }

    public ParamDescShareProviderImpl getParamDescShareProvider() {
        return paramDescShareProvider;
    }

    /** key to the component's engine, in the order the components were added */
    public Map getLCEngineMap() {
        return lcEngines;
    }

    public List getEngineKeys() {
        // This is a copy, so callers may change the list without touching the engine map.
        return new ArrayList(lcEngines.keySet());
    }

    public AbStructuredEngine getLCEngine(String key) {
        return (AbStructuredEngine) lcEngines.get(key);
    }

    /** key to the web report of the component's engine */
    public Map getWrptMap() {
        // A plain HashMap, so unlike getLCEngineMap this map does not keep the order the
        // components were added.
        Map map = new HashMap();
        for (Iterator it = lcEngines.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            // Every value in lcEngines must be an AbStructuredEngine, or this cast throws
            // ClassCastException.
            map.put(key, ((AbStructuredEngine) lcEngines.get(key)).getWebReport());
        }
        return map;
    }

    /**
     * The condition the slider filter controls put on the data component: the entries of the
     * sliders applied to it, as FilterCtrlTool builds them; null when no slider applies.
     */
    public IExpression getSliderExpression(String key, String dcName) {
        List sliders = new ArrayList();
        for (Iterator it = filterCtrlEngine.getAllFilterCtrs().iterator(); it.hasNext();) {
            FilterCtrl fc = (FilterCtrl) it.next();
            if (fc.isSlider())
                sliders.add(fc);
        }
        // ComponentKey equality needs both lcid and instance name to match, so a data component of
        // the same name in another component never matches.
        ComponentKey dc = new ComponentKey(key, dcName);
        List pairs = FilterCtrlTool.buildAllDCKeyEntryPairs(sliders);
        // Pairs are built from all sliders together. Only the first pair naming this component
        // gives the expression, and later pairs naming it are ignored.
        for (int i = 0; i < pairs.size(); i++) {
            DCKeyEntryPair pair = (DCKeyEntryPair) pairs.get(i);
            if (pair.getDCKeys().contains(dc))
                return FilterCtrlTool.buildIExpression(pair, false);
        }
        return null;
    }

    /** a column is denied when the deny list of the component's engine holds it */
    public AccessDenyListProvider getAccessDenyListProvider() {
        return new AccessDenyListProvider() {
            public boolean checkDenyColumn(String lcid, CatalogKey catalogKey, String dataSourceName, String queryName,
                    String blName, int dataResourceType, String blColumnName) {
                AbStructuredEngine engine = getLCEngine(lcid);
                JDenyListProvider provider = engine == null ? null : engine.getDenyListProvider();
                // An unknown component id, or an engine without a deny list provider, allows the
                // column.
                if (provider == null)
                    return true;
                // queryName and dataResourceType take no part in the check. A null deny list
                // allows every column.
                Set deny = provider.getDenyList(catalogKey, dataSourceName, blName, (MemberSecurityEntry) null);
                return deny == null || !deny.contains(blColumnName);
            }
        };
    }
}
