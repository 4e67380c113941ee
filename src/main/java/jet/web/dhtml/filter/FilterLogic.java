/*
 * Converts between filter expressions and flat lists of FilterCondition, in which conditions
 * joined by AND form a group and groups are joined by OR. FilterToolkit does the parsing and
 * rebuilding; the methods here edit the list in between, removing every condition on one column or
 * ANDing new conditions into each group. The addContextFilter methods instead add conditions
 * through a BSFilterEditor built over the component's column list, starting from the component's
 * current filter when none is passed.
 */
package jet.web.dhtml.filter;

import java.util.Vector;

import jet.JDException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.web.dhtml.DHTMLService;
import jet.web.dhtml.RptToolkit;
import jet.web.dhtml.scene.UISceneContainer;
import jet.web.dhtml.scene.bsfilter.BSFilterEditor;
import jet.web.dhtml.scene.bsfilter.BSFilterScene;
import jet.web.dhtml.scene.filter.Condition;

public class FilterLogic
{
    public static IExpression getFilterIExpression(String[] col ,
                                                   String[] operate,
                                                   Object[] value,
                                                   String[] logic,
                                                   String[] dataType) throws JDException, ConditionException, FilterConditionException {
        // A null column array means no filter; the other arrays are read at the same index and
        // must be at least as long as col.
        if(col == null)
            return null ;
        Vector conditions = new Vector() ;
        for(int i = 0 ; i < col.length; i++)
            conditions.add(new FilterCondition(col[i], operate[i], value[i], logic[i], dataType[i]));

        return FilterToolkit.getFilterExpression(conditions)  ;
    }

    /**
     * Each condition becomes a row Vector in the order colType, col, operate, value, logic, for
     * example [string, name, eq, Tom, END].
     */
    public static Vector toFilterConditions(IExpression expression) throws ConditionException, JDException {
        Vector conditions = FilterToolkit.toFilterConditions(expression) ;
        Vector result = new Vector() ;
        for(int i = 0; i < conditions.size(); i++)
        {
            Vector temp = new Vector() ;
            FilterCondition con = (FilterCondition)conditions.get(i) ;
            temp.add(con.colType) ;
            temp.add(con.col) ;
            temp.add(con.operate) ;
            temp.add(con.value) ;
            temp.add(con.logic) ;
            result.add(temp) ;
        }
        return result ;
    }

    public static IExpression clearFilter(IExpression expression, String col) throws
            ConditionException, JDException, FilterConditionException {
        if (expression == null)
            return null ;
        Vector filters = FilterToolkit.toFilterConditions(expression) ;

        // Every condition on col is removed before the remaining list is rebuilt into an
        // expression.
        removeColumnConditions(filters , col) ;

        return FilterToolkit.getFilterExpression(filters) ;
    }

    /**
     * Walks backwards so removals do not shift entries not yet visited. When a removed condition
     * ends its group, a preceding AND becomes OR so that group closes one step earlier: [a AND, x
     * OR, b END] without x becomes [a OR, b END]. The last remaining condition is then marked END.
     */
    private static void removeColumnConditions(Vector filters , String col)
    {
        for(int i = filters.size() - 1; i >= 0; i--)
        {
            FilterCondition filter = (FilterCondition)filters.get(i) ;
            if(filter.col.equals(col))
            {
                if(filter.logic.equals(FilterCondition.OR) || filter.logic.equals(FilterCondition.END))
                {
                    //非第一个元素，需要将前面的AND调整过来
                    if(i - 1 >= 0)
                    {
                        FilterCondition preFilter = (FilterCondition)filters.get(i - 1) ;
                        if(preFilter.logic.equals(FilterCondition.AND))
                            preFilter.logic = FilterCondition.OR ;
                    }
                }
                filters.remove(i) ;
                //同列数据全部清除
            }
        }

        if(filters.size() > 0)
            ((FilterCondition)filters.get(filters.size() - 1)).logic = FilterCondition.END ;
    }

    /**
     * Returns, as a condition list, the existing filter minus the column of temp's first
     * condition, ANDed with each temp condition in turn and ORed together. A null expression
     * returns temp unchanged; a null or empty temp returns the parsed filter untouched.
     */
    public static Vector addColOrConditions(IExpression expression, Vector temp) throws ConditionException, JDException
    {
        IExpression formula = expression ;
        if(formula == null)
            return temp ;
        Vector filters = FilterToolkit.toFilterConditions(formula) ;

        if(temp == null)
            return filters ;

        int size = temp.size() ;
        if(size == 0)
            return filters ;

        // Old conditions on that column are dropped so the new ones replace them instead of adding
        // to them.
        removeColumnConditions(filters , ((FilterCondition)temp.get(0)).col) ;

        Vector result = new Vector() ;
        for(int i = 0; i < size; i++)
        {
            FilterCondition filter = (FilterCondition)temp.get(i) ;
            // Each chunk ends with OR, so chunks are alternatives: filter [a END] with temp [x1,
            // x2] gives [a AND, x1 OR, a AND, x2 OR], and the last logic is then set to END.
            result.addAll(andIntoEachGroup(filters , filter)) ;
        }
        //最后一个条件
        if(result.size() > 0)
            ((FilterCondition)result.get(result.size() - 1)).logic = FilterCondition.END ;
        return result ;
    }

