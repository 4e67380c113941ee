package com.mirevo.web.modules.pagereport.service.exporter;

/** An area of an image map: where it is and where its link goes. */
public class AreaAttrBean {
	private String href;
	private String title;
	/**
	 * Kept as text; an image map's coords are a comma-separated list whose meaning depends on the
	 * area's shape.
	 */
	private String coords;
	private String target;

	public String getHref() { return href; }
	public void setHref(String href) { this.href = href; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getCoords() { return coords; }
	public void setCoords(String coords) { this.coords = coords; }
	public String getTarget() { return target; }
	public void setTarget(String target) { this.target = target; }
}
