/*
 * Reads and writes per-user preferences through the report server's UserPreferenceManager. Each
 * preference is stored as a string per name and is mostly handled as JSON through KVMapDef.
 * getUserPreference returns all preferences, a masked subset, or one named preference. It fills
 * missing common, bv, webreport and dashboard entries from prefer.default.properties, and it
 * attaches a webreport map holding studio.show_edit_mode taken from the DHTML preference manager.
 * setUserPreference writes top-level values or merges keys into one stored JSON preference. The
 * dashboard helpers build mode configurations from a named profile or built-in defaults, merge
 * them, and fill in missing option flags; checkExportOption enables an export target from server
 * web page options.
 */
package com.mirevo.web.modules.preference.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.KVMapDef;
import com.mirevo.web.service.ServiceContext;
import com.mirevo.web.util.JProperties;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.json.JSON;
import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import jet.cs.util.APIUtil;
import jet.server.api.UserPreferenceManager;
import jet.server.api.WebPageOptions;

public final class PreferenceKit
{
    /**
     * Loaded once when the class initializes and shared by every method here. It is read for the
     * common, bv, webreport and dashboard defaults.
     */
    static JProperties defaultPreference = Tools.getProperties("prefer.default.properties");

    public static UserPreferenceManager getUserPreferenceManager() {
        return ServiceContext.getInstance().getJRRptServer().getUserPreferenceManager();
    }

    /**
     * There are three modes. A null prefName with a null mask returns everything. A null prefName
     * with a mask returns only the listed stored keys, with no common or bv defaults. A non-null
     * prefName returns that one preference, optionally narrowed to the mask keys. In every mode
     * the result ends with a webreport map.
     */
    public static KVMapDef getUserPreference(UserInfo userInfo, String prefName, List mask) throws JSONException {
        UserPreferenceManager upm = getUserPreferenceManager();
        String userId = userInfo.getUserID();
        Object jsonObject = null;

        KVMapDef prefer;
        if (prefName == null) {
            //get all
            prefer = new KVMapDef();
            if (mask == null) {
                Properties pf = upm.getUserPreference(userId);
                HashMap<String, String> prop = new HashMap<String, String>();
                // Each stored profile flag is added as a boolean under its alias. The loop below
                // then adds every stored key under its own name as well, so these flags appear
                // twice in the result.
                prop.put("profile_enable_setting_default_parameter_values_4_jdashboard", "enableSet4Jdashboard");
                prop.put("profile_enable_setting_default_parameter_values_4_jreport_studio", "enableSet4JReportStudio");
                prop.put("profile_enable_hiding_initial_parameter_dialog_4_jreport_viewer", "enableHide4JReportViewer");
                prop.put("profile_enable_setting_default_parameter_values_4_jreport_viewer", "enableSet4JReportViewer");
                prop.put("profile_enable_hiding_initial_parameter_dialog_4_jreport_studio", "enableHide4JReportStudio");
                prop.put("studio.show_edit_mode", "isShowAdvanceView");
                prop.put("enabled_dashboard_home_page", "enabled_dashboard_home_page");
                for(String key : prop.keySet()){
                    boolean value = APIUtil.getBoolean(pf.getProperty(key));
                    prefer.put(prop.get(key), value);
                }

                // Each stored value is parsed as JSON. When parsing throws, the raw string is kept
                // instead, so entries can be JSON values or plain strings.
                for (Iterator iterator = pf.keySet().iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    String value = pf.getProperty(key);
                    jsonObject = null;
                    try {
                        jsonObject = JSON.parse(value);
                    }
                    catch (Exception ex) {
                        jsonObject = value;
                    }
                    prefer.put(key, jsonObject);
                }
                // Defaults apply only when no stored value exists under that name.
                if(prefer.get("common") == null){
                    prefer.put("common", KVMapDef.parse(defaultPreference.getProperty("common")));
                }
                if(prefer.get("bv") == null){
                    prefer.put("bv", KVMapDef.parse(defaultPreference.getProperty("bv")));
                }
                // The dashboard entry is always replaced by the normalized form, which overwrites
                // whatever the loop above stored under that key.
                prefer.put( "dashboard", getDashboardPreference(upm.get(userId, "dashboard")) );
            }
            else {
                for (Iterator iterator = mask.iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    String value = upm.get(userId, key);
                    jsonObject = null;
                    try {
                        jsonObject = JSON.parse(value);
                    }
                    catch (Exception ex) {
                        jsonObject = value;
                    }
                    prefer.put(key, jsonObject);
                }
            }

        }
        else {
            //get single
            String value = upm.get(userId, prefName);
            // The dashboard preference goes through getDashboardPreference, which supplies the
            // defaults when nothing is stored.
            if ("dashboard".equals(prefName)) {
                prefer = getDashboardPreference(value);
            }
            else {
                // Only common, webreport and bv fall back to defaults when they are missing. Any
                // other missing name throws a JSONException naming the preference.
                if(value == null){
                    if ("common".equals(prefName) || "webreport".equals(prefName) || "bv".equals(prefName)) {
                        value = defaultPreference.getProperty(prefName);
                    }else{
                        String ms = prefName + " has no preference.";
                        throw new JSONException(ms);
                    }
                }
                prefer = KVMapDef.parse(value);
            }

            if ("common".equals(prefName) && prefer != null) {
                // When sortable is absent, filterable is also set to false, even if it was stored.
                if (prefer.get("sortable") == null) {
                    prefer.put("sortable", true);
                    prefer.put("filterable", false);
                }
                if (prefer.get("sfStatus") == null) {
                    prefer.put("sfStatus", false);
                }
            }

            // Mask keys that the preference lacks are still put, with null values. The webreport
            // entry is attached again below, even if the mask left it out.
            if (mask != null) {
                KVMapDef _prefer = new KVMapDef();
                for (Iterator iterator = mask.iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    _prefer.put(key, prefer.get(key));
                }
                prefer = _prefer;
            }
        }
        // The stored webreport can be a parsed JSONObject, an unparsable raw String, or already a
        // KVMapDef. Each form is turned into a KVMapDef, and any other type goes through the cast.
        Object objWR = prefer.get("webreport");
        KVMapDef webreport = null;
        if (objWR != null) {
            if (objWR instanceof JSONObject) {
                webreport = KVMapDef.parse((JSONObject) objWR);
            }
            else {
                if (objWR instanceof String) {
                    webreport = KVMapDef.parse((String) objWR);
                }
                else {
                    webreport = (KVMapDef) objWR;
                }
            }
        }
        // If there is no usable webreport, the default property is used, or an empty map when that
        // default is absent.
        if (webreport == null) {
            String defWR = defaultPreference.getProperty("webreport");
            if(defWR != null){
                webreport = KVMapDef.parse(defWR);
            }else{
                webreport = new KVMapDef();
            }
        }
        prefer.put("webreport", webreport);
        // studio.show_edit_mode comes from the separate DHTML preference manager and is copied
        // into webreport, even when it is null.
        UserPreferenceManager userDHTMLPreferenceManager = ServiceContext.getInstance().getJRRptServer().getUserDHTMLPreferenceManager();
        Properties pro = userDHTMLPreferenceManager.getUserPreference(userId);
        String property = pro.getProperty("studio.show_edit_mode");
        webreport.put("studio.show_edit_mode", property);

        return prefer;
    }

