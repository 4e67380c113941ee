package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.util.JRLog;
import com.mirevo.web.ResultObjectImpl;
import com.mirevo.web.beans.ExportDef;
import com.mirevo.web.beans.ReportParameter;
import com.mirevo.web.beans.ReportParameterImpl;
import com.mirevo.web.beans.StringArray;
import com.mirevo.web.client.Message;
import com.mirevo.web.modules.component.service.util.ParamValueDescImpl;
import com.mirevo.web.modules.component.service.util.TemplateKit;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONArray;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;

import jet.JDException;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportInformation;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.ParameterEnvAdapter;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.ReportRst;
import jet.rptservice.util.Tools;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;

public class DHTMLExportEngine {
    // Parameter value that stands for "all values selected"
    private static String allValueMarker = String.valueOf('\u0007');
    private JREngine engine;
    private DHTMLRptSet rptSet;
    private DHTMLRptSheet rptSheet;
    private DHTMLSession session;
    private DHTMLExportParameter exportParam;
    private Hashtable params;
    private ExportDef exportDef;
    private ParameterEnvAdapter paramEnvAdapter;
    private String[] openedRptNames;
    private String[] reportNames;
    private Locale locale;
    private TimeZone timeZone;
    private boolean nlsEnabled = false;
    private DesignService designService;
    private String rptSetId;
    private Map paramMap;
    private List paramDescs;
    private boolean multipleReports;
    private boolean needsEngineRun = false;
    private boolean highPrecision;
    private long exportStartTime;
    private int errorKey;
    private int exceptionKey;
    private ReportRst reportResult = null;
    private boolean withParamsRun = false;

    public DHTMLExportEngine(DHTMLRptSet rptSet, DHTMLRptSheet rptSheet, DHTMLSession session, DesignService designService) {
        this.rptSet = rptSet;
        this.rptSheet = rptSheet;
        this.session = session;
        this.designService = designService;
        this.rptSetId = rptSet.getRptSetId();
        this.locale = rptSet.getEngineLocale();
        this.nlsEnabled = rptSet.enableNLS;
        JetRptReportSet reportSet = this.designService.getReportSetById(this.rptSetId);
        this.openedRptNames = reportSet.getOpenedRptNames();
        this.timeZone = TimeZone.getDefault();
        rptSet.setExportEngine(this);
    }

