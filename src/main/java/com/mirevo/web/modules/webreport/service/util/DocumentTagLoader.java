package com.mirevo.web.modules.webreport.service.util;

import com.mirevo.api.objectmanager.Loader;
import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.beans.create.LabelDef;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.DocumentTag;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.ID;
import com.mirevo.web.util.concurrent.ReadWriteLock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JException;
import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextField;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.IntVector;

/**
 * This class loads document tag objects from report sets in the resource store.
 */
public class DocumentTagLoader implements Loader {
  /**
   * Loads report set from the specified resource source. All the arguments for
   * loading this object and for creating the document tag object are stored in the map.
   */
  public Object load(String id, Map map) throws JException {
    JetRptReportSet rs = null;
    // A read lock on the id serialises loading against writes to the same report set. It is
    // released before the document tag is built.
    ReadWriteLock lock = ReadWriteLock.getReadWriteLock(id);
    Logger.logT("B-tryLockForReading: " + id + " with " + lock);
    lock.tryLockForReading();
    Logger.logT("A-tryLockForReading: " + id + " with " + lock);

    try {
      rs = ResourceKit.loadReportSet0(id, (String) map.get("dep.user"), null);
    } catch (Exception e) {
      throw new JException(e);
    } finally {
      Logger.logT("B-unlock: " + id + " with " + lock);
      lock.unlockRead();
      Logger.logT("A-unlock: " + id + " with " + lock);
    }

    // "rkey" must hold an ID. Its string form becomes the document tag key.
    ID rKey = (ID) map.get("rkey");
    DocumentTag docTag = new DocumentTag(rKey.toString(), id);
    docTag.setJetRptReportSet(rs);
    this.fillDocumentTag(docTag, rs);

    return docTag;
  }

  /**
   * Clones the document tag.  
   */
  public Object clone(Object obj) {
    if (!(obj instanceof DocumentTag)) {
      return null;
    }

    return ((DocumentTag) obj).cloneIt();
  }
  
  /**
   * Populates the document tag object with the report set object.
   * 
   * @param docTag    the <code>DocumentTag</code> object to be filled
   * @param rs        the specified <code>JetRptReportSet</code> object
   */
  private void fillDocumentTag(DocumentTag docTag, JetRptReportSet rs) {
    // Only the first report of the set is examined. A set without reports yields a tag with no
    // style or elements.
    String[] reportNames = rs.getAllReportsName();
    if (reportNames == null || reportNames.length == 0) {
      return;
    }
    
    JetRptReport jRpt = rs.getReport(reportNames[0]);
    KVMapDef style = TemplateKit.getReportTemplateName(jRpt);
    // The resolved template name is written back into the report before the style is stored on the
    // tag.
    jRpt.templateName.set(style.toString());
    docTag.setReportStyle((String) style.get("style"));

    BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
    List bodyList = new ArrayList();
    bcl.getAllPosterityComponentByClass(jRpt, JetRptReportBody.class, bodyList);
    if (bodyList == null) return;
    for (Iterator it = bodyList.iterator(); it.hasNext();) {
      JetRptReportBody body = (JetRptReportBody) it.next();
      Vector childrens = body.getChildren();
      
      // If there is no children in the ReporBody,do nothing
      if (childrens == null || childrens.isEmpty())
        continue;
      // Children are scanned in order as a small state machine. A page start opens a page panel
      // and records its usage, and a page end closes it and resets the state.
      boolean pageStartNeeded = false;
      JetRptPagePanel jPagePanel = null;
      int pageUsage = -1;
      boolean singlePage = false;
      for (int i = 0, size = childrens.size(); i < size; i++) {
        JetObject jChild = (JetObject) childrens.get(i);
        Class cls
            = ((Object) jChild).getClass();
        if (JetRptPageStart.class.equals(cls)) {
          pageStartNeeded = true;
          jPagePanel = ((JetRptPageStart) (Object) jChild).getPagePanel();
          pageUsage = ((Integer) jPagePanel.pageUsage.getValue()).intValue();
          // page usage 1 is a single page, its page size is taken as the document page size
          if (pageUsage == 1) {
            singlePage = true;
            // Only a single (usage 1) page sets the document page size. If several exist, the last
            // one wins.
            docTag.setPageSizeInfo(TemplateKit.buildPageDef(jPagePanel, style));
          }
          List headerList = new ArrayList();
          bcl.getAllPosterityComponentByClass(jPagePanel, JetRptPageHeaderPanel.class, headerList);
          for (Iterator iter = headerList.iterator(); iter.hasNext();) {
            this.addTemplateElements(docTag, (JRObjectTemplate) iter.next(), pageUsage);
          }
        }

        if (JetRptPageEnd.class.equals(cls)) {
          List footerList = new ArrayList();
          bcl.getAllPosterityComponentByClass(jPagePanel, JetRptPageFooterPanel.class, footerList);
          for (Iterator iter = footerList.iterator(); iter.hasNext();) {
            this.addTemplateElements(docTag, (JRObjectTemplate) iter.next(), pageUsage);
          }
          // This reset means text fields and pictures after a page end are not collected until the
          // next page start.
          pageStartNeeded = false;
          jPagePanel = null;
          singlePage = false;
        } else if (JetRptTextField.class.equals(cls) || JetRptPicture.class.equals(cls)) {
          // The labels in header, footer not in ReportBody
          if (!singlePage && pageStartNeeded) {
            this.addLabelElement(docTag, (JRObjectTemplate) jChild, pageUsage);
          }
        }
      }
    }

    DoctagDef doctagDef = docTag.getDoctagDef();
    // The tag is flagged multi-panel as soon as cover or back page elements exist.
    if (doctagDef.getCoverPageElements() != null || doctagDef.getBackPageElements() != null) {
      docTag.setMultiPanels(true);
    }
  }
  
