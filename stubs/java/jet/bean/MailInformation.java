/*
 * Stand-in for the report engine's class jet.bean.MailInformation, which is not in this tree.
 * Plain: it keeps what it is given and hands it back; only the members the tree calls.
 */
package jet.bean;

public class MailInformation {

    public MailInformation() {
    }

    public MailInformation(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2, java.lang.Object a3, java.lang.Object a4, java.lang.Object a5) {
        keep("MailFrom", a0);
        keep("MailTo", a1);
        keep("CarbonCopy", a2);
        keep("BlindCarbonCopy", a3);
        keep("Subject", a4);
        keep("Comments", a5);
    }

    public jet.bean.MailInformation copy() {
        MailInformation copy = new MailInformation();
        copy.keptValues.putAll(keptValues);
        return copy;
    }

    public java.lang.Object getExcelParameter() {
        return kept("ExcelParameter");
    }

    public String getFileName(java.lang.Object a0) {
        return kept("FileName." + a0) == null ? null : String.valueOf(kept("FileName." + a0));
    }

    public String getFilename() {
        return kept("Filename") == null ? null : String.valueOf(kept("Filename"));
    }

    public String getFilenameFmt() {
        return kept("FilenameFmt") == null ? null : String.valueOf(kept("FilenameFmt"));
    }

    public String getFolder() {
        return kept("Folder") == null ? null : String.valueOf(kept("Folder"));
    }

    public jet.bean.HtmlParameter getHtmlParameter(java.lang.Object a0) {
        return kept("HtmlParameter." + a0) instanceof jet.bean.HtmlParameter ? (jet.bean.HtmlParameter) kept("HtmlParameter." + a0) : null;
    }

    public String getMailFileNameFmt(java.lang.Object a0) {
        return kept("MailFileNameFmt." + a0) == null ? null : String.valueOf(kept("MailFileNameFmt." + a0));
    }

    public boolean getMailFormat(java.lang.Object a0) {
        return Boolean.TRUE.equals(kept("MailFormat." + a0));
    }

    public String getCarbonCopy() {
        return kept("CarbonCopy") == null ? null : String.valueOf(kept("CarbonCopy"));
    }

    public String getBlindCarbonCopy() {
        return kept("BlindCarbonCopy") == null ? null : String.valueOf(kept("BlindCarbonCopy"));
    }

    public String getComments() {
        return kept("Comments") == null ? null : String.valueOf(kept("Comments"));
    }

    /** the other files to attach: a list of them, or one */
    public java.util.Vector getOtherAttachedFile() {
        Object f = kept("OtherAttachedFile");
        if (f == null || f instanceof java.util.Vector)
            return (java.util.Vector) f;
        java.util.Vector v = new java.util.Vector();
        if (f instanceof java.util.Collection)
            v.addAll((java.util.Collection) f);
        else if (f instanceof Object[])
            v.addAll(java.util.Arrays.asList((Object[]) f));
        else
            v.add(f);
        return v;
    }

    public java.lang.Object getMailFrom() {
        return kept("MailFrom");
    }

    public java.lang.Object getMailTo() {
        return kept("MailTo");
    }

    public java.lang.Object getPDFParameters() {
        return kept("PDFParameters");
    }

    public java.lang.Object getPSParameter() {
        return kept("PSParameter");
    }

    public int getPrecise(java.lang.Object a0) {
        return kept("Precise." + a0) instanceof Number ? ((Number) kept("Precise." + a0)).intValue() : 0;
    }

    public java.lang.Object getRtfParameter() {
        return kept("RtfParameter");
    }

    public java.lang.Object getSubject() {
        return kept("Subject");
    }

    public java.lang.Object getTextParameter(java.lang.Object a0) {
        return kept("TextParameter." + a0);
    }

    public java.lang.Object getXmlParameter() {
        return kept("XmlParameter");
    }

    public boolean isCompressedRST() {
        return Boolean.TRUE.equals(kept("CompressedRST"));
    }

    /** Set by the mail sender once the mail is sent. */
    public void setSentMail(boolean sent) {
        keep("SentMail", sent);
    }

    public boolean isSentMail() {
        return Boolean.TRUE.equals(kept("SentMail"));
    }

    public void setArchiveCompress(java.lang.Object a0) {
        keep("ArchiveCompress", a0);
    }