    /**
     * With a null prefName, each non-null mask value is stored as its own top-level preference
     * through toString, and null values are ignored rather than removed. With a prefName, the mask
     * is merged into that one stored JSON preference.
     */
    public static void setUserPreference(UserInfo userInfo, String prefName, Map mask) throws IOException {
        UserPreferenceManager upm = getUserPreferenceManager();
        String userId = userInfo.getUserID();
        String sValue = null;
        if (prefName == null) {
            Set key = mask.keySet();
            for (Iterator iterator = key.iterator(); iterator.hasNext(); ) {
                String item = (String) iterator.next();
                Object value = mask.get(item);
                sValue = value != null ? value.toString() : null;
                if (value != null) {
                    upm.set(userId, item, sValue);
                }
            }

        }
        else {
            //the original preference
            sValue = upm.get(userId, prefName);
            KVMapDef prefer = null;
            Object value = null;
            try {
                // A missing or unparsable stored value starts from an empty map, so the merge
                // always proceeds.
                prefer = sValue == null ? new KVMapDef() : KVMapDef.parse(sValue);
            }
            catch (JSONException ex) {
                prefer = new KVMapDef();
            }
            Set key = mask.keySet();
            for (Iterator iterator = key.iterator(); iterator.hasNext(); ) {
                String item = (String) iterator.next();
                value = mask.get(item);
                // Non-null values overwrite and null values delete. For example, stored keys a and
                // b with mask {b:null, c:3} leave keys a and c.
                if(value!=null){
                    prefer.put(item, value);
                }
                else{
                    prefer.remove(item);
                }
            }

            sValue = prefer.toString();
            upm.set(userId, prefName, sValue);
        }

    }

