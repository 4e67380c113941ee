package com.mirevo.web.beans.report;

/** A template that keeps the templates below it by instance name. */
public interface TemplatePoolHolder {

    /**
     * Called with each child template and the instance name it is kept under.
     */
    void putTemplate(String instanceName, WebTemplate template);
}
