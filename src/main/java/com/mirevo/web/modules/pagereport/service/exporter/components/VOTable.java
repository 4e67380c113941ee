/*
 * Renders a table result as absolutely positioned div elements and puts the combined markup into
 * the template's "tableBody" property. The markup has an optional background fill for the whole
 * table, then a fill and/or right border for each column, then a black outer border when the table
 * shows borders. prepareTableArea computes the pixel bounds and stores the background markup in
 * the backgroundHtml field, which render reads right after it. drawRectangle turns a rectangle
 * into a div, making negative sizes positive and choosing which border side to draw from a style
 * code.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

import jet.JDException;
import jet.datastream.DSColumn;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;

public class VOTable extends ComponentBase {

    /**
     * Written by prepareTableArea only when the table has a background color; render appends it
     * before the columns.
     */
    private String backgroundHtml;

    public VOTable(JRObjectResult jobj, RuntimeInfo rInfo) {
        super(jobj, rInfo);
    }


    @Override
    public void render(RenderBuffer buffer) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(VOTable.class.getName()));
            DSTable dsTable = (DSTable) dsObj;
            // A null table returns with no output; the finally block still calls afterRender.
            if (dsTable == null)
                return;

            RenderBuffer vo_buffer = new RenderBuffer(4 * 256);
            // Must run before the backgroundHtml check, because it is what sets that field.
            Rectangle r = prepareTableArea(dsTable);
            Vector ch = dsTable.getChildren();

            // Background comes first, so the column and border divs follow it in document order.
            if (backgroundHtml != null) {
                vo_buffer.append(backgroundHtml);
            }

            if (ch != null) {
                vo_buffer.append(renderColumns(ch, r));
            }

            // The outer border is appended last, drawn in black on all four sides.
            if (r != null && dsTable != null &&
                    dsTable.getTemplate().getShowBorder(dsTable)) {
                vo_buffer.append(drawRectangle(r, Color.black, null));
            }

            setProperty("tableBody", vo_buffer.toString());
            buffer.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName());
        } finally {
            super.afterRender();
        }
    }

    private Rectangle prepareTableArea(DSTable tbl) throws JDException {
        Rectangle r = computeBounds(tbl);
        Color background = tbl.getTemplate().getBackground(tbl);

        if (background != null) {
            backgroundHtml = drawRectangle(r, null, background);
        }
        return r;
    }

    private Rectangle computeBounds(DSTable tbl) throws JDException {
        int startX = unit2pixel(tbl.getX());
        int startY = unit2pixel(tbl.getY());
        int tableWidth = unit2pixel(tbl.getWidth());
        int tableHeight = unit2pixel(tbl.getHeight());

        // Outside IE a bordered table shrinks by two line widths: zoom 250 gives 250/100=2, so
        // width and height lose 4 pixels; zoom 50 gives 0, which becomes 1, so they lose 2.
        if (!ctx.isIE() && tbl.getTemplate().getShowBorder(tbl)) {
            int zoom = ctx.getZoom();
            tableWidth -= 2 * (zoom / 100 == 0 ? 1 :  zoom / 100);
            tableHeight -= 2 * (zoom / 100 == 0 ? 1 :  zoom / 100);
        }

        return new Rectangle(startX, startY, tableWidth, tableHeight);
    }

    private String renderColumns(Vector ch, Rectangle r) throws JDException {
        DSColumn col = null;
        int x, width, y, height;
        // Every column shares the table's top and height; only x and width come from the column.
        y = r.y;
        height = r.height;
        RenderBuffer cols_buffer = new RenderBuffer(4 * 256);
        Rectangle rc;

        for (int i = 0; i < ch.size(); i++) {
            col = (DSColumn) ch.elementAt(i);
            x = unit2pixel(col.getX());
            width = unit2pixel(col.getWidth());
            // Only a bordered column outside IE has its width reduced; the other two branches
            // compute the same plain width.
            if (col.getTemplate().getShowBorder(col)) {
                if (!ctx.isIE()) {
                    // Outside IE the border width is subtracted in report units before conversion;
                    // the conversion's resolution already holds the zoom.
                    width = unit2pixel(col.getWidth() - col.getTemplate().getBorderWidth(col));
                } else {
                    width = unit2pixel(col.getWidth());
                }
            } else {
                width = unit2pixel(col.getWidth());
            }

            Color background = col.getTemplate().getBackground(col);
            rc = new Rectangle(x, y, width, height);

            if (background != null) {
                cols_buffer.append(drawRectangle(rc, null, background));
            }
            if (col.getTemplate().getShowBorder(col)) {
                // Style 3 draws only the right edge, so neighbouring columns are separated by a
                // single line.
                cols_buffer.append(drawRectangle(rc, Color.black, null, 3));
            }
        }

        return cols_buffer.toString();
    }

    /**
     * Passes style -1, which falls to the four-sided border.
     */
    protected String drawRectangle(Rectangle r, Color linecolor, Color fillAreaColor)
            throws JDException {
        return drawRectangle(r, linecolor, fillAreaColor, -1);
    }

    private String drawRectangle(Rectangle r, Color lineColor, Color fillAreaColor,
                          int borderStyle) throws JDException {
        StringBuffer buf = new StringBuffer(512);
        // Makes negative sizes positive by moving the origin, changing the caller's Rectangle:
        // x=100 with width -40 becomes x=60 with width 40.
        if (r.width < 0) {
            r.x += r.width;
            r.width *= -1;
        }

        if (r.height < 0) {
            r.y += r.height;
            r.height *= -1;
        }


        buf.append("<div style=\"position: absolute; margin: 0px; padding: 0px; font-size: 0px;")
           .append(" left: ").append(r.x).append("px; top: ").append(r.y).append("px; width: ").append(r.width)
           .append("px; height: ").append(r.height).append("px;");
        if (fillAreaColor != null) {
            buf.append(" background-color:").append(ExportHelper.getColor(fillAreaColor)).append(';');
        }

        // Line width is zoom/100 by integer division, with a minimum of 1: zoom 150 gives 1 px,
        // zoom 300 gives 3 px.
        int zoom = ctx.getZoom();
        if (lineColor != null) {
            int width = (zoom / 100) == 0 ? 1 : (zoom / 100);
            // Style codes are 0 top, 1 left, 3 right, 2 bottom; any other value draws all four
            // sides.
            if (borderStyle == 0) {
                buf.append(" border-top: ").append(width).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');

            } else if (borderStyle == 1) {
                buf.append(" border-left: ").append(width).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');

            } else if (borderStyle == 3) {
                buf.append(" border-right: ").append(width).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');

            } else if (borderStyle == 2) {
                buf.append(" border-bottom: ").append(width).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');

            } else {
                buf.append(" border: ").append(width).append("px solid ").append(ExportHelper.getColor(lineColor)).append(';');

            }

        }
        buf.append("\"></div>");
        return buf.toString();
    }

	@Override
	public String getObjcType(){
		return null;
	}
}
