package com.mirevo.web.modules.component.service;

/**
 * The engine of a library component that only frames a URL: it shows no report, so the data
 * bookkeeping of the component engines passes it by.
 */
public class URLFrameLCEngineImpl extends LCEngineImpl {
}
