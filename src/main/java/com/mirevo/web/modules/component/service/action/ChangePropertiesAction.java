/*
 * Applies a set of property changes from the client to one component of the current report sheet.
 * It parses the jrd_objdef request parameter into a PropertiesDef. It then files each property
 * under the component that really owns it: the target, its parent, its child, or paragraphs inside
 * a tabular cell. The resulting MultiCompPropsParamInfo array goes to the inherited doAction0 with
 * OP 115. Both builders change pDef (removing renderType, Src and FromURL, or adding Format and
 * OLE properties) before they walk it, so those steps must stay ahead of the main loop; after a
 * successful call, ReportSynTool synchronizes the edited object.
 */
package com.mirevo.web.modules.component.service.action;

import chart.data.ChartTypeInfo;

import com.mirevo.web.ActionParameter;
import com.mirevo.web.ActionResult;
import com.mirevo.web.ActionResultImpl;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.PropertiesDef;
import com.mirevo.web.beans.Property;
import com.mirevo.web.beans.PropertyImpl;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.modules.component.service.AbStructuredEngine;
import com.mirevo.web.modules.component.service.WebReport;
import com.mirevo.web.modules.component.service.util.ComponentKit;
import com.mirevo.web.modules.component.service.util.ReportSynTool;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.modules.resource.service.util.ResourceKit;
import com.mirevo.web.modules.webreport.service.util.ComponentDef2EngineInfo;
import com.mirevo.web.service.Logger;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import guitools.toolkit.Unit;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptObject;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.ole.JetRptOLEObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.server.intf.resource.AdhocResourceManager;
import jet.server.jrc.security.UserDataToolkit;

/**
 * Depends on inherited members getStructuredEngine, getProductType, actionEnv, ctx, doAction0 and
 * the fields formattedField and ctInst, which the builders set as side effects.
 */
public class ChangePropertiesAction extends AbstractAction {

    @Override
    protected ActionResult _doAction(ActionParameter ap) {
        // jrd_objdef may arrive as a JSONObject, as a JSON string, or as an object that is cast
        // directly to PropertiesDef; only a JSONException from parsing is turned into an error
        // result here.
        Object oPropDef = ap.getRequestParameter("jrd_objdef");
        if (oPropDef == null) {//null check
            WRException ex = new WRException(524293, "jrd_objdefis null.");
            return new ActionResultImpl(ex);
        }

        AbStructuredEngine se = getStructuredEngine();
        PropertiesDef pDef = null;
        try {
            if (oPropDef instanceof JSONObject) {
                pDef = PropertiesDef.parse((JSONObject) oPropDef);
            } else if (oPropDef instanceof String) {
                pDef = PropertiesDef.parse((String) oPropDef);
            } else {
                pDef = (PropertiesDef) oPropDef;
            }
            // A PictureName property makes ResourceKit refresh the user's upload resources before
            // any change is built.
            if (pDef.get("PictureName") != null) {
                ResourceKit.updateUploadResources(se.getUserName());
            }
        } catch (JSONException e) {//exception handling
            WRException we = new WRException(196610, e);
            Logger.logE(we);
            return new ActionResultImpl(we);
        }

        String name = pDef.getName();
        // Null outside the dashboard page; the dashboard builder then skips every image copy.
        String currentDashboardKey = (String) ap.getRequestParameter("jrd_dsbid");//if operate on dashboardDesign page, get dashboardKey.

        WebReport wr = se.getWebReport();
        // Hashtable rejects null values, so the current report sheet and pDef.getName() must both
        // be non-null here.
        Hashtable reqParams = new Hashtable();
        reqParams.put("rpt_name", se.getCurrentReportSheet());
        reqParams.put("comp_name", name);
        reqParams.put("OP", 115);

        try {
            Collection props = null;
            // Web report products use the overload that copies images into the report's catalog
            // folder and takes the user name; other products pass the user ID and dashboard key,
            // and the argument order differs between the two overloads.
            if (super.getProductType() == ResourceTypes.PROD_WEBREPORT.intType()) {
                props = buildMultiCompPropsParamInfo(pDef, wr, name, se.getUserName());
            } else {
                props = buildMultiCompPropsParamInfo(pDef, name, wr, actionEnv.getUserInfo().getUserID(), currentDashboardKey);
            }

            // The collection holds one entry per distinct component name, and the target
            // component's entry is always among them.
            reqParams.put("multiple_component_properties_info", (MultiCompPropsParamInfo[]) props.toArray(new MultiCompPropsParamInfo[0]));

            //increase size of container when property Width or Height is modified.
            if (pDef.get("Width") != null || pDef.get("Height") != null) {
                // The raw request value is forwarded unchanged; when jrd_increase_container is
                // absent, a one-element array holding "true" is used instead.
                Object isIncreaseContainer = ap.getRequestParameters().getOrDefault("jrd_increase_container", new Object[]{"true"});
                reqParams.put("is_increase_container", isIncreaseContainer);
            }
        } catch (WRException e) {
            Logger.logE(e);
            return new ActionResultImpl(e);
        }

        //sync the changed object with ReportSynTool.
        ActionResultImpl ar = super.doAction0(ap, reqParams);
        // Synchronization runs only for error code 0; if it throws, the successful result is
        // replaced by a logged error result.
        if (ar.getErrorCode() == 0) {
            try {
                ReportSynTool.synEditReportObject(wr, name);
            } catch (Exception ex) {
                WRException we = new WRException(0xff0001, ex);
                Logger.logE(we);
                return new ActionResultImpl(we);
            }
        }
        return ar;

    }