    private void initEngine() {
        long startTime = System.currentTimeMillis();
        if (JDLog.isTrace(6)) {
            JDLog.trace(6, "Start init JREngine");
        }

        try {
            this.engine = this.designService.createJREngine(this.rptSetId);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        try {
            this.paramMap = this.designService.getParamBuff(this.rptSetId);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        try {
            this.paramEnvAdapter = this.engine.getParameterEnvAdapter(this.reportNames, this.paramMap);
            this.paramDescs = this.paramEnvAdapter.getReportParameters(this.reportNames);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        if (JDLog.isTrace(6)) {
            JDLog.trace(6, "End init JREngine, cost = " + (System.currentTimeMillis() - startTime));
        }

    }

    private Hashtable runWithParams() throws JDException {
        this.initEngine();
        Hashtable result = new Hashtable();
        if (this.hasMissingParams()) {
            result.put("save_result_type", "popupParam");
            ResultObjectImpl resultObject = new ResultObjectImpl();
            resultObject.put("save_result_type", "popupParam");
            result.put("jrd_result", new Message(resultObject, null));
            return result;
        } else {
            try {
                this.paramDescs = this.paramEnvAdapter.getReportParameters(this.reportNames);
            } catch (JRScheduleException e) {
                if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }

            return this.exportResult();
        }
    }

    private boolean runEngineReport() {
        RuntimeInfo runtimeInfo = (RuntimeInfo)this.params.get("runtime_info");
        if (null == runtimeInfo) {
            runtimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
            runtimeInfo.setHighPrecision(this.highPrecision);
            String styleGroup = this.exportDef.getStyleGroup();
            if (styleGroup != null && styleGroup.trim().length() > 0 && !"NONE".equalsIgnoreCase(styleGroup)) {
                styleGroup += "<CSS>";
                this.engine.setStyleGroup(styleGroup);
            }

            runtimeInfo.setExportStyleGroup(styleGroup);
        }

        this.engine.setRuntimeInfo(runtimeInfo);
        boolean runWithLinkedRpt = this.exportDef.isRunWithLinkedRpt();
        if (this.reportNames != null) {
            String[] names = this.reportNames;
            int count = names.length;

            for(int i = 0; i < count; ++i) {
                String name = names[i];
                this.engine.setRuntimeInfo(name, runtimeInfo);
                this.engine.setIsLinkReport(name, runWithLinkedRpt);
            }
        }

        List reportParams = null;

        try {
            reportParams = this.paramEnvAdapter.getReportParameters(this.reportNames);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        if (reportParams != null && reportParams.size() > 0) {
            this.engine.setParamDescs(new Vector(reportParams));
        }

        Vector reportsToRun = new Vector();
        if (this.reportNames != null) {
            String[] names = this.reportNames;
            int count = names.length;

            for(int i = 0; i < count; ++i) {
                reportsToRun.add(names[i]);
            }
        }

        this.engine.runReport(reportsToRun);
        return true;
    }

    private Hashtable exportResult() throws JDException {
        Hashtable result = new Hashtable();
        this.runEngineReport();
        this.markExportStart();
        String fileName = (String)this.params.get("export_file_name");
        OutputStream stream = (OutputStream)this.params.get("export_stream");
        int exportType = Integer.parseInt((String)this.params.get("export_type"));
        String[] viewNames = this.getViewNames(this.reportNames);
        ExportInformation information = this.buildExportInformation(fileName, stream, this.reportNames, viewNames);
        switch (exportType) {
            case 0:
                HtmlParameter htmlParameter = this.buildHtmlParameter(this.params);
                this.engine.exportToHtml(information, htmlParameter);
                break;
            case 1:
            default:
                break;
            case 2:
                PDFParameter pdfParameter = this.buildPdfParameter(this.params);
                this.engine.exportToPDF(information, pdfParameter);
                break;
            case 3:
                PSParameter psParameter = this.buildPsParameter(this.params);
                this.engine.exportToPS(information, psParameter);
                break;
            case 4:
                RtfParameter rtfParameter = this.buildRtfParameter(this.params);
                this.engine.exportToRtf(information, rtfParameter);
                break;
            case 5:
                TextParameter textParameter = this.buildTextParameter(this.params);
                this.engine.exportToText(information, textParameter);
                break;
            case 6:
                ExcelParameter excelParameter = this.buildExcelParameter(this.params);
                this.engine.exportToXls(information, excelParameter);
                break;
            case 7:
                XmlParameter xmlParameter = this.buildXmlParameter(this.params);

                try {
                    this.engine.exportToXML(information, xmlParameter);
                } catch (ClassNotFoundException e) {
                    JRLog.error(2, e);
                }
        }

        result.put("save_result_type", "saveresult");
        return result;
    }

    private ExportInformation buildExportInformation(String fileName, OutputStream stream, String[] reportNames, String[] viewNames) {
        ArrayList infos = new ArrayList();

        for(int i = 0; i < reportNames.length; ++i) {
            ExportInfo info = new ExportInfo();
            info.setReportName(reportNames[i]);
            info.setViewName(viewNames[i]);
            infos.add(info);
        }

        ExportInformation information = new ExportInformation(infos);
        information.setFileName(fileName);
        if (stream != null) {
            information.setStream(stream);
        }

        return information;
    }

    private boolean hasMissingParams() {
        if (this.paramDescs.size() > this.paramMap.size()) {
            return true;
        } else {
            Iterator iterator = this.paramDescs.iterator();

            ParamDesc buffered;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                ParamDesc desc = (ParamDesc)iterator.next();
                buffered = (ParamDesc)this.paramMap.get(desc.getName().toUpperCase());
            } while(buffered != null);

            return true;
        }
    }

    private void markExportStart() {
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, "Before exportTo()::::" + this.params);
        }

        this.exportParam.printLog();
        this.exportStartTime = System.currentTimeMillis();
    }

    private void checkExportErrors() throws JDException {
        long now = System.currentTimeMillis();
        if (JDLog.isTrace(4)) {
            JDLog.trace(4, 34920041, "" + (now - this.exportStartTime));
        }

        if (this.rptSet.getDErrorListener() != null) {
            List allErrors = this.rptSet.getDErrorListener().getAllErrors();
            List allErrorTypes = this.rptSet.getDErrorListener().getAllErrorTypes();
            if (allErrors != null && allErrorTypes != null) {
                for(int i = 0; i < allErrors.size(); ++i) {
                    Integer errorType = (Integer)allErrorTypes.get(i);
                    if (allErrors.get(i) != null && errorType != null && errorType == 1) {
                        if (JDLog.isError(2)) {
                            JDLog.error(2, this.errorKey, allErrors.get(i));
                        }

                        throw new JDException(this.exceptionKey, (Throwable)allErrors.get(i));
                    }
                }
            }
        }

        if (this.reportResult != null && DToolkit.getReportRstErrorMsg(this.reportResult) > 0 && JDLog.isError(2)) {
            JDLog.error(2, DToolkit.getReportRstErrorMsg(this.reportResult));
        }

        if (this.reportResult != null && this.reportResult.getException() != null) {
            if (JDLog.isError(2)) {
                JDLog.error(2, this.errorKey, this.reportResult.getException());
            }

            throw new JDException(this.exceptionKey, this.reportResult.getException());
        } else {
            this.rptSet.removeExportEngine();
        }
    }

    private void initExportParams(Hashtable request) {
        this.exportParam = new DHTMLExportParameter(request, this.session, this.rptSet, this.rptSheet, this.designService);
        this.createZipTempFolder(this.exportParam);
        this.exportDef = this.exportParam.getExportDef();
        this.params = this.exportParam.getExportParam();
        List rptNames = this.exportDef.getRptNames();
        if (rptNames != null) {
            this.reportNames = (String[])rptNames.toArray(new String[rptNames.size()]);
        } else {
            this.reportNames = new String[0];
        }

        this.multipleReports = this.exportDef.isMultiple();
        if (this.multipleReports) {
            this.params.put("report_names", rptNames);
        }

        this.needsEngineRun = this.hasUnopenedReports();
        this.errorKey = this.exportParam.getErrorKey();
        this.exceptionKey = this.exportParam.getExceptionKey();
        String printType = (String)request.get("printType");
        if (printType != null && printType.equalsIgnoreCase("pdf")) {
            this.params.remove("b_no_margin");
            this.params.remove("b_print_mode");
        }

    }

    private void zipOutput(DHTMLExportParameter parameter) {
        if (parameter.isZipFile()) {
            String filePath = "";
            if (File.separator.equals("\\")) {
                filePath = parameter.getFile_path().replaceFirst("\\\\\\\\", "\\\\");
            } else if (File.separator.equals("/")) {
                filePath = parameter.getFile_path().replaceFirst("//", "/");
            }

            String tempFolder = filePath + "zipTempFolder";
            File[] files = (new File(tempFolder)).listFiles();
            List fileList = null != files ? Arrays.asList(files) : null;
            if (fileList != null) {
                String zipFileName = filePath + parameter.getFileName().replaceFirst("\\.\\w+", ".zip");
                if (zipFileName != null && fileList != null) {
                    DHTMLUtil.zip(zipFileName, fileList);
                }
            }

            DToolkit.deleteFile(tempFolder);
        }
    }

    private void createZipTempFolder(DHTMLExportParameter parameter) {
        if (parameter.isZipFile()) {
            File folder = new File(parameter.getFile_path() + "zipTempFolder");
            folder.mkdir();
        }
    }

    public Hashtable export(Hashtable request) throws JDException {
        Hashtable result;
        Object withParams = request.get("withParamsRun");
        if (withParams != null) {
            if (withParams instanceof String) {
                this.withParamsRun = Boolean.parseBoolean((String)withParams);
            } else {
                this.withParamsRun = (Boolean)withParams;
            }
        }

        if (this.withParamsRun) {
            this.exportResult();
            result = this.finishExport();
            this.checkExportErrors();
            return result;
        } else {
            this.initExportParams(request);
            this.markExportStart();
            result = null;
            if (this.needsEngineRun) {
                result = this.runWithParams();
                if (result.get("save_result_type").equals("saveresult")) {
                    result = this.finishExport();
                    this.checkExportErrors();
                }
            } else {
                if (this.exportParam.getOption_format() == 999) {
                    try {
                        this.designService.saveRSD(this.rptSet.getRptSetId(), this.exportParam.isZipRsd, this.exportParam.getFile_path() + this.exportParam.getFileName());
                    } catch (JRScheduleException e) {
                        if (JDLog.isError(2)) {
                            JDLog.error(2, e);
                        }

                        throw new JDException(e);
                    }
                } else if (this.multipleReports) {
                    this.reportResult = this.designService.exportMultiReportTo(this.params);
                } else {
                    this.reportResult = this.designService.exportTo(this.params);
                }

                result = this.finishExport();
                this.checkExportErrors();
            }

            return result;
        }
    }

    public Hashtable print(Hashtable request) throws JDException {
        Object withParams = request.get("withParamsRun");
        Hashtable result;
        if (withParams != null) {
            if (withParams instanceof String) {
                this.withParamsRun = Boolean.parseBoolean((String)withParams);
            } else {
                this.withParamsRun = (Boolean)withParams;
            }
        }

        if (this.withParamsRun) {
            this.exportResult();
            result = this.buildPrintResult();
            this.checkExportErrors();
            return result;
        } else {
            this.initExportParams(request);
            this.markExportStart();
            result = null;
            if (this.needsEngineRun) {
                result = this.runWithParams();
                if (result.get("save_result_type").equals("saveresult")) {
                    result = this.buildPrintResult();
                    this.checkExportErrors();
                }

                return result;
            } else {
                if (this.multipleReports) {
                    this.reportResult = this.designService.exportMultiReportTo(this.params);
                } else {
                    this.reportResult = this.designService.exportTo(this.params);
                }

                result = this.buildPrintResult();
                this.checkExportErrors();
                return result;
            }
        }
    }

    private Hashtable buildPrintResult() {
        Hashtable returnParam = this.exportParam.getReturnParam();
        if (this.exportDef.getFormat() == 2) {
            returnParam.put("downloadExportType", "pdf");
        } else {
            returnParam.put("downloadExportType", "html");
        }

        String fileName = (String)returnParam.get("open_filename");
        String path = "/proc/" + this.session.getSessionId() + "/pagereport/" + this.rptSet.getRptSetId() + "/" + this.rptSheet.getRptId() + "/" + fileName;
        ResultObjectImpl resultObject = new ResultObjectImpl();
        int queryIndex = path.indexOf(63);
        if (queryIndex != -1) {
            path = path.substring(0, queryIndex);
        }

        resultObject.put("path", path);
        resultObject.put("file", FileUtil.getFileName(path));
        resultObject.put("save_result_type", "saveresult");
        returnParam.put("jrd_result", new Message(resultObject, null));
        return returnParam;
    }

    private Hashtable finishExport() {
        this.zipOutput(this.exportParam);
        if (this.exportParam.isSave_to_Version()) {
            try {
                DHTMLUtil.addResultInReport(this.session.getUserName(), this.rptSet.getReportSetName(), this.exportParam.getFileName(), this.exportParam.getFile_path() + this.exportParam.getFileName(), this.session.getSessionId(), this.rptSet.getRptSetId(), this.rptSheet.getRptId());
            } catch (NoPrivilegeException e) {
                JDLog.error(2, e);
            } catch (UnknownResource e) {
                JDLog.error(2, e);
            }
        }

        Hashtable returnParam = this.exportParam.getReturnParam();
        if (this.exportDef != null) {
            String filePath = (String)returnParam.get("open_multiple_file_path");
            String path;
            if (this.exportParam.zipFile) {
                String downloadName = (String)returnParam.get("download_filename");
                path = filePath.substring(0, filePath.lastIndexOf(47) + 1);
                filePath = path + downloadName + "?" + "opentype" + "=" + 1;
            }

            ResultObjectImpl resultObject = new ResultObjectImpl();
            path = filePath;
            int queryIndex = filePath.indexOf(63);
            if (queryIndex != -1) {
                path = filePath.substring(0, queryIndex);
            }

            resultObject.put("target", this.exportDef.getTarget());
            resultObject.put("path", path);
            String fileSuffix = FileUtil.getFileSuffix(path, new Pattern[0]);
            String fileName = this.exportDef.getFileName();
            if (fileName == null) {
                fileName = FileUtil.getFileNameWithoutSuffix(this.rptSet.getReportSetName(), new Pattern[0]);
            }

            resultObject.put("file", fileName + "." + fileSuffix);
            returnParam.put("jrd_result", new Message(resultObject, null));
        }

        return returnParam;
    }

    public void interactive(Hashtable values, Timestamp timestamp) throws JDException {
        try {
            Locale currentLocale = this.locale;
            int count = this.paramDescs.size();

            for(int i = 0; i < count; ++i) {
                ParamDesc desc = (ParamDesc)this.paramDescs.get(i);
                String name = desc.getName();
                Object value = values.get(name);
                if (value == null) {
                    value = values.get(name.toUpperCase());
                }

                if (value != null) {
                    if (value instanceof JSONArray) {
                        value = StringArray.parse((JSONArray)value).getStringArray();
                    }

                    Object[] objects;
                    int length;
                    if (value instanceof String) {
                        String text = DHTMLUtil.unescape((String)value);
                        this.setParameterValue(desc.getName(), new String[]{text}, currentLocale, timestamp);
                    } else if (value instanceof String[]) {
                        String[] strings = (String[])value;

                        for(int j = 0; j < strings.length; ++j) {
                            strings[j] = DHTMLUtil.unescape(strings[j]);
                        }

                        this.setParameterValue(desc.getName(), strings, currentLocale, timestamp);
                    } else if (value instanceof Object[]) {
                        length = ((Object[])value).length;
                        String[] strings = new String[length];
                        objects = (Object[])value;

                        for(int j = 0; j < length; ++j) {
                            strings[j] = objects[j] == null ? null : String.valueOf(objects[j]);
                        }

                        this.setParameterValue(desc.getName(), strings, currentLocale, timestamp);
                    } else {
                        String text = String.valueOf(value);
                        this.setParameterValue(desc.getName(), new String[]{text}, currentLocale, timestamp);
                    }
                }
            }

        } catch (JDException e) {
            JDLog.error(2, "Could not set parameter values " + values);
            throw e;
        }
    }

    public List setParameterValue(String name, String[] values, Locale locale, Timestamp timestamp) throws JDException {
        ParamDesc desc = null;
        Map allParams = null;

        try {
            allParams = this.paramEnvAdapter.getAllParameters(false);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }
        }

        if (locale == null) {
            locale = this.locale;
        }

        Iterator iterator = allParams.values().iterator();

        while(iterator.hasNext()) {
            desc = (ParamDesc)iterator.next();
            if (desc.getName().equalsIgnoreCase(name)) {
                break;
            }
        }

        if (desc == null && JDLog.isError(2)) {
            JDLog.error(2, "Could not find parameter " + name);
        }

        ArrayList result = new ArrayList();
        int count;
        int i;
        if (desc.isMultipleValue()) {
            if (desc.isAllowAll() && isAllValue(values[0])) {
                desc.setAllSelected(true);
            } else {
                try {
                    ParamValueDescImpl paramValueDesc = TemplateKit.getParamValueDesc(values, timestamp, locale, this.timeZone);
                    ParamDesc[] changed = this.paramEnvAdapter.paramValueChanged(name, paramValueDesc);
                    count = changed == null ? 0 : changed.length;

                    for(i = 0; i < count; ++i) {
                        changed[i].getValues();
                        if (changed[i].isMultipleValue() && changed[i].isAllowAll()) {
                            changed[i].setAllSelected(true);
                        } else {
                            changed[i].setDefaultIndex(0);
                        }

                        result.add(TemplateKit.makeReportParameter(changed[i], locale, this.timeZone, this.nlsEnabled));
                    }
                } catch (InvalidParameterException e) {
                    if (this.msgFactory != null) {
                        this.addErrorMSG(desc, locale);
                    } else if (JDLog.isError(2)) {
                        JDLog.error(2, e);
                    }
                }
            }
        } else {
            try {
                ParamValueDescImpl paramValueDesc = TemplateKit.getParamValueDesc(new String[]{values[0]}, timestamp, locale, this.timeZone);
                ParamDesc[] changed = this.paramEnvAdapter.paramValueChanged(name, paramValueDesc);
                count = changed == null ? 0 : changed.length;

                for(i = 0; i < count; ++i) {
                    changed[i].getValues();
                    changed[i].setDefaultIndex(0);
                    ReportParameter parameter = TemplateKit.makeReportParameter(changed[i], locale, this.timeZone, this.nlsEnabled);
                    if (parameter.allowAll()) {
                        ((ReportParameterImpl)parameter).setIsAllSelected(true);
                    }

                    result.add(parameter);
                }
            } catch (InvalidParameterException e) {
                if (this.msgFactory != null) {
                    this.addErrorMSG(desc, locale);
                } else if (JDLog.isError(2)) {
                    JDLog.error(2, e);
                }
            }
        }

        return result;
    }

