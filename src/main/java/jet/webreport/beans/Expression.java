/*
 * Represents a nested list expression whose children are Elem objects, parses it from bracketed
 * text and renders it back as text. Parsing starts in parseExpression, which drops any text before
 * the first '[' and hands the rest to parseInto. parseInto recurses: each bracketed part becomes a
 * child Expression and each double-quoted part becomes an Atom with an optional numeric type.
 * toString walks the same tree and writes each list as [a,b], with DELIMITER between children. The
 * operator constants and getOperatorForHTML give the keys and display text for the operators these
 * expressions use.
 */
package jet.webreport.beans;

import com.mirevo.web.util.StringUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import jet.webreport.util.Elem;
import jet.webreport.util.Lisp;

public final class Expression implements Lisp, Serializable {
    public static final transient String AND = "AND";
    public static final transient String OR = "OR";
    public static final transient String NOT = "NOT";
    public static final transient String EQUALS = "EQUALS";
    public static final transient String NOTEQUALS = "NOT EQUALS";
    public static final transient String MORETHAN = "MORE THAN";
    public static final transient String MORETHANEQUALS = "MORE THAN EQUALS";
    public static final transient String LESSTHAN = "LESS THAN";
    public static final transient String LESSTHANEQUALS = "LESS THAN EQUALS";
    public static final transient String IN = "IN";
    public static final transient String NOTIN = "NOT IN";
    public static final transient String LIKE = "LIKE";
    public static final transient String NOTLIKE = "NOT LIKE";
    public static final transient String BETWEEN = "BETWEEN";
    public static final transient String NOTBETWEEN = "NOT BETWEEN";
    public static final transient String ISNULL = "ISNULL";
    public static final transient String NOTISNULL = "NOT ISNULL";
    public static final transient String SORTBY = "SORTBY";
    public static final transient String ASCENDING = "ASCENDING";
    public static final transient String DESCENDING = "DESCENDING";
    public static final transient String ORIGINAL = "ORIGINAL";

    /**
     * Maps operator keys to display text. The comparison signs are written as &gt; and &lt; so
     * they can be placed in HTML as is. ORIGINAL and unknown keys have no entry and yield null.
     */
    private static final transient HashMap operatorForHtml = new HashMap();
    static {
    	operatorForHtml.put(AND, "AND");
    	operatorForHtml.put(OR, "OR");
    	operatorForHtml.put(NOT, "NOT");
    	operatorForHtml.put(EQUALS, "=");
    	operatorForHtml.put(NOTEQUALS, "!=");
    	operatorForHtml.put(MORETHAN, "&gt;");
    	operatorForHtml.put(MORETHANEQUALS, "&gt;=");
    	operatorForHtml.put(LESSTHAN, "&lt;");
    	operatorForHtml.put(LESSTHANEQUALS, "&lt;=");
    	operatorForHtml.put(IN, "IN");
    	operatorForHtml.put(NOTIN, "NOT IN");
    	operatorForHtml.put(LIKE, "LIKE");
    	operatorForHtml.put(NOTLIKE, "NOT LIKE");
    	operatorForHtml.put(BETWEEN, "BETWEEN");
    	operatorForHtml.put(NOTBETWEEN, "NOT BETWEEN");
    	operatorForHtml.put(ISNULL, "ISNULL");
    	operatorForHtml.put(NOTISNULL, "NOT ISNULL");
    	operatorForHtml.put(SORTBY, "SORTBY");
    	operatorForHtml.put(ASCENDING, "ASCENDING");
    	operatorForHtml.put(DESCENDING, "DESCENDING");
    }

    /**
     * Separator used both to split a list's text in parseInto and to join children in toString, so
     * parsing and printing agree.
     */
    public static final transient char DELIMITER = ',';
    private static final long serialVersionUID = -2177639345198798031L;

    private String name;
    /**
     * Ordered children. cons and append never add null, so every entry is a non-null Elem.
     */
    private List list;

    public static String getOperatorForHTML(String operator) {
    	return (String)operatorForHtml.get(operator);
    }

    public Expression(String name) {
        this.name = name;
        list = new LinkedList();
    }

