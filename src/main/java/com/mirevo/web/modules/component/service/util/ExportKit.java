package com.mirevo.web.modules.component.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.Property;

import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;

/**
 * The engine's export parameters from a web export definition: each option the definition
 * carries (the attributes FormatTypes lists for its format) set on the parameter of the format,
 * an option it lacks taking the engine's default.
 */
public class ExportKit {

    /** signing needs the user's digital ID, which the web definition does not carry: not signed */
    public static PDFParameter buildPDFParameter(ExportDef def, UserInfo userInfo) {
        PDFParameter p = new PDFParameter();
        p.setNoMargin(b(def, "b_no_margin", false));
        p.setIsSimPrintMode(b(def, "b_print_mode", false));
        // An absent ratio means 20.
        p.setImageCompressRatio(i(def, "compress_image", 20));
        p.setTransparent(b(def, "b_transparent", false));
        p.setToc(b(def, "b_toc", false));
        p.setDrill(b(def, "b_drill", false));
        if (b(def, "b_encrypt", false)) {
            // Permission bits are OR-ed: for example, a print option of 4 with copying allowed
            // gives 4 | 16 = 20.
            int option = i(def, "encrypt_print_allow", 0) | i(def, "encrypt_change_allow", 0);
            if (b(def, "encrypt_allow_copy", false))
                option |= 16;
            if (b(def, "encrypt_allow_screen_reader", false))
                option |= 512;
            // 128-bit strength applies when the option is absent, "true" or "1". The "1" check is
            // needed because b() reads "1" as false.
            p.setEncryption(Boolean.valueOf(b(def, "b_strength128bits", true) || "1".equals(s(def, "b_strength128bits", null))),
                    s(def, "encrypt_user_password", null), s(def, "encrypt_owner_password", null), Integer.valueOf(option));
        }
        return p;
    }

    public static HtmlParameter buildHtmlParameter(ExportDef def) {
        HtmlParameter p = new HtmlParameter();
        // DHTML is always off, whatever the definition holds.
        p.setDhtml(Boolean.FALSE);
        p.setIsNoMargin(b(def, "b_no_margin", false));
        p.setIsExportAppletChart(b(def, "b_chart_applet", false));
        p.setIsExportToMultiFiles(b(def, "b_multi_file", true));
        p.setIsTableFormatHtml(b(def, "b_using_table", false));
        p.setHasHyperlink(b(def, "b_hyperlink", true));
        p.setHasPageNumber(b(def, "b_pageno", true));
        p.setIsAbsoluteFontSize(b(def, "b_absolute", true));
        p.setIsIncludeDrillDownFile(b(def, "b_inc_drill_down_file", false));
        p.setBrowserType(i(def, "browser", 0));
        p.setTitle(s(def, "title", null));
        p.setResolution(i(def, "resolution", -1));
        p.setOverflowType(i(def, "over_flow_type", 1));
        p.setEmbededCSS(b(def, "embeded_css", false));
        p.setExportImageType(i(def, "image_type", 0));
        p.setUseHtmlTable(b(def, "use_html_table", false));
        p.setUseScope(b(def, "use_scope", false));
        return p;
    }

    public static ExcelParameter buildExcelParameter(ExportDef def) {
        ExcelParameter p = new ExcelParameter();
        p.setWordWrapType(i(def, "b_word_wrap", 0));
        boolean biff8 = b(def, "b_biff8", false);
        p.setBiff8(biff8);
        // Header, footer, layout, label sharing and grid lines are set only when BIFF8 is off.
        if (!biff8) {
            p.setPrintPageHeaderAndFooter(s(def, "page_header", null), s(def, "page_footer", null));
            p.setNewExcelLayout(b(def, "b_new_excel_layout", false));
            p.setShareLable(b(def, "b_share_label", false));
            p.setPrintGridlinesAble(b(def, "b_print_grid_lines", false));
        }
        // Only 0 and 1 are set. Any other value, including an absent one (-1), keeps the engine's
        // default.
        int format = i(def, "i_ver", -1);
        if (format == 0 || format == 1)
            p.setFileFormat(format);
        return p;
    }

    public static TextParameter buildTextParameter(ExportDef def) {
        TextParameter p = new TextParameter();
        p.setNormalTextFile(b(def, "b_normal_text", true));
        p.setHasHeadFoot(b(def, "b_has_head_foot", true));
        p.setCompress(b(def, "b_compress", false));
        p.setForWinExport(b(def, "b_for_win", true));
        p.setRepeat(b(def, "b_report", false));
        p.setUseQuoteMark(b(def, "quote_mark", true));
        String delimiter = s(def, "delimiter", null);
        // An absent or empty delimiter gives a space. Only the first character is used: "||" gives
        // '|'.
        p.setDelimiter(Character.valueOf(delimiter == null || delimiter.length() == 0 ? ' ' : delimiter.charAt(0)));
        p.setResolution(i(def, "resolution", -1));
        return p;
    }

    public static RtfParameter buildRtfParameter(ExportDef def) {
        RtfParameter p = new RtfParameter();
        p.setNoMargin(b(def, "b_no_margin", false));
        return p;
    }

    public static XmlParameter buildXmlParameter(ExportDef def) {
        XmlParameter p = new XmlParameter();
        p.setOnlyData(b(def, "b_only_data", false));
        return p;
    }

    public static PSParameter buildPSParameter(ExportDef def) {
        PSParameter p = new PSParameter();
        p.setNoMargin(b(def, "b_no_margin", false));
        return p;
    }

    private static String s(ExportDef def, String key, String dflt) {
        Property p = def.get(key);
        // Any property value is turned into text with String.valueOf. A missing property or a null
        // value gives the default.
        return p == null || p.getValue() == null ? dflt : String.valueOf(p.getValue());
    }

    private static boolean b(ExportDef def, String key, boolean dflt) {
        String v = s(def, key, null);
        // Only "true" in any case is true. "1", "yes" and even an empty string give false, not the
        // default.
        return v == null ? dflt : Boolean.parseBoolean(v);
    }

    private static int i(ExportDef def, String key, int dflt) {
        String v = s(def, key, null);
        // An empty string gives the default. Non-numeric text throws NumberFormatException, which
        // is not caught.
        return v == null || v.length() == 0 ? dflt : Integer.parseInt(v);
    }
}
