/*
 * Runs one report component inside a web session. It builds the parameter, structure and
 * configuration engines from the wrapped report, answers filter-control and shared-data questions
 * by delegating to the owning set engine, and handles realtime chart events. Without a set engine
 * (the two-argument and no-argument constructors), the filter-control methods return an empty list
 * or null and both providers are null. A chart event runs a RealtimeChartAction whose result is
 * pushed onto the action stack and announced through the process file's "exts" attribute. Each
 * init method wraps any failure in a WRException and logs its elapsed time even when it fails.
 */
package com.mirevo.web.modules.component.service;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExternalEventResult;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.modules.component.service.action.RealtimeChartAction;
import com.mirevo.web.modules.component.service.util.ComponentKey;
import com.mirevo.web.modules.component.service.util.DataSourceInfo;
import com.mirevo.web.modules.component.service.util.RefreshObject;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.component.service.util.filter.FilterCtrlTool;
import com.mirevo.web.modules.dashboard.Dashboard;
import com.mirevo.web.modules.dashboard.Gadget;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.concurrent.Critical;
import com.mirevo.web.vfs.VFile;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.expression.IExpression;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.IFilterControlInfoProvider;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ReportSetParameterEnv;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.server.api.exception.ActionEventException;
import jet.server.api.ria.ActionEvent;
import jet.server.api.ria.RealtimeChartEvent;

public class LCEngineImpl extends AbStructuredEngine {

    /**
     * Created anew by initConfigurationEngine and null until then.
     */
    protected ConfigurationEngine configE;
    /**
     * Owning set engine; null for standalone engines, which every delegating method checks before
     * use.
     */
    protected LCSetEngineImpl LSE = null;
    /**
     * Identifies this component to the set engine's filter controls and to the structure engine.
     */
    protected String engineKey = null;

    protected String dcName;
    protected String dashId;
    protected String lcId;
    protected Dashboard D;
    protected Gadget G;

    /**
     * The data service comes from the set user's organisation, and the Critical is taken from the
     * set engine so both share the same instance.
     */
    public LCEngineImpl(LCSetEngineImpl lse, String key, WebReport report, ServiceContext ctx) {
        super(report);
        this.LSE = lse;
        this.engineKey = key;
        this.ctx = ctx;
        this.DS = ctx.getDataService(lse.getUserInfo().getOrgName());

        this.critical = lse.getCritical();
    }

    /**
     * Standalone form: the data service comes from the report owner's organisation, and neither a
     * set engine nor a Critical is assigned here.
     */
    public LCEngineImpl(String key, WebReport report, ServiceContext ctx) {
        super(report);
        this.engineKey = key;
        this.ctx = ctx;
        this.DS = ctx.getDataService(report.getReportInfo().getOwner().getOrgName());
    }

    public LCEngineImpl() {

    }