    public String getName() {
        return name;
    }
    /**
     * An Expression is always a list node: atom() is false and value() is null. toString relies on
     * this when it casts to Lisp.
     */
    public boolean atom() {
        return false;
    }
    public boolean nil() {
        return list.isEmpty();
    }
    public String value() {
        return null;
    }

    public int size() {
        return list.size();
    }

    public Elem get(int i) {
        return (Elem)list.get(i);
    }

    /**
     * Inserts at the front and returns this so calls can be chained. A null element is ignored and
     * the list is left unchanged.
     */
    public Lisp cons(Elem elem) {
        if(elem != null)
            list.add(0, elem);
        return this;
    }

    public Lisp append(Elem elem) {
        if(elem != null)
            list.add(elem);
        return this;
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public String toString() {
        return toString(this, null).toString();
    }

    /**
     * Recursive worker shared by every level. A null buffer starts a new one. Atoms append their
     * own text. Lists append an opening bracket, each child joined by DELIMITER, and a closing
     * bracket. For example, a list holding atom a and a list holding b gives [a,[b]].
     */
    private static StringBuffer toString(Elem elem, StringBuffer sb) {
        sb = (sb == null) ? new StringBuffer() : sb;
        if(elem.atom()) {
            sb.append(elem.toString());
        }
        else {
            sb.append("[");
            Lisp lisp = (Lisp)elem;
            int size = lisp.size();
            for(int i=0; i<size; i++) {
                if(i>0) sb.append(DELIMITER);
                toString(lisp.get(i), sb);
            }
            sb.append("]");
        }
        return sb;
    }

    /**
     * Everything before the first '[' is dropped, so prefix[x] parses as [x]. Without any '[' the
     * whole string goes to parseInto, which throws IllegalArgumentException if the text is neither
     * bracketed nor quoted.
     */
    public static Expression parseExpression(String elem) {
        int i = elem.indexOf('[');
        if(i != -1) {
            elem = elem.substring(i);
        }
        return parseInto(elem, null);
    }

    private final static transient String[] splitTokens = {"\"", "\"", "[", "]"};
    /**
     * Appends the parsed form of elem to sb and returns sb; when sb is null, the top-level list
     * becomes the result. The input is trimmed first. Text that neither starts and ends with
     * brackets nor starts and ends with double quotes throws IllegalArgumentException carrying
     * that text.
     */
    private static Expression parseInto(String elem, Expression sb) {
        elem = elem.trim();
        if(isList(elem) || isQuoted(elem)) {
            if(isQuoted(elem)) {
                elem = elem.substring(1, elem.length()-1);
                int dataType = 0;
                // optional type prefix in the form T<type>:'value'
                if(elem.startsWith("T")) {
                    int iColon = elem.indexOf(":");
                    // The prefix is taken only when a colon exists and is followed by a single
                    // quote. For example, "T4:'abc'" loses its double quotes, the digits between T
                    // and the colon give type 4, and the atom text becomes 'abc' with the single
                    // quotes kept. Non-digits there make Integer.parseInt throw
                    // NumberFormatException.
                    if(iColon != -1 && iColon+1 < elem.length() && elem.charAt(iColon+1) == '\'') {
                        String strType = elem.substring(1, iColon);
                        dataType = Integer.parseInt(strType);
                        elem = elem.substring(iColon+1);
                    }
                }
                Atom atom = new Atom(elem);
                atom.setType(dataType);
                sb.append(atom);
            }
            else {
                // Nested lists get an empty name. Each split part is parsed recursively into this
                // new node before the node is attached to the parent or returned.
                Expression expr = new Expression("");
                List elems = StringUtil.split(elem.substring(1, elem.length()-1), DELIMITER, splitTokens);
                for(Iterator iter=elems.iterator(); iter.hasNext();) {
                    parseInto((String)iter.next(), expr);
                }
                if(sb != null) {
                    sb.append(expr);
                }
                else {
                    sb = expr;
                }
            }
        }
        else {
            throw new IllegalArgumentException(elem);
        }
        return sb;
    }

    private static boolean isList(String str) {
        return (str.startsWith("[") && str.endsWith("]"));
    }

    private static boolean isQuoted(String str) {
        return (str.startsWith("\"") && str.endsWith("\""));
    }
}
