package com.mirevo.util.inspectortree;

import java.util.Vector;

import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;

/**
 * Builds the inspector tree of a report set: the set, its reports, and under each report its
 * objects as they nest, each node made by the creator.
 */
public class ElementTreeNodeBuilderImpl {

    private JetRptReportSet rptSet;
    private IElementNodeCreator creator;

    public ElementTreeNodeBuilderImpl(JetRptReportSet rptSet, IElementNodeCreator creator) {
        this.rptSet = rptSet;
        this.creator = creator;
    }

    /**
     * Reports come in the order getAllReportsName gives. A null list leaves the root without
     * children, and names whose report is null are skipped.
     */
    public IElementTreeNode getElementTreeNode() {
        IElementTreeNode root = creator.createNode(rptSet);
        String[] names = rptSet.getAllReportsName();
        for (int i = 0; names != null && i < names.length; i++) {
            JetRptObject report = rptSet.getReport(names[i]);
            if (report != null)
                root.addChild(build(report));
        }
        return root;
    }

    /**
     * Walks depth first. A child that is not a JetRptObject is skipped together with everything
     * under it.
     */
    private IElementTreeNode build(JetRptObject element) {
        IElementTreeNode node = creator.createNode(element);
        Vector children = element.getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.get(i) instanceof JetRptObject)
                node.addChild(build((JetRptObject) children.get(i)));
        }
        return node;
    }
}
