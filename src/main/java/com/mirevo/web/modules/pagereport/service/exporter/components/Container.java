/*
 * Renders a container result from the report data stream. A container of type 16385 is handed to a
 * VOTable component, and any other container is drawn as a rectangle filled with its background
 * color, or as nothing when it has no background. beforeRender and afterRender bracket the work,
 * and any failure becomes a WRException naming the container's instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.PainterConstants;

import java.awt.Color;
import java.awt.Rectangle;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

public class Container extends ComponentBase {

	public Container(JRObjectResult dsObj, RuntimeInfo ctx) {
		super(dsObj, ctx);
	}
	
	public void render(RenderBuffer renderBuffer) throws WRException {
		super.beforeRender();
		try {
			DSContainer dsContainer = (DSContainer)this.dsObj;
			switch (dsContainer.getObjectType()) {
				case 16385:
					VOTable votable = new VOTable((JRObjectResult) this.dsObj, ctx);
					votable.render(renderBuffer);
					break;
				default:
					renderBuffer.append(drawBackground(dsContainer));
					break;
			}
		} catch (Exception e) {
			throw new WRException(589825, e, this.getClass().getSimpleName()+"@"+((JRObjectResult)dsObj).getTemplate().getInstName());
		} finally {
			super.afterRender();
		}
	}
	
	/**
	 * Position comes from ExportHelper.getX and getY, and size from the container's width and
	 * height, all converted with unit2pixel. The rectangle itself is drawn by a VOTable built on
	 * this component's data object and context.
	 */
	private String drawBackground(JRVisiableResult c) throws Exception {
		//draw Background
		Color color = c.getTemplate().getBackground(c);
		StringBuffer sbf = new StringBuffer(256);

		if(color != null){
			int initX = unit2pixel(ExportHelper.getX(c, ctx));
			int initY = unit2pixel(ExportHelper.getY(c, ctx));
			int w = c.getWidth();
			int h = c.getHeight();

			// reserve room for the shadow
			if(c.getTemplate().getShadow(c)){
				w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
				h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
			}

			w = unit2pixel(c.getWidth());
			h = unit2pixel(c.getHeight());

			Rectangle rect = new Rectangle(initX, initY, w, h);
			sbf.append(new VOTable((JRObjectResult) dsObj, ctx).drawRectangle(rect, null, color));
		}
		return sbf.toString();
	}
	

	public String getObjcType() {
		return null;
	}
}