    public void destroy() {
        if (this.engine != null) {
            this.engine.exit();
            this.engine = null;
        }

        if (this.paramEnvAdapter != null) {
            this.paramEnvAdapter.clear();
            this.paramEnvAdapter = null;
        }

        if (this.paramMap != null) {
            this.paramMap.clear();
            this.paramMap = null;
        }

        if (this.params != null) {
            this.params.clear();
            this.params = null;
        }

        this.exportDef = null;
        this.exportParam = null;
    }

    public List getParamDesc() throws JDException {
        try {
            return this.paramEnvAdapter.getReportParameters(this.reportNames);
        } catch (JRScheduleException e) {
            if (JDLog.isError(2)) {
                JDLog.error(2, e);
            }

            throw new JDException(e);
        }
    }

    public List getReportParams() throws JDException {
        List result = new ArrayList();
        List descs = this.getParamDesc();
        if (descs != null) {
            Iterator iterator = descs.iterator();

            while(iterator.hasNext()) {
                ParamDesc desc = (ParamDesc)iterator.next();
                result.add(TemplateKit.makeReportParameter(desc, this.locale, this.timeZone, this.nlsEnabled));
            }
        }

        return result;
    }

    public static boolean isAllValue(String value) {
        return allValueMarker.equals(value);
    }

