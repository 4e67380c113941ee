package jet.api;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.security.api.AuthorizeManager;
import com.mirevo.security.api.SecurityService;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.formula.DataTypeDef;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.util.ReportTools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLContainer;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.CategoryInfo;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.businesslogic.impl.Measure;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

/**
 * ToolKit for access JET server objects by API.
 */

public class APITools {
    /**
     * Each operator's position in this array equals its int constant below, so ops[LIKE] is "like"
     * and ops[NOTNULL] is "is not null". This array, the constants and intops must keep the same
     * order.
     */
    static final String[] ops = {

        ">", ">=", "=", "! =", "<=", "<", "like", "not like", "in", "not in", "between", "not between", "is null",
        "is not null"
    };

    /**
     * Int values for operators
     */

    public static final int GREAT = 0;                // >

    public static final int GREATEQUAL = 1;           // >=

    public static final int EQUAL = 2;                // =

    public static final int NOTEQUAL = 3;             // ! =

    public static final int LESSEQUAL = 4;            // <=

    public static final int LESS = 5;                 // <

    public static final int LIKE = 6;                 // like

    public static final int NOTLIKE = 7;              // not like

    public static final int IN = 8;                   // in

    public static final int NOTIN = 9;                // not in

    public static final int BETWEEN = 10;             // between

    public static final int NOTBETWEEN = 11;          // not between

    public static final int ISNULL = 12;              // is null

    public static final int NOTNULL = 13;             // is not null

    static int[] intops = {

        GREAT, GREATEQUAL, EQUAL, NOTEQUAL, LESSEQUAL, LESS, LIKE, NOTLIKE, IN, NOTIN, BETWEEN, NOTBETWEEN,
        ISNULL, NOTNULL
    };

    /**
     * Meta-constants for external usages
     */

    public static final String PROVIDER = "CONNECTIONINFOPROVIDER";

    /**
     * These are keys for the connection Properties passed to getValues. INFOCONTAINER must map to
     * an IRuntimeQueryInfoProvider.
     */
    public static final String INFOCONTAINER = "CONNECTIONINFOCONTAINER";

    /**
     * Gets all business logic nodes under the business logic container
     * by recursion.
     *
     * @param   blc - <b>BusinessLogicContainer</b> start node of the
     *          recursion.
     *
     * @return <b><i>BusinessLogicNode []</i></b> - business logic nodes under
     *         the business logic container.
     */

    public static BLNode[] getAll(BLContainer blc) {

        BLNode[] blNodes = blc.getBLChildren();

        BLNode[] result = new BLNode[blNodes.length];

        // No children gives an empty array, and the recursion stops at containers with no
        // children.
        if (blNodes.length > 0) {
            BLNode[] returns = new BLNode[blNodes.length];

            System.arraycopy(blNodes, 0, returns, 0, blNodes.length);

            result = returns;

            for (int i = 0; i < blNodes.length; i++) {
                if (blNodes[i] instanceof BLContainer) {
                    BLNode[] res = getAll((BLContainer) blNodes[i]);
                    // Each container's nodes are appended after everything found so far, which
                    // gives the order described above.
                    BLNode[] combined = new BLNode[result.length + res.length];

                    System.arraycopy(result, 0, combined, 0, result.length);
                    System.arraycopy(res, 0, combined, result.length, res.length);

                    result = combined;
                }
            }
        }

        return result;
    }

    /**
     * Gets all business logic elements under the  business logic category
     * filtered by user or group name.
     *
     * @param capi - CatalogAPI instance.
     * @param userName - User or Group name passed in.
     * @param blc - BLContainer start node of the
     *          recursion.
     *
     * @return <b><i>BLNode []</i></b> - Business logic nodes under
     *         the business logic container which user can access.
     */

    public static BLNode[] getAll(CatalogAPI capi, String userName, BLContainer blc) {
        int num = 0;
        BLNode[] blNodes = blc.getBLChildren();
        BLNode[] preBlNodes = new BLNode[blNodes.length];

        for (int i = 0; i < blNodes.length; i++) {
            // Each child is checked against userName, and nodes below a permitted container are
            // checked the same way by the recursion below.
            if (capi.hasPermission(userName, blNodes[i])) {
                preBlNodes[num] = blNodes[i];

                num++;
            }
        }

        BLNode[] blNodesNew = new BLNode[num];

        // Trims the array to the number of permitted children. For example, three children of
        // which two pass give a two-element array.
        System.arraycopy(preBlNodes, 0, blNodesNew, 0, num);

        // All those BLNodes which the permission of user can access are put
        // into the new BLNodes' array and awaiting for processing.

        BLNode[] result = new BLNode[blNodesNew.length];

        if (blNodesNew != null && blNodesNew.length > 0) {
            BLNode[] returns = new BLNode[blNodesNew.length];

            System.arraycopy(blNodesNew, 0, returns, 0, blNodesNew.length);

            result = returns;

            for (int i = 0; i < blNodesNew.length; i++) {
                if (blNodesNew[i] instanceof BLContainer) {
                    BLNode[] res = getAll(capi, userName, (BLContainer) blNodesNew[i]);
                    BLNode[] combined = new BLNode[result.length + res.length];

                    System.arraycopy(result, 0, combined, 0, result.length);
                    System.arraycopy(res, 0, combined, result.length, res.length);

                    result = combined;
                }
            }
        }

        return result;
    }

    /**
     * Gets all measure handles from a business logic category which
     * have the same sql type as an element.
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param blElement - <b>String</b> business logic element's handle.
     *
     * @return <b><i>String []</i></b> - measure handles from the category which
     * have the same sql type as the element.
     */

    public static String[] getBLMeasureHandles(CatalogAPI capi, String blHandle, String blElement) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {
            return new String[] {};
        }

        BLNode[] blNodes = getAll((BLContainer) obj);
        String[] result = new String[blNodes.length];
        int index = 0;

        obj = capi.getObj(blElement);

        if (obj == null || !(obj instanceof DataElement)) {
            return new String[] {};
        }

        // getSqlType gives -1 when the element has no database ancestor or unknown resource. So
        // two such elements count as the same type here.
        int sqlType = getSqlType((DataElement) obj);

