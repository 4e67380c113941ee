/*
 * Runs a structured report engine whose jet engine is linked to a given report object, and handles
 * real-time chart events sent by the server. initLinkedJetEngine creates and initializes the jet
 * engine held in jE, and closeEngine later closes it. For each RealtimeChartEvent, actionPerformed
 * runs a RealtimeChartAction inside the engine's critical section. A successful result is pushed
 * onto the action stack, and the engine is registered in the "exts" attribute of its process file.
 */
package com.mirevo.web.modules.webreport.service;

import com.mirevo.web.ActionParameterImpl;
import com.mirevo.web.ActionResult;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ExternalEventResult;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.action.RealtimeChartAction;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.vfs.VFile;

import java.util.Map;

import jet.report.JetRptObject;
import jet.rptservice.api.IShareInfoProvider;
import jet.rptservice.structurengine.api.StructureJetEngineFactory;
import jet.server.api.exception.ActionEventException;
import jet.server.api.ria.ActionEvent;
import jet.server.api.ria.RealtimeChartEvent;

public class StudioEngine extends AbStructuredEngine {
	public StudioEngine(WebReport wrpt) {
		super(wrpt);
		// The trace message is built only when Logger.T is set, so no strings are assembled
		// otherwise.
		if (Logger.T) {
			StringBuilder sb = new StringBuilder(60);
			sb.append("A-0-StudioEngine");
			sb.append(" engine=").append(getID());
			sb.append(" reports_rkey=").append(wrpt.getReportRKey());
			sb.append(" catalog_rkey=").append(wrpt.getCatalogRKey());
			sb.append(" catalog_regs=").append(wrpt.getCatalogID());
			Logger.logT(sb.toString());
		}
	}

	/**
	 * The parameters are ignored; the jet engine is created by initLinkedJetEngine instead.
	 */
	@Override
	public void init(Map parameters) throws WRException {
		
	}

	public void initLinkedJetEngine(JetRptObject rptObject) throws WRException {
		try {
			// Passes this engine and DS to the factory; the engine it returns is stored in jE,
			// which closeEngine closes.
			jE = StructureJetEngineFactory.createLinkedStructureJetEngine(wrpt.getRptSetDirectInfo(), wrpt.getCatAttrs(), wrpt.getJetRptSet().getInstName(), wrpt.getCurrentReportSheet(), this, DS, wrpt.getCatalogID(), rptObject);
			jE.init();
		} catch (Exception e) {
			// Any failure in creating or initializing the engine is rethrown as a WRException with
			// a fixed code.
			throw new WRException(327681, e);
		}
	}

	/**
	 * Specifies the JetEngine to be closed.
	 */
	@Override
	public void closeEngine() {
		// Closes the jet engine first, then finishes the task and lets the superclass close.
		if (jE != null) {
			jE.close();
		}
		this.finishTask();
		super.closeEngine();
	}
	
	@Override
	public IShareInfoProvider getShareInfoProvider() {
		// A new provider is built on each call; it reads pId and rptsetId when its methods are
		// called, not when it is created.
		IShareInfoProvider shareInfoProvider = new IShareInfoProvider() {
			@Override
			public String getSessionId() {
				return pId;
			}

			@Override
			public String getReportId() {
				return rptsetId;
			}

			@Override
			public boolean forbidShareData(String reportPath, String backTypeString, String operation) {
				// Sharing is never forbidden, whatever the path or operation.
				return false;
			}
		};
		return shareInfoProvider;
	}
	
	@Override
	public void actionPerformed(ActionEvent... events) throws ActionEventException {
		ActionResult actionResult = null;
		if (events != null && events.length > 0) {
			for (ActionEvent event : events) {
				// Only RealtimeChartEvent is handled; other events are skipped.
				if (event instanceof RealtimeChartEvent) {
					long startTime = 0;
					RealtimeChartAction action = new RealtimeChartAction(this);
					ActionParameterImpl param = new ActionParameterImpl("webreport", "RealtimeChartAction");
					param.setParameter("event", event);
					try {
						// The action runs while holding the critical section, and the finally
						// block always leaves it.
						this.critical.enter();
						startTime = System.currentTimeMillis();
						Logger.logT("B-0-RealtimeChartAction.actionPerformed [engine = " + this.getID() + ", event is " + event + "] from server interactive task trigger.");
						actionResult = action.doAction(param);
						long cost = System.currentTimeMillis() - startTime;
						Logger.logT("A-0-RealtimeChartAction.actionPerformed [engine = " + this.getID() + ", event is = " + event + "] from server interactive task trigger cost = " + cost);
					} catch (Throwable e) {
						// Any Throwable ends the loop as an ActionEventException, so the remaining
						// events are not processed.
						throw new ActionEventException(e.getMessage(), e);
					} finally {
						this.critical.exit();
					}
					// Only OK results are recorded and registered, and this happens after the
					// critical section has been released.
					if (actionResult != null && actionResult.isOK()) {
						super.addActionStack(actionResult);
						registerTrigger(super.getpId());
					}
				}
			}
		}
	}
	
	public void registerTrigger(String pid) {
		// The lock is on the class, so the get-or-create of "exts" is atomic across all
		// StudioEngine instances.
		synchronized (StudioEngine.class) {
			VFile vFile = ServiceContext.getInstance().getVFS().getProc().getFile(pid);
			ExternalEventResult ees = (ExternalEventResult) vFile.getAttribute("exts");
			if (ees == null) {
				ees = new ExternalEventResult();
				vFile.setAttribute("exts", ees);
			}
			ees.addAPIKey(appId, productId, rptsetId, null);
		}
	}
}
