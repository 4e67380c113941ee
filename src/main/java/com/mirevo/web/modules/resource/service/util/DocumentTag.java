package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.beans.DoctagDef;
import com.mirevo.web.beans.PageSizeInfo;
import com.mirevo.web.beans.create.LabelDef;
import com.mirevo.web.util.Discardable;
import com.mirevo.web.util.FileUtil;

import jet.reportset.JetRptReportSet;

/**
 * A document tag (a report template's cover, content and back page labels, page size and style)
 * as loaded from its report set, which it holds until destroyed.
 */
public class DocumentTag implements Discardable {

    private final DoctagDef doctagDef;
    private JetRptReportSet reportSet;
    /** a copy shares the report set of the tag it was made from and leaves it to that tag */
    private final boolean ownsReportSet;

    /** key: the id of the tag; path: the report set it comes from */
    public DocumentTag(String key, String path) {
        // A tag made from a path owns the report set later given to it.
        this(new DoctagDef(key), true);
        doctagDef.setRealPath(path);
        // The name is the file name without its suffix: "/r/sales.cls" gives "sales".
        doctagDef.setName(FileUtil.getFileNameWithoutSuffix(path));
    }

    private DocumentTag(DoctagDef def, boolean ownsReportSet) {
        this.doctagDef = def;
        this.ownsReportSet = ownsReportSet;
    }

    public DoctagDef getDoctagDef() {
        return doctagDef;
    }

    public JetRptReportSet getJetRptReportSet() {
        return reportSet;
    }

    /**
     * A set given here is freed by destroy only when this tag owns it.
     */
    public void setJetRptReportSet(JetRptReportSet reportSet) {
        this.reportSet = reportSet;
    }

    public void setReportStyle(String style) {
        doctagDef.setReportStyle(style);
    }

    public void setPageSizeInfo(PageSizeInfo info) {
        doctagDef.setPageSizeInfo(info);
    }

    public void setMultiPanels(boolean multiPanels) {
        doctagDef.setMultiPanels(multiPanels);
    }

    public void addCoverPageElement(LabelDef label) {
        doctagDef.addCoverPageElement(label);
    }

    public void addContentPageElement(LabelDef label) {
        doctagDef.addContentPageElement(label);
    }

    public void addBackPageElement(LabelDef label) {
        doctagDef.addBackPageElement(label);
    }

    /** a copy of the definition that shares this tag's report set */
    public DocumentTag cloneIt() {
        // The copy does not own the shared set. Destroying the copy leaves the set alone;
        // destroying the original frees it under every copy still pointing at it.
        DocumentTag copy = new DocumentTag(doctagDef.cloneIt(), false);
        copy.reportSet = reportSet;
        return copy;
    }

    public void destroy() {
        // Only the owner frees the set. The reference is cleared in every case, so a second
        // destroy frees nothing.
        if (ownsReportSet && reportSet != null) {
            reportSet.free();
        }
        reportSet = null;
    }
}
