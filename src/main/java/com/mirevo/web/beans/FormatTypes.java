package com.mirevo.web.beans;

import com.mirevo.web.Types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The export formats (by the codes the viewer and the DHTML exporter use: PDF 0, HTML 1, Excel 2,
 * text 3, RTF 4, XML 5, PS 6) and, per format, the default export attributes: properties named as
 * the exporter reads them, each fed by a user preference key.
 */
public final class FormatTypes {

    public interface Type extends Types.Type {
        /** the default attributes: attribute name to PropertyImpl */
        Map getDefaultAttributes();
    }

    public static final class T extends Types.T implements Type {
        private static final long serialVersionUID = 1L;
        /** {user preference key, attribute name, default value} */
        private final String[][] criteria;
        /**
         * Built once on first use and then shared. Every caller gets the same map and the same
         * PropertyImpl objects, so changing one changes it for all.
         */
        private Map defaults;

        T(int type, String name, String[][] criteria) {
            super(type, name);
            this.criteria = criteria;
        }

        /**
         * Synchronized so two first calls cannot both build the map.
         */
        public synchronized Map getDefaultAttributes() {
            if (defaults == null) {
                defaults = new LinkedHashMap();
                // LinkedHashMap keeps the order of the criteria rows.
                for (int i = 0; i < criteria.length; i++) {
                    String v = criteria[i][2];
                    // Only the defaults "true" and "false" get 1 as the first PropertyImpl
                    // argument. "b_toc" gets 1, while "compress_image" ("20") and "title" ("") get
                    // 0.
                    boolean b = "true".equals(v) || "false".equals(v);
                    defaults.put(criteria[i][1], new PropertyImpl(b ? 1 : 0, criteria[i][1], v));
                }
            }
            return defaults;
        }
    }

    /**
     * UNKNOWN is not in ALL, so getAllFormats never lists it. Its empty table makes
     * mergeServerSetting change nothing.
     */
    public static final T UNKNOWN = new T(-1, "UNKNOWN", new String[0][]);
    /**
     * An attribute name may recur in other formats ("b_no_margin", "resolution"), but each format
     * keeps its own map.
     */
    public static final T PDF = new T(0, "PDF", new String[][] {
        { "pdf_is_check_simulated", "b_print_mode", "false" }, { "pdf_is_check_pdf_content", "b_toc", "false" },
        { "pdf_is_check_pdf_drilldown", "b_drill", "false" }, { "pdf_is_check_pdf_sign", "b_sign", "false" },
        { "pdf_is_check_pdf_encrypt", "b_encrypt", "false" }, { "pdf_encrypt_check_enablecopy", "encrypt_allow_copy", "false" },
        { "pdf_is_check_pdf_nomargin", "b_no_margin", "true" }, { "pdf_image_compress_ratio", "compress_image", "20" },
        { "pdf_encrypt_compatibitly", "b_strength128bits", "1" }, { "pdf_encrypt_printing_allowed", "encrypt_print_allow", "0" },
        { "pdf_encrypt_changes_allowed", "encrypt_change_allow", "40" },
        { "pdf_encrypt_check_enableaccess", "encrypt_allow_screen_reader", "true" }, { "pdf_sign_method", "signature_method", "2" } });
    public static final T HTML = new T(1, "HTML", new String[][] {
        { "html_is_use_html_data_table", "use_html_table", "false" }, { "html_is_use_scope_attribute", "use_scope", "false" },
        { "html_browser_type", "browser", "0" }, { "html_export_image_type", "image_type", "0" },
        { "html_overflow_type", "over_flow_type", "0" }, { "html_resolution", "resolution", "96" }, { "html_title", "title", "" },
        { "html_is_export_applet_chart", "b_chart_applet", "true" }, { "html_is_embedded_CSS", "embeded_css", "false" },
        { "html_is_export_to_multi_files", "b_multi_file", "false" }, { "html_is_has_hyperlink", "b_hyperlink", "true" },
        { "html_is_has_pagenumber", "b_pageno", "true" }, { "html_is_include_drill_down", "b_inc_drill_down_file", "false" },
        { "html_is_no_margin", "b_no_margin", "false" }, { "html_is_absolute_font_size", "b_absolute", "true" } });
    public static final T EXCEL = new T(2, "EXCEL", new String[][] {
        { "excel_version", "i_ver", "0" }, { "word_wrap_select", "b_word_wrap", "0" },
        { "is_new_excel_layout_enable", "b_new_excel_layout", "true" }, { "is_excel_2000_enable", "b_biff8", "false" },
        { "export_Advanced_Print_Page_Header", "page_header", "" }, { "export_Advanced_Print_Page_Footer", "page_footer", "" },
        { "xls_is_print_gridline", "b_print_grid_lines", "false" } });
    public static final T TEXT = new T(3, "TEXT", new String[][] {
        { "txt_is_repeat", "b_report", "false" }, { "txt_is_compress", "b_compress", "false" },
        { "txt_is_use_quote_mark", "quote_mark", "false" }, { "txt_is_for_win_export", "b_for_win", "true" },
        { "txt_is_normal_text_file", "b_normal_text", "true" }, { "txt_is_has_head_foot", "b_has_head_foot", "true" },
        { "txt_resolution", "resolution", "96" }, { "txt_delimiter", "delimiter", "," } });
    /**
     * These formats have no criteria, so their default attributes are empty.
     */
    public static final T RTF = new T(4, "RTF", new String[0][]);
    public static final T XML = new T(5, "XML", new String[0][]);
    public static final T PS = new T(6, "PS", new String[0][]);

    /**
     * Sets the search order of getType, and the list cannot be changed.
     */
    private static final List ALL = Collections.unmodifiableList(java.util.Arrays.asList(new T[] { PDF, HTML, EXCEL, TEXT, RTF, XML, PS }));

    private FormatTypes() {
    }

    public static List getAllFormats() {
        return ALL;
    }

    /** the format of the code, or UNKNOWN */
    public static Type getType(int type) {
        for (Iterator it = ALL.iterator(); it.hasNext();) {
            T t = (T) it.next();
            if (t.intType() == type) {
                return t;
            }
        }
        return UNKNOWN;
    }

    /** the format of the name (any case), or UNKNOWN */
    public static Type getType(String name) {
        for (Iterator it = ALL.iterator(); it.hasNext();) {
            T t = (T) it.next();
            // A null name matches nothing and gives UNKNOWN.
            if (t.strType().equalsIgnoreCase(name)) {
                return t;
            }
        }
        return UNKNOWN;
    }

    /** sets in attrs the values that the user's (or server's) preferences hold for the format */
    public static void mergeServerSetting(int format, Properties settings, Map attrs) {
        if (settings == null || attrs == null) {
            return;
        }
        // The cast holds, as getType returns only T instances, UNKNOWN included.
        String[][] criteria = ((T) getType(format)).criteria;
        for (int i = 0; i < criteria.length; i++) {
            String v = settings.getProperty(criteria[i][0]);
            Property p = (Property) attrs.get(criteria[i][1]);
            // A preference missing from settings, or an attribute missing from attrs, leaves the
            // attribute as is. Nothing is added, and the value is set as the raw text.
            if (v != null && p != null) {
                p.setValue(v);
            }
        }
    }
}