    /**
     * Returns null for a null name or for an unknown profile. An empty name or "default" gives
     * built-in settings with every flag true; of these, only edit mode has Resources, New, Open,
     * Save, Saveas and AutoArrange. Otherwise the editMode and viewMode properties of the named
     * profile in the dashboard group are parsed.
     */
    public static KVMapDef getDSHProfile(String dshProfile) throws JSONException {
        if(dshProfile == null){
            return null;
        }
        KVMapDef editModeConfig;
        KVMapDef viewModeConfig;
        if (dshProfile.length() == 0 || dshProfile.equalsIgnoreCase("default")) {
            editModeConfig = KVMapDef.parse("{\"" + "Resources\":true," + "\"New\":true," + "\"Open\":true," + "\"Save\":true," + "\"Saveas\":true," + "\"Refresh\":true," + "\"EntParamValue\":true," + "\"Export\":true," + "\"Print\":true," + "\"ClearFilter\":true," + "\"ServerHome\":true," + "\"TitleBar\":true," + "\"ShareParam\":true," + "\"DSHHeader\":true," + "\"Help\":true," + "\"Exit\":true," + "\"AutoArrange\":true" + "}");
            viewModeConfig = KVMapDef.parse("{\"" + "Refresh\":true," + "\"EntParamValue\":true," + "\"Export\":true," + "\"Print\":true," + "\"ClearFilter\":true," + "\"ServerHome\":true," + "\"TitleBar\":true," + "\"ShareParam\":true," + "\"DSHHeader\":true," + "\"Help\":true," + "\"Exit\":true" + "}");
        }
        else {
            Properties profile = ServiceContext.getInstance().getJRRptServer().getProfileManager().getProfile(DSH_PROFILE_GROUP, dshProfile);
            if(profile == null){
                return null;
            }
            editModeConfig = KVMapDef.parse(profile.getProperty("editMode"));
            viewModeConfig = KVMapDef.parse(profile.getProperty("viewMode"));
        }
        // AutoArrange defaults to true, so a profile that omits it still allows auto arrange.
        if(editModeConfig.get("AutoArrange") == null){
            editModeConfig.put("AutoArrange", true);
        }
        KVMapDef allModeConfig = new KVMapDef();
        allModeConfig.put("editMode", editModeConfig);
        allModeConfig.put("viewMode", viewModeConfig);
        return allModeConfig;
    }

    /**
     * Returns profile unchanged if either argument is null. Otherwise it changes profile in place
     * and returns it. Each false flag K in a mode config switches off the profile's toolbarK and
     * OptionK, but only when those keys already exist. Every config value must be a non-null
     * Boolean, because each one is unboxed.
     */
    public static KVMapDef mergeDSHPrefrenceWProfile(KVMapDef dashConfig, KVMapDef profile) {
        if (dashConfig == null || profile == null) {
            return profile;
        }

        //edit mode values
        Object obj = dashConfig.get("editMode");
        KVMapDef emConfig = null;
        if (obj instanceof JSONObject) {
            emConfig = KVMapDef.parse((JSONObject) obj);
        }
        else {
            emConfig = (KVMapDef) obj;
        }

        obj = dashConfig.get("viewMode");
        KVMapDef vmConfig = null;
        if (obj instanceof JSONObject) {
            vmConfig = KVMapDef.parse((JSONObject) obj);
        }
        else {
            vmConfig = (KVMapDef) obj;
        }

        obj = profile.get("editMode");
        KVMapDef emProfile = null;
        if (obj instanceof JSONObject) {
            emProfile = KVMapDef.parse((JSONObject) obj);
        }
        else {
            emProfile = (KVMapDef) obj;
        }

        obj = profile.get("viewMode");
        KVMapDef vmProfile = null;
        if (obj instanceof JSONObject) {
            vmProfile = KVMapDef.parse((JSONObject) obj);
        }
        else {
            vmProfile = (KVMapDef) obj;
        }

        // This default ensures the unboxing of AutoArrange below always finds a value.
        if(emConfig.get("AutoArrange") == null){
            emConfig.put("AutoArrange", true);
        }

        for (Iterator iterator = emConfig.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            Boolean value = (Boolean)emConfig.get(key);
            if (!value) {
                // For example, editMode {Save:false} with a profile holding toolbarSave but not
                // OptionSave sets only toolbarSave to false.
                if(emProfile.get("toolbar" + key)!=null){
                    emProfile.put("toolbar" + key, value);
                }
                if (emProfile.get("Option" + key) != null) {
                    emProfile.put("Option" + key, value);
                }
            }
        }
        // Unlike the loop above, this adds toolbarArrange and OptionAlign as false even when the
        // profile lacks them.
        if(!(Boolean)emConfig.get("AutoArrange")){
            emProfile.put("toolbarArrange", false);
            emProfile.put("OptionAlign", false);
        }

        for (Iterator iterator = vmConfig.keySet().iterator(); iterator.hasNext(); ) {
            String key = (String) iterator.next();
            Boolean value = (Boolean)vmConfig.get(key);
            if (!value) {
                if(vmProfile.get("toolbar" + key)!=null){
                    vmProfile.put("toolbar" + key, value);
                }
                if(vmProfile.get("Option" + key)!=null){
                    vmProfile.put("Option" + key, value);
                }
            }
        }
        profile.put("editMode", emProfile);
        profile.put("viewMode", vmProfile);

        return profile;
    }

