/*
 * Renders a line or box shape as HTML from a template, reading the validArea and showShape values
 * that Page.render puts in the shared context before its children render. A line that is neither
 * close to horizontal nor close to vertical appends nothing. Otherwise the shape is clipped with
 * getShapeBound, shifted by the showShape offsets and given its class and style. A box with a
 * Color background or a non-empty external CSS class also fills the nested "box" part, while a
 * line hides that part.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Rectangle;

import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;

public class Shape extends ComponentBase {
  public Shape(JRObjectResult dsObj, RuntimeInfo ctx) {
    super(dsObj, ctx);
  }

  public void render(RenderBuffer renderBuffer) throws WRException {
    super.beforeRender();
    try {
      String objType, color, style, cssName;

      initialize(ExportHelper.getTemplatePath(Shape.class.getName()));

      DSShape shape = (DSShape) dsObj;
      int compType = shape.getObjectType();
      // 22: line, 23: box
      if (compType == 22) {
        float topX = ((Number) shape.getPropertyByName("TopAttachPosX").getObject()).floatValue();
        float topY = ((Number) shape.getPropertyByName("TopAttachPosY").getObject()).floatValue();
        float bottomX = ((Number) shape.getPropertyByName("BottomAttachPosX").getObject())
            .floatValue();
        float bottomY = ((Number) shape.getPropertyByName("BottomAttachPosY").getObject())
            .floatValue();
        // A line is skipped, though finally still runs, only when both its horizontal and vertical
        // extents exceed 5 pixels converted to units, so only lines within that tolerance of
        // horizontal or vertical are drawn.
        if (java.lang.Math.abs(Math.abs(topX) - Math.abs(bottomX)) > Unit.convertPixelToUnit(5, ctx
            .getResolution())
            && java.lang.Math.abs(Math.abs(topY) - Math.abs(bottomY)) > Unit.convertPixelToUnit(5, ctx
                .getResolution()))
          return;
      }

      String showShape[] = (String[]) ctx.get("showShape");
      // For any other object type no properties are set, but the bare template output is still
      // appended.
      if ((compType == 22) || (compType == 23)) {
        Rectangle shapeBound = ExportHelper.getShapeBound(shape, (Rectangle) ctx.get("validArea"), ctx);
        objType = compType == 22 ? "line" : "box";

        // When getShapeBound returns null, the template is appended without shape properties.
        if (shapeBound != null) {
          // showShape elements 2 and 3 are unit offsets parsed as integers; the "0" defaults leave
          // the position unchanged.
          int posX = unit2pixel(shapeBound.x - Integer.parseInt(showShape[2]));
          int posY = unit2pixel(shapeBound.y - Integer.parseInt(showShape[3]));
          int shapeWidth = unit2pixel(shapeBound.width);
          int shapeHeight = unit2pixel(shapeBound.height);

          cssName = ctx.getCssName(shape);

          // Outside IE a box shrinks by twice its border width, so width 100 with a border of 2
          // becomes 96.
          if (compType == 23 && !ctx.isIE()) {
            int borderW = unit2pixel(((Number) shape.getPropertyByName("BorderWidth").getObject()).intValue());
            shapeWidth -= (2 * borderW);
            shapeHeight -= (2 * borderW);
          }

          style = ExportHelper.getStyle(shape, ctx);

          setProperty("dsID", ctx.getDSId(shape));
          setProperty("cssClass", cssName);
          setProperty("objType", objType);
          setProperty("compType", String.valueOf(shape.getObjectType()));

          // Lines keep the computed style and gain a z-index; boxes replace it entirely with a
          // transparent background.
          if (objType.equals("line"))
            style += "z-index:" + getZIndex() + ";";
          else
            style = "background-color: transparent;";
          // IE gets at least one pixel of width so zero-width shapes still show.
          if (ctx.isIE() && shapeWidth == 0)
            shapeWidth = 1;

          style += ExportHelper.wrapRectangle(posX, posY, shapeWidth, shapeHeight);
          // Visibility and pid are added only when showShape[0] is non-empty.
          style += (showShape[0].equals("")) ? "" : "visibility:" + showShape[1] + ";";
          style += (showShape[0].equals("")) ? "" : "pid:" + showShape[0] + ";";
          style = ExportHelper.wrapKeyValuePair("style", style, "=");
          setProperty("cssStyle", style);

          // plus "box" part code
          style = ExportHelper.getStyle(shape, ctx);
          if (compType == 23) {
            Propertiable pColor = shape.getPropertyByName("Background");
            Propertiable class_value = shape.getPropertyByName("ExternalCSSClassValue");
            // The box part is filled only when Background holds a Color or the external class is
            // non-empty; otherwise it stays at the template's default.
            if ((pColor != null && pColor.getObject() instanceof Color) ||
                (class_value != null && !((String) class_value.getObject()).equals(""))) {

              setProperty("box/bcssClass", cssName);
              if (pColor != null && pColor.getObject() instanceof Color) {
                color = ExportHelper.getColor((Color) pColor.getObject());
                style += " background-color:" + color + ";";
              }
              style += " border-color: transparent;";
              style += ExportHelper.wrapRectangle(posX, posY, shapeWidth, shapeHeight);
              style += (showShape[0].equals("")) ? "" : " visibility:" + showShape[1] + ";";
              style += (showShape[0].equals("")) ? "" : "pid:" + showShape[0];
              style = ExportHelper.wrapKeyValuePair("style", style, "=");
              setProperty("box/bcssStyle", style);
            }
          }
          else
            viewLogic.getViewLogic("box").setVisible(false);
        }
      }

      renderBuffer.append(this.toHTMLString());
    }
    catch (Exception e) {
      // The error names the failing shape by its template instance name.
      throw new WRException(589825, e, this.getClass().getSimpleName() + "@"
          + ((JRObjectResult) dsObj).getTemplate().getInstName());
    }
    finally {
      super.afterRender();
    }
  }

  public String getObjcType() {
    return null;
  }
}
