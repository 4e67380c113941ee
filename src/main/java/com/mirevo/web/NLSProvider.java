package com.mirevo.web;

import jet.server.util.nls.PropertyMessageResourcesFactory;

/** The texts of one locale: web-module texts by key and the message factories of the modules. */
public interface NLSProvider {
	/** the text of the key; "???key???" when no language file has it */
	String getNLSValue(String key);

	/** the web (dhtml) messages */
	PropertyMessageResourcesFactory getMsgFactory();

	/** the messages of a module: "server", "dhtml", "common" or "monitor" */
	PropertyMessageResourcesFactory getMsgFactory(String module);
}
