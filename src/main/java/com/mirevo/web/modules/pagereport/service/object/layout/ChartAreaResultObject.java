package com.mirevo.web.modules.pagereport.service.object.layout;

import com.mirevo.web.modules.pagereport.service.object.template.ChartAreaTemplateObject;

import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.util.Containable;

/**
 * The result of a clickable area of a chart (a category or series value): the chart's result is
 * its parent, its template a {@link ChartAreaTemplateObject}, and it keeps the business view column
 * and mapping name the area stands on and the value clicked on.
 */
public class ChartAreaResultObject extends JRObjectResult {

    private Containable parent;
    private ChartAreaTemplateObject template;
    private String blColumnName;
    private String mappingName;
    private Object realValue;
    private boolean inCategory;

    /**
     * Nothing is checked or copied here; each argument is kept as given, including null. The
     * parent is kept apart from the template.
     */
    public ChartAreaResultObject(Containable parent, ChartAreaTemplateObject template, String blColumnName,
            String mappingName, Object realValue, boolean inCategory) {
        this.parent = parent;
        this.template = template;
        this.blColumnName = blColumnName;
        this.mappingName = mappingName;
        this.realValue = realValue;
        this.inCategory = inCategory;
    }

    public Containable getParent() {
        return parent;
    }

    /**
     * This returns the ChartAreaTemplateObject given to the constructor, typed as DSTemplatible.
     */
    public DSTemplatible getTemplate() {
        return template;
    }

    public String getBlColumnName() {
        return blColumnName;
    }

    public String getMappingName() {
        return mappingName;
    }

    public Object getRealValue() {
        return realValue;
    }

    /** true for a category value area */
    public boolean isInCategory() {
        return inCategory;
    }

    /** true for a series value area */
    public boolean isInSeries() {
        // This is always the negation of isInCategory, so an area is exactly one of category or
        // series.
        return !inCategory;
    }
}
