package com.mirevo.web.modules.pagereport.service.exporter;

/** A part of an exported page that writes itself as HTML, on a layer among its siblings. */
public interface Component extends com.mirevo.web.modules.pagereport.service.exporter.components.Component {
	/** its stacking order among its siblings (higher draws on top) */
	void setZIndex(int zIndex);
}