    // True if any requested report is not among the reports already opened in the set
    private boolean hasUnopenedReports() {
        boolean found = false;
        Map opened = new HashMap();
        int length = this.openedRptNames.length;

        for(int i = 0; i < length; ++i) {
            opened.put(this.openedRptNames[i], i + 1);
        }

        String[] names = this.reportNames;
        int count = names.length;

        for(int i = 0; i < count; ++i) {
            String name = names[i];
            if (!opened.containsKey(name)) {
                return true;
            }
        }

        return found;
    }

    private HtmlParameter buildHtmlParameter(Hashtable values) {
        HtmlParameter given = (HtmlParameter)values.get("export_parameter");
        if (given != null) {
            return given;
        } else {
            HtmlParameter parameter = new HtmlParameter();
            parameter.setDhtml(false);
            parameter.setIsNoMargin(Tools.parseBoolean((String)values.get("b_no_margin"), false));
            parameter.setIsExportAppletChart(Tools.parseBoolean((String)values.get("b_chart_applet"), false));
            parameter.setIsExportToMultiFiles(Tools.parseBoolean((String)values.get("b_multi_file"), true));
            parameter.setIsTableFormatHtml(Tools.parseBoolean((String)values.get("b_using_table"), false));
            parameter.setHasHyperlink(Tools.parseBoolean((String)values.get("b_hyperlink"), true));
            parameter.setHasPageNumber(Tools.parseBoolean((String)values.get("b_pageno"), true));
            parameter.setIsAbsoluteFontSize(Tools.parseBoolean((String)values.get("b_absolute"), true));
            parameter.setIsIncludeDrillDownFile(Tools.parseBoolean((String)values.get("b_inc_drill_down_file"), false));
            parameter.setBrowserType(values.containsKey("browser") ? Integer.parseInt((String)values.get("browser")) : 0);
            parameter.setTitle((String)values.get("title"));
            parameter.setResolution(values.containsKey("resolution") ? Integer.parseInt((String)values.get("resolution")) : -1);
            parameter.setOverflowType(values.containsKey("over_flow_type") ? Integer.parseInt((String)values.get("over_flow_type")) : 1);
            parameter.setEmbededCSS(Tools.parseBoolean((String)values.get("embeded_css"), false));
            parameter.setExportImageType(values.containsKey("image_type") ? Integer.parseInt((String)values.get("image_type")) : 0);
            String flag = (String)values.get("use_html_table");
            if (Tools.isValidBooleanStr(flag)) {
                parameter.setUseHtmlTable(Tools.parseBoolean(flag, false));
            }

            flag = (String)values.get("use_scope");
            if (Tools.isValidBooleanStr(flag)) {
                parameter.setUseScope(Tools.parseBoolean(flag, false));
            }

            Properties properties = (Properties)values.get("nls_properties");
            if (properties != null) {
                parameter.setNLSProperties(properties);
            }

            int[][] pageRange = (int[][])values.get("page_number_range");
            if (pageRange != null) {
                parameter.setExportPageNumberRange(pageRange);
            }

            int[] pageList = (int[])values.get("page_number_list");
            if (pageList != null) {
                parameter.setExportPageNumberList(pageList);
            }

            return parameter;
        }
    }