        // result is sized for every node, and only the first index entries are copied out below.
        for (int i = 0; i < blNodes.length; i++) {
            // measure nodes
            if (blNodes[i].getElementType() == 5) {
                // A node whose element type is 5 must be a DataElement, or the cast throws.
                if ( (getSqlType((DataElement) blNodes[i]) == sqlType)) {
                    result[index] = ((JetObject) blNodes[i]).getQualifyName();

                    index++;
                }
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all measure handles from a business logic category which
     * have the same sql type as an element,filtered by user or group name,
     *so only those which the user can access will be returned!
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param blElement - <b>String</b> business logic element's handle.
     * @param userName - <b>String</b> User or Group name.
     * @return <b><i>String []</i></b> - measure handles from the category which
     * have the same sql type as the element.
     */

    public static String[] getBLMeasureHandlesByUser(CatalogAPI capi, String blHandle, String blElement,
                                                      String userName) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {
            return new String[] {};
        }

        BLNode[] blNodes = getAll(capi, userName, (BLContainer) obj);
        String[] result = new String[blNodes.length];
        int index = 0;

        obj = capi.getObj(blElement);

        if (obj == null || !(obj instanceof DataElement)) {
            return new String[] {};
        }

        int sqlType = getSqlType((DataElement) obj);

        for (int i = 0; i < blNodes.length; i++) {
            // measure nodes
            if (blNodes[i].getElementType() == 5) {

                if (getSqlType((DataElement) blNodes[i]) == sqlType) {
                    result[index] = ((JetObject) blNodes[i]).getQualifyName();

                    index++;
                }
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all detail handles from a business logic category which
     * have the same sql type as an element.
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param blElement - <b>String</b> business logic element's handle.
     *
     * @return <b><i>String []</i></b> - detail handles from the category which
     * have the same sql type as the element.
     */

    public static String[] getBLDetailHandles(CatalogAPI capi, String blHandle, String blElement) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo)) {
            return new String[] {};
        }

        BLNode[] blNodes = getAll((BLContainer) obj);
        String[] result = new String[blNodes.length];
        int index = 0;

        obj = capi.getObj(blElement);

        if (obj == null || !(obj instanceof DataElement)) {
            return new String[] {};
        }

        int sqlType = getSqlType((DataElement) obj);

        for (int i = 0; i < blNodes.length; i++) {
            // detail nodes
            if (blNodes[i].getElementType() == 7) {

               if (getSqlType((DataElement) blNodes[i]) == sqlType) {
                  //field, formula(sql, procedure), user defined formula,lookup, recruse
                  JetUResourceEntity resource = getResource((DataElement)blNodes[i]);
                  if (resource instanceof JetUFormula) {
                      int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                      if (formulaType == 104 || formulaType == 100) {
                          result[index] = ((JetObject) blNodes[i]).getQualifyName();
                          index++;
                      }
                  } else {
                    result[index] = ((JetObject) blNodes[i]).getQualifyName();

                    index++;
                  }
               }
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all detail handles from a business logic category which
     * have the same sql type as an element,filtered by user or group name,
     *so only those which the user can access will be returned!
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param blElement - <b>String</b> business logic element's handle.
     * @param userName - <b>String</b> User or Group name.
     *
     * @return <b><i>String []</i></b> - detail handles from the category which
     * have the same sql type as the element.
     */

    public static String[] getBLDetailHandlesByUser(CatalogAPI capi, String blHandle, String blElement,
                                                      String userName) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo)) {
            return new String[] {};
        }

        BLNode[] blNodes = getAll(capi, userName, (BLContainer) obj);
        String[] result = new String[blNodes.length];
        int index = 0;

        obj = capi.getObj(blElement);

        if (obj == null || !(obj instanceof DataElement)) {
            return new String[] {};
        }

        int sqlType = getSqlType((DataElement) obj);

        for (int i = 0; i < blNodes.length; i++) {
            // detail nodes
            if (blNodes[i].getElementType() == 7) {

                if (getSqlType((DataElement) blNodes[i]) == sqlType) {
                    JetUResourceEntity resource = getResource((DataElement)blNodes[i]);
                    if (resource instanceof JetUFormula) {
                        int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                        if (formulaType == 104 || formulaType == 100) {
                            result[index] = ((JetObject) blNodes[i]).getQualifyName();
                            index++;
                        }
                    } else {
                    result[index] = ((JetObject) blNodes[i]).getQualifyName();

                    index++;
                    }
                }
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all detail handles from a business logic container.
     *(only Field/Formula/Lookup and user defined formula,but without
     *recurse elements).
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     *
     * @return <b><i>String []</i></b> - detail handles from the category.
     */

    public static String[] getBLDetailHandles(CatalogAPI capi, String blHandle) {
        // A DimensionInfo handle is accepted here as well as a CategoryInfo, unlike the overload
        // that filters by element sql type.
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {
            return new String[] {};
        }

        // Only the direct children are scanned here, unlike the three-argument form, which walks
        // the whole tree through getAll.
        BLNode[] blNodes = ((BLContainer) obj).getBLChildren();
        String[] result = new String[blNodes.length];
        int index = 0;

        for (int i = 0; i < blNodes.length; i++) {
            // detail nodes
            if (blNodes[i].getElementType() == 7) {

                JetUResourceEntity resource = getResource((DataElement)blNodes[i]);
                if (resource instanceof JetUFormula) {
                    int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                    if (formulaType == 104 || formulaType == 100) {
                        result[index] = ((JetObject) blNodes[i]).getQualifyName();
                        index++;
                    }
                } else {
                    result[index] = ((JetObject) blNodes[i]).getQualifyName();

                    index++;
                }
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all detail handles from a business logic container.
     *(only Field/Formula/Lookup and user defined formula,but without
     *recurse elements) ,filtered by user or group name,
     *so only those which the user can access will be returned!
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param userName - <b>String</b> User or Group name.
     *
     * @return <b><i>String []</i></b> - detail handles from the category.
     */

    public static String[] getBLDetailHandlesByUser(CatalogAPI capi, String blHandle, String userName) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo || obj instanceof DimensionInfo)) {
            return new String[] {};
        }
        int num = 0;
        BLNode[] blNodes = ((BLContainer) obj).getBLChildren();
        BLNode[] preBlNodes = new BLNode[blNodes.length];
        for (int i = 0; i < blNodes.length; i++) {
            if (capi.hasPermission(userName, blNodes[i])) {
                preBlNodes[num] = blNodes[i];

                num++;
            }
        }
        BLNode[] blNodesNew = new BLNode[num];
        System.arraycopy(preBlNodes, 0, blNodesNew, 0, num);


        String[] result = new String[blNodesNew.length];
        int index = 0;

        for (int i = 0; i < blNodesNew.length; i++) {
            // detail nodes
            if (blNodesNew[i].getElementType() == 7) {
                JetUResourceEntity resource = getResource((DataElement)blNodesNew[i]);
                if (resource instanceof JetUFormula) {
                    int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                    if (formulaType == 104 || formulaType == 100) {
                        result[index] = ((JetObject) blNodesNew[i]).getQualifyName();
                        index++;
                    }
                } else {

                result[index] = ((JetObject) blNodesNew[i]).getQualifyName();

                index++;
                }
            }
        }


        String[] returns = new String[index];
        System.arraycopy(result, 0, returns, 0, index);
        return returns;
    }

    /**
     * Gets all dimension handles from a business logic category which
     * have the same sql type as an element.
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param blElement - <b>String</b> business logic element's handle.
     *
     * @return <b><i>String []</i></b> - dimension handles from the category
     * which have the same sql type as the element.
     */

    public static String[] getBLDimensionHandles(CatalogAPI capi, String blHandle, String blElement) {
        JetObject obj = capi.getObj(blHandle);

        // Only a CategoryInfo handle is accepted, so a DimensionInfo gives an empty array.
        if (obj == null || !(obj instanceof CategoryInfo)) {
            return new String[] {};
        }

        BLNode[] blNodes = getAll((BLContainer) obj);
        String[] result = new String[blNodes.length];
        int index = 0;

        obj = capi.getObj(blElement);

        if (obj == null || !(obj instanceof DataElement)) {
            return new String[] {};
        }

        int sqlType = getSqlType((DataElement) obj);

        for (int i = 0; i < blNodes.length; i++) {
            // dimension nodes
            if (blNodes[i].getElementType() == 4) {

                if (getSqlType((DataElement) blNodes[i]) == sqlType) {
                    JetUResourceEntity resource = getResource((DataElement)blNodes[i]);
                    if (resource instanceof JetUFormula) {
                        int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                        if (formulaType == 104 || formulaType == 100) {
                            result[index] = ((JetObject) blNodes[i]).getQualifyName();
                            index++;
                        }
                    } else {

                     result[index] = ((JetObject) blNodes[i]).getQualifyName();

                    index++;
                    }
                }
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all dimension handles from a business logic category which
     * have the same sql type as an element,filtered by user or group name,
     *so only those which the user can access will be returned!
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param blElement - <b>String</b> business logic element's handle.
     * @param userName - <b>String</b> User or Group name.
     *
     * @return <b><i>String []</i></b> - dimension handles from the category
     * which have the same sql type as the element.
     */

    public static String[] getBLDimensionHandlesByUser(CatalogAPI capi, String blHandle, String blElement,
                                                        String userName) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo)) {
            return new String[] {};
        }

        BLNode[] blNodes = getAll(capi, userName, (BLContainer) obj);
        String[] result = new String[blNodes.length];
        int index = 0;

        obj = capi.getObj(blElement);

        if (obj == null || !(obj instanceof DataElement)) {
            return new String[] {};
        }

        int sqlType = getSqlType((DataElement) obj);

        for (int i = 0; i < blNodes.length; i++) {
            // dimension nodes
            if (blNodes[i].getElementType() == 4) {
               if (getSqlType((DataElement) blNodes[i]) == sqlType) {
                    JetUResourceEntity resource = getResource((DataElement)blNodes[i]);
                    if (resource instanceof JetUFormula) {
                        int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                        if (formulaType == 104 || formulaType == 100) {
                            result[index] = ((JetObject) blNodes[i]).getQualifyName();
                            index++;
                        }
                    } else {

                     result[index] = ((JetObject) blNodes[i]).getQualifyName();

                    index++;
                    }
                } // field, formula(sql, procedure), user defined formula,lookup, recruse
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all dimension handles from a business logic category.
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     *
     * @return <b><i>String []</i></b> - dimension handles from the category.
     */

    public static String[] getBLDimensionHandles(CatalogAPI capi, String blHandle) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo)) {
            return new String[] {};
        }

        // Only the direct children are scanned, and the sql type of the nodes is not compared.
        BLNode[] blNodes = ((BLContainer) obj).getBLChildren();
        String[] result = new String[blNodes.length];
        int index = 0;

        for (int i = 0; i < blNodes.length; i++) {
            // dimension nodes
            if (blNodes[i].getElementType() == 4) {
               JetUResourceEntity resource = getResource((DataElement)blNodes[i]);
               if (resource instanceof JetUFormula) {
                   int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                   if (formulaType == 104 || formulaType == 100) {
                       result[index] = ((JetObject) blNodes[i]).getQualifyName();
                       index++;
                   }
               } else {
                result[index] = ((JetObject) blNodes[i]).getQualifyName();
                index++;
               }
            }
        }

        String[] returns = new String[index];

        System.arraycopy(result, 0, returns, 0, index);

        return returns;
    }

    /**
     * Gets all dimension handles from a business logic category.
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param userName - <b>String</b> User or Group name.
     *
     * @return <b><i>String []</i></b> - dimension handles from the category.
     */

    public static String[] getBLDimensionHandlesByUser(CatalogAPI capi, String blHandle, String userName) {
        JetObject obj = capi.getObj(blHandle);

        if (obj == null || !(obj instanceof CategoryInfo)) {
            return new String[] {};
        }
        int num = 0;
        BLNode[] blNodes = ((BLContainer) obj).getBLChildren();
        BLNode[] preBlNodes = new BLNode[blNodes.length];
        for (int i = 0; i < blNodes.length; i++) {
            if (capi.hasPermission(userName, blNodes[i])) {
                preBlNodes[num] = blNodes[i];

                num++;
            }
        }
        BLNode[] blNodesNew = new BLNode[num];
        System.arraycopy(preBlNodes, 0, blNodesNew, 0, num);

        String[] result = new String[blNodesNew.length];
        int index = 0;

        for (int i = 0; i < blNodesNew.length; i++) {
            // dimension nodes
            if (blNodesNew[i].getElementType() == 4) {
               JetUResourceEntity resource = getResource((DataElement)blNodesNew[i]);
               if (resource instanceof JetUFormula) {
                   int formulaType = ReportTools.getFormulaType(null, null, (JetUFormula)resource);
                   if (formulaType == 104 || formulaType == 100) {
                       result[index] = ((JetObject) blNodesNew[i]).getQualifyName();
                       index++;
                   }
               } else {
                result[index] = ((JetObject) blNodesNew[i]).getQualifyName();
                index++;
               }
            }
        }

        String[] returns = new String[index];
        System.arraycopy(result, 0, returns, 0, index);
        return returns;
    }

    /**
     * Gets all parameter handles from a database which have the same
     * sql type as an element.
     *
     * @param capi - CatalogAPI instance.
     * @param databaseName - <b>String</b> database's name.
     * @param blElement - <b>String</b> business logic element's handle.
     *
     * @return <b><i>String []</i></b> - parameter handles from the database
     * which have the same sql type as the element.
     */

    public static String[] getParameterHandles(CatalogAPI capi, String databaseName, String blElement) {
        // An unknown database name gives an empty array, as does a blElement that is not a
        // DataElement.
        JetUDatabase database = capi.getCatalog().getDatabase(databaseName);

        if (database != null) {
            Vector params = database.getParameters();
            String[] result = new String[params.size()];
            int index = 0;
            int sqlType = -1;
            JetObject obj = capi.getObj(blElement);

            if (obj == null || !(obj instanceof DataElement)) {
                return new String[] {};
            }

            sqlType = getSqlType((DataElement) obj);

            JetUParameter param = null;

            for (int i = 0; i < params.size(); i++) {
                param = (JetUParameter) params.elementAt(i);

                // A parameter is kept when its column sql type equals the element's. With an
                // element type of -1, only parameters of type -1 match.
                if (param.getColDesc().getSqlType() == sqlType) {
                    result[index] = param.getQualifyName();

                    index++;
                }

                param = null;
            }

            String[] returns = new String[index];

            System.arraycopy(result, 0, returns, 0, index);

            return returns;
        }

        return new String[] {};
    }

    /**
     * Gets all operators in String type.
     *
     * @param capi - CatalogAPI instance.
     * @param blf - <b>String</b> business logic category's filename.
     * @param blElement  - <b>String</b> business logic element's handle.
     *
     * @return <b><i>String []</i></b> - all the operators in String type.
     */

    public static String[] getOperators(CatalogAPI capi, String blf, String blElement) {
        // The arguments are not used. The same array instance is returned on every call, so a
        // caller writing into it changes what later callers see.
        return ops;
    }

    /**
     * Gets all operators in int type.
     *
     * @param capi - CatalogAPI instance.
     * @param blf - <b>String</b> business logic category's filename.
     * @param blElement  - <b>String</b> business logic element's handle.
     *
     * @return <b><i>int []</i></b> - all the operators in int type.
     */

    public static int[] getIntOperators(CatalogAPI capi, String blf, String blElement) {
        // The arguments are not used, and the same shared array is returned each time.
        return intops;
    }

    /**
     * Gets all special fields.
     *
     * @param capi - CatalogAPI instance.
     * @param blHandle - <b>String</b> business logic category's handle.
     * @param blElement - <b>String</b> business logic element's handle.
     *
     * @return <b><i>String []</i></b> -  all special fields.
     */

    public static String[] getSpecialFields(CatalogAPI capi, String blHandle, String blElement) {
        JetObject obj = capi.getObj(blElement);

        if (obj == null || !(obj instanceof DataElement)) {
            return new String[] {};
        }

        int sqlType = getSqlType((DataElement) obj);

        // Only CHAR and VARCHAR elements get the "username" special field. Every other type,
        // including -1, gets an empty array.
        switch (sqlType) {
        case java.sql.Types.CHAR:
        case java.sql.Types.VARCHAR:
            return new String[]{"username"};
        }

        return new String[] {};
    }

    /**
     * Walks up the parents to the nearest JetUDatabase and returns the sql type of the resource
     * named by the element's mapping name. It returns -1 when there is no database ancestor or no
     * resource of that name.
     */
    private static int getSqlType(DataElement elm) {
        JetUDatabase db;
        JetContainable databaseContainable;
        int sqlType = -1;

        databaseContainable = elm.getParent();

        while ( (databaseContainable != null) &&
                !( (JetObject) databaseContainable instanceof JetUDatabase)) {
            databaseContainable = ( (JetObject) databaseContainable).getParent();
        }

        if (databaseContainable == null) {
            return sqlType;
        }
        else {
            db = (JetUDatabase) databaseContainable;
        }
        JetUResourceEntity resource = db.getResourceByName(elm.getRefMappingName());
        if (resource != null) {
            sqlType = resource.getColDesc().getSqlType();
        }
        return sqlType;
    }

    /**
     * Uses the same upward walk as getSqlType. It returns null when no database ancestor exists or
     * the name is unknown, and callers then keep the node as a non-formula.
     */
    private static JetUResourceEntity getResource(DataElement elm) {
        JetUDatabase db;
        JetContainable databaseContainable;
        int sqlType = -1;

        databaseContainable = elm.getParent();

        while ( (databaseContainable != null) &&
                !( (JetObject) databaseContainable instanceof JetUDatabase)) {
            databaseContainable = ( (JetObject) databaseContainable).getParent();
        }

        if (databaseContainable == null) {
            return null;
        }
        else {
            db = (JetUDatabase) databaseContainable;
        }
        return db.getResourceByName(elm.getRefMappingName());
    }

    /**
     * Creates a com.mirevo.dataservice.expression.ExpressionFactoryImpl instance.
     *
     *
     * @param   blf - <b>String</b> business logic category's filename.
     * @param   blHandle - <b>String</b> business logic category's handle.
     *
     * @return <b><i>IExpressionFactory</i></b> - An ExpressionFactoryImpl instance.
     */

    public static IExpressionFactory getIExpressionFactory(CatalogAPI capi, String blf, String blHandle) {

        // blf names the database, and the business logic node must belong to the same catalog.
        // Null is returned if either lookup fails.
        JetUDatabase db = capi.getCatalog().getDatabase(blf);

        if (db != null) {
            JetObject obj = capi.getObj(blHandle);

            if (obj == null || !(obj instanceof JBusinessLogic || obj instanceof JUnifiedBusinessView)) {
                return null;
            }
            else {
                return new ExpressionFactoryImpl(capi.getCatalog(), blf, (BLNode) obj);
            }
        }

        return null;
    }

    /**
     * Gets values of a column (Editable Attribute) of the business logic
     * category,without formatting.
     *
     * @param capi - CatalogAPI instance.
     * @param categoryHandle - <b>String</b> business logic catgegory's
     *                       handle.
     * @param refMappingName - String  business logic node's handle.
     * @param propertyInfo - Properties connection related information.
     *
     *  @return  <b><i>Vector []</i></b> Values of a selected column.
     */

    public static Vector[] getValues(CatalogAPI capi, String categoryHandle, String refMappingName,
                                     Properties propertyInfo) {

        // An empty format and the default locale are passed on.
        return getValues(capi, categoryHandle,refMappingName, "", propertyInfo, Locale.getDefault());
    }

    /**
     * Gets formatting values of a column (Editable Attribute) of the business logic
     * category.
     *
     * @param capi - CatalogAPI instance.
     * @param bcHandle - <b>String</b> business logic catgegory's
     *                       handle.
     * @param refMappingName - String  business logic node's handle.
     * @param format - String The format pattern to format the values returned.
     * @param connectionPrope - Properties connection related information.
     * @param processLocale - Locale object.
     *
     *  @return  <b><i>Vector []</i></b> Values of a selected column.
     */

  public static Vector[] getValues(CatalogAPI capi, String bcHandle, String refMappingName, String format, Properties connectionPrope, Locale processLocale) {
    JetObject obj = capi.getObj(bcHandle);

    // Category info handle is not found.
    if (obj == null || !(obj instanceof CategoryInfo)) {
      // An unknown handle, or one of the wrong kind, returns an empty array. A missing database or
      // an unsupported field returns null, and a failure while querying leaves the result null.
      return new Vector[] {};
    }

    obj = capi.getObj(refMappingName);

    // BusinessLogic Node handle is not found.
    if (obj == null || !(obj instanceof DataElement)) {
      return new Vector[] {};
    }

    JetUDatabase db = null;
    JetContainable databaseContainable = obj.getParent(); // from DataElement to ParentNode

// Loop upward to find the nearest JetUDatabase.
    while ((databaseContainable != null) &&
        !((JetObject) databaseContainable instanceof JetUDatabase)) {
      databaseContainable = ((JetObject) databaseContainable).getParent();
    }

// Database not found.
    if (databaseContainable == null) {
      return null;
    }
    else {
      db = (JetUDatabase) databaseContainable;
    }

    JetUUniverse uni = capi.getCatalog();
    JetUDatabase DB = db;

    String formulaName = ( (DataElement) obj).getRefMappingName();
    String dbName = DB.getResourceName();

    Vector[] vectors = null;
    JetUResourceEntity fld = DB.getResourceByName(formulaName);

    // Values are queried only for plain table fields. Formula, user-defined, procedure, file-query
    // and formula-query resources return null.
    if ( (fld instanceof JetUFormula) || (fld instanceof JetUUDSField) || (fld instanceof JetUProcField) ||
        (fld instanceof JetUFileQueryField) || (fld instanceof JetUFmlQueryField)) {
      return null;
    }

// Get database connection and do sql parsing.
    try {
      JetUJDBCConnection connection;
      Connection con=null;
      boolean shouldConnBeClosedByAPITools = true;
      // A field whose table connection is not a JDBC connection throws ClassCastException here. It
      // is caught below, recorded on capi, and vectors stays null.
      connection = (JetUJDBCConnection) ( (JetUField) fld).getTable().getConnection();

      connectionLookup:
      if (connectionPrope != null) {

        // The properties must map INFOCONTAINER to an IRuntimeQueryInfoProvider. Without that
        // entry, only the catalog connection is used.
        IRuntimeQueryInfoProvider uInfo = (IRuntimeQueryInfoProvider) connectionPrope.get(INFOCONTAINER);
        Properties ps=null;
        if (uInfo != null) {
          IDynamicConnectionInfo info = uInfo.getDynamicConnectionInfo(dbName,connection.getResourceName());

          if (info != null) {

            // Type 1 uses a connection handed in by the caller. Without one, it runs type 2's
            // URL/user/password/driver lookup. Type 3 opens nothing here. Types 1, 2 and 3 all go
            // on to the provider lookup below.
            switch (info.getType()) {
            case 1:
              con = info.getConnection();

              // a connection handed in by the caller is not closed here
              if (con != null) {
                shouldConnBeClosedByAPITools = false;
                break;
              }
              // fall through
            case 2:
              try {
                // A null, empty or whitespace-only URL or driver falls back to the catalog
                // connection's value. User id and password fall back only when null or empty, so a
                // value of spaces is passed on as given.
                String url = info.getUrl() != null && info.getUrl().trim().length() != 0
                    ? info.getUrl() : connection.getURL();
                String userId = info.getUserId() != null && info.getUserId().length() != 0
                    ? info.getUserId() : connection.getUID();
                String password = info.getPassword() != null && info.getPassword().length() != 0
                    ? info.getPassword() : connection.getPSWD();
                String jdbcDriver = info.getJdbcDriver() != null && info.getJdbcDriver().trim().length() != 0
                    ? info.getJdbcDriver() : connection.getJdbcDriver();

                con = ConnectionsBroker.
                    getConnection(url, userId, password, jdbcDriver);
              }
              catch (Exception e) {
                capi.setError(e);
                if (JRLog.isError(1))
                  JRLog.error(1, e);
              }
              break;
            case 3:
              break;
            default:
              // Any other type leaves the labeled block at once and skips the provider lookup. con
              // stays null, so the catalog's own connection is used further down.
              break connectionLookup;
            }

            ConnectionInfoProvider provider = info.getConnectionInfoProvider();
            if (provider != null) {
              try {
                ps = provider.getConnectionInfo(connection.getResourceName());
              }
              catch (RemoteException e) {
                capi.setError(e);
                if (JRLog.isError(1))
                  JRLog.error(1, e);
              }
            }
            // Provider settings, when present, replace whatever connection the switch produced.
            // The connection type is matched without regard to case. A type other than JDBC or
            // JNDI leaves con unchanged.
            if (ps != null) {
              String ct = ps.getProperty("jrs.catalog_connection_type");
              if (ct.equalsIgnoreCase("JDBC")) {
                try {
                  con = ConnectionsBroker.
                      getConnection( (String) ps.get
                                    ("jrs.jdbc_url"),
                                    (String) ps.get
                                    ("jrs.ds_user"),
                                    (String) ps.get
                                    ("jrs.ds_pswd"),
                                    (String) ps.get
                                    ("jrs.jdbc_driver"));
                }
                catch (Exception e) {
                  capi.setError(e);
                  if (JRLog.isError(1))
                    JRLog.error(1, e);
                }
              }

              else if (ct.equalsIgnoreCase("JNDI")) {
                try {
                  con = ConnectionsBroker.
                      getJNDIConnection( (String) ps.get("jrs.jndi_datasource"),
                                        (String) ps.get("jrs.ds_user"),
                                        (String) ps.get("jrs.ds_pswd"));
                }
                catch (Exception e) {
                  capi.setError(e);
                  if (JRLog.isError(1))
                    JRLog.error(1, e);
                }
              }
            }
          }
        }
      }
      // With no connection from the properties, the values are read through the JDBC connection of
      // the catalog database named dbName.
      if (con != null) {
        JdbcDatabase database = new JdbcDatabase(con);
        JetUJdbcSupportInfo jsp = new JetUJdbcSupportInfo();

        jsp.fetchJDBCSupportInfo(con);

        String extraNameChar = jsp.getExtraNameChar();
        String extraKeyWords = jsp.getExtraKeywords();
        String quoteChar = jsp.getQuoteChar();
        int resourcePattern = connection.getQualifiedNamePattern();

        // distinct is true and no extra columns are passed, so the result is one vector of the
        // field's distinct values, formatted with format and processLocale.
        vectors = getResultSet(database, extraNameChar, extraKeyWords, quoteChar,
                               resourcePattern, uni, dbName, formulaName, null,
                               true, format, false, processLocale);

        // Only a connection opened by this method is closed. One handed in through a type 1 info
        // object stays open for its owner.
        if (shouldConnBeClosedByAPITools) {
          con.close();
        }
      }
      else {

        JetUJDBCConnection conn = null;
          JetUDatabase database = uni.
              getDatabase(dbName);
          conn = (JetUJDBCConnection) database.
              getConnection();

          JdbcDatabase db0 = new JdbcDatabase(conn.getURL(),
                                              conn.getUID(),
                                              conn.getPSWD(),
                                              conn.getJdbcDriver());

          JetUSupportInfo si = conn.getSupportInfo();

          String extraNameChar = si.getExtraNameChar();
          String extraKeyWords = si.getExtraKeywords();
          String quoteChar = si.getQuoteChar();
          int resourcePattern = conn.getQualifiedNamePattern();
          // The second assignment wins. The name pattern comes from the field's own table
          // connection, while the quote and name characters come from the database's connection.
          resourcePattern = connection.getQualifiedNamePattern();

          vectors = getResultSet(db0, extraNameChar, extraKeyWords, quoteChar,
                        resourcePattern, uni, dbName, formulaName, null,
                        true, format, false, processLocale);
      }
    }
    catch (ClassCastException e) { // connection, datatable is not jdbcdatabase
      capi.setError(e);
      if (JRLog.isError(1))
        JRLog.error(1, e);
    }
    catch (Exception e) {
      capi.setError(e);
      if (JRLog.isError(1))
        JRLog.error(1, e);
    }
    return vectors;
  }

  /**
   * Reads up to 500 rows of one catalog field, plus optional extra columns from the same table,
   * and returns them as formatted strings, one vector per column.
   */
  public static Vector[] getResultSet(JdbcDatabase database,
                                       String extraNameChar,
                                       String extraKeyWords, String quoteChar,
                                       int pattern, JetUUniverse catalog,
                                       String catalogFilename0,
                                       String tablename, String[] colNames,
                                       boolean distinct, String format,
                                       boolean getAll, Locale locale) throws
      SQLException, ClassNotFoundException {

    String where_clause = null;
    // This caps how many rows are read from the query. Any rows after the 500th are never fetched.
    int results_count = 500;

    // A null column list is treated as empty, so only the main field is queried.
    if (colNames == null) {
      colNames = new String[0];
    }

    // Slot 0 holds the values of the field named by tablename, and slot i + 1 holds colNames[i].
    // With no extra columns, as getValues calls it, there is exactly one vector.
    Vector[] results = new Vector[colNames.length + 1];

    for (int i = results.length; --i >= 0; /**/) {
      results[i] = new Vector(16);
    }

    DbColumnLink columnLink;

    JetUField tmpColDesc;
    JetUTableView table;

    JetUField fld = (JetUField) catalog.getMaterialByName(catalogFilename0,
        tablename);
    table = fld.getTable();
    int sqlType = fld.getSqlType();

    DbColDesc desc = fld.getColDesc();

    ReportFormat.getOneFormat(sqlType, format, locale, null);

    DbQuery query = new DbQuery(database, extraNameChar, quoteChar, extraKeyWords);

    query.setQlfOpt(pattern);
    // With distinct set, each value of the field appears at most once.
    query.setDistinct(distinct);

    String theTableName = table.tableName.get();
    String theTableNamespace = table.qualifier.get();
    String theTableOwner = table.owner.get();
    DbTableLink tableLink = new DbTableLink(theTableNamespace,
                                            theTableOwner,
                                            theTableName,
                                            null,
                                            table.getResourceName(),
                                            extraNameChar,
                                            quoteChar,
                                            extraKeyWords);

    // The column alias is the field name in upper case. The second argument is the field's column
    // name.
    columnLink = new DbColumnLink(fld.name.get().toUpperCase(), fld.colName.get());

    tableLink.appendColumn(columnLink);

    for (int i = 0; i < colNames.length; i++) {
      String colName = colNames[i];

      tmpColDesc = (JetUField) catalog.getMaterialByName(catalogFilename0,
          colName);

      columnLink = new DbColumnLink(tmpColDesc.name.get().toUpperCase(),
                                    tmpColDesc.colName.get());

      tableLink.appendColumn(columnLink);
    }

    query.appendTable(tableLink);

    // append query exp
    if (where_clause != null && !where_clause.equals("")) {
      query.setWhereClause(where_clause);
    }

    ResultSet resultsSet = null;

    try {
      resultsSet = query.getResultSet();
    }
    catch (SQLException e) {
      if (JRLog.isError(1))
        JRLog.error(1, e);
		// A failed query or a missing driver class gives back the empty vectors built above
		// instead of throwing. Callers cannot tell "no rows" from "query failed" by the return
		// value alone.
		return results;
    }
    catch (ClassNotFoundException c) {
      if (JRLog.isError(1))
        JRLog.error(1, c);
	  return results;
    }
    catch (JRStopEngineException j) {
      if (JRLog.isError(1))
        JRLog.error(1, j);
    }

    // The array is reused for every row. Each slot is overwritten before the row is added.
    String[] vector1 = new String[results.length];
    int iterResultsSet = 0;

    // Rows are read in the order the query returns them. Reading stops after results_count rows,
    // or when the result set runs out.
    while (resultsSet.next()) {
      for (int i = vector1.length; --i >= 0; /**/) {
        try {
          vector1[i] = i == 0 ? formatColumnValue(resultsSet, desc, format, locale)
              : resultsSet.getString(i + 1);
        }
        catch (Exception e) {
          vector1[i] = null;
          if (JRLog.isError(1))
            JRLog.error(1, e);
        }
      }

      int jLen = results.length;

      // rows whose first value is null are not added
      for (int j = 0; j < jLen && (j != 0 || vector1[0] != null); j++) {
        results[j].add(vector1[j]);
      }

      // The count includes rows skipped because their first value was null. So results_count
      // limits rows read, not rows kept, and the vectors can hold fewer than 500 entries.
      iterResultsSet++;

      if (iterResultsSet == results_count) {
        break;
      }
    }

    query.close();

    return results;
  }

  /**
   * Null or blank input gives an empty string. Otherwise the text is parsed into a DbValue of the
   * column's type and printed with format.
   */
  private static String formatText(String value, DbColDesc desc,
                                  DbValueFormat format) {
    String strValue = "";

    if (value != null) {

      if (value.trim().length() > 0) {
        DbValue dbValue = DbValue.makeDbValue(desc);
        dbValue.setValue(value);

        strValue = format.format(dbValue);
      }
    }

    return strValue;
  }

  /*
   * Formats the first column of the current row according to the column's
   * formula type.
   */
  private static String formatColumnValue(ResultSet rs, DbColDesc desc, String format,
                           Locale locale) {
    // Picks the formatting branch from the column's sql type. The value always comes from column 1
    // of the current row.
    int fmlType = DataTypeDef.SqlToFml(desc.getSqlType(), desc.isConstant());
    String strValue = null;
    Object value = null;

    try {
      // A failed read leaves value null, so the method returns null and the row is skipped by the
      // caller.
      value = rs.getObject(1);
    }
    catch (Exception e) {
      if (JRLog.isError(1))
        JRLog.error(1, e);
    }
    if (value != null) {
      switch (fmlType) {
        case 1: // integer
          // A non-empty format is a DecimalFormat pattern. An empty one uses the locale's default
          // number format.
          if (! (format.equals(""))) {
            DecimalFormat deciFormat = new DecimalFormat(format);
            strValue = deciFormat.format(value);
          }
          else {
            strValue = NumberFormat.getNumberInstance(locale).
                format(value);
          }
          break;

        case 2: // double
          Number numox = (Number)value;
          if (! (format.equals(""))) {
            DecimalFormat deciFormat = new DecimalFormat(format);
            strValue = deciFormat.format(numox);
          }
          else {
            strValue = NumberFormat.getNumberInstance(locale).format(
                numox.doubleValue());
          }
          break;

        case 3: // decimal
          if (! (format.equals(""))) {
            DecimalFormat deciFormat = new DecimalFormat(format);
            strValue = deciFormat.format(value);
          }
          else {
            // With no pattern, decimal values use the locale's currency format, so 1234.5 in
            // Locale.US prints as "$1,234.50".
            strValue = NumberFormat.getCurrencyInstance(locale).
                format(value);
          }
          break;

        case 4: // boolean
          strValue = value.toString();
          break;

        case 5: // char
          strValue = value.toString();
          break;

        case 6: // date
          SimpleDateFormat dateFormat;

          if (! (format.equals(""))) {
            dateFormat = new SimpleDateFormat(format, locale);

          }
          else {
            DateFormat format0 = DateFormat.getDateInstance(
                DateFormat.LONG, locale);
            dateFormat = (SimpleDateFormat) format0;
          }
          // Clearing the zone strings leaves the symbols with no zone names to print.
          DateFormatSymbols dfs = dateFormat.getDateFormatSymbols();
          String[][] zoneStrings = new String[0][0];
          dfs.setZoneStrings(zoneStrings);
          dateFormat.setDateFormatSymbols(dfs);
          // Dates and timestamps are shown in the JVM's default time zone. Time values use the
          // zone the formatter already has.
          dateFormat.setTimeZone(TimeZone.getDefault());

          strValue = dateFormat.format( (Date) value);
          break;

        case 7: // time
          if (! (format.equals(""))) {
            strValue = new SimpleDateFormat(format, locale).format( (Date) value);

          }
          else {
            strValue = DateFormat.getTimeInstance(DateFormat.MEDIUM,
                locale).format( (Date) value);
          }

          break;

        case 8: // timestamp
          if (! (format.equals(""))) {
            dateFormat = new SimpleDateFormat(format, locale);
            dateFormat.setTimeZone(TimeZone.getDefault());

            strValue = dateFormat.format( (Date) value);
          }
          else {
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.MEDIUM, locale);
            formatter.setTimeZone(TimeZone.getDefault());

            strValue = formatter.format( (Date) value);
          }
          break;

        default:
          strValue = value.toString();
          break;
      }
    }
    return strValue;
  }

  /*
   * Formats a DbValue according to the column's formula type.
   */
  private static String formatDbValue(DbValue value, DbColDesc desc, String format,
                             Locale locale) {
    int fmlType = DataTypeDef.SqlToFml(desc.getSqlType(), desc.isConstant());
    String strValue = "";

    // A null or SQL-null value gives an empty string, not null.
    if ( (value != null) && (!value.isNull())) {

      switch (fmlType) {
        case 1: // integer
          if (! (format.equals(""))) {
            DecimalFormat deciFormat = new DecimalFormat(format);
            strValue = deciFormat.format( ( (DbNumber) value).longValue());
          }
          else {
            strValue = NumberFormat.getNumberInstance(locale).
                format( ( (DbNumber) value).longValue());
          }
          break;

        case 2: // double
          if (! (format.equals(""))) {
            Double dou = new Double(( (DbNumber) value).doubleValue());
            DecimalFormat deciFormat = new DecimalFormat(format);
            strValue = deciFormat.format(dou);
          }
          else {
            strValue = NumberFormat.getNumberInstance(locale).format( ( (DbNumber)
                value).doubleValue());

          }
          break;

        case 3: // decimal
          BigDecimal bg = ( (DbDecimal) value).value;

          if (! (format.equals(""))) {
            DecimalFormat deciFormat = new DecimalFormat(format);
            strValue = deciFormat.format(bg);
          }
          else {
            strValue = NumberFormat.getCurrencyInstance(locale).
                format(bg);
          }
          break;

        case 4: // boolean
          if (format.equals("")) {
            strValue = value.toString();
          }
          else {
            String[] str = APITools.splitBooleanFormat(format);

            // A non-empty boolean format is split at its first '/'. "Yes/No" prints "Yes" for true
            // and "No" for false.
            strValue = ( (DbBit) value).value ? str[0] : str[1];
          }
          break;

        case 5: // char
          // Char values are returned without any pattern applied.
          strValue = ( (DbChar) value).value;
          break;

        case 6: // date
          SimpleDateFormat dateFormat;

          if (! (format.equals(""))) {
            dateFormat = new SimpleDateFormat(format, locale);
          }
          else {
            DateFormat format0 = DateFormat.getDateInstance(
                DateFormat.LONG, locale);
            dateFormat = (SimpleDateFormat) format0;
          }
          DateFormatSymbols dfs = dateFormat.getDateFormatSymbols();
          String[][] zoneStrings = new String[0][0];
          dfs.setZoneStrings(zoneStrings);
          dateFormat.setDateFormatSymbols(dfs);
          dateFormat.setTimeZone(TimeZone.getDefault());

          strValue = dateFormat.format(new Date( ( (DbDate) value).value));
          break;

        case 7: // time
          if (! (format.equals(""))) {
            strValue = new SimpleDateFormat(format, locale).format(new Date(
                ( (DbTime) value).value));
          }
          else {
            strValue = DateFormat.getTimeInstance(DateFormat.MEDIUM,
                locale).format(new Date( ( (DbTime)
                                                                   value).
                                             value));

          }
          break;

        case 8: // timestamp

          Date tmp0 = ( (DbTimestamp) value).toUtilDate();

          if (! (format.equals(""))) {
            dateFormat = new SimpleDateFormat(format, locale);
            dateFormat.setTimeZone(TimeZone.getDefault());
            strValue = dateFormat.format(tmp0);
          }
          else {
            DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG,
                DateFormat.MEDIUM, locale);
            formatter.setTimeZone(TimeZone.getDefault());

            strValue = formatter.format(tmp0);
          }
          break;

        default:
          strValue = value.toString();
          break;
      }
    }
    return strValue;
  }

  /**
   * Formats a value that is already text by its type name: Currency, Integer, Number or Boolean.
   * Date, Time, DateTime, String and unknown types come back unchanged. Null input gives an empty
   * string.
   */
  private static String formatStringValue(String strValue, Locale locale, String strType, String format) {

    String fmlTypeStr = "";

    if (strValue == null || strValue == "") {
      return fmlTypeStr;
    }

    if (strType.equals("Currency")) {
      DbDecimal dece = new DbDecimal();
      dece.setValue(strValue);

      BigDecimal bg = dece.value;

      fmlTypeStr = NumberFormat.getCurrencyInstance(locale).format(bg);

    }
    else if (strType.equals("Integer")) {
      // A value that is not a whole number throws NumberFormatException to the caller, and the
      // same holds for Number below.
      long l1 = Long.parseLong(strValue);

      fmlTypeStr = NumberFormat.getNumberInstance(locale).format(l1);

    }
    else if (strType.equals("Number")) {
      double d1 = Double.parseDouble(strValue);

      fmlTypeStr = NumberFormat.getNumberInstance(locale).format(d1);

    }
    else if (strType.equals("Date")) {
      fmlTypeStr = strValue;

    }
    else if (strType.equals("Time")) {
      fmlTypeStr = strValue;

    }
    else if (strType.equals("DateTime")) {
      fmlTypeStr = strValue;

    }
    else if (strType.equals("String")) {
      fmlTypeStr = strValue;

    }
    else if (strType.equals("Boolean")) {
      // With no format, the boolean text is returned as given.
      if (format == null) {
        fmlTypeStr = strValue;

      }
      else {
        String[] str = APITools.splitBooleanFormat(format);

        // Only "true" in any case counts as true. Any other text picks the false part of the
        // format.
        if (Boolean.valueOf(strValue).booleanValue() == true) {

          fmlTypeStr = str[0];
        }
        else {
          fmlTypeStr = str[1];
        }
      }
    }
    else {
      fmlTypeStr = strValue;

    }

    return fmlTypeStr;
  }
  /*
   * Some issues when user defined their own boolean format.
   * If without '/' will treat as true format.
   */
  private static String[] splitBooleanFormat(String format) {
    // Splits at the first '/' only. "Yes/No" gives ["Yes", "No"], "a/b/c" gives ["a", "b/c"], and
    // "On" gives ["On", "false"].
    String[] str = new String[2];

    int num = format.indexOf("/");

    if (num != -1) {
      str[0] = format.substring(0, num);

      str[1] = format.substring(num + 1);
    }
    else {
      str[0] = format;

      str[1] = "false";
    }

    return str;
  }

  /**
     * Gets node handle from business logic catalog.
     *
     * @param capi - CatalogAPI instance.
     * @param blf - <b>String</b>  business logic container
     *
     * @param BLHandle - <b>String</b> business logic category's handle.
     * @param refMappingName - <b>String</b> business logic category's reference
     *
     * @return <b><i>String</i></b> - nodehandle of the business logic catalog.
     */

    public static  String getBLNodeHandle(CatalogAPI capi, String blf, String BLHandle, String refMappingName) {
            String res = null;
            JetObject obj = null;
            // blf is not used. Null is returned when the handle is unknown or is not a
            // JBusinessLogic.
            if ((obj = capi.getObj(BLHandle)) != null) {
                if (obj instanceof JBusinessLogic) {
                    obj = (JetObject) ((JBusinessLogic) obj).get(refMappingName);
                    res = obj.getQualifyName();
                }
            }
            return res ;
    }

    /**
     * Gets node handle from Business View Catalog
     *
     * @param capi - CatalogAPI instance.
     * @param bvf - <b>String</b>  business view container
     *
     * @param bvHandle - <b>String</b> business view's handle.
     * @param displayName - <b>String</b> displayName of business view element.
     *
     * @return <b><i>String</i></b> - nodehandle of the business view catalog.
     */

    public static  String getBVNodeHandle(CatalogAPI capi, String bvf, String bvHandle, String displayName) {
            String res = null;
            JetObject obj = null;
            // bvf is not used. Null is returned when the handle is unknown or is not a
            // JUnifiedBusinessView.
            if ((obj = capi.getObj(bvHandle)) != null) {
                if (obj instanceof JUnifiedBusinessView) {
                    obj = (JetObject) ((JUnifiedBusinessView) obj).getByDisplayName( displayName);
                    res = obj.getQualifyName();
                }
            }
            return res ;
    }

    /**
     * Checks permission in the authorize manager of this catalog's file. An unknown resource
     * counts as no permission and is recorded on capi.
     */
    private static boolean hasPermission(CatalogAPI capi, String user, String handle, Permission permission) {
        AuthorizeManager authMgr = SecurityService.getInstance().getCubeAuthorizeManager(capi.getCatalog().getFullFileName());
        boolean hasPermission = false;
        try {
            hasPermission = authMgr.checkPermission(user, handle,permission);
        }
        catch (InvalidResource e) {
          capi.setError(e);
          if (JRLog.isError(1))
            JRLog.error(1, e);
        }
        return hasPermission;
    }

    /**
     * Creates a formula from a measure's aggregation and returns its name.
     * @param capi - CatalogAPI instance.
     * @param group - String, group whose content objects are queried.
     * @param objHandle - String, the reference object's handle.
     * @return <b>String</b> - the name of the newly created formula, unique
     * within the group, or null if it could not be inserted.
     */
    public static String createFmlBySum(CatalogAPI capi, String group, String objHandle) {
       JetUSummary summary = null;
       Measure aggFld = null;

       String result = null;
       JetObject obj =null;

       if (objHandle != null) {
           obj= capi.getObj(objHandle);
               if (obj != null && obj instanceof Measure) {

                    aggFld = (Measure)obj;
                    String fldStr = ( (DataElement) aggFld).getRefMappingName();
                    // A summary found in the group for the measure's mapping name takes priority
                    // over the measure's own aggregate function and field.
                    String summaryHandle = capi.getHandle(group, fldStr, 10);

                    String fmlInfo_name = null;
                    int num = 0;
                    if (summaryHandle != null) {
                      summary = (JetUSummary) capi.getObj(summaryHandle);
                      String fmlInfo_base = summary.function.get() + summary.fldName.get();
                      String temp = summary.fldName.get();
                      // A field name containing a space is wrapped in double quotes inside the
                      // formula body.
                      if (temp.indexOf(" ") != -1) {
                        temp = "\"" + temp + "\"";
                      }
                      // With function Sum and field Unit Price, the body is "Sum"+" "+@"Unit
                      // Price" and the base name is "SumUnit Price".
                      String fmlInfo_fmlBody = "\"" + summary.function.get() + "\"" + "+" +
                          "\" \"" + "+" + "@" + temp;


                      fmlInfo_name = fmlInfo_base;
                      // The bare base name is tried first, then the base with 0, 1, 2 and so on
                      // appended. If "SumSales" and "SumSales0" exist, the name is "SumSales1".
                      while (capi.isNameExist(group, fmlInfo_name)) {
                          fmlInfo_name = fmlInfo_base + num;
                          num++;
                      }

                      // Null from insert leaves the result null, so the caller gets no name.
                      if (capi.insert(group, fmlInfo_name, "", fmlInfo_fmlBody) != null) {
                            result = fmlInfo_name;
                      }
                    }
                    else {
                         // With no summary in the group, the measure's own aggregate function and
                         // mapping name build the same name and body.
                         String fmlInfo_base = aggFld.getAggFunction()  + aggFld.getRefMappingName();
                         String temp = aggFld.getRefMappingName();
                         if (temp.indexOf(" ") != -1) {
                           temp = "\"" + temp + "\"";
                         }
                         String fmlInfo_fmlBody = "\"" + aggFld.getAggFunction()  + "\"" + "+" + "\" \"" + "+" + "@"  + temp;
                         fmlInfo_name = fmlInfo_base;
                         while (capi.isNameExist(group, fmlInfo_name)) {
                             fmlInfo_name = fmlInfo_base + num;
                             num++;
                         }
                         if (capi.insert(group, fmlInfo_name, "", fmlInfo_fmlBody) != null) {
                           result = fmlInfo_name;
                         }
                    }
               }
            }
        return result;
    }

    /**
     * Returns the function of the group's summary for the measure when one exists, otherwise the
     * measure's own aggregate function. Null is returned for a null or non-Measure handle.
     */
    public static String getMeasureFunction(CatalogAPI capi, String group, String objHandle) {
      JetUSummary summary = null;
      Measure aggFld = null;
      JetObject obj = null;

      if (objHandle != null) {
        obj = capi.getObj(objHandle);

        if (obj != null && obj instanceof Measure) {
          aggFld = (Measure) obj;
          String fldStr = ( (DataElement) aggFld).getRefMappingName();
          String summaryHandle = capi.getHandle(group, fldStr, 10);

          if (summaryHandle != null) {
            summary = (JetUSummary) capi.getObj(summaryHandle);
            return summary.function.get();
          }
          else {
            return aggFld.getAggFunction();
          }
        }
      }
      return null;
    }

    /**
     * Returns the field of the group's summary for the measure when one exists, otherwise the
     * measure's mapping name. Null is returned for a null or non-Measure handle.
     */
    public static String getMeasureField(CatalogAPI capi, String group, String objHandle) {
        JetUSummary summary = null;
        Measure aggFld = null;
        JetObject obj = null;

        if (objHandle != null) {
          obj = capi.getObj(objHandle);

            if (obj != null && obj instanceof Measure) {

               aggFld = (Measure)obj;
               String fldStr = ( (DataElement) aggFld).getRefMappingName();
               String summaryHandle = capi.getHandle(group, fldStr, 10);

               if (summaryHandle != null) {
                 summary = (JetUSummary) capi.getObj(summaryHandle);
                 return summary.fldName.get();
               }
               else {
                 return aggFld.getRefMappingName();
               }
              }

           }
        return null;

    }

    /**
     * getBLViewName(CatalogAPI capi,String categoryHandle,boolean useDisplayName)
     * @param capi- containet provider
     * @param categoryHandle- business logic name of the category
     * @param useDisplayName -  boolean, true : returned name is a displayname
     * false: return name is a mappingname
     * @return String the view name
     */
    public static String getBLViewName(CatalogAPI capi,String categoryHandle,boolean useDisplayName){
        // Null is returned when the handle is unknown or is not a CategoryInfo.
        JetObject obj = capi.getObj(categoryHandle);
        if(obj != null && obj instanceof CategoryInfo){
            if(useDisplayName){
                return ((CategoryInfo)obj).getDisplayName();
            }else{
                return((CategoryInfo)obj).getName();
            }
        }
        return null;
    }
}
