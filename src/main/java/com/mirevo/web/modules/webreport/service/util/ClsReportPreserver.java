/*
 * Saves a report set, taken from an RptSetDirectInfo, as XML into the user's disk store. It then
 * attaches the resulting resource definition to a wrapper object. Every input comes from map keys:
 * "dep.user", "dep.deploy", "dep.desPath", "dep.desVersion" and "dep.wrapper". The path's write
 * lock is taken only when the map has no "dep.deploy" key. When deploying, the resource is
 * registered first, which sets the version, and the deployed source file is deleted.
 */
package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Preserver;
import com.mirevo.web.UserInfoImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.modules.resource.service.util.ObjectKey;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.resource.service.util.ResourceObject;
import com.mirevo.web.service.Logger;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.Map;
import java.util.Properties;

import jet.JException;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.RptSetDirectInfo;
import jet.rptservice.util.ReportTools;
import jet.server.intf.jrs.ExResourceManager;

/**
 * This class stores the report set to the resource store and updates the
 * dependent resource information of the wrapper object.
 */
public final class ClsReportPreserver implements Preserver {
  public void save(String path, Object obj, Map map) throws JException {
    JetRptReportSet rs = ((RptSetDirectInfo) obj).getReportSet();
    String userSign = (String) map.get("dep.user");
    // Checks only whether the key is present; a key mapped to null still skips locking, but the
    // later deploy step is then skipped too.
    boolean isDeploying = map.containsKey("dep.deploy");
    ReadWriteLock lock = null;
    if (!isDeploying) {
      lock = ReadWriteLock.getReadWriteLock(path);
    }
    if (lock != null) {
      Logger.logT("B-tryLockForWriting: " + path + " with " + lock);
      lock.tryLockForWriting();
      Logger.logT("A-tryLockForWriting: " + path + " with " + lock);
    }
    try {
      ReportTools.saveToXml(ResourceKit.getResourceStoreByUser(userSign).getDiskStore(), rs, path);
    } catch (Exception e) {
      throw new JException(e);
    } finally {
      if (lock != null) {
        Logger.logT("B-unlock: " + path + " with " + lock);
        lock.unlockWrite();
        Logger.logT("A-unlock: " + path + " with " + lock);
      }
    }
    ServiceContext serviceContext = ServiceContext.getInstance();
    ExResourceManager rm = (ExResourceManager) (serviceContext.getJRRptServer().getResourceManager());
    String desPath = (String) map.get("dep.desPath");
    // "dep.desVersion" must be present, because unboxing a missing value throws
    // NullPointerException.
    int desVersion = ((Integer) map.get("dep.desVersion")).intValue();
    Properties propsDeploy = (Properties) map.get("dep.deploy");
    
    if(propsDeploy != null) {
      // While deploying, the version given by the resource manager replaces the one passed in the
      // map.
      desVersion = rm.addResource(userSign, FileUtil.getFilePath(desPath), propsDeploy, null).getVersionNumber();

      String deployFileName = propsDeploy.getProperty("jrs.deploy_from_file");
      FileUtil.deletePath(FileUtil.getFilePath(deployFileName));
    }

    ResourceObject wrapper = (ResourceObject) map.get("dep.wrapper");
    ResourceKit.ResourcePathInfo rpi = ResourceKit.getReportPathInfo(desPath, desVersion, false, userSign);
    // Built from the stored path info, so the version, last-modified time and real path reflect
    // what was just saved.
    ResourceDef rptDef = new ResourceDef(desPath, rpi.version, false,new int[0]);
    rptDef.setLastModify(rpi.lastModified);
    rptDef.setRealPath(rpi.realPath);
    rptDef.setPermission(ResourceKit.getPermission(new UserInfoImpl(userSign), desPath, false, new ExResourceManager[] {rm}));
    wrapper.putDependentInfo("dep.rptdef", rptDef);
    // The wrapper is re-keyed by the definition's resource ID, so it is found under the new key.
    wrapper.setKey(new ObjectKey(rptDef.getResourceID()));
  }

  public Object clone(Object obj) {
    // Returns a copy made by cloneIt, or null for any other type.
    if (obj instanceof RptSetDirectInfo) {
      return ((RptSetDirectInfo) obj).cloneIt();
    }
    return null;
  }
}
