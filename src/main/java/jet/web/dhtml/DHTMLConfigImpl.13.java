package jet.web.dhtml;

import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import jet.datastream.DSCTField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.JetUUniverse;
import jet.util.EngineTools;

public class DHTMLConfigImpl implements DHTMLConfig
{
    private DHTMLService APIConfigHt = null;
    // 功能开关标志位
    private int C = -1;

    /**
     * True when the cell should carry bound-data information. That covers object types 260, 261
     * and 258 and any cross-tab field result, excluding cross-tab header text fields.
     */
    private boolean getBindDataName(JRObjectResult jro)
    {
        DSTemplatible dst = jro.getTemplate();
        int objType = dst.getObjectType();
        if ((objType == 260)
            || (objType == 261)
            || (objType == 258)
            || (Object) jro instanceof DSCTField)
        {
            if (dst instanceof JetRptCTHdTextField)
            {
                return false;
            } else
            {
                if (objType == 260)
                {
                    JetRptSystemField jrsf = (JetRptSystemField) jro.getTemplate();
                    // System fields qualify only for field types 12, 1 and 9. Even those are
                    // rejected when the owning section, or else the table row, is of type 518, 515
                    // or 16777219.
                    if ((jrsf.getFieldType() != 12) && (jrsf.getFieldType() != 1) && (jrsf.getFieldType() != 9))
                    {
                        return false;
                    } else
                    {
                        JRObjectResult result = jro.getSection();
                        if (result == null)
                            result = jro.getTableRow();

                        if (result != null)
                        {
                            int iType = result.getTemplate().getObjectType();

                            if (iType == 518 || iType == 515 || iType == 16777219)
                            {
                                return false;
                            }
                        }
                    }
                }
                return true;
            }
        } else
        {
            return false;
        }
    }

    /**
     * True only for object type 263 that is not a cross-tab header text field.
     */
    private boolean getBranchIndex(JRObjectResult jro)
    {
        DSTemplatible dst = jro.getTemplate();
        int objType = dst.getObjectType();

        if (objType == 263)
        {
            if (dst instanceof JetRptCTHdTextField)
            {
                return false;
            } else
            {
                return true;
            }
        } else
        {
            return false;
        }
    }

    private int getBranchKeys(String appID,
                              String fileID,
                              String appSheetID,
                              String componentID,
                              JetRptObject jrComponent,
                              JRObjectResult jro,
                              ShortCutMenu menu,
                              String sheetID) throws JRScheduleException
    {
        // Only cross-tab aggregate cells get the aggregate-function submenu. Any other component
        // returns 0, meaning no item was added.
        if (!((Object) jrComponent instanceof JetRptCTAggField))
            return 0;
        JetRptCTAggField JetRptCTAggField = (JetRptCTAggField) (Object) jrComponent;
        //如果查询为空或者是节点不需要设置如下菜单项
        if (JetRptCTAggField.isBlank())
            return 0;
        int valueType = JetRptCTAggField.getUseTypeValue();
        //如果不属于正常的节点则不需要设置聚合函数菜单
        if (valueType != 0)
            return 0;

        //在交叉表序号循环分组里面增加聚合函数
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        // The cast assumes the bound data container of an aggregate field is always a cross tab.
        JetRptCTCrossTab crossTab = (JetRptCTCrossTab) ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(JetRptCTAggField);

        Vector aggretions = new Vector();

        JetUUniverse uni = DHTMLService.getInstance().ds.getUniverse(fileID, appSheetID, componentID);
        JetRptReport sheet = DHTMLService.getInstance().ds.getReport(fileID, appSheetID, componentID);
        DataSet dataSet = ReportTools.getDataSet(jrComponent);
        String colName = "";
        boolean bl = false;
        // The column name comes from the business-logic property when the data set is built on
        // business logic, and from the plain column property otherwise. The matching flag is
        // passed on so the SQL type lookup resolves the name in the same namespace.
        if (dataSet.fromBl())
        {
            colName = JetRptCTAggField.blColumnName.get();
            bl = true;
        } else
        {
            colName = JetRptCTAggField.columnName.get();
            bl = false;
        }
        int colType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(uni, sheet, dataSet, colName, bl);

        // Fills the vector with the aggregate names allowed for this SQL type. If none apply, the
        // submenu header is still added, with no children, and 1 is still returned.
        EngineTools.getSupportAggreationsByType(colType, aggretions); // 根据当前的字段类型设置聚合的选项.

        String currentAggreation = JetRptCTAggField.aggFunc.get();
        ShortCutMenu sc = menu.addMenuItem("switch_aggFunc", messageFactory.getMessage("31012618"), "", "", 0);
        Iterator itr = aggretions.iterator();

        while (itr.hasNext())
        {
            String name = (String) itr.next();
            // The entry whose name equals the field's current function is marked "true" so the
            // menu shows it as selected. The sheet and instance names go into the script
            // unescaped.
            sc.addMenuItem("func",
                           name,
                           "switchAggFunc(\"" + sheetID + "\",\"" + name + "\",\"" + JetRptCTAggField.getInstName() + "\",\""
                            + crossTab.getInstName() + "\");",
                           "",
                           1,
                           false,
                           name.equals(currentAggreation) ? "true" : "false");
        }
        return 1;
    }

