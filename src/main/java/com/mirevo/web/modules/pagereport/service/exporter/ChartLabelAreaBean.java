package com.mirevo.web.modules.pagereport.service.exporter;

/** A label of a chart drawn over the chart image: its image, place and size, and whose it is. */
public class ChartLabelAreaBean {
	private String objtype;
	private String labelImg;
	private String chartlabelIName;
	/**
	 * Position, height and width are held as strings, not numbers; parse them before doing any
	 * arithmetic with them.
	 */
	private String labelpos;
	private String labelH;
	private String labelW;
	private String dsid;

	public String getObjtype() { return objtype; }
	public void setObjtype(String objtype) { this.objtype = objtype; }
	public String getLabelImg() { return labelImg; }
	public void setLabelImg(String labelImg) { this.labelImg = labelImg; }
	public String getChartlabelIName() { return chartlabelIName; }
	public void setChartlabelIName(String chartlabelIName) { this.chartlabelIName = chartlabelIName; }
	public String getLabelpos() { return labelpos; }
	public void setLabelpos(String labelpos) { this.labelpos = labelpos; }
	public String getLabelH() { return labelH; }
	public void setLabelH(String labelH) { this.labelH = labelH; }
	public String getLabelW() { return labelW; }
	public void setLabelW(String labelW) { this.labelW = labelW; }
	public String getDsid() { return dsid; }
	public void setDsid(String dsid) { this.dsid = dsid; }
}
