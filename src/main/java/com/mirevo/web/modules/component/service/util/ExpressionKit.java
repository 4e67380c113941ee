package com.mirevo.web.modules.component.service.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.JNodeImpl;
import com.mirevo.web.beans.SortDef;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.SortInfo;

/**
 * Turns the web expressions into the engine's and back. A web condition is an expression whose
 * operator is a relation ("EQUALS", "IN", "BETWEEN" ...) and whose first child holds the column
 * atom, the atom's real values being the values compared with; "AND" and "OR" join their
 * children. A sort is an expression whose children are the sort keys: an order ("asc", "dsc" or
 * "ORIGINAL") over a leaf with the column atom.
 */
public class ExpressionKit {

    /**
     * These codes go to the engine's operator factory and are compared with operatorType() on the
     * way back, so both directions rely on them matching the engine's.
     */
    private static final int AND = -2125463550;
    private static final int OR = -2125463548;
    private static final int IN = 556793857;
    private static final int NOT_IN = 556793858;
    private static final int BETWEEN = 1093664769;
    private static final int NOT_BETWEEN = 1093664770;
    private static final int IS_NULL = 288358401;
    private static final int IS_NOT_NULL = 288358402;

    /** the engine's relation codes by the web operator names */
    private static final Object[][] RELATIONS = {
        { "EQUALS", 556793872 }, { "NOT EQUALS", 556793888 }, { "MORE THAN", 556793920 },
        { "MORE THAN EQUALS", 556793984 }, { "LESS THAN", 556794112 }, { "LESS THAN EQUALS", 556794368 },
        { "LIKE", 556793860 }, { "NOT LIKE", 556793864 }, { "IN", IN }, { "NOT IN", NOT_IN },
        { "BETWEEN", BETWEEN }, { "NOT BETWEEN", NOT_BETWEEN }, { "IS NULL", IS_NULL }, { "IS NOT NULL", IS_NOT_NULL } };

    /** the sort types of the engine's sort information */
    private static final int SORT_DESC = 1;
    /**
     * sortType also returns these two, with 0 meaning "no order", so neither may be 0.
     */
    private static final int SORT_ASC = 2;

    public static IExpression transExpression(Expression exp) {
        return transExpression(exp, null, false);
    }

    public static IExpression transExpression(Expression exp, DCScope scope) {
        return transExpression(exp, scope, false);
    }

    /**
     * The engine condition of the web expression, its columns referred to by the atoms' mapping
     * names (qualified names when asked); null for none.
     */
    public static IExpression transExpression(Expression exp, DCScope scope, boolean qualified) {
        // A bare atom with no operator is no condition.
        if (exp == null || (exp.isAtom() && exp.getOP() == null))
            return null;
        IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
        IOperatorFactory of = ExpressionFactoryCreator.getIOperatorFactory();
        String op = exp.getOP();
        // Children fold from the left: [a, b, c] gives (a AND b) AND c. Null children are skipped.
        // A single child is returned without a logic node, and no children give null. Each child
        // must translate to a boolean expression for the casts.
        if ("AND".equalsIgnoreCase(op) || "OR".equalsIgnoreCase(op)) {
            IExpression result = null;
            for (Iterator it = exp.getExpressions().iterator(); it.hasNext();) {
                IExpression e = transExpression((Expression) it.next(), scope, qualified);
                if (e == null)
                    continue;
                result = result == null ? e : f.createBinaryLogicExp(of.createBinaryLogicOp("AND".equalsIgnoreCase(op) ? AND : OR),
                        (IBooleanExpression) result, (IBooleanExpression) e);
            }
            return result;
        }
        // Checked before relation(), so an empty node with an unknown operator gives null instead
        // of throwing.
        if (exp.getExpressions().isEmpty())
            return null;
        int code = relation(op);
        Atom atom = ((Expression) exp.getExpressions().get(0)).getAtom();
        // The mapping name is preferred, with the instance name as fallback.
        String name = atom.getMappingName() != null ? atom.getMappingName() : atom.getInstName();
        IVariableExpression column = f.createReference(name, qualified);
        Object[] values = atom.getRealValue() == null ? new Object[0] : atom.getRealValue();
        if (code == IS_NULL || code == IS_NOT_NULL)
            return f.createSingleConditionExp(of.createSingleConsitionOp(code), column);
        // Uses values[0] and values[1]. A missing bound becomes a null constant.
        if (code == BETWEEN || code == NOT_BETWEEN)
            return f.createTripleConditionExp(of.createTripleConditionOp(code), column, constant(f, values, 0), constant(f, values, 1));
        if (code == IN || code == NOT_IN) {
            // With no values, IN and NOT IN compare with an empty list.
            IVariableList list = f.createVariableList("");
            for (int i = 0; i < values.length; i++)
                list.addConstant(constant(f, values, i));
            return f.createBinaryConditionExp(of.createBinaryConditionOp(code), column, list);
        }
        // The remaining relations use only the first value; extra values are ignored.
        return f.createBinaryConditionExp(of.createBinaryConditionOp(code), column, constant(f, values, 0));
    }