    /**
     * 点交叉表标题下面的条件分支信息单元的右键的菜单
     */
    private int getBranchNodes(String appID,
                               String fileID,
                               String appSheetID,
                               JetRptObject jrComponent,
                               JRObjectResult jro,
                               ShortCutMenu menu,
                               String dsID) throws Exception
    {
        // 未启用条件格式功能时不添加菜单项
        if ((C & 0x40000) == 0)
        {
            return 0;
        }

        String componentID = jrComponent.getInstName();
        // 查找crosstab对象
        JetRptObject bindCrosstab = RptToolkit.getCrosstabLevelComponentBySubObject(jrComponent, new String[]{"SectionObject",
                                                                                                              "CrossTab",
                                                                                                              "NewTable"});
        // 获取subreportKey
        String subreportKey = DToolkit.getSubReportKey(APIConfigHt.getDHTMLRptSheet(appID, fileID, appSheetID), jro);

        int result = 0;
        // Without an enclosing section, cross tab or table, no menu item is added and 0 is
        // returned.
        if (bindCrosstab != null)
        {
            String crosstabName = bindCrosstab.getInstName();
            boolean hasBL = APIConfigHt.ds.isBaseOnBusinessLogic(fileID, appSheetID, subreportKey, crosstabName);

            String columnName = null;

            if (hasBL)
            {

                // Only DB fields and system fields yield a column name. For any other component
                // type it stays null, and URLEncoder.encode would then throw a
                // NullPointerException.
                if (jrComponent instanceof JetRptDBField)
                {
                    columnName = (String) ((JetRptDBField) jrComponent).blColumnName.getValue();
                } else if (jrComponent instanceof JetRptSystemField)
                {
                    columnName = JetRptSystemField.getPresentationName(((JetRptSystemField) jrComponent).getFieldType());
                }
            } else
            {
                if (jrComponent instanceof JetRptDBField)
                {
                    columnName = (String) ((JetRptDBField) jrComponent).columnName.getValue();
                } else if (jrComponent instanceof JetRptSystemField)
                {
                    columnName = JetRptSystemField.getPresentationName(((JetRptSystemField) jrComponent).getFieldType());
                }
            }
            // Uses the platform-default-charset overload of URLEncoder.encode. This runs before
            // escapeJs, so the value is URL-safe inside the query string and JS-safe inside the
            // handler string.
            columnName = URLEncoder.encode(columnName);
            componentID = URLEncoder.encode(componentID);
            // 交叉汇总名称
            //report对象的名称
            String str = "&dsid=" + dsID + "&comp=" + componentID + "&datasetcomp=" + crosstabName;


            String url = str + "&mappingName=" + columnName;
            menu.addMenuItem("conditionalFormat",
                             menu.getMessageFactory().getMessage("31012699"),
                             "openCFFilterDialog(\"" + escapeJs(url) + "\");", "",
                             1, false);
            result = 1;
        }

        return result;
    }

    private int getBrowserLocale(String skinName,
                                 String themeName,
                                 JetRptObject jrComponent,
                                 ShortCutMenu menu,
                                 Hashtable requestParameters,
                                 boolean isAuthorized)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();

