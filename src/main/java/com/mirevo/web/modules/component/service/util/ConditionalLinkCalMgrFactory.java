package com.mirevo.web.modules.component.service.util;

import java.math.BigDecimal;
import java.util.List;

import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.ConditionLinkDef;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.LinkDef;

import jet.dataservice.api.adapter.WDbValue;

/**
 * Picks the link of a conditional link from the values of one row.
 */
public class ConditionalLinkCalMgrFactory {

    /**
     * biColumns holds one column per leaf condition of the items' expressions, in visiting order;
     * exps holds the engine form of the conditions parallel to condLinks.
     */
    public static ConditionalLinkCalMgr getConditionalLinkCalMgr(List biColumns, List exps, List condLinks) {
        // biColumns is not used. The values given to calculateCondition must already follow its
        // order.
        return new ConditionalLinkCalMgr(exps, condLinks);
    }

    public static class ConditionalLinkCalMgr {
        private final List exps;
        private final List condLinks;
        /**
         * values and next hold state for one call, so a manager must not be used by two threads at
         * once.
         */
        private WDbValue[] values;
        private int next;

        ConditionalLinkCalMgr(List exps, List condLinks) {
            this.exps = exps;
            this.condLinks = condLinks;
        }

        /**
         * The link of the first item whose condition holds for the values (one per leaf condition,
         * in visiting order); null when none holds.
         */
        public LinkDef calculateCondition(WDbValue[] values) {
            this.values = values;
            // The value cursor restarts for each row.
            this.next = 0;
            if (condLinks == null)
                return null;
            for (int i = 0; i < condLinks.size(); i++) {
                Expression exp = ((ConditionLinkDef) condLinks.get(i)).getExp();
                // Items without a condition are skipped. The cursor is not reset between items, so
                // each item's leaves read the values after those of the items before it.
                if (exp != null && holds(exp))
                    return ((ConditionLinkDef) condLinks.get(i)).getLinkDef();
            }
            return null;
        }

        private boolean holds(Expression exp) {
            List l = exp.getExpressions();
            // A node whose first child is an atom is a leaf. It takes the next value and compares
            // it with the atom's constants.
            if (((Expression) l.get(0)).isAtom()) {
                Atom atom = ((Expression) l.get(0)).getAtom();
                // Values short of the leaf count read as null, so only IS NULL can hold for them.
                WDbValue v = values != null && next < values.length ? values[next] : null;
                next++;
                String value = v == null || v.isNull() ? null : v.getString();
                return compare(exp.getOP(), value, atom.getRealValue() == null ? new Object[0] : atom.getRealValue());
            }
            // Any op other than OR joins the children with AND.
            boolean and = !"OR".equalsIgnoreCase(exp.getOP());
            boolean result = and;
            // every child is visited, so the values stay in step with the leaf conditions
            for (int i = 0; i < l.size(); i++) {
                boolean h = holds((Expression) l.get(i));
                result = and ? result && h : result || h;
            }
            return result;
        }

        private static boolean compare(String op, String value, Object[] consts) {
            if ("IS NULL".equalsIgnoreCase(op))
                return value == null;
            if ("IS NOT NULL".equalsIgnoreCase(op))
                return value != null;
            // Every op except the two null tests is false for a null value, including the NOT
            // forms.
            if (value == null)
                return false;
            if ("IN".equalsIgnoreCase(op) || "NOT IN".equalsIgnoreCase(op)) {
                boolean in = false;
                for (int i = 0; i < consts.length && !in; i++)
                    in = consts[i] != null && order(value, String.valueOf(consts[i])) == 0;
                return "IN".equalsIgnoreCase(op) == in;
            }
            String c0 = consts.length > 0 && consts[0] != null ? String.valueOf(consts[0]) : null;
            if (c0 == null)
                return false;
            if ("BETWEEN".equalsIgnoreCase(op) || "NOT BETWEEN".equalsIgnoreCase(op)) {
                String c1 = consts.length > 1 && consts[1] != null ? String.valueOf(consts[1]) : null;
                // Both bounds are inclusive. A missing upper bound makes BETWEEN false and NOT
                // BETWEEN true.
                boolean between = c1 != null && order(value, c0) >= 0 && order(value, c1) <= 0;
                return "BETWEEN".equalsIgnoreCase(op) == between;
            }
            if ("LIKE".equalsIgnoreCase(op) || "NOT LIKE".equalsIgnoreCase(op)) {
                StringBuffer regex = new StringBuffer();
                for (int i = 0; i < c0.length(); i++) {
                    char ch = c0.charAt(i);
                    // % becomes .*, _ becomes . and every other character is quoted. The whole
                    // value must match, so "A%" matches "Abc" but not "xAbc".
                    regex.append(ch == '%' ? ".*" : ch == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(ch)));
                }
                return "LIKE".equalsIgnoreCase(op) == value.matches(regex.toString());
            }
            int o = order(value, c0);
            if ("EQUALS".equalsIgnoreCase(op))
                return o == 0;
            if ("NOT EQUALS".equalsIgnoreCase(op))
                return o != 0;
            if ("MORE THAN".equalsIgnoreCase(op))
                return o > 0;
            if ("MORE THAN EQUALS".equalsIgnoreCase(op))
                return o >= 0;
            if ("LESS THAN".equalsIgnoreCase(op))
                return o < 0;
            if ("LESS THAN EQUALS".equalsIgnoreCase(op))
                return o <= 0;
            // An unknown op never holds.
            return false;
        }

        /** numbers compare by value, anything else as text */
        private static int order(String a, String b) {
            try {
                // Values compare as numbers only when both sides parse after trimming. For
                // example, " 9 " is less than "10", while "10" against "9x" compares as text and
                // sorts first.
                return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
            } catch (NumberFormatException e) {
                return a.compareTo(b);
            }
        }
    }
}