    /**
     * change properties
     *
     */
    protected Collection buildMultiCompPropsParamInfo(PropertiesDef pDef, String compName, WebReport wr, String userID, String currentDashboardKey) throws WRException {
        // multiMap maps component instance names to their change bundles and is seeded with the
        // target, so any property without parent or child routing lands in mcpi.
        Map multiMap = new HashMap();
        MultiCompPropsParamInfo mcpi = new MultiCompPropsParamInfo();
        mcpi.setCompName(compName);
        multiMap.put(compName, mcpi);

        // renderType is removed from pDef so the main loop does not send it again as an ordinary
        // property; a non-numeric value makes Integer.parseInt throw NumberFormatException, which
        // the WRException catch in _doAction does not handle.
        if (pDef.get("renderType") != null) {
            int renderType = Integer.parseInt(pDef.removeProperty("renderType")
                    .getStringValue());
            mcpi.setRenderType(renderType);
            if (renderType == 10
                    || renderType == 3) {
                // For render types 10 and 3, Src is also removed and sent as a render property;
                // the image is copied only on the dashboard page and only when fromURL is present
                // and false.
                Property p = pDef.removeProperty("Src");
                if (p != null) {
                    String srcVal = p.stringValue();
                    Property p2 = pDef.get("fromURL");
                    if (currentDashboardKey != null && p2 != null && !p2.booleanValue()) {
                        copyImage(currentDashboardKey, srcVal);
                    }

                    mcpi.putRender_property(p.getName(),
                            ComponentDef2EngineInfo.Property2PropValueInfo(p));
                }
            }
        }

        // Names are resolved in the report set's current report; if nameToObject finds nothing,
        // none of the chart branches below apply.
        JetRptReport rptStruct = wr.getJetRptSet()
                .getCurReport();
        JetRptObject o = rptStruct.nameToObject(compName);
        // Toggling the legend lets ComponentKit add resized paper bounds for the chart into
        // multiMap.
        if (o instanceof JetRptChartPlatform) {
            PropertyImpl pi = (PropertyImpl) pDef.get("ShowLegend");
            if (pi != null) {
                boolean isShowLegend = Boolean
                        .parseBoolean(pi.getStringValue());
                ComponentKit.reloadPaperBoundsByShowLegend(
                        (JetRptChartPlatform) o, multiMap, isShowLegend);
            }
        }
        // Placement maps case-insensitively to Top=1, Right=2, Bottom=3 and Left=4, and any other
        // non-Auto string passes 0; Auto skips the reload, and the legend's parent is cast to the
        // chart platform.
        if ((Object) o instanceof JetRptChartLegend) {
            if (pDef.get("Placement") != null) {
                PropertyImpl pi = (PropertyImpl) pDef.get("Placement");
                if (!pi.getValue().toString().equalsIgnoreCase("Auto")) {
                    int placement = 0;
                    String st = pi.getValue().toString();
                    if (st.equalsIgnoreCase("Top")) {
                        placement = 1;
                    } else if (st.equalsIgnoreCase("Right")) {
                        placement = 2;
                    } else if (st.equalsIgnoreCase("Bottom")) {
                        placement = 3;
                    } else if (st.equalsIgnoreCase("Left")) {
                        placement = 4;
                    }
                    ComponentKit.reloadPaperBoundsByLegendPlacement(
                            (JetRptChartPlatform) o.getParent(), multiMap,
                            placement);
                }
            }
        }

        Iterator iter = pDef.getAllPropertyNames();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            PropertyImpl pi = (PropertyImpl) pDef.get(key);
            int pt = pi.getType();
            //the value is type of Object
            Object valObject = pi.getValue();
            // Type 4 values are lengths. A key containing FontSize holds points, so "12" goes
            // through Point2Unit(12) and a blank string becomes 0. Every other type 4 value must
            // be a Double in inches, converted with Unit.convertInchToUnit.
            if (pt == 4) {
                if (key.indexOf("FontSize") != -1) {
                    String fontSizeStr = pi.getStringValue();
                    int fontSize = 0;
                    if (fontSizeStr != null && fontSizeStr.trim().length() > 0) {
                        fontSize = Integer.parseInt(fontSizeStr);
                    }
                    pi.setValue(TemplateKit.Point2Unit(fontSize));
                } else {
                    pi.setValue(Unit.convertInchToUnit((Double) valObject));
                }
            }

            // On the dashboard page, each type 7 value is taken as an image file name and copied
            // by copyImage before the change is sent.
            if (currentDashboardKey != null) {
                if (pt == 7) {//deal with inserted image.
                    copyImage(currentDashboardKey, (String) valObject);
                }
            }

            // Conversion happens after the unit rewrite above, so the engine receives values
            // already in units.
            PropValueInfo pvi = ComponentDef2EngineInfo.Property2PropValueInfo(pi);
            //adjust the real Component names of each property
            if (pi.isParentProperty()) {
                String parentName = pi.getParent();
                if (!TemplateKit.validateProperty(key, parentName, rptStruct)) {
                    continue;
                }

                MultiCompPropsParamInfo mp = (MultiCompPropsParamInfo) multiMap
                        .get(parentName);
                if (mp == null) {
                    mp = new MultiCompPropsParamInfo();
                    mp.setCompName(parentName);
                    multiMap.put(parentName, mp);
                }

                mp.putProperty(key, pvi);
            } else if (pi.isChildProperty()) {
                String childName = pi.getChild();
                if (!TemplateKit.validateProperty(key, childName, rptStruct)) {
                    continue;
                }

                MultiCompPropsParamInfo mp = (MultiCompPropsParamInfo) multiMap
                        .get(childName);
                if (mp == null) {
                    mp = new MultiCompPropsParamInfo();
                    mp.setCompName(childName);
                    multiMap.put(childName, mp);
                }

                mp.putProperty(key, pvi);
            } else if (pi.isRenderProperty()) {
                // Render properties go onto the target's render map without validation.
                mcpi.putRender_property(key, pvi);
            } else {
                if (!TemplateKit.validateProperty(key, compName, rptStruct)) {
                    continue;
                }

                mcpi.putProperty(key, pvi);
                // Records compName in formattedField for a Format change, and in ctInst for a
                // RowTotalOnTop or ColumnTotalOnLeft change.
                if (key.equalsIgnoreCase("Format")) {
                    formattedField = compName;
                }
                if (key.equalsIgnoreCase("RowTotalOnTop") || key.equalsIgnoreCase("ColumnTotalOnLeft")) {
                    ctInst = compName;
                }
            }
        }
        // The values come back in HashMap iteration order, not in insertion order.
        return multiMap.values();
    }

    /**
     * Copies val from the process temp folder to the product temp folder for the current user.
     * Both joined paths must resolve inside their base folder: for example, "../x.png" resolves to
     * the base's parent and raises 262155 before any copy. A WRException is logged and rethrown as
     * is, and any other exception is wrapped in 262155.
     */
    void copyImage(String dashboardKey, String val) throws WRException {
        String userId = actionEnv.getUserInfo().getUserID();
        String from = actionEnv.getProcessTemp().getPath();
        String to = actionEnv.getProductTemp().getAbsolutePath();
        try {
            if (!isInsideFolder(from, from + File.separator + val)
                    || !isInsideFolder(to, to + File.separator + val)) {
                throw new WRException(262155, "Invalid image name: " + val);
            }
            ResourceKit.copyResource2DashboardFolder(userId, from + File.separator + val,
                    to + File.separator + val);
        } catch (WRException e) {
            Logger.logE(e);
            throw e;
        } catch (Exception e) {
            WRException we = new WRException(262155, e);
            Logger.logE(we);
            throw we;
        }
    }

    /**
     * Both paths are canonicalized, which resolves ".." segments and symbolic links. The prefix
     * check appends a separator, so for base /tmp/a a file under /tmp/ab does not match, and a
     * path equal to the base itself returns false. getCanonicalPath may throw IOException, which
     * copyImage wraps.
     */
    private static boolean isInsideFolder(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String filePath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    /**
     * Web report variant: it routes properties the same way as the dashboard overload, and also
     * adds default date and time formats, chart paper sizing, OLE property expansion and copies
     * into the catalog folder.
     */
    protected Collection buildMultiCompPropsParamInfo(PropertiesDef pDef, WebReport wr, String compName, String userName) throws WRException {
        Map multiMap = new HashMap();
        MultiCompPropsParamInfo mcpi = new MultiCompPropsParamInfo();
        mcpi.setCompName(compName);
        multiMap.put(compName, mcpi);

        if (pDef.get("renderType") != null) {
            int renderType = Integer.parseInt(pDef.removeProperty("renderType")
                    .getStringValue());
            mcpi.setRenderType(renderType);
            if (renderType == 10
                    || renderType == 3) {
                Property p = pDef.removeProperty("Src");
                if (p != null) {
                    String srcVal = p.stringValue();
                    Property p2 = pDef.get("fromURL");
                    // When fromURL is present and false, Src is copied through
                    // AdhocResourceManager into the catalog's real folder for the user. If Src was
                    // changed by another property, its render mark and change type are recorded as
                    // well.
                    if (p2 != null && !p2.booleanValue()) {
                        //copy the image into the catalog folder
                        AdhocResourceManager arm = UserDataToolkit.getAdhocResourceManager(ctx.getJRRptServer());
                        ResourceDef catalogDef = wr.getReportInfo().getCatalogResourceDef();
                        try {
                            arm.copyTo(userName, "", srcVal, getCatalogFolderPath(catalogDef, userName));
                        } catch (WRException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new WRException(262155, e);
                        }
                        if (p.isChangedByOther()) {
                            mcpi.putRender_mark(p.getName(), "true");
                            mcpi.putRenderChangeByFlag(p.getName(), p.getOtherType());
                        }
                    }
                    // Src is sent here as its plain string value rather than as a PropValueInfo; a
                    // property keyed FromURL, spelled differently from the fromURL read above, is
                    // removed and forwarded as a render property too.
                    mcpi.putRender_property(p.getName(), p.getStringValue());
                    if (pDef.get("FromURL") != null) {
                        Property fromUrl = pDef.removeProperty("FromURL");
                        mcpi.putRender_property(fromUrl.getName(), fromUrl.getStringValue());
                    }
                }
            }
        }

        //give a default Format to time and date fields
        Property fieldType = pDef.get("FieldType");
        // A default Format is added only when the request carries none: ModifiedTime or PrintTime
        // gets "h:mm:ss a", ModifiedDate or PrintDate gets "M/d/yyyy", both with type 6; because
        // it is added to pDef, the main loop sends it and sets formattedField.
        if (fieldType != null) {
            Object ftVal = fieldType.getValue();
            if (ftVal instanceof String && pDef.get("Format") == null) {
                PropertyImpl format = new PropertyImpl("Format");
                if (((String) ftVal).equals("ModifiedTime") || ((String) ftVal).equals("PrintTime")) {
                    format.setValue("h:mm:ss a");
                    format.setType(6);
                    pDef.addProperty(format);
                } else if (((String) ftVal).equals("ModifiedDate") || ((String) ftVal).equals("PrintDate")) {
                    format.setValue("M/d/yyyy");
                    format.setType(6);
                    pDef.addProperty(format);
                }
            }
        }

        JetRptReport rptStruct = wr.getJetRptSet().getCurReport();
        JetRptObject o = rptStruct.nameToObject(compName);
        // Unlike the dashboard overload, these chart and OLE branches are exclusive, so at most
        // one runs for a given object.
        if (o instanceof JetRptChartPlatform) {
            PropertyImpl pi = (PropertyImpl) pDef.get("ShowLegend");
            if (pi != null) {
                boolean isShowLegend = Boolean
                        .parseBoolean(pi.getStringValue());
                ComponentKit.reloadPaperBoundsByShowLegend(
                        (JetRptChartPlatform) o, multiMap, isShowLegend);
            }
        } else if ((Object) o instanceof JetRptChartLegend) {
            if (pDef.get("Placement") != null) {
                PropertyImpl pi = (PropertyImpl) pDef.get("Placement");
                if (!pi.getValue().toString().equalsIgnoreCase("Auto")) {
                    int placement = 0;
                    String st = pi.getValue().toString();
                    if (st.equalsIgnoreCase("Top")) {
                        placement = 1;
                    } else if (st.equalsIgnoreCase("Right")) {
                        placement = 2;
                    } else if (st.equalsIgnoreCase("Bottom")) {
                        placement = 3;
                    } else if (st.equalsIgnoreCase("Left")) {
                        placement = 4;
                    }
                    ComponentKit.reloadPaperBoundsByLegendPlacement(
                            (JetRptChartPlatform) o.getParent(), multiMap,
                            placement);
                }
            }
        } else if ((Object) o instanceof JetRptChartPaper) {
            // ratio is 1 - percentage/100: at 30 percent on a platform 1000 units wide, Width
            // becomes "700". Primary type 1 of the first dataset's chart type resizes width, any
            // other type resizes height. The value is put straight into mcpi as a string and is
            // never validated.
            if (pDef.get("AxisXDisplayAreaPercentage") != null) {
                PropertyImpl pi = (PropertyImpl) pDef.get("AxisXDisplayAreaPercentage");
                JetRptChartPlatform platform = (JetRptChartPlatform) o.getParent();
                int primType = ChartTypeInfo.getPrimType(platform.getChartDefinition().getChartDataSetInfos()[0]
                        .getChartType());
                double ratio = 1.0 - pi.intValue() / 100.0;
                if (primType == 1) {
                    mcpi.putProperty("Width", String.valueOf((int) (platform.getWidth().getUnit() * ratio)));
                } else {
                    mcpi.putProperty("Height", String.valueOf((int) (platform.getHeight().getUnit() * ratio)));
                }
            }
        } else if (o instanceof JetRptOLEObject) {
            // An OLE object created from Src supplies ClassID, CodeBase and, when the request
            // lacks Type, Type as well; a Type already in the request is overwritten with the
            // created object's value. Src is also copied into FileName, and everything is added to
            // pDef before the loop.
            Property src = pDef.get("Src");
            if (src != null) {
                //take the OLE control properties from a newly created object
                JetRptOLEObject oleObject = ObjectLogicFactory.getOleObjectLogic()
                        .createOLEObject((String) src.getValue());
                String[] propNames = {"ClassID", "CodeBase"};
                Property typeProp = pDef.get("Type");
                if (typeProp != null) {
                    typeProp.setValue(oleObject.nameToProperty("Type").getValue());
                } else {
                    propNames = new String[]{"ClassID", "CodeBase", "Type"};
                }
                for (String propName : propNames) {
                    JetProperty jp = oleObject.nameToProperty(propName);
                    if (jp != null) {
                        PropertyImpl pi = new PropertyImpl(propName);
                        pi.setType(jp.getPropType());
                        pi.setValue(jp.getValue());
                        pDef.addProperty(pi);
                    }
                }
                PropertyImpl fileName = new PropertyImpl("FileName");
                fileName.setValue(src.getValue());
                fileName.setType(src.getType());
                pDef.addProperty(fileName);
            }
        }

        Iterator iter = pDef.getAllPropertyNames();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            PropertyImpl pi = (PropertyImpl) pDef.get(key);
            int pt = pi.getType();
            Object valObject = pi.getValue();
            if (pt == 4) {
                if (key.indexOf("FontSize") != -1) {
                    String fontSizeStr = pi.getStringValue();
                    int fontSize = 0;
                    if (fontSizeStr != null && fontSizeStr.trim().length() > 0) {
                        fontSize = Integer.parseInt(fontSizeStr);
                    }
                    pi.setValue(TemplateKit.Point2Unit(fontSize));
                } else {
                    pi.setValue(Unit.convertInchToUnit((Double) valObject));
                }
            }

            // && binds tighter than ||, so every type 7 property is copied into the catalog
            // folder, and so is Src when the object is an OLE object.
            if (pt == 7 || key.equals("Src") && o instanceof JetRptOLEObject) {
                ResourceDef catalogDef = wr.getReportInfo().getCatalogResourceDef();
                ResourceKit.copyResource2CatalogFolder(ctx, catalogDef, userName, (String) valObject);
            }

            PropValueInfo pvi = ComponentDef2EngineInfo.Property2PropValueInfo(pi);
            //adjust the real Component names of each property
            if (pi.isParentProperty()) {
                String parentName = pi.getParent();
                if (!TemplateKit.validateProperty(pi.getName(), parentName, rptStruct)) {
                    continue;
                }

                MultiCompPropsParamInfo mp = (MultiCompPropsParamInfo) multiMap
                        .get(parentName);
                if (mp == null) {
                    mp = new MultiCompPropsParamInfo();
                    mp.setCompName(parentName);
                    multiMap.put(parentName, mp);
                }

                mp.putProperty(pi.getName(), pvi);
            } else if (pi.isChildProperty()) {
                String childName = pi.getChild();
                if (!TemplateKit.validateProperty(pi.getName(), childName, rptStruct)) {
                    continue;
                }

                MultiCompPropsParamInfo mp = (MultiCompPropsParamInfo) multiMap
                        .get(childName);
                if (mp == null) {
                    mp = new MultiCompPropsParamInfo();
                    mp.setCompName(childName);
                    multiMap.put(childName, mp);
                }

                mp.putProperty(pi.getName(), pvi);
            } else if (pi.isRenderProperty()) {
                mcpi.putRender_property(pi.getName(), pvi);
            } else {
                String propName = pi.getName();
                // OLE control properties skip validateProperty; other unknown keys are dropped.
                if (!pi.isOLEControlProperty() && !TemplateKit.validateProperty(propName, compName, rptStruct)) {
                    continue;
                }

                mcpi.putProperty(propName, pvi);
                // Invisible is also sent as Suppressed with the same string value.
                if (propName.equalsIgnoreCase("Invisible")) {
                    mcpi.putProperty("Suppressed", pi.getStringValue());
                } else if (propName.equalsIgnoreCase("Format")) {
                    formattedField = compName;
                } else if (propName.equalsIgnoreCase("RowTotalOnTop") || propName.equalsIgnoreCase("ColumnTotalOnLeft")) {
                    ctInst = compName;
                } else if (propName.indexOf("Alignment") > 0 && (Object) o instanceof JetRptTabularCell) {
                    //pass the alignment on to the paragraphs in the cell
                    Vector children = o.getChildren();
                    for (int i = 0; i < children.size(); i++) {
                        JetRptObject child = (JetRptObject) children.elementAt(i);
                        if ((Object) child instanceof JetRptParagraph) {
                            MultiCompPropsParamInfo mp = (MultiCompPropsParamInfo) multiMap.get(child.getInstName());
                            if (mp == null) {
                                mp = new MultiCompPropsParamInfo();
                                mp.setCompName(child.getInstName());
                                multiMap.put(child.getInstName(), mp);
                            }
                            mp.putProperty(propName, pvi);
                        }
                    }
                }
            }
        }
        return multiMap.values();
    }

    /**
     * Resolves the catalog's real path for the user and normalizes it with FileUtil.getFilePath;
     * it is the destination for arm.copyTo.
     */
    private String getCatalogFolderPath(ResourceDef catalogDef, String userName) throws WRException {
        return FileUtil.getFilePath(ResourceKit.getCatalogRealPath(catalogDef, userName));
    }

}