    /**
     * A null or empty value gives the default dashboard preference. A stored value without
     * editMode has its top-level theme removed and copied into the default edit and view modes.
     * Those modes replace the missing ones only when a theme was stored.
     */
    public static KVMapDef getDashboardPreference(String value){
        KVMapDef prefer = null;
        if (value == null || value.length() == 0) {
            prefer = KVMapDef.parse(defaultPreference.getProperty("dashboard"));
        }
        else {
            prefer = KVMapDef.parse(value);
            //preference without editMode: carry the theme over to the default modes
            if(prefer.get("editMode") == null){
                KVMapDef defPre = KVMapDef.parse(defaultPreference.getProperty("dashboard"));
                String theme = (String)prefer.remove("theme");
                KVMapDef defaultEditMode = KVMapDef.parse((JSONObject)defPre.get("editMode"));
                KVMapDef defaultViewMode = KVMapDef.parse((JSONObject)defPre.get("viewMode"));
                if(theme != null){
                    defaultEditMode.put("theme", theme);
                    defaultViewMode.put("theme", theme);
                    prefer.put("editMode", defaultEditMode.toJSONObject());
                    prefer.put("viewMode", defaultViewMode.toJSONObject());
                }
            }
        }
        // Mode entries are read as JSONObject and written back through toJSONObject, so the stored
        // shape stays the same. Missing edit options default to true, and compOptionAbout defaults
        // to false.
        KVMapDef editMode = KVMapDef.parse((JSONObject)prefer.get("editMode"));
        String[] editConfigKeys = new String[]{
            "OptionAlign",
            "OptionAutoArrange",
            "toolbarArrange",
            "compOptionAnalyze",
            "compOptionExport",
            "compOptionEditSetting",
            "compOptionDelete",
            "compOptionRefresh",
            "compOptionProperties",
        };
        boolean isChanged = false;
        for(String key : editConfigKeys){
            if(editMode.get(key) ==  null){
                editMode.put(key, true);
                isChanged = true;
            }
        }
        if(editMode.get("compOptionAbout") == null){
            editMode.put("compOptionAbout", false);
            isChanged = true;
        }
        // The mode is written back only when a default was actually added.
        if(isChanged){
            prefer.put("editMode", editMode.toJSONObject());
        }

        KVMapDef viewMode = KVMapDef.parse((JSONObject)prefer.get("viewMode"));
        // View mode gets only the export and edit-setting defaults, plus compOptionAbout false.
        editConfigKeys = new String[]{
            "compOptionExport",
            "compOptionEditSetting",
        };
        isChanged = false;
        for(String key : editConfigKeys){
            if(viewMode.get(key) ==  null){
                viewMode.put(key, true);
                isChanged = true;
            }
        }
        if(viewMode.get("compOptionAbout") == null){
            viewMode.put("compOptionAbout", false);
            isChanged = true;
        }
        if(isChanged){
            prefer.put("viewMode", viewMode.toJSONObject());
        }
        return prefer;
    }

    /**
     * Acts only when the target is 0. Formats 0, 2, 3, 4, 5 and 6 each set the target to 1 when
     * the matching PDF, Excel, text, RTF, XML or PS web option is enabled, and to 0 otherwise. For
     * example, format 2 with Excel enabled gives target 1. Any other format keeps target 0.
     */
    public static void checkExportOption(ExportDef expDef) {
        if (expDef.getTarget() == 0) {
            WebPageOptions webopts = ServiceContext.getInstance().getJRRptServer().getWebPageOptions();
            int target = expDef.getTarget();
            int enable = 0;
            switch (expDef.getFormat()) {
                case 0:
                    enable = webopts.getToPdf() ? 1 : 0;
                    target = enable;
                    break;
                case 2:
                    enable = webopts.getToExcel() ? 1 : 0;
                    target = enable;
                    break;
                case 3:
                    enable = webopts.getToText() ? 1 : 0;
                    target = enable;
                    break;
                case 4:
                    enable = webopts.getToRtf() ? 1 : 0;
                    target = enable;
                    break;
                case 5:
                    enable = webopts.getToXML() ? 1 : 0;
                    target = enable;
                    break;
                case 6:
                    enable = webopts.getToPs() ? 1 : 0;
                    target = enable;
                    break;
            }
            expDef.setTarget(target);
        }
    }

    /**
     * The profile group passed to the profile manager when getDSHProfile looks up a named profile.
     */
    private final static String DSH_PROFILE_GROUP = "dashboard";
}