    private PDFParameter buildPdfParameter(Hashtable values) {
        PDFParameter given = (PDFParameter)values.get("export_parameter");
        if (given != null) {
            return given;
        } else {
            PDFParameter parameter = new PDFParameter();
            int option = 0;
            String password = null;
            parameter.setNoMargin(Tools.parseBoolean((String)values.get("b_no_margin"), false));
            parameter.setIsSimPrintMode(Tools.parseBoolean((String)values.get("b_print_mode"), false));
            int compressRatio = 20;
            String value = (String)values.get("compress_image");
            if (value != null) {
                compressRatio = Integer.parseInt(value);
            }

            parameter.setImageCompressRatio(compressRatio);
            parameter.setTransparent(Tools.parseBoolean((String)values.get("b_transparent"), false));
            parameter.setToc(Tools.parseBoolean((String)values.get("b_toc"), false));
            parameter.setDrill(Tools.parseBoolean((String)values.get("b_drill"), false));
            parameter.setPassword((String)values.get("parssword"));
            parameter.setExportPages((int[])values.get("page_number_list"));
            parameter.setExportPageRange((int[][])values.get("page_number_range"));
            boolean sign = Tools.parseBoolean((String)values.get("b_sign"), false);
            if (sign) {
                value = (String)values.get("signature_method");
                InputStream idStream = (InputStream)values.get("diginal_id_stream");
                password = (String)values.get("diginal_password");
                option = Integer.parseInt(value);
                parameter.setDigitalSignature(option, idStream, password);
                parameter.setSigningReason((String)values.get("signature_reason"));
                parameter.setSigningLocation((String)values.get("location"));
                parameter.setSigningContact((String)values.get("contact_information"));
            }

            boolean encrypt = Tools.parseBoolean((String)values.get("b_encrypt"), false);
            if (encrypt) {
                boolean strength128Bits = Tools.parseBoolean((String)values.get("b_strength128bits"), true);
                String userPassword = (String)values.get("encrypt_user_password");
                String ownerPassword = (String)values.get("encrypt_owner_password");
                option = 0;
                if (ownerPassword != null) {
                    value = (String)values.get("encrypt_print_allow");
                    if (value != null) {
                        option |= Integer.parseInt(value);
                    }

                    value = (String)values.get("encrypt_change_allow");
                    if (value != null) {
                        option |= Integer.parseInt(value);
                    }

                    if (Tools.parseBoolean((String)values.get("encrypt_allow_copy"), false)) {
                        option |= 16;
                    }

                    if (Tools.parseBoolean((String)values.get("encrypt_allow_screen_reader"), false)) {
                        option |= 512;
                    }
                }

                parameter.setEncryption(strength128Bits, userPassword, ownerPassword, option);
            }

            return parameter;
        }
    }