    public void setAuthencatorMessage(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
    }

    public void setBlindCarbonCopy(java.lang.Object a0) {
        keep("BlindCarbonCopy", a0);
    }

    public void setCarbonCopy(java.lang.Object a0) {
        keep("CarbonCopy", a0);
    }

    public void setComments(java.lang.Object a0) {
        keep("Comments", a0);
    }

    public void setDisableLinkReport(java.lang.Object a0, java.lang.Object a1) {
        keep("DisableLinkReport." + a0, a1);
    }

    public void setEncoding(java.lang.Object a0) {
        keep("Encoding", a0);
    }

    public void setEncryptConnectionFormat(java.lang.Object a0) {
        keep("EncryptConnectionFormat", a0);
    }

    public void setExcelParameter(java.lang.Object a0, java.lang.Object a1) {
        attach(7, a0, "ExcelParameter", a1);
    }

    public void setFilename(java.lang.Object a0) {
        keep("Filename", a0);
    }

    public void setFilenameFmt(java.lang.Object a0) {
        keep("FilenameFmt", a0);
    }

    public void setFolder(java.lang.Object a0) {
        keep("Folder", a0);
    }

    public void setHtmlParameter(java.lang.Object a0, java.lang.Object a1) {
        keep("HtmlParameter." + a0, a1);
    }

    public void setHtmlParameter(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        attach(((Number) a0).intValue(), a1, "HtmlParameter." + a0, a2);
    }

    public void setLimitSize(java.lang.Object a0) {
        keep("LimitSize", a0);
    }

    public void setMailFileNameFmt(java.lang.Object a0, java.lang.Object a1) {
        keep("MailFileNameFmt." + a0, a1);
    }

    public void setMailFormat(java.lang.Object a0, java.lang.Object a1) {
        keep("MailFormat." + a0, a1);
    }

    public void setMailFrom(java.lang.Object a0) {
        keep("MailFrom", a0);
    }

    public void setMailTo(java.lang.Object a0) {
        keep("MailTo", a0);
    }

    public void setOtherAttachedFile(java.lang.Object a0) {
        keep("OtherAttachedFile", a0);
    }

    public void setPDFParameters(java.lang.Object a0, java.lang.Object a1) {
        attach(3, a0, "PDFParameters", a1);
    }

    public void setPSParameter(java.lang.Object a0, java.lang.Object a1) {
        attach(6, a0, "PSParameter", a1);
    }

    public void setPrecise(java.lang.Object a0, java.lang.Object a1) {
        keep("Precise." + a0, a1);
    }

    public void setRSTFileName(java.lang.Object a0) {
        keep("RSTFileName", a0);
    }

    public void setRstAsCompressed(java.lang.Object a0) {
        keep("RstAsCompressed", a0);
    }

    public void setRtfParameter(java.lang.Object a0, java.lang.Object a1) {
        attach(8, a0, "RtfParameter", a1);
    }

    public void setSubject(java.lang.Object a0) {
        keep("Subject", a0);
    }

    public void setTextParameter(java.lang.Object a0, java.lang.Object a1) {
        attach(1, a0, "TextParameter.1", a1);
    }

    public void setTextParameter(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        attach(((Number) a0).intValue(), a1, "TextParameter." + a0, a2);
    }

    public void setXmlParameter(java.lang.Object a0, java.lang.Object a1) {
        attach(9, a0, "XmlParameter", a1);
    }

    /** an attachment of the given format: its file name and export parameters; the mail carries that format */
    private void attach(int format, Object fileName, String key, Object parameter) {
        keep("FileName." + format, fileName);
        keep(key, parameter);
        keep("MailFormat." + format, true);
    }

    protected final java.util.Map<String, Object> keptValues = new java.util.HashMap<String, Object>();

    protected void keep(String key, Object value) {
        keptValues.put(key, value);
    }

    protected Object kept(String key) {
        return keptValues.get(key);
    }

    @SuppressWarnings("unchecked")
    protected java.util.List<Object> keptList(String key) {
        if (!(keptValues.get(key) instanceof java.util.List)) {
            keptValues.put(key, new java.util.ArrayList<Object>());
        }
        return (java.util.List<Object>) keptValues.get(key);
    }
}