  /**
   * Adds the child elements of a template object, such as JetRptTabular,
   * PageHeaderPanel and PageFooterPanel, to the document tag.
   * 
   * @param docTag    the <code>DocumentTag</code> object to be added to
   * @param jObj      the <code>JRObjectTemplate</code> to be used
   * @param pageUsage the page usage for the template element
   */
  private void addTemplateElements(DocumentTag docTag, JRObjectTemplate jObj, int pageUsage) {
    Vector children = null;
    
    // For a tabular, its cells take the place of its children.
    if ((Object) jObj instanceof JetRptTabular) {
      children = this.collectTabularCells((JetRptTabular) (Object) jObj);
    } else {
      children = jObj.getChildren();
    }

    if (children == null) {
      return;
    }

    for (Iterator it = children.iterator(); it.hasNext();) {
      JetObject joc = (JetObject) it.next();
      if (joc instanceof JRObjectTemplate) {
        this.addLabelElement(docTag, (JRObjectTemplate) joc, pageUsage);
      }
    }
  }

  /**
   * Collects cells in a JetRptTabular.
   * 
   * @param tab the tabular whose cells are collected
   * @return the cells of the tabular, row by row
   */
  private Vector collectTabularCells(JetRptTabular tab) {
    Vector cellList = new Vector();
    Vector tree = tab.getTabularTree();
    int treeSize = tree.size();
    for (int treeIdx = 0; treeIdx < treeSize; treeIdx++) {
      IntVector row = (IntVector) tree.get(treeIdx);
      int rowSize = row.size();
      for (int rowIdx = 0; rowIdx < rowSize; rowIdx++) {
        // Each row of the tabular tree holds cell indices, which are resolved to cells in row
        // order.
        cellList.add(tab.getTabularCell(row.elementAt(rowIdx)));
      }
    }
    return cellList;
  }

  /**
   * Adds various types of label/image elements in the template document. Other
   * template objects are processed for their child elements.
   * 
   * @param docTag    the <code>DocumentTag</code> object to be added to
   * @param jObj      the <code>JRObjectTemplate</code> to be used
   * @param pageUsage the page usage for the template element
   */
  private void addLabelElement(DocumentTag docTag, JRObjectTemplate jObj, int pageUsage) {
    Class templateClass = ((Object) jObj).getClass();
    String propertyName = null;
    int resourceType = -1;
    if (JetRptTextField.class.equals(templateClass)) {
      propertyName = "Text";
      resourceType = ResourceTypes.LABEL.intType();
    } else if (JetRptPicture.class.equals(templateClass)) {
      propertyName = "PictureName";
      resourceType = ResourceTypes.IMAGE.intType();
    } else {
      // Objects that are neither text fields nor pictures are treated as containers and recursed
      // into for their children.
      this.addTemplateElements(docTag, jObj, pageUsage);
      
      return;
    }

    // The Text or PictureName property value must be non-null, because toString is called on it
    // directly.
    String text = jObj.getProperty(propertyName).getValue().toString();
    LabelDef labelDef = new LabelDef(text);
    labelDef.setResourceType(resourceType);
    labelDef.setInstName(jObj.getInstName());
    labelDef.setDispName(jObj.getDisplayName());

    if (resourceType == ResourceTypes.LABEL.intType()) {
      // engine convertion logic, see EngineInfo2ComponentDef.
      EngineInfo2ComponentDef.JetLabelToLabelDef(jObj, labelDef);
    }

    // page usage: 0 cover page, 1 content page, 2 back page
    switch (pageUsage) {
      case 0:
        docTag.addCoverPageElement(labelDef);
        break;
      case 1:
        docTag.addContentPageElement(labelDef);
        break;
      case 2:
         docTag.addBackPageElement(labelDef);
        break;
      // Any other page usage, including -1 when no page start was seen, drops the element.
      default:
        break;
    }
  }
}