    private ExcelParameter buildExcelParameter(Hashtable values) {
        ExcelParameter given = (ExcelParameter)values.get("export_parameter");
        if (given != null) {
            return given;
        } else {
            ExcelParameter parameter = new ExcelParameter();
            int wordWrapType = 0;
            String wordWrap = (String)values.get("b_word_wrap");
            if (wordWrap != null) {
                wordWrapType = Integer.parseInt(wordWrap);
            }

            parameter.setWordWrapType(wordWrapType);
            boolean biff8 = Tools.parseBoolean((String)values.get("b_biff8"), false);
            parameter.setBiff8(biff8);
            if (!biff8) {
                parameter.setPrintPageHeaderAndFooter((String)values.get("page_header"), (String)values.get("page_footer"));
                parameter.setNewExcelLayout(Tools.parseBoolean((String)values.get("b_new_excel_layout"), false));
                parameter.setShareLable(Tools.parseBoolean((String)values.get("b_share_label"), false));
                parameter.setParam(values.containsKey("param") ? Integer.parseInt((String)values.get("param")) : 0);
                parameter.setPrintGridlinesAble(Tools.parseBoolean((String)values.get("b_print_grid_lines"), false));
            }

            String fileFormat = (String)values.get("excel_file_format");
            if (fileFormat != null && !fileFormat.equals("")) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "excel file format: " + fileFormat);
                }

