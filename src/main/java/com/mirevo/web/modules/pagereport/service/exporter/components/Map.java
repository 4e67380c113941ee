/*
 * Renders a map component as an image plus image-map markup. JReportMap draws the map image. When
 * one exists, the context turns it into a source, and the outer box, size, id and style class
 * become template properties. Each DSArea child of the map then adds entries to one buffer that
 * becomes the areas property. An area contributes one rectangle entry per visible label or DB
 * field inside it, then entries for its own shape: a rectangle, a circle, a polygon, or one
 * polygon per group. Without a map image none of these properties are set, yet the template's HTML
 * is still appended.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Rectangle;
import java.util.Vector;

import jet.datastream.DSArea;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSMap;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JReportMap;

public class Map extends ComponentBase {

    public Map (JRObjectResult dsObj, RuntimeInfo ctx) {
        super(dsObj, ctx);
    }

    @Override
    public void render(RenderBuffer sb) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Map.class.getName()));

            DSMap map = (DSMap) dsObj;

            DSArea area = null;
            String mapId = null;
            JReportMap jReportMap = new JReportMap();
            java.awt.Image mapImg = jReportMap.getMapImage(map);

            // The id joins the map name and its hash code, and the same value serves as the
            // image's use-map name.
            mapId = map.getName() + map.hashCode();
            if (mapImg != null) {
                Vector areas = map.getChildren();
                int areasSize = areas.size();
                // The source reference comes straight from the context, without the type or engine
                // steps the image components use.
                String dynamicSrc = ctx.buildDynamicSrc(mapImg);

                // sbMap gathers every entry of every area, while sbHead is reused for each area's
                // header tag; both start with a capacity of 1024.
                RenderBuffer sbMap = new RenderBuffer(1024);
                RenderBuffer sbHead = new RenderBuffer(1024);

                String styleZIndex = "z-index:" + getZIndex() + ";";
                styleZIndex = " " + styleZIndex +" ";

                // The image is sized from the map's own width and height, while the outer box goes
                // through the ExportHelper getters with the context.
                int imageWidth = unit2pixel(map.getWidth());
                int imageHeight = unit2pixel(map.getHeight());

                setProperty("dsId", ctx.getDSId(map));
                setProperty("compType",String.valueOf(map.getObjectType()));
                setProperty("id",ExportHelper.prefixNaming(map.getTemplate().getInstName()));
                setProperty("cssClass",ctx.getCssName(map));
                setProperty("zindex",String.valueOf(getZIndex()));
                setProperty("rect",ExportHelper.wrapRectangle(unit2pixel(ExportHelper.getX(map, ctx)), unit2pixel(ExportHelper.getY(map, ctx)), unit2pixel(ExportHelper.getW(map, ctx)) ,unit2pixel( ExportHelper.getH(map, ctx))));
                setProperty("imgWidth",String.valueOf(imageWidth));
                setProperty("imgHeight",String.valueOf(imageHeight));
                setProperty("imgSrc",dynamicSrc);
                setProperty("imgUseMap",mapId);


                int shapeType;
                for (int i = 0; i < areasSize; i++) {
                    Object objChild = areas.elementAt(i);
                    if (!(objChild instanceof DSArea)) continue;
                    area = (DSArea) objChild;
                    Vector areaChildren = area.getChildren();
                    Rectangle areaRect = null;


                    // Cleared before each area so the header of one area does not carry into the
                    // next.
                    sbHead.clear();

                    ctx.buildAreaHeaderTag(sbHead, area);

                    // The header text is copied as the prefix of every entry this area writes, for
                    // children and for the area's own shape alike.
                    String father = sbHead.toString();
                    int areaSize = areaChildren.size();
                    for (int j = 0; j < areaSize; j++) {
                        Object cell = areaChildren.get(j);
                        // only labels and DB fields inside an area get their own rect entry
                        if (!(cell instanceof DSAreaLabel) && !(cell instanceof DSAreaDBField)) continue;
                        areaRect = null;

                        if (cell instanceof DSAreaLabel) {
                            DSAreaLabel dsAreaLabel = (DSAreaLabel) cell;

                            // Invisible labels and DB fields write no entry.
                            if (dsAreaLabel.getTemplate().getInvisible(dsAreaLabel)) {
                                continue;
                            }

                            areaRect = dsAreaLabel.getBounds();
                        } else if (cell instanceof DSAreaDBField) {
                            DSAreaDBField dsAreaDBField = (DSAreaDBField) cell;

                            if (dsAreaDBField.getTemplate().getInvisible(dsAreaDBField)) {
                                continue;
                            }

                            areaRect = dsAreaDBField.getBounds();
                        }

                        sbMap.append(father);
                        sbMap.appendE("dsid",ctx.getDSId(area));
                        sbMap.appendE("objtype","area");
                        sbMap.appendE("componentType",area.getObjectType());
                        sbMap.appendE("title",area.getAlt());
                        // Child entries always use shape index 1, the same index as a rectangle
                        // area, with corner coordinates: bounds x 10, y 20, width 30, height 40
                        // give 10,20,40,60.
                        sbMap.appendE("shape",ExportConstant.SHAPETYPES()[1]);


                        // A child without bounds still writes an entry, only without coords.
                        if (areaRect != null) {
                            sbMap.append(" coords=\"");
                            sbMap.append(areaRect.x).append(",")
                                    .append(areaRect.y).append(",")
                                    .append(areaRect.x + areaRect.width).append(",")
                                    .append(areaRect.y + areaRect.height);
                            sbMap.append("\"");
                        }
                        // The coords value closes its own quote above, so the entry ends with a
                        // bare angle bracket.
                        sbMap.append(">");

                    }

                    shapeType = area.getShapeType();
                    // The area's bounds give the rectangle, the circle's box and the origin that
                    // polygon points are added to; shape types other than 1 to 4 write no entry
                    // for the area itself.
                    areaRect = area.getBounds();
                    switch (shapeType) {
                        case 1:

                            sbMap.append(father);
                            sbMap.appendE("dsid",ctx.getDSId(area));
                            sbMap.appendE("objtype","area");
                            sbMap.appendE("componentType",area.getObjectType());
                            sbMap.appendE("title",area.getAlt());
                            sbMap.appendE("shape",ExportConstant.SHAPETYPES()[shapeType]);
                            sbMap.append(" coords=\"");
                            sbMap.append(areaRect.x).append(",")
                                    .append(areaRect.y).append(",")
                                    .append(areaRect.x + areaRect.width).append(",")
                                    .append(areaRect.y + areaRect.height);
                            sbMap.append("\">");
                            break;
                        case 2:

                            sbMap.append(father);
                            sbMap.appendE("dsid",ctx.getDSId(area));
                            sbMap.appendE("objtype","area");
                            sbMap.appendE("componentType",area.getObjectType());
                            sbMap.appendE("title",area.getAlt());
                            sbMap.appendE("shape",ExportConstant.SHAPETYPES()[shapeType]);
                            // A circle is written as its box's center plus half the width as
                            // radius: bounds 10, 20, 30, 40 give 25,40,15, and the height does not
                            // affect the radius.
                            sbMap.append(" coords=\"").append(areaRect.x + (areaRect.width >> 1)).append(",")
                                    .append(areaRect.y + (areaRect.height >> 1)).append(",")
                                    .append(areaRect.width >> 1);
                            sbMap.append("\">");
                            break;
                        case 3:

                            sbMap.append(father);
                            sbMap.appendE("dsid",ctx.getDSId(area));
                            sbMap.appendE("objtype","area");
                            sbMap.appendE("componentType",area.getObjectType());
                            sbMap.appendE("title",area.getAlt());
                            sbMap.appendE("shape",ExportConstant.SHAPETYPES()[shapeType]);
                            sbMap.append(" coords=\"");
                            int[][] polygon = area.getPolygon();
                            // Each point is converted with unit2pixel and shifted by the area
                            // origin, and each coordinate pair is followed by a comma.
                            for (int j = 0; j < polygon.length; j++) {
                                sbMap.append(areaRect.x + unit2pixel(polygon[j][0])).append(",")
                                        .append(areaRect.y + unit2pixel(polygon[j][1])).append(",");
                            }
                            // The first point is repeated to close the ring, so points A, B, C
                            // write A,B,C,A; an empty polygon fails on index 0 and is rethrown as
                            // WRException.
                            sbMap.append(areaRect.x + unit2pixel(polygon[0][0])).append(",")
                                    .append(areaRect.y + unit2pixel(polygon[0][1]));
                            sbMap.append("\">");
                            break;
                        case 4:

                            // Each sub-polygon becomes its own entry with the same header and
                            // attributes, closed by repeating its own first point; an empty group
                            // writes nothing.
                            int[][][] groupPolygons = area.getGroupPolygon();
                            int length1 = groupPolygons.length;
                            for (int k = 0; k < length1; k++) {
                                sbMap.append(father);
                                sbMap.appendE("dsid",ctx.getDSId(area));
                                sbMap.appendE("objtype","area");
                                sbMap.appendE("componentType",area.getObjectType());
                                sbMap.appendE("title",area.getAlt());
                                sbMap.appendE("shape",ExportConstant.SHAPETYPES()[shapeType]);
                                sbMap.append(" coords=\"");
                                int length2 = groupPolygons[k].length;
                                for (int l = 0; l < length2; l++) {
                                    sbMap.append(areaRect.x + unit2pixel(groupPolygons[k][l][0])).append(",")
                                            .append(areaRect.y + unit2pixel(groupPolygons[k][l][1])).append(",");
                                }
                                sbMap.append(areaRect.x + unit2pixel(groupPolygons[k][0][0])).append(",")
                                        .append(areaRect.y + unit2pixel(groupPolygons[k][0][1]));
                                sbMap.append("\">");
                            }
                            break;
                        default:
                            break;
                    }
                }
                setProperty("areas", sbMap.toString());
            }

            sb.append(toHTMLString());
        } catch (Exception e) {
            // Any failure is rethrown as WRException tagged with the class name and the template
            // instance name, and afterRender still runs in the finally block.
            throw new WRException(589825, e, getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName());
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