    /**
     * ANDs base onto every group by turning each group end into AND and appending a copy of base
     * with OR: [a AND, b OR, c END] with x gives [a AND, b AND, x OR, c AND, x OR]. An empty or
     * null list gives [x OR]. Entries are copied, so filters itself is not changed.
     */
    private static Vector andIntoEachGroup(Vector filters, FilterCondition base) {
        Vector result = new Vector();
        if (filters == null || filters.size()==0) {
            FilterCondition filter = base.copy();
            filter.logic = FilterCondition.OR;
            result.add(filter);
            return result;
        }

        for (int i = 0; i < filters.size(); i++) {
            FilterCondition filter = ((FilterCondition) filters.get(i)).copy();
            if (filter.logic.equals(FilterCondition.OR) ||
                filter.logic.equals(FilterCondition.END)) {
                filter.logic = FilterCondition.AND;
                result.add(filter);
                FilterCondition orFilter = base.copy();
                orFilter.logic = FilterCondition.OR;
                result.add(orFilter);
            } else {
                result.add(filter);
            }
        }

        return result;
    }

    public static IExpression addContextFilter(String sessionId,
                                               String rptConnectionId,
                                               String rptDataSetId,
                                               String rptSetId,
                                               String context,
                                               IExpression ex,
                                               FilterCondition condition,
                                               int mode) throws Exception
    {
        DHTMLService dhtmlService = DHTMLService.getInstance() ;
        // With no filter given, the condition is added to the component's current filter.
        if (ex == null)
            ex  = RptToolkit.getExpression(dhtmlService.ds , rptConnectionId , rptDataSetId , rptSetId , context) ;

        UISceneContainer sceneContainer = dhtmlService.getDHTMLSession(sessionId).getSceneContainer() ;
        String[][] colSet = BSFilterScene.buildColumnList(sessionId , rptConnectionId , rptDataSetId , rptSetId , context) ;
        //构建筛选条件的控制器
        BSFilterEditor bsFilterEditor = new BSFilterEditor(sceneContainer , colSet , ex ,
                rptConnectionId , rptDataSetId , rptSetId , context) ;

        // The new condition takes only the column and the numeric operator code; the condition's
        // logic and colType are not used here.
        Condition condition_add = new Condition(sceneContainer , bsFilterEditor , null , 0 , false) ;
        condition_add.setColumn(condition.col) ;
        condition_add.setCompareOP(FilterLogic.operatorCode(condition.operate)) ;
        Vector values = new Vector() ;
        // Every value becomes a {value, value, "constant"} triple; a null value or one of any
        // other type leaves the list empty.
        if (condition.value instanceof Object[])
        {
            String[] value = (String[])condition.value ;
            for(int i = 0; i < value.length; i++)
                values.add(new String[]{value[i] , value[i] , "constant"}) ;
        }
        else if (condition.value instanceof Vector)
        {
            Vector value = (Vector)condition.value ;
            for(int i = 0; i < value.size(); i++)
                values.add(new String[]{(String)value.get(i) , (String)value.get(i) , "constant"}) ;
        }
        else if (condition.value instanceof String)
        {
            values.add(new String[]{(String)condition.value , (String) condition.value , "constant"}) ;
        }
        condition_add.setValues(values) ;

        // Mode 1 adds the condition with AND and mode 2 with OR; any other mode adds nothing and
        // returns the editor's expression as it stood.
        if(mode == 1)
        {
            bsFilterEditor.addAndCondition(condition_add);
        }
        else if(mode == 2)
        {
            bsFilterEditor.addOrCondition(condition_add) ;
        }

        // The expression is taken from the editor before destroy is called on it.
        IExpression rtn = bsFilterEditor.toIExpression() ;
        bsFilterEditor.destroy() ;
        return rtn ;
    }

    public static IExpression addContextFilter(String sessionId,
                                               String rptConnectionId,
                                               String rptDataSetId,
                                               String rptSetId,
                                               String context,
                                               String[] col,
                                               String[] operate,
                                               Object[] value,
                                               String[] logic,
                                               String[] dataType,
                                               int mode) throws Exception
    {
        // Each condition is added, with the mode, to the filter that the one before it gave.
        IExpression ex = null ;
        // The first call gets null and so starts from the component's current filter; an empty col
        // array skips the loop and returns null.
        for(int i = 0; i < col.length; i++)
            ex = addContextFilter(sessionId , rptConnectionId , rptDataSetId , rptSetId , context , ex ,
                    new FilterCondition(col[i] , operate[i] , value[i] , logic[i] , dataType[i]) , mode) ;
        return ex ;
    }

    /**
     * Maps an operator constant to its numeric compare code by linear lookup, so gt gives 5; an
     * unknown or null operate gives -1.
     */
    private static int operatorCode(String operate)
    {
        String[][] code = {
                {FilterCondition.IN , "10"},
                {FilterCondition.NOT_IN , "11"},
                {FilterCondition.LIKE , "12"},
                {FilterCondition.NOT_LIKE , "13"} ,
                {FilterCondition.BETWEEN , "14"},
                {FilterCondition.NOT_BETWEEN , "15"},
                {FilterCondition.IS_NULL , "16"},
                {FilterCondition.IS_NOT_NULL , "17"},
                {FilterCondition.EQUALS , "4"},
                {FilterCondition.MORE_THAN , "5"},
                {FilterCondition.MORE_THAN_EQUALS , "6"},
                {FilterCondition.LESS_THAN , "7"},
                {FilterCondition.LESS_THAN_EQUALS , "8"},
                {FilterCondition.NOT_EQUALS , "9"}
        };
        for(int i= 0; i < code.length; i++)
        {
            if(code[i][0].equals(operate))
                return Integer.parseInt(code[i][1]) ;
        }
        return -1 ;
    }
}