                int format = Integer.parseInt(fileFormat);
                switch (format) {
                    case 0:
                    case 1:
                        parameter.setFileFormat(format);
                        break;
                    default:
                        JRLog.trace(5, "export to excel, invalid format type " + format + " , ignore it.");
                }
            }

            return parameter;
        }
    }

    private XmlParameter buildXmlParameter(Hashtable values) {
        XmlParameter given = (XmlParameter)values.get("export_parameter");
        if (given != null) {
            return given;
        } else {
            XmlParameter parameter = new XmlParameter();
            parameter.setOnlyData(Tools.parseBoolean((String)values.get("b_only_data"), false));
            parameter.setSchemaFile((String)values.get("exist_schema_file"));
            return parameter;
        }
    }

    private PSParameter buildPsParameter(Hashtable values) {
        PSParameter given = (PSParameter)values.get("export_parameter");
        if (given != null) {
            return given;
        } else {
            PSParameter parameter = new PSParameter();
            parameter.setNoMargin(Tools.parseBoolean((String)values.get("b_no_margin"), false));
            return parameter;
        }
    }

    private RtfParameter buildRtfParameter(Hashtable values) {
        RtfParameter given = (RtfParameter)values.get("export_parameter");
        if (given != null) {
            return given;
        } else {
            RtfParameter parameter = new RtfParameter();
            parameter.setNoMargin(Tools.parseBoolean((String)values.get("b_no_margin"), false));
            return parameter;
        }
    }

    private TextParameter buildTextParameter(Hashtable values) {
        TextParameter given = (TextParameter)values.get("export_parameter");
        if (given != null) {
            return given;
        } else {
            TextParameter parameter = new TextParameter();
            parameter.setNormalTextFile(Tools.parseBoolean((String)values.get("b_normal_text"), true));
            parameter.setHasHeadFoot(Tools.parseBoolean((String)values.get("b_has_head_foot"), true));
            parameter.setCompress(Tools.parseBoolean((String)values.get("b_compress"), false));
            parameter.setForWinExport(Tools.parseBoolean((String)values.get("b_for_win"), true));
            parameter.setRepeat(Tools.parseBoolean((String)values.get("b_report"), false));
            parameter.setUseQuoteMark(Tools.parseBoolean((String)values.get("quote_mark"), true));
            parameter.setDelimiter(values.containsKey("delimiter") ? ((String)values.get("delimiter")).charAt(0) : ' ');
            parameter.setResolution(values.containsKey("resolution") ? Integer.parseInt((String)values.get("resolution")) : -1);
            parameter.setUDCHWidth(values.containsKey("udch_width") ? Integer.parseInt((String)values.get("udch_width")) : -1);
            parameter.setUDCHHeight(values.containsKey("udch_height") ? Integer.parseInt((String)values.get("udch_height")) : -1);
            return parameter;
        }
    }

    private static ThreadLocal errorMessages = new ThreadLocal();
    PropertyMessageResourcesFactory msgFactory;

    public static void setErrorMSG(String message) {
        errorMessages.set(message);
    }

    public static String getErrorMSG() {
        return (String)errorMessages.get();
    }

    void clearMSG() {
        errorMessages.remove();
    }

    public PropertyMessageResourcesFactory getMsgFactory() {
        return this.msgFactory;
    }

    public void setMsgFactory(PropertyMessageResourcesFactory msgFactory) {
        this.msgFactory = msgFactory;
    }

    void addErrorMSG(ParamDesc desc, Locale locale) {
        String userFormat = desc.getLocalizedUserFormat(locale);
        String previous = getErrorMSG();
        String message;
        if (userFormat != null && userFormat.trim().length() != 0) {
            message = this.msgFactory.getMessage("31012887", new String[]{desc.getName(), userFormat});
        } else {
            message = this.msgFactory.getMessage("31012886", new String[]{desc.getName()});
        }

        String combined;
        if (previous == null) {
            combined = message;
        } else {
            combined = previous + "\n" + message;
        }

        setErrorMSG(combined);
    }

    private String[] getViewNames(String[] reportNames) {
        JetRptReportSet reportSet = this.designService.getReportSetById(this.rptSetId);
        String[] viewNames = new String[reportNames.length];
        int count = reportNames.length;

        for(int i = 0; i < count; ++i) {
            viewNames[i] = reportSet.getReport(reportNames[i]).getCurViewName();
        }

        return viewNames;
    }
}
