package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.Map;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.api.RptSetInfoFactory;
import jet.rptservice.pub.PrincipalAttributes;
import jet.universe.JetUUniverse;

/**
 * This class loads a report set object from the specified resource source.
 */
public final class ClsReportLoader implements Loader {
  /**
   * This function loads a report set object from the given path with the given map. 
   * The map contains all information about loading the object, 
   * such as user sign etc. 
   */
  public Object load(String path, Map map) throws JException {
    Object rptSetDirectInfo = null;
    // The read lock on the path keeps this load from overlapping a ClsReportPreserver write to the
    // same path. It is released in finally even when loading fails.
    ReadWriteLock lock = ReadWriteLock.getReadWriteLock(path);
    Logger.logT("B-tryLockForReading: " + path + " with " + lock);
    lock.tryLockForReading();
    Logger.logT("A-tryLockForReading: " + path + " with " + lock);

    try {
      JetRptReportSet loadedReport = ResourceKit.loadReportSet0(path, (String) map.get("dep.user"), (JetUUniverse)map.get("JetUUniverse"));
      // The rest of the work uses a deep copy. The loaded original is freed once the copy has its
      // naming system and file name.
      JetRptReportSet clsReport = (JetRptReportSet) loadedReport.deepDupWithName();
      clsReport.createNamingSystem();
      clsReport.setFullFileName(path);
      loadedReport.free();
      // "__SERVER__" gives the server path recorded alongside the disk path in the principal
      // attributes.
      String serverPath = (String) map.get("__SERVER__");
      PrincipalAttributes rptSetAttributes = new PrincipalAttributes(clsReport);
      rptSetAttributes.setDiskPath(path);
      rptSetAttributes.setServerPath(serverPath);
      rptSetDirectInfo = RptSetInfoFactory.createRptSetDirectInfo(rptSetAttributes);
    } catch (Exception e) {
      throw new JException(e);
    } finally {
      Logger.logT("B-unlock: " + path + " with " + lock);
      lock.unlockRead();
      Logger.logT("A-unlock: " + path + " with " + lock);
    }

    return rptSetDirectInfo;
  }

  /**
   * Clones the object.
   */
  public Object clone(Object obj) {
    // Each caller gets its own clone of the report set info. Any other type yields null.
    if (obj instanceof RptSetDirectInfo) {
      return ((RptSetDirectInfo) obj).cloneIt();
    }

    return null;
  }
}