        String dialogValue = "filtercontrolproperty";
        // dsName is escaped for JS, but the instance name used next is embedded raw.
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        String enternyName = jrComponent.getInstName();
        // Unauthorized callers get the property and delete items. Authorized callers get only the
        // search, clear and sort items. The separators (type 3) are added only together with the
        // items they divide.
        if (!isAuthorized)
        {
            menu.addMenuItem("property",
                             messageFactory.getMessage("31012322"),
                             "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "&inst_name=" + enternyName + "\");",
                             "",
                             1,
                             false,
                             "",
                             getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");
            menu.addMenuItem("", "", "", "", 3);
        }


        menu.addMenuItem("search",
                         messageFactory.getMessage("onscreen_filter_search"),
                         "createSearchBox(\"" + dsName + "\")",
                         "",
                         1, false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "Filter_Search.png");

        menu.addMenuItem("clear",
                         messageFactory.getMessage("onscreen_filter_clear"),
                         "clearScreenFilter(182, \"" + enternyName + "\",\"" +
                         dsName + "\");",
                         "",
                         1, false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "clear.png");

        menu.addMenuItem("sort",
                         messageFactory.getMessage("onscreen_filter_sort"),
                         "sortFilterContents(\"" + enternyName + "\");",
                         "",
                         1, false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "sort.gif");

        if (!isAuthorized)
        {
            menu.addMenuItem("", "", "", "", 3);

            menu.addMenuItem("delete",
                             messageFactory.getMessage("31012348"),
                             "removeComponent(\"" + enternyName + "\",\"" + dsName + "\",false)",
                             "", 1,
                             false,
                             "",
                             getDHTMLSkinImagePath(skinName, themeName) + "delete.gif");
        }
        // The return values differ by control: filter and param-form menus return 1, while
        // navigation, button and parameter menus return 0 even though they add items.
        return 1;
    }

    /**
     * 用于设置ParamForm控件的右键属性菜单
     */

    private int getBrowserType(String skinName,
                               String themeName,
                               JetRptObject jrComponent,
                               ShortCutMenu menu,
                               Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();

        String dialogValue = "paramformcontrolproperty";
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        String enternyName = jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);

        menu.addMenuItem("delete",
                         messageFactory.getMessage("31012348"),
                         "removeComponent(\"" + enternyName + "\",\"" + dsName + "\",false)",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "delete.gif");
        return 1;
    }


    /**
     * 导航控件的右键属性菜单
     */

    private int getCTDBFieldFromCTHDTitle(String skinName,
                                          String themeName,
                                          JetRptObject jrComponent,
                                          ShortCutMenu menu,
                                          Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        String dialogValue = "navigationcontrolproperty";
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        String enternyName = jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);

        menu.addMenuItem("delete",
                         messageFactory.getMessage("31012348"),
                         "removeComponent(\"" + enternyName + "\",\"" + dsName + "\",false)",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "delete.gif");
        return 0;
    }

    /**
     * 按钮控件的右键属性菜单
     */
    private int getCanConvertBVInfos(String skinName,
                                     String themeName,
                                     JetRptObject jrComponent,
                                     ShortCutMenu menu,
                                     Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        String dialogValue = "buttonproperty";

        String dsName = escapeJs((String) requestParameters.get("dsid"));
        // The result is discarded; only dsid reaches the dialog call.
        jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);

        return 0;
    }


    /**
     * 参数控件的右键属性菜单
     */
    private int getCanGotoMappingNamesAndDisplayNames(String skinName,
                                                      String themeName,
                                                      JetRptObject jrComponent,
                                                      ShortCutMenu menu,
                                                      Hashtable requestParameters)
    {
        PropertyMessageResourcesFactory messageFactory = menu.getMessageFactory();
        String dialogValue = "paramcontrolproperty";
        String dsName = escapeJs((String) requestParameters.get("dsid"));
        jrComponent.getInstName();
        menu.addMenuItem("property",
                         messageFactory.getMessage("31012322"),
                         "openDlg(\"" + dialogValue + "\",\"&dsid=" + dsName + "\");",
                         "",
                         1,
                         false,
                         "",
                         getDHTMLSkinImagePath(skinName, themeName) + "edit2.gif");

        menu.addMenuItem("", "", "", "", 3);
        return 0;
    }

    @Override
    public boolean isGoToDetailMode(String appID, String fileID, String sheetID)
    {
        // Returns false when no DHTML sheet exists for the given IDs.
        DHTMLRptSheet dhtml_sheet = APIConfigHt.getDHTMLRptSheet(appID, fileID, sheetID);
        if (dhtml_sheet != null)
        {
            return dhtml_sheet.isGoToDetailMode();
        }
        return false;
    }

    private static String escapeJs(String s)
    {
        if (s == null)
            return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029)
            {
                sb.append(String.format("\\u%04x", (int) c));
            } else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds a changeCompProperty call that sets Invisible to the negation of isEnable. A null
     * formID stays unquoted, so the script receives the literal null. Example: formID f1, isEnable
     * true produces ("f1", "Invisible", "false", ...).
     */
    private String getCanRedo(String formID, boolean isEnable, String inst_name)
    {
        if (formID != null)
            formID = "\"" + formID + "\"";
        return "changeCompProperty(" + formID + ", \"" + "Invisible" + "\", \"" + !isEnable + "\", \"false\", [[\"" + "inst_name" + "\",\"" + inst_name + "\"]]);";
    }
}
