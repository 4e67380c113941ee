/*
 * Stand-in for the report engine's run of one report set (loading, running, exporting and saving a
 * result), which is not in this tree. Plain: the report file is read as a properties file
 * ("reports" = sheet names separated by commas, "<sheet>.query" or "query" = the SQL of a sheet, in
 * which "@name" stands for the value of parameter name); a run keeps the report and catalog names
 * and paths, the sheet, the parameter values, the locale and the rows the query returns over the
 * connection handed in, by sheet; a browse expression (a sort, conditions) orders and keeps a
 * sheet's rows; an export writes these in the plainest form of the asked format; a result (.rst) is
 * this run saved as a properties file and read back.
 */
package jet.bean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBinaryLogicExpression;
import jet.dataengine.api.expression.tuple.IConditionExpression;
import jet.dataengine.api.expression.tuple.ISingleConditionExpression;
import jet.dataengine.api.expression.tuple.ITripleConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;

class PlainReportRun {
    static final int LINES_PER_PAGE = 50;

    String reportPath;
    String catalog;
    String user;
    Locale locale = Locale.getDefault();
    final Map<String, String> params = new LinkedHashMap<String, String>();
    final List<String> sheets = new ArrayList<String>();
    final Properties definition = new Properties();
    /** The sheets run so far, by name, with the columns and rows each query returned. */
    final Map<String, Sheet> results = new LinkedHashMap<String, Sheet>();
    String reason = "";

    /** Reads the report file; false (with the reason) when it is not there. */
    boolean load() {
        sheets.clear();
        definition.clear();
        if (reportPath == null || !new File(reportPath).isFile()) {
            reason = "report not found: " + reportPath;
            return false;
        }
        try (InputStream in = new FileInputStream(reportPath)) {
            definition.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            reason = e.toString();
            return false;
        }
        String names = definition.getProperty("reports");
        if (names != null) {
            for (String n : names.split(",")) {
                if (n.trim().length() > 0)
                    sheets.add(n.trim());
            }
        }
        if (sheets.isEmpty())
            sheets.add(baseName(reportPath));
        return true;
    }

    String query(String sheetName) {
        return definition.getProperty(sheetName + ".query", definition.getProperty("query"));
    }

