package com.mirevo.util.inspectortree;

/**
 * Makes the inspector tree node of one report element (report set, report or report object).
 */
public interface IElementNodeCreator {

    /**
     * Takes Object so one creator serves report sets, reports and report objects.
     */
    IElementTreeNode createNode(Object element);
}