    /**
     * The web expression of the engine condition; the context ("USER", "CAT", "DSET", "DC" ...)
     * is where the caller found it. Null for none.
     */
    public static Expression transIExpression(IExpression exp, Map context) {
        if (exp == null)
            return null;
        // an expression is told by its operator: AND/OR join, the relations compare
        if (exp instanceof IBinaryLogicExpression && isLogic(((IBinaryLogicExpression) exp).getOperator().operatorType())) {
            IBinaryLogicExpression l = (IBinaryLogicExpression) exp;
            Expression e = new Expression(l.getOperator().operatorType() == OR ? "OR" : "AND");
            // Null children are dropped, so the result may hold one or no children.
            add(e, transIExpression(l.getExpression1(), context));
            add(e, transIExpression(l.getExpression2(), context));
            return e;
        }
        if (exp instanceof IMultiLogicExpression && isLogic(((IMultiLogicExpression) exp).getOperator().operatorType())) {
            IMultiLogicExpression l = (IMultiLogicExpression) exp;
            Expression e = new Expression(l.getOperator().operatorType() == OR ? "OR" : "AND");
            IExpression[] parts = l.getExpressions();
            for (int i = 0; parts != null && i < parts.length; i++)
                add(e, transIExpression(parts[i], context));
            return e;
        }
        // A triple condition other than BETWEEN falls through to the later checks.
        if (exp instanceof ITripleConditionExpression) {
            ITripleConditionExpression c = (ITripleConditionExpression) exp;
            int code = c.getOperator().operatorType();
            if (code == BETWEEN || code == NOT_BETWEEN) {
                List values = new ArrayList();
                values.add(value(c.getExpression2()));
                values.add(value(c.getExpression3()));
                return condition(relationName(code), c.getExpression1(), values);
            }
        }
        if (exp instanceof ISingleConditionExpression) {
            ISingleConditionExpression c = (ISingleConditionExpression) exp;
            int code = c.getOperator().operatorType();
            if (code == IS_NULL || code == IS_NOT_NULL)
                return condition(relationName(code), c.getExpression(), new ArrayList());
        }
        if (exp instanceof IBinaryConditionExpression) {
            IBinaryConditionExpression c = (IBinaryConditionExpression) exp;
            List values = new ArrayList();
            IExpression right = c.getExpression2();
            // List values keep the list's order.
            if (right instanceof IVariableList) {
                IVariableList list = (IVariableList) right;
                for (int i = 0; i < list.size(); i++)
                    values.add(value(list.getVariableExp(i)));
            } else if (right != null) {
                values.add(value(right));
            }
            // An unknown code becomes its decimal text, which relation() would reject on the way
            // back.
            return condition(relationName(c.getOperator().operatorType()), c.getExpression1(), values);
        }
        return null;
    }

    private static boolean isLogic(int code) {
        return code == AND || code == OR;
    }

