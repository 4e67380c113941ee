package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;

/** A part of an exported page that writes itself as HTML. */
public interface Component {
	/**
	 * Writes into the caller's buffer, so siblings end up in one string.
	 */
	void render(RenderBuffer renderBuffer) throws WRException;
}
