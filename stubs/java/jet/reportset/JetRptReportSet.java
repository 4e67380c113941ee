/*
 * Stand-in for the report engine's class jet.reportset.JetRptReportSet, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.reportset;

public class JetRptReportSet extends jet.report.JetRptObject {
    public jet.controls.JetNumber major = new jet.controls.JetNumber();
    public jet.controls.JetNumber minor = new jet.controls.JetNumber();

    /**
     * Reads a report set from its file in the stand-in's plain form (the one jet.bean.JREngine reads:
     * a properties file whose "reports" line names the reports, comma separated; none named: one
     * report named after the file), bound to the given catalog. The file's "version" line
     * (major.minor, see jet.jetc.VersionParser) gives the set's version; a report's
     * "<report>.page_mode" (or "page_mode") line its page mode. A report's "<report>.burst" line
     * names its burst schemas (comma separated); schema s splits the report's rows by the column
     * "burst.s.column" names, its recipients the rows of the catalog query "burst.s.recipients"
     * names ("<data source>.<query>"), whose column "burst.s.recipient_column" (else the same
     * name) names the recipient and "burst.s.mail_column" holds the recipient's mail address.
     * A report's "<report>.<Name>" line whose name begins with a capital is one of its properties
     * (a string). The first report is the set's current one.
     */
    public static JetRptReportSet read(java.io.File file, jet.universe.JetUUniverse catalog)
            throws com.mirevo.resstore.ResourceNotFoundException, com.mirevo.resstore.ResourceLoadException {
        java.util.Properties p = new java.util.Properties();
        try (java.io.Reader in = new java.io.InputStreamReader(new java.io.FileInputStream(file), java.nio.charset.StandardCharsets.UTF_8)) {
            p.load(in);
        } catch (java.io.FileNotFoundException e) {
            throw new com.mirevo.resstore.ResourceNotFoundException(file.getPath());
        } catch (java.io.IOException e) {
            throw new com.mirevo.resstore.ResourceLoadException(e);
        }
        JetRptReportSet set = new JetRptReportSet();
        String name = file.getName();
        set.setInstName(name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        set.setFullFileName(file.getPath());
        set.keep("BindUniverse", catalog);
        int[] version = jet.jetc.VersionParser.versionOf(p);
        set.major.set(version[0]);
        set.minor.set(version[1]);
        String names = p.getProperty("reports", "").trim();
        for (String r : (names.length() == 0 ? set.getInstName() : names).split("\\s*,\\s*")) {
            JetRptReport report = new JetRptReport();
            report.setInstName(r);
            report.setReportset(set);
            for (String key : p.stringPropertyNames())
                if (key.startsWith(r + ".") && key.length() > r.length() + 1 && Character.isUpperCase(key.charAt(r.length() + 1)))
                    new jet.controls.JetString(report, key.substring(r.length() + 1)).set(p.getProperty(key));
            if (p.getProperty(r + ".page_mode", p.getProperty("page_mode")) != null)
                report.setPageMode(p.getProperty(r + ".page_mode", p.getProperty("page_mode")));
            for (String s : p.getProperty(r + ".burst", "").trim().split("\\s*,\\s*")) {
                if (s.length() == 0)
                    continue;
                String column = p.getProperty("burst." + s + ".column");
                String[] recipients = p.getProperty("burst." + s + ".recipients", "").split("\\.", 2);
                report.addBurstingSchema(new jet.reportLogic.objectInfo.bursting.BurstingSchema(s, r, column,
                        new jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema(recipients[0], recipients.length > 1 ? recipients[1] : null,
                                p.getProperty("burst." + s + ".recipient_column", column), p.getProperty("burst." + s + ".mail_column"))));
            }
            set.getChildren().add(report);
            if (set.kept("CurReport") == null) {
                set.keep("CurReport", report);
                set.keep("CurReportId", r);
            }
        }
        return set;
    }

    public void addDataSet(java.lang.Object a0) {
        keptList("DataSet").add(a0);
    }

    public java.lang.Object beforeSave(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }

    public void clearMem() {
    }

    public java.lang.Object createNamingSystem() {
        return kept("CreateNamingSystem");
    }

    /** a copy of this set: its name, file, catalog and reports (copies, see JetRptReport.deepDupWithName) */
    public java.lang.Object deepDupWithName() {
        JetRptReportSet copy = new JetRptReportSet();
        copy.setInstName(instName);
        copy.keptValues.putAll(keptValues);
        String[] names = getAllReportsName();
        for (int i = 0; i < names.length; i++) {
            JetRptReport report = (JetRptReport) getReport(names[i]).deepDupWithName();
            report.setReportset(copy);
            copy.getChildren().add(report);
        }
        return copy;
    }

    public void free() {
    }

    /** The data sets added to this set (see addDataSet). */
    public jet.reportset.DataSet[] getAllDataSet() {
        return keptList("DataSet").toArray(new jet.reportset.DataSet[0]);
    }

    public String[] getAllReportsName() {
        java.util.List<String> names = new java.util.ArrayList<String>();
        java.util.Vector children = getChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            if (children.get(i) instanceof JetRptReport) {
                names.add(((JetRptReport) children.get(i)).getInstName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public jet.universe.JetUUniverse getBindUniverse() {
        return kept("BindUniverse") instanceof jet.universe.JetUUniverse ? (jet.universe.JetUUniverse) kept("BindUniverse") : null;
    }

    public jet.reportset.JetRptReport getCurReport() {
        return kept("CurReport") instanceof jet.reportset.JetRptReport ? (jet.reportset.JetRptReport) kept("CurReport") : null;
    }

    public String getCurReportId() {
        return kept("CurReportId") == null ? null : String.valueOf(kept("CurReportId"));
    }

    public jet.reportset.DataSet getDataSet(java.lang.Object a0) {
        return kept("DataSet." + a0) instanceof jet.reportset.DataSet ? (jet.reportset.DataSet) kept("DataSet." + a0) : null;
    }

    public String getFullFileName() {
        return kept("FullFileName") == null ? null : String.valueOf(kept("FullFileName"));
    }

    public String[] getOpenedRptDisplayNames() {
        return kept("OpenedRptDisplayNames") instanceof String[] ? (String[]) kept("OpenedRptDisplayNames") : null;
    }

    /** The reports opened in this set: the stand-in opens all of them with the set. */
    public String[] getOpenedRptNames() {
        return getAllReportsName();
    }

    public int getPushDownAllGroupQueryOption() {
        return kept("PushDownAllGroupQueryOption") instanceof Number ? ((Number) kept("PushDownAllGroupQueryOption")).intValue() : 0;
    }

    public jet.reportset.JetRptReport getReport(String a0) {
        jet.controls.JetObject o = nameToObject(a0);
        return o instanceof JetRptReport ? (JetRptReport) o : null;
    }

    /** the report of that name (the stand-in's reports have one view, the report itself) */
    public jet.reportset.JetRptReport getReportView(java.lang.Object a0, java.lang.Object a1) {
        return getReport(String.valueOf(a0));
    }

    public void setDisplayName(java.lang.Object a0) {
        keep("DisplayName", a0);
    }

    public void setFullFileName(java.lang.Object a0) {
        keep("FullFileName", a0);
    }

    public void setInstName(java.lang.Object a0) {
        this.instName = a0 == null ? null : String.valueOf(a0);
    }
}