    /** The sheet's query over the connection; "@name" takes the parameter's value. */
    private PreparedStatement prepare(String sql, Connection conn) throws java.sql.SQLException {
        List<String> values = new ArrayList<String>();
        Matcher m = Pattern.compile("@(\\w+)").matcher(sql);
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            values.add(params.get(m.group(1)));
            m.appendReplacement(text, "?");
        }
        m.appendTail(text);
        PreparedStatement ps = conn.prepareStatement(text.toString());
        for (int i = 0; i < values.size(); i++)
            ps.setString(i + 1, values.get(i));
        return ps;
    }

    /** The rows the sheet's query returns over the connection. */
    javax.sql.rowset.CachedRowSet rows(String sheetName, Connection conn) throws java.sql.SQLException {
        if (conn == null)
            throw new java.sql.SQLException("no connection for " + sheetName);
        try (PreparedStatement ps = prepare(query(sheetName), conn); ResultSet rs = ps.executeQuery()) {
            javax.sql.rowset.CachedRowSet rows = javax.sql.rowset.RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(rs);
            return rows;
        }
    }

    /** Runs the sheet from a data block of its rows: the column names, then a row a line, tab-separated. */
    boolean run(String sheetName, InputStream block) throws IOException {
        Sheet s = new Sheet();
        results.put(sheetName, s);
        if (block == null)
            return true;
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(block, StandardCharsets.UTF_8));
        String line = in.readLine();
        if (line != null)
            s.columns.addAll(java.util.Arrays.asList(line.split("\t", -1)));
        while ((line = in.readLine()) != null)
            s.rows.add(new ArrayList<String>(java.util.Arrays.asList(line.split("\t", -1))));
        return true;
    }

    /** Runs the sheet's query, if any, over the connection; "@name" takes the parameter's value. */
    boolean run(String sheetName, Connection conn) {
        Sheet s = new Sheet();
        results.put(sheetName, s);
        List<String> columns = s.columns;
        List<List<String>> rows = s.rows;
        String sql = query(sheetName);
        if (sql == null || conn == null)
            return true;
        try (PreparedStatement ps = prepare(sql, conn)) {
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    columns.add(md.getColumnLabel(i));
                while (rs.next()) {
                    List<String> row = new ArrayList<String>();
                    for (int i = 1; i <= md.getColumnCount(); i++)
                        row.add(rs.getString(i));
                    rows.add(row);
                }
            }
            return true;
        } catch (Exception e) {
            reason = e.toString();
            return false;
        }
    }

    static Connection connect(String url, String uid, String pswd, String driver) {
        try {
            if (driver != null && driver.length() > 0)
                Class.forName(driver);
            return DriverManager.getConnection(url, uid, pswd);
        } catch (Exception e) {
            return null;
        }
    }

    void setParamValues(String values) {
        if (values == null)
            return;
        int i = 1;
        for (String v : values.split(";"))
            params.put("P" + i++, v);
    }

    /** A parameter file: a "name=value" line (properties form) for each value; a name given again adds a value. */
    void setParamFile(String path) {
        if (path == null || !new File(path).isFile())
            return;
        try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(path))) {
            for (String l; (l = in.readLine()) != null;) {
                Properties one = new Properties();
                one.load(new java.io.StringReader(l));
                for (String name : one.stringPropertyNames()) {
                    String old = params.get(name);
                    params.put(name, old == null ? one.getProperty(name) : old + "," + one.getProperty(name));
                }
            }
        } catch (IOException e) {
            reason = e.toString();
        }
    }

    void setParamValues(Map<?, ?> values) {
        if (values == null)
            return;
        for (Map.Entry<?, ?> e : values.entrySet())
            params.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
    }

    String reportName() {
        return reportPath == null ? null : new File(reportPath).getName();
    }

    int pages() {
        return Math.max(1, (lines().size() + LINES_PER_PAGE - 1) / LINES_PER_PAGE);
    }

    /** The sheets an export holds: the ones named (all run so far when none is named). */
    List<String> shown = new ArrayList<String>();

    /** The content of an export, line by line. */
    List<String> lines() {
        List<String> l = new ArrayList<String>();
        l.add("Report: " + reportName());
        l.add("Report path: " + reportPath);
        l.add("Catalog: " + catalog);
        l.add("Locale: " + locale);
        for (Map.Entry<String, String> e : params.entrySet())
            l.add("Parameter " + e.getKey() + " = " + e.getValue());
        for (String name : shown.isEmpty() ? new ArrayList<String>(results.keySet()) : shown) {
            l.add("Sheet: " + name);
            Sheet s = results.get(name);
            if (s == null)
                continue;
            if (!s.columns.isEmpty())
                l.add(join(s.columns, "\t"));
            for (List<String> r : s.rows)
                l.add(join(r, "\t"));
        }
        return l;
    }

    static class Sheet {
        final List<String> columns = new ArrayList<String>();
        final List<List<String>> rows = new ArrayList<List<String>>();
    }

    // ---------------------------------------------------------------- browsing (sort, filter)

    /** The operators of the conditions and logic the server makes (DExpression, FilterToolkit). */
    private static final int EQ = 556793872, NEQ = 556793888, GT = 556793920, GEQ = 556793984, LT = 556794112,
            LEQ = 556794368, LIKE = 556793860, NOT_LIKE = 556793864, IN = 556793857, NOT_IN = 556793858, BETWEEN = 1093664769,
            IS_NULL = 288358401, OR = -2125463548;

    /**
     * Orders and keeps the sheet's rows as a browse expression says: its set expressions in turn (a
     * sort orders the rows by each of its columns, sort type 1 descending, else ascending; a top-N
     * is not computed), then its conditions (a row stays when they hold).
     */
    void browse(String sheetName, IExpression exp) {
        final Sheet s = results.get(sheetName);
        IExpression e = exp;
        for (; s != null && e != null && (e.expressionType() & 0x2000) != 0; e = ((ISetExpression) e).getExpression())
            if (e.expressionType() == ExpressionFactoryImpl.SORT)
                sort(s, ((ISortExpression) e).getOperator().getOperatorInformation());
        final IExpression conditions = e;
        if (s != null && conditions != null)
            s.rows.removeIf(row -> !holds(conditions, s, row));
    }

    private static void sort(final Sheet s, IOperatorInformation info) {
        List<ISortInformation> sorts = new ArrayList<ISortInformation>();
        if (info instanceof ISortInformationCollector)
            for (int i = 0; i < ((ISortInformationCollector) info).size(); i++)
                sorts.add(((ISortInformationCollector) info).getSortInformation(i));
        else if (info instanceof ISortInformation)
            sorts.add((ISortInformation) info);
        java.util.Comparator<List<String>> order = null;
        for (ISortInformation sort : sorts) {
            final int c = column(s, sort.getReference().getName());
            java.util.Comparator<List<String>> one = (a, b) -> compare(cell(a, c), cell(b, c));
            one = sort.getSortType() == 1 ? one.reversed() : one;
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null)
            s.rows.sort(order);
    }

    /** Whether the conditions hold for the row; a kind of expression not computed here holds. */
    private boolean holds(IExpression e, Sheet s, List<String> row) {
        int type = e.expressionType();
        if (type == ExpressionFactoryImpl.BINARY_LOGIC) {
            IBinaryLogicExpression l = (IBinaryLogicExpression) e;
            return l.getOperator().operatorType() == OR ? holds(l.getExpression1(), s, row) || holds(l.getExpression2(), s, row)
                    : holds(l.getExpression1(), s, row) && holds(l.getExpression2(), s, row);
        }
        if (type == ExpressionFactoryImpl.SINGLE_CONDITION)
            return (value(((ISingleConditionExpression) e).getExpression(), s, row) == null)
                    == (((IConditionExpression) e).getOperator().operatorType() == IS_NULL);
        if (type == ExpressionFactoryImpl.TRIPLE_CONDITION) {
            ITripleConditionExpression t = (ITripleConditionExpression) e;
            String v = value(t.getExpression1(), s, row);
            return v != null && (compare(v, value(t.getExpression2(), s, row)) >= 0 && compare(v, value(t.getExpression3(), s, row)) <= 0)
                    == (t.getOperator().operatorType() == BETWEEN);
        }
        if (type != ExpressionFactoryImpl.BINARY_CONDITION)
            return true;
        IBinaryConditionExpression b = (IBinaryConditionExpression) e;
        int op = b.getOperator().operatorType();
        String v = value(b.getExpression1(), s, row);
        IExpression right = b.getExpression2();
        if (v == null)
            return false;
        if (op == IN || op == NOT_IN) {
            boolean found = false;
            if (right.expressionType() == ExpressionFactoryImpl.VARIABLE_LIST)
                for (int i = 0; i < ((IVariableList) right).size(); i++)
                    found |= compare(v, value(((IVariableList) right).getVariableExp(i), s, row)) == 0;
            else
                found = compare(v, value(right, s, row)) == 0;
            return found == (op == IN);
        }
        if (op == LIKE || op == NOT_LIKE)
            return v.matches(likePattern(value(right, s, row))) == (op == LIKE);
        int c = compare(v, value(right, s, row));
        return op == EQ ? c == 0 : op == NEQ ? c != 0 : op == GT ? c > 0 : op == GEQ ? c >= 0 : op == LT ? c < 0 : op == LEQ ? c <= 0 : true;
    }

    /** A constant's value, a parameter's value, or the row's value of the column a field names. */
    private String value(IExpression x, Sheet s, List<String> row) {
        if (x == null)
            return null;
        if (x.expressionType() == ExpressionFactoryImpl.CONSTANT)
            return ((IConstant) x).getValue();
        if (x.expressionType() == ExpressionFactoryImpl.PARAMETER)
            return params.get(((IVariableExpression) x).getName());
        return cell(row, column(s, ((IVariableExpression) x).getName()));
    }

    /** The sheet's column of that name (or of its last part after a dot), -1 when none. */
    private static int column(Sheet s, String name) {
        for (int i = 0; name != null && i < s.columns.size(); i++)
            if (s.columns.get(i).equalsIgnoreCase(name) || s.columns.get(i).equalsIgnoreCase(name.substring(name.lastIndexOf('.') + 1)))
                return i;
        return -1;
    }

    private static String cell(List<String> row, int column) {
        return column < 0 || column >= row.size() ? null : row.get(column);
    }

    /** Numbers compare as numbers, other values as text; no value comes first. */
    private static int compare(String a, String b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return new java.math.BigDecimal(a.trim()).compareTo(new java.math.BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    /** A LIKE pattern as a regular expression: % any text, _ any one character. */
    private static String likePattern(String like) {
        StringBuilder b = new StringBuilder();
        for (char ch : String.valueOf(like).toCharArray())
            b.append(ch == '%' ? ".*" : ch == '_' ? "." : Pattern.quote(String.valueOf(ch)));
        return b.toString();
    }

    // ---------------------------------------------------------------- exports

    List<String> export(String format, String fileName, String delimiter) {
        List<String> written = new ArrayList<String>();
        if (fileName == null)
            return written;
        File f = new File(fileName);
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            if ("pdf".equals(format))
                out.write(pdf());
            else
                out.write(text(format, delimiter).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            reason = e.toString();
            return written;
        }
        written.add(f.getPath());
        return written;
    }

    String text(String format, String delimiter) {
        StringBuilder b = new StringBuilder();
        String title = esc(reportName());
        if ("html".equals(format)) {
            b.append("<html><head><meta charset=\"UTF-8\"><title>").append(title).append("</title></head><body>\n");
            b.append("<h1>").append(title).append("</h1>\n<table border=\"1\">\n");
            for (String line : lines()) {
                b.append("<tr>");
                for (String cell : line.split("\t", -1))
                    b.append("<td>").append(esc(cell)).append("</td>");
                b.append("</tr>\n");
            }
            b.append("</table></body></html>\n");
        } else if ("xml".equals(format)) {
            b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<report name=\"").append(title).append("\">\n");
            for (String line : lines())
                b.append("  <line>").append(esc(line)).append("</line>\n");
            b.append("</report>\n");
        } else if ("xls".equals(format)) {
            b.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
             .append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n")
             .append("<Worksheet ss:Name=\"").append(esc(PlainReportRun.baseName(String.valueOf(reportPath)))).append("\"><Table>\n");
            for (String line : lines()) {
                b.append("<Row>");
                for (String cell : line.split("\t", -1))
                    b.append("<Cell><Data ss:Type=\"String\">").append(esc(cell)).append("</Data></Cell>");
                b.append("</Row>\n");
            }
            b.append("</Table></Worksheet></Workbook>\n");
        } else if ("rtf".equals(format)) {
            b.append("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Helvetica;}}\\f0\\fs20\n");
            for (String line : lines())
                b.append(rtf(line)).append("\\par\n");
            b.append("}\n");
        } else if ("ps".equals(format)) {
            b.append("%!PS-Adobe-3.0\n%%Title: ").append(reportName()).append("\n/Helvetica findfont 10 scalefont setfont\n");
            int y = 800;
            for (String line : lines()) {
                if (y < 40) {
                    b.append("showpage\n/Helvetica findfont 10 scalefont setfont\n");
                    y = 800;
                }
                b.append("40 ").append(y).append(" moveto (").append(pdfText(line)).append(") show\n");
                y -= 14;
            }
            b.append("showpage\n%%EOF\n");
        } else {
            String d = delimiter == null ? "\t" : delimiter;
            for (String line : lines())
                b.append(line.replace("\t", d)).append(System.lineSeparator());
        }
        return b.toString();
    }

    /** A PDF of the lines, LINES_PER_PAGE lines a page, in Helvetica. */
    byte[] pdf() {
        List<String> all = lines();
        List<String> objects = new ArrayList<String>();
        int pageCount = pages();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pageCount; p++)
            kids.append(4 + 2 * p).append(" 0 R ");
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pageCount + " >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pageCount; p++) {
            StringBuilder s = new StringBuilder("BT /F1 10 Tf 14 TL 40 800 Td\n");
            for (int i = p * LINES_PER_PAGE; i < Math.min(all.size(), (p + 1) * LINES_PER_PAGE); i++)
                s.append("(").append(pdfText(all.get(i))).append(") Tj T*\n");
            s.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<Integer>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets)
            b.append(String.format("%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R /Info << /Title (")
         .append(pdfText(reportName())).append(") >> >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- result (.rst)

    boolean save(String fileName) {
        Properties p = new Properties();
        put(p, "report", reportPath);
        put(p, "catalog", catalog);
        put(p, "user", user);
        put(p, "locale", locale == null ? null : locale.toString());
        p.setProperty("sheets", join(sheets, ","));
        int i = 0;
        for (Map.Entry<String, String> e : params.entrySet()) {
            put(p, "param." + i + ".name", e.getKey());
            put(p, "param." + i++ + ".value", e.getValue());
        }
        int n = 0;
        for (Map.Entry<String, Sheet> e : results.entrySet()) {
            String k = "result." + n++ + ".";
            Sheet s = e.getValue();
            p.setProperty(k + "sheet", e.getKey());
            p.setProperty(k + "columns", String.valueOf(s.columns.size()));
            for (int c = 0; c < s.columns.size(); c++)
                put(p, k + "column." + c, s.columns.get(c));
            p.setProperty(k + "rows", String.valueOf(s.rows.size()));
            for (int r = 0; r < s.rows.size(); r++)
                for (int c = 0; c < s.rows.get(r).size(); c++)
                    put(p, k + "cell." + r + "." + c, s.rows.get(r).get(c));
        }
        File f = new File(fileName);
        if (f.getParentFile() != null)
            f.getParentFile().mkdirs();
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
            p.store(w, "result of " + reportName());
            return true;
        } catch (IOException e) {
            reason = e.toString();
            return false;
        }
    }

    static PlainReportRun open(String fileName) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(fileName)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        if (p.getProperty("report") == null)
            throw new IOException("not a result: " + fileName);
        PlainReportRun r = new PlainReportRun();
        r.reportPath = p.getProperty("report");
        r.catalog = p.getProperty("catalog");
        r.user = p.getProperty("user");
        String loc = p.getProperty("locale");
        if (loc != null) {
            String[] parts = loc.split("_", 3);
            r.locale = new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
        }
        for (String s : p.getProperty("sheets", "").split(","))
            if (s.length() > 0)
                r.sheets.add(s);
        for (int i = 0; p.getProperty("param." + i + ".name") != null; i++)
            r.params.put(p.getProperty("param." + i + ".name"), p.getProperty("param." + i + ".value"));
        for (int n = 0; p.getProperty("result." + n + ".sheet") != null; n++) {
            String k = "result." + n + ".";
            Sheet s = new Sheet();
            r.results.put(p.getProperty(k + "sheet"), s);
            int cols = Integer.parseInt(p.getProperty(k + "columns", "0"));
            for (int c = 0; c < cols; c++)
                s.columns.add(p.getProperty(k + "column." + c));
            int rowCount = Integer.parseInt(p.getProperty(k + "rows", "0"));
            for (int i = 0; i < rowCount; i++) {
                List<String> row = new ArrayList<String>();
                for (int c = 0; c < cols; c++)
                    row.add(p.getProperty(k + "cell." + i + "." + c));
                s.rows.add(row);
            }
        }
        return r;
    }

    // ---------------------------------------------------------------- helpers

    static Vector<String> vector(List<String> l) {
        return new Vector<String>(l);
    }

    private static void put(Properties p, String key, String value) {
        if (value != null)
            p.setProperty(key, value);
    }

    static String baseName(String path) {
        String n = new File(path).getName();
        int dot = n.lastIndexOf('.');
        return dot > 0 ? n.substring(0, dot) : n;
    }

    private static String join(List<String> l, String sep) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.size(); i++)
            b.append(i == 0 ? "" : sep).append(l.get(i));
        return b.toString();
    }

    private static String esc(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String rtf(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '\\' || c == '{' || c == '}')
                b.append('\\').append(c);
            else if (c == '\t')
                b.append("\\tab ");
            else if (c > 127)
                b.append("\\u").append((int) (short) c).append('?');
            else
                b.append(c);
        }
        return b.toString();
    }

    private static String pdfText(String s) {
        StringBuilder b = new StringBuilder();
        for (char c : String.valueOf(s).toCharArray()) {
            if (c == '(' || c == ')' || c == '\\')
                b.append('\\').append(c);
            else if (c == '\t')
                b.append("    ");
            else
                b.append(c < 256 ? c : '?');
        }
        return b.toString();
    }
}
