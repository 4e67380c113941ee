/*
 * Renders one chart result from the report data stream as an HTML fragment built from a template.
 * render fills template properties with the chart's CSS class, ids, position and style name. When
 * the chart has a positive size, it paints the chart through a JReportChartPlatform into an image,
 * whose generated source becomes the image, map and map name, and it collects label hot spots and,
 * except for heat maps, hot areas from ChartLink. Org and heat map charts then render the children
 * of their coordinate paper as nested components into the content property. beforeRender and
 * afterRender bracket the whole run, and any failure is rethrown as a WRException that names the
 * chart's instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ChartLabelAreaBean;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.report.JRObjectTemplate;
import jet.thinviewer.JReportChartPlatform;
import jet.util.Propertiable;

public class Chart extends ComponentBase {

	/**
	 * Heat map state kept on the component; chartPlatform is created only while it is null, so a
	 * later render reuses it.
	 */
	private DSChartPlatform heatMapPlatform;
	private ChartPlatform chartPlatform;
	private ChartCoordinatePaper chartPaper;
	
	public Chart(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
	
	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			// The template has to be loaded before the setProperty calls below fill it.
			initialize(ExportHelper.getTemplatePath(Chart.class.getName()));
			
			DSChartPlatform dsCircle = (DSChartPlatform)dsObj;
			
			String circleCssName = null;
			circleCssName = ctx.getCssName(dsCircle);
			
			Rectangle rect = dsCircle.getBounds();
			
			RenderBuffer cssBuffer = new RenderBuffer(32);
			// The inline style takes its position from the component geometry but its width and
			// height from the chart's bounds.
			cssBuffer.appendC("z-index", getZIndex())
					 .appendR(geom.getX(), geom.getY(), rect.width, rect.height)
					 .appendC("border-width", "0px")
					 .appendC("cursor", "auto");
			
			String dyName = dsCircle.getTemplate().getInstName();
			setProperty("id", ExportHelper.prefixNaming(circleCssName));
			setProperty("objType", "chart");
			setProperty("compType", String.valueOf(dsCircle.getObjectType()));
			setProperty("instName", dyName);
			setProperty("dsId", ctx.getDSId(dsCircle));
			setProperty("cssClass", circleCssName);
			setProperty("cssStyle", ExportHelper.wrapKeyValuePair("style", cssBuffer.toString(), "="));
			setProperty("blcolumns", ctx.getDCBLNames(dsCircle,dyName));
			// At most one of isheatmap and isorg is set, with the heat map check taking
			// precedence.
			if (dsCircle.isHeatMapChart()) {
				setProperty("isheatmap", dsCircle.isHeatMapChart()+"");
			} else if (dsCircle.isORGChart()) {
				setProperty("isorg", dsCircle.isORGChart()+"");
			}

			//custom report template
			if (ctx.isAdHoc()&&!ctx.isRsd()) {
				String conv = ctx.buildConvertInfo(dsCircle, dsCircle.getTemplate().getInstName());
				if (conv!=null) {
					setProperty("convert", conv);
				} else {
					setProperty("convert", "");
				}
				if (((JRObjectTemplate)dsCircle.getTemplate()).position.intValue()==2) {
					setProperty("isCanMove","TRUE");
				}
			}

			//format
			String styleName = "";
			// StyleFile takes precedence over StyleName; with neither property the style name is
			// empty before brackets are stripped.
			Propertiable prop = dsCircle.getPropertyByName("StyleFile");
			if (prop!=null) {
				styleName = (String)prop.getObject();
			} else {
				prop = dsCircle.getPropertyByName("StyleName");
				styleName = prop == null ? "" : (String) prop.getObject();
			}

			styleName = ExportHelper.deleteStyleBracket(styleName);
			setProperty("styleName", styleName);
			setProperty("pos",ExportHelper.wrapRectangle(0, 0, rect.width, rect.height));

			// A zero or negative width or height skips painting, the image properties, the label
			// options and the hot areas, so the template gets none of them.
			if (rect.width > 0 && rect.height > 0) {
				JReportChartPlatform plat = new JReportChartPlatform();
				plat.setBounds(rect);
				// Bounds are reset on the data object before the platform reads its properties and
				// builds its children from it.
				dsCircle.resetBounds();
				plat.setProperty(dsCircle);
				plat.createChildren(dsCircle);
				
				// The image is filled white first because TYPE_INT_RGB pixels start black and have
				// no transparency, so unpainted areas show white.
				BufferedImage bi = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
				Graphics g = bi.getGraphics();
				g.setColor(Color.WHITE);
				g.fillRect(0, 0, rect.width, rect.height);
				
				plat.relocate();
				
				// Org charts and heat maps paint themselves from the data object; other charts are
				// painted by the platform after relocate has laid it out.
				if(dsCircle.isORGChart()){
					dsCircle.paintForORG(g);
				}else if (dsCircle.isHeatMapChart()){
					dsCircle.paint(g);
				}else{
					plat.paint(g);
				}
					
				
				String src = ctx.buildDynamicSrc(bi);
				setProperty("imgWidth", String.valueOf(rect.width));
				setProperty("imgHeight", String.valueOf(rect.height));
				setProperty("imgSrc", src);
				setProperty("imgMap", src);
				setProperty("mapName", src);
				// Shares the painted platform through the runtime info under the key jplatform.
				ctx.put ("jplatform", plat);
				List cptinfo = plat.getCompInfoForDHTML();
				List list_title = null;
				List list_axis = null;
				List list_label = null;
				
				List optionList = new ArrayList();
				
				// Each label entry's coords are "x1,y1,x2,y2" text; for example "10, 20, 60, 35"
				// gives a label at 10,20 with width 50 and height 15. Text that is not a number
				// makes parseInt throw, which ends up as the WRException below.
				for (int i = 0; cptinfo != null && i < cptinfo.size(); i++) {
					Map map = (Map) cptinfo.get(i);
					Object typeo = map.get("objectType");
					if (typeo != null&&plat!=null) {
						if (typeo.equals("label")) {
							ChartLabelAreaBean clab = new ChartLabelAreaBean();
							Object posobj = map.get("coords");
							Object name = map.get("instanceName");
							String[] posstr = ((String) posobj).split(",");
							int widthl = Integer.parseInt(posstr[2].trim()) - Integer.parseInt(posstr[0].trim());
							int heightl = Integer.parseInt(posstr[3].trim()) - Integer.parseInt(posstr[1].trim());
							clab.setObjtype("objtype=chartlabel");
                                                        clab.setLabelImg(ctx.getDhtmlImgPath() + "blank.gif");
							clab.setChartlabelIName("inst_name="+name);
							clab.setLabelpos(ExportHelper.wrapRectangle(Integer.parseInt(posstr[0].trim()),Integer.parseInt(posstr[1].trim()),widthl,heightl));
							clab.setLabelH(String.valueOf(heightl));
							clab.setLabelW(String.valueOf(widthl));
							clab.setDsid(ctx.getDSId(dsCircle));
							optionList.add(clab);
						}
					}	
				}

				// The template's options block repeats once per label, or is hidden when no label
				// was found.
				if (optionList.size() > 0) {
					viewLogic.getViewLogic("options").setIterations(optionList.size());
					viewLogic.putContextValue("optionList",optionList);
				} else {
					viewLogic.getViewLogic("options").setVisible(false);
				}

				if (!dsCircle.isHeatMapChart()){
					ChartLink chartLink = new ChartLink(dsCircle, ctx);
					RenderBuffer buffer = new RenderBuffer();
					chartLink.render(buffer);
					setProperty("hotAreas", buffer.toString());
				}
			}
			
			//draw children	
			if(dsCircle.isORGChart()){
				Vector orgCom = dsCircle.getChildren();
				DSChartCoordinatepaper coo = null;
				for (int i = 0; i < orgCom.size(); i++) {
					if (orgCom.get(i) instanceof JRObjectResult) {
						JRObjectResult jr = (JRObjectResult)orgCom.get(i);
						if (jr.getObjectType()==72) {
							coo = (DSChartCoordinatepaper)jr;
							break;
						}
					}
				}
				if (coo!=null) {
					Vector com_ary = coo.getChildren();
					Rectangle rec = null;
					RenderBuffer htmlBuffer = new RenderBuffer();
					rec = coo.getBounds();
					this.setProperty("paper",
					ExportHelper.wrapRectangle(rec.x, rec.y, rec.width, rec.height));
					for (int i = 0; i < com_ary.size(); i++) {
						if (com_ary.get(i) instanceof JRObjectResult) {
							JRObjectResult jro = ExportHelper.getRealObject((JRObjectResult)com_ary.get(i));
							if (jro.getObjectType()==77) {
								Component comp = ExportHelper.createComponent(jro, ctx);
								comp.render(htmlBuffer);
							}
						}
					}
					setProperty("content", htmlBuffer.toString());
				}
			}else if(dsCircle.isHeatMapChart()){
				Vector orgCom = dsCircle.getChildren();
				DSChartCoordinatepaper coo = null;
				for (int i = 0; i < orgCom.size(); i++) {
					if (orgCom.get(i) instanceof JRObjectResult) {
						JRObjectResult jr = (JRObjectResult)orgCom.get(i);
						if (jr.getObjectType()==72) {
							coo = (DSChartCoordinatepaper)jr;
							break;
						}
					}
				}
				// Heat maps take the paper bounds from a chart platform created from the data
				// object and render children of type 79. If no platform can be created, render
				// returns early without appending any HTML, though afterRender still runs.
				if (coo!=null) {
					this.heatMapPlatform = (DSChartPlatform) dsObj;
					this.heatMapPlatform.init();
					this.heatMapPlatform.resetBounds();
					if (this.chartPlatform == null)
						this.chartPlatform = this.heatMapPlatform.createChartPlatform();
					if (this.chartPlatform == null)
						return;
					this.chartPaper = this.chartPlatform.getChartCoordinatePaper();
						
					Vector com_ary = coo.getChildren();
					Rectangle rec = null;
					RenderBuffer htmlBuffer = new RenderBuffer();
					rec = this.chartPaper.getBounds();
					this.setProperty("paper",
					ExportHelper.wrapRectangle(rec.x, rec.y, rec.width, rec.height));
					for (int i = 0; i < com_ary.size(); i++) {
						if (com_ary.get(i) instanceof JRObjectResult) {
							JRObjectResult jro = ExportHelper.getRealObject((JRObjectResult)com_ary.get(i));
							if (jro.getObjectType()==79) {
								Component comp = ExportHelper.createComponent(jro, ctx);
								comp.render(htmlBuffer);
							}
						}
					}
					setProperty("content", htmlBuffer.toString());
				}
				
				
			}
					
			// The template is turned into HTML only after every property has been set.
			renderBuffer.append(toHTMLString());

		} catch (Exception e) {
			throw new WRException(589825, e, this.getClass().getSimpleName()+"@"+((JRObjectResult)dsObj).getTemplate().getInstName());
		} finally {
			super.afterRender();
		}
	}

	public String getObjcType() {
		return null;
	}
}