    /**
     * The on-screen filters' current values as one condition: per filter, the values of each of
     * its fields (a column of the report's resources) OR-ed, the filters AND-ed.
     */
    public static Expression transScreenExpression(Map filterUse, JNodeImpl.ResourceMap referenceMap, UserInfo user) {
        // Keys must be OnScreenFilter and values Lists. With nothing usable the result is an empty
        // AND, which transExpression turns into null.
        Expression result = new Expression("AND");
        for (Iterator it = filterUse.keySet().iterator(); it.hasNext();) {
            OnScreenFilter osf = (OnScreenFilter) it.next();
            List values = (List) filterUse.get(osf);
            List entries = (List) osf.getFilterEntries();
            Expression either = new Expression("OR");
            for (int i = 0; entries != null && i < entries.size(); i++) {
                OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) entries.get(i);
                for (int j = 0; j < entry.getFieldsCount(); j++) {
                    OSFField field = entry.getFieldAt(j);
                    QueryInfo qi = field.getQueryInfo();
                    Atom column = qi == null ? null : referenceMap.get(qi.getDatasourceName(), qi.getBLName(), field.getFieldName());
                    // Fields with no query info, or that the reference map cannot resolve, are
                    // skipped.
                    if (column == null)
                        continue;
                    // A fresh atom, so setting values never alters the reference map's atom.
                    Atom atom = new Atom();
                    atom.setInstName(column.getInstName());
                    atom.setMappingName(column.getMappingName());
                    atom.setDataSourceName(column.getDataSourceName());
                    atom.setBusinessName(column.getBusinessName());
                    atom.setSqlType(column.getSqlType());
                    // Every field of a filter gets the same values.
                    atom.setRealValue(values.toArray());
                    either.addExpression(new Expression("IN").addExpression(new Expression(atom)));
                }
            }
            // A filter with no resolvable field adds nothing, so it does not restrict.
            if (!either.getExpressions().isEmpty())
                result.addExpression(either);
        }
        return result;
    }

    /** the sort container of the sort keys; "ORIGINAL" keys are left out */
    public static JetRptSortContainer Expression2Sort(Expression sorts) {
        JetRptSortContainer container = new JetRptSortContainer();
        for (Iterator it = sorts.getExpressions().iterator(); it.hasNext();) {
            Expression key = (Expression) it.next();
            int type = sortType(key.getOP());
            // Type 0 covers "ORIGINAL" and unknown orders. The container takes the instance name,
            // not the mapping name.
            if (type == 0 || key.getExpressions().isEmpty())
                continue;
            Atom atom = ((Expression) key.getExpressions().get(0)).getAtom();
            container.add(new JetRptSort(atom.getInstName(), Boolean.valueOf(type == SORT_ASC)));
        }
        return container;
    }

    /** the engine sort of each web sort: its target, ascending or descending by its order */
    public static List sortDef2SortInfo(List sortDefs) {
        List infos = new ArrayList();
        for (Iterator it = sortDefs.iterator(); it.hasNext();) {
            SortDef def = (SortDef) it.next();
            // A missing expression or an unknown order, "ORIGINAL" included, sorts ascending here,
            // unlike Expression2Sort, which drops such keys.
            int type = def.getExp() == null ? SORT_ASC : sortType(def.getExp().getOP());
            infos.add(new SortInfo(def.getTarget(), Integer.valueOf(type == 0 ? SORT_ASC : type)));
        }
        return infos;
    }

    /** the web sort of each engine sort; the context is where the caller found them */
    public static List sortInfo2SortDef(List sortInfos, Map context) {
        List defs = new ArrayList();
        for (Iterator it = sortInfos.iterator(); it.hasNext();) {
            SortInfo info = (SortInfo) it.next();
            SortDef def = new SortDef();
            def.setTarget(info.getFieldName());
            // Any type other than SORT_DESC reads back as "asc".
            def.setExp(new Expression(info.getSortType() == SORT_DESC ? "dsc" : "asc"));
            defs.add(def);
        }
        return defs;
    }

    private static int sortType(String order) {
        // Case-insensitive. Anything unrecognised gives 0.
        if ("asc".equalsIgnoreCase(order) || "ascending".equalsIgnoreCase(order))
            return SORT_ASC;
        if ("dsc".equalsIgnoreCase(order) || "des".equalsIgnoreCase(order) || "desc".equalsIgnoreCase(order)
                || "descending".equalsIgnoreCase(order))
            return SORT_DESC;
        return 0;
    }

    private static int relation(String name) {
        // Case-insensitive, and the first match wins. An unknown name throws, failing the whole
        // translation.
        for (int i = 0; i < RELATIONS.length; i++)
            if (((String) RELATIONS[i][0]).equalsIgnoreCase(name))
                return ((Integer) RELATIONS[i][1]).intValue();
        throw new IllegalArgumentException("Unknown condition operator: " + name);
    }

    private static String relationName(int code) {
        for (int i = 0; i < RELATIONS.length; i++)
            if (((Integer) RELATIONS[i][1]).intValue() == code)
                return (String) RELATIONS[i][0];
        return String.valueOf(code);
    }

    private static IConstant constant(IExpressionFactory f, Object[] values, int i) {
        // Values go to the engine as text. A null or out-of-range value becomes a null constant.
        return f.createConstant(i < values.length && values[i] != null ? String.valueOf(values[i]) : null);
    }

    private static Object value(IExpression e) {
        // Constants come back as text and variables by name. Anything else comes back as its
        // expression text.
        if (e instanceof IConstant)
            return ((IConstant) e).getValue() == null ? null : ((IConstant) e).getValue().toString();
        return e instanceof IVariableExpression ? ((IVariableExpression) e).getName() : e.toExpString();
    }

    /** a condition over the column the expression names, with the values */
    private static Expression condition(String op, IExpression column, List values) {
        String name = column instanceof IVariableExpression ? ((IVariableExpression) column).getName() : column.toExpString();
        Atom atom = new Atom();
        // The name serves as both instance and mapping name, so transExpression reads it back as
        // the column reference.
        atom.setInstName(name);
        atom.setMappingName(name);
        atom.setRealValue(values.toArray());
        return new Expression(op).addExpression(new Expression(atom));
    }

    private static void add(Expression parent, Expression child) {
        if (child != null)
            parent.addExpression(child);
    }
}