    public void initParameterEngine() throws WRException {
        long stamp = System.currentTimeMillis();
        ReportSetParameterEnv ENV = null;
        List infos = null;
        // External node infos are gathered only when the set engine has filter controls; otherwise
        // null is passed.
        if (LSE != null && LSE.getFilterCtrlEngine().hasFilterCtrl()) {
            infos = TemplateKit.getExternalBLNodeInfos(this);
        }

        try {
            ResourceStore rStore = ResourceKit.getResourceStoreByUser(getUserName());
            // With a set engine, its parameter-description share provider is passed as well.
            if (LSE != null) {
                ENV = ParameterEnvFactory.createParameterEnv(rStore, wrpt.getCatalog(), wrpt.getRptSetDirectInfo(),
                        wrpt.getReportInfo().getAllSheetsName(), this, DS, wrpt.getCatalogID(), infos, EXT, LSE.getParamDescShareProvider());
            } else {
                ENV = ParameterEnvFactory.createParameterEnv(rStore, wrpt.getCatalog(), wrpt.getRptSetDirectInfo(),
                        wrpt.getReportInfo().getAllSheetsName(), this, DS, wrpt.getCatalogID(), infos, EXT);
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions end up as a WRException
            // carrying the original cause.
            throw new WRException(393217, e);
        } finally {
            stamp = System.currentTimeMillis() - stamp;
            Logger.logT("ReportSetParameterEnv initialization cost " + stamp);
        }

        // Reached only when creation succeeded, so a failure leaves any earlier curPE in place.
        curPE = new ParameterEngineImpl(ENV, getLocale(), getTimeZone(), isEnableNLS());
    }

    @Override
    public void initJetEngine() throws WRException {
        long stamp = System.currentTimeMillis();
        // A local data service from the current user's organisation shadows the DS field for this
        // call only.
        JDataService DS = ctx.getDataService(user.getOrgName());

        String[] openSheets = wrpt.getOpenSheets();

        try {
            jE = StructureJetEngineFactory.createStructureJetEngine(wrpt.getRptSetDirectInfo(), wrpt.getCatAttrs(),
                    wrpt.getJetRptSet().getInstName(), openSheets,
                    this, DS, wrpt.getCatalogID(), engineKey, EXT);
            // init runs inside the try, so its failures are wrapped and timed like creation
            // failures.
            jE.init();
        } catch (Throwable e) {
            throw new WRException(327681, e);
        } finally {
            stamp = System.currentTimeMillis() - stamp;
            Logger.logT("StructureJetEngine initialization cost " + stamp);
        }
    }


    public void initConfigurationEngine(KVMapDef param) {
        long stamp = System.currentTimeMillis();
        try {
            // Replaces any earlier configuration engine; param values are applied once the
            // configuration has been parsed.
            configE  = new ConfigurationEngineImpl();
            this.configE.initConfiguration(wrpt.getCatalog(), wrpt.getJetRptSet(), param);
        } catch (Throwable e) {
            // Thrown without a throws clause, which compiles only because WRException is
            // unchecked.
            throw new WRException(16711681, e);
        } finally {
            stamp = System.currentTimeMillis() - stamp;
            Logger.logT("Configuration engine initialization cost " + stamp);
        }
    }

    @Override
    public ServiceContext getServiceContext() {
        return this.ctx;
    }

    public void setServiceContext(ServiceContext ctx) {
        this.ctx = ctx;
    }

    public ConfigurationEngine getConfigurationEngine() {
        return this.configE;
    }

    public String getEngineKey() {
        return this.engineKey;
    }

    public Object getAttribute(String key) {
        return this.xmap.get(key);
    }

    @Override
    public List getFilterControlBLQualifyNames(String iName) {
        // Standalone engines report qualified names as an empty list, while the other filter
        // lookups return null.
        if (LSE == null) return new ArrayList();

        ComponentKey key = new ComponentKey(engineKey, iName);
        return LSE.getFilterCtrlEngine().getFilterCtrlQualifiedNames(key);
    }

    @Override
    public IExpression getFilterControlExpression(String iName) {
        if (LSE == null) return null;
        return LSE.getSliderExpression(engineKey, iName);
    }

    public JDbBufferData[] getFilterControlValueList(String instName, int operator) {
        if (LSE == null) return null;
        return LSE.getFilterCtrlEngine().getFilterControlValueList(engineKey, instName, operator);
    }

    @Override
    public List getFilterControlCurrValues(String instName) {
        if (LSE == null) return null;
        // The control's current values arrive as a string array and are converted to a list.
        return FilterCtrlTool.strArra2List(LSE.getFilterCtrlEngine().getFilterCtrl(engineKey, instName).getCurrentValue());
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    @Override
    public IShareInfoProvider getShareInfoProvider() {
        if (LSE == null) return null;
        // The provider reads LSE and wrpt when its methods run, not when it is created.
        IShareInfoProvider sp = new IShareInfoProvider() {
            @Override
            public String getSessionId() {
                return LSE.getSessionId();
            }

            @Override
            public String getReportId() {
                return LSE.getSetId();
            }

            @Override
            public boolean forbidShareData(String dsLabel, String serverId, String itemName) {
                // Sharing is forbidden only when the refresh map holds an enabled entry for this
                // source; with no entry, sharing is allowed.
                DataSourceInfo di = new DataSourceInfo(dsLabel, serverId, itemName, 2);
                RefreshObject o = (RefreshObject)wrpt.getRefreshMap().get(di);
                return o == null ? false : o.isEnabled();
            }
        };
        return sp;
    }

    @Override
    public IFilterControlInfoProvider getFilterControlInfoProvider() {
        if (LSE == null) return null;
        // Uses the same delegation as the engine's own filter methods but without null checks,
        // since the provider is created only when LSE is set.
        IFilterControlInfoProvider provider = new IFilterControlInfoProvider() {

            @Override
            public List getFilterControlBLQualifyNames(String instName) {
                ComponentKey key = new ComponentKey(engineKey, instName);
                return LSE.getFilterCtrlEngine().getFilterCtrlQualifiedNames(key);
            }

            public List getFilterControlCurrValues(String instName) {
                return FilterCtrlTool.strArra2List(LSE.getFilterCtrlEngine().getFilterCtrl(engineKey, instName).getCurrentValue());
            }

            @Override
            public IExpression getFilterControlExpression(String instName) {
                return LSE.getSliderExpression(engineKey, instName);
            }

            public JDbBufferData[] getFilterControlValueList(String instName, int operator) {
                return LSE.getFilterCtrlEngine().getFilterControlValueList(engineKey, instName, operator);
            }
        };
        return provider;
    }

    @Override
    public Critical getCritical() {
        return critical;
    }

    @Override
    public void actionPerformed(ActionEvent... event) throws ActionEventException {
        // Only RealtimeChartEvent instances are handled; other events are ignored, and a null or
        // empty array does nothing.
        if (event != null && event.length > 0) {
            for (ActionEvent e : event) {
                if (e instanceof RealtimeChartEvent) {
                    // A fresh action is made per event and receives the dashboard, gadget, product
                    // id and report-set id through its parameters.
                    RealtimeChartAction action = new RealtimeChartAction(this);
                    ActionParameterImpl param = new ActionParameterImpl("comp", "RealtimeChartAction");
                    param.setParameter("event", e);
                    param.setParameter("D", D);
                    param.setParameter("G", G);
                    param.setParameter("jrd_product", this.productId);
                    param.setParameter("jrd_rptsetid", rptsetId);

                    long startT = System.currentTimeMillis();
                    Logger.logT("B-0-RealtimeChartAction.actionPerformed [lc engine = " + this.getID() + ", event is " + e + "] from server interactive task trigger.");
                    ActionResult result = action.doAction(param);
                    long stopT = System.currentTimeMillis() - startT;
                    Logger.logT("A-0-RealtimeChartAction.actionPerformed [lc engine = " + this.getID() + ", event is = " + e + "] from server interactive task trigger cost = " + stopT);
                    // A null result means nothing is stacked and no trigger is registered.
                    if (result != null) {
                        super.addActionStack(result);
                        registerTrigger(this.pId, this.appId, this.dashId, this.lcId);
                    }
                }
            }
        }
    }

    public void registerTrigger(String pId, String appId, String dashId, String lcId) {
        // Locking the class object serialises all engines, so the read, create and store of "exts"
        // cannot interleave and lose a key added by another thread.
        synchronized (LCEngineImpl.class) {
            VFile file = this.getServiceContext().getVFS().getProc().getFile(pId);
            ExternalEventResult result = (ExternalEventResult) file.getAttribute("exts", new Object[0]);
            // The first trigger for a process creates and stores the result holder; later triggers
            // append to it.
            if (result == null) {
                result = new ExternalEventResult();
                file.setAttribute("exts", result);
            }
            result.addAPIKey(appId, dashId, lcId, null);
        }
    }

    @Override
    public String getpId() {
        return pId;
    }

    @Override
    public void setpId(String pId) {
        this.pId = pId;
    }

    public Dashboard getD() {
        return D;
    }

    public void setD(Dashboard d) {
        D = d;
    }

    public Gadget getG() {
        return G;
    }

    public void setG(Gadget g) {
        G = g;
    }

    public String getDashId() {
        return dashId;
    }

    public void setDashId(String dashId) {
        this.dashId = dashId;
    }

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public LCSetEngineImpl getLSE() {
        return LSE;
    }

    public CatalogKey getCatalogRKey() {
        return getWebReport().getCatalogRKey();
    }
}
