/*
 * Supplies the per-page rendering context used when a report page is exported as DHTML markup. The
 * constructor gathers the sheet, report set, configuration and request parameters into one shared
 * key/value map, which renderers read and extend through get, put and isTrue. Result objects and
 * templates are registered into two bidirectional maps under sequential string IDs, so the
 * generated markup can refer back to them. Images are encoded as GIF, PNG or JPEG, written as
 * uniquely named files under the sheet path, and returned as URLs to the servlet or to a portlet
 * file path. The field, picture and area header-tag builders try link, go-to-detail and drill-down
 * in the report's click priority order, write the first opening tag that applies, and otherwise
 * fall back to a plain div. Business-logic, drill-column and font lookups are cached for the life
 * of the object.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;
import com.mirevo.web.modules.component.service.util.NLSKit;
import com.mirevo.web.modules.pagereport.service.exporter.BidiHashMap;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.profile.configuration.application.features.drill.DrillLogic;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.resource.data.Summary;
import com.mirevo.web.util.DatetimeFormatManager;
import com.mirevo.web.util.Tools;
import com.mirevo.web.util.UserAgent;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.datastream.Communicator;
import jet.datastream.DSArea;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.chart.JetRptChartPlatform;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetail;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.server.util.nls.PropertyMessageResourcesFactory;
import jet.universe.JetUUniverse;
import jet.util.Propertiable;
import jet.util.nls.NLSApplyParam;
import jet.webreport.beans.Parameter;
import jet.webreport.service.ParameterKit;

/**
 * This class is a default implementation of RuntimeInfo
 * @see RuntimeInfo
 *
 */
public final class ExportRuntimeInfo implements RuntimeInfo {
	/**
	 * Shared parameter store for this page render. It holds a copy of the request parameters, the
	 * two ID maps, browser and sheet flags, the servlet and CSS URLs, user and catalog, plus
	 * entries added later such as "ParamDescs"; get, put, remove and isTrue all work on it.
	 */
	private HashMap dynamicSrcParams;
	/**
	 * Maps generated result-object IDs ("s" + report set key + "_d" + sequence) to JRObjectResult
	 * instances and back, so getDSObject and getDSObjectID can look up in either direction.
	 */
	private BidiHashMap objectMap;
	/**
	 * Same as objectMap but for templates, whose IDs use "_o" instead of "_d".
	 */
	private BidiHashMap templateMap;
	
	public BidiHashMap getObjMap() {
		return objectMap;
	}

	public BidiHashMap getTmpMap() {
		return templateMap;
	}

	private DSPage pageRef;
	private Communicator communicator;
	/**
	 * Report set ID embedded in every generated object and template ID; the constructor sets it
	 * from the sheet.
	 */
	private String rptSetKey = "";
	private int zIndex = 0;
	private int startX = 0;
	private int startY = 0;
	/**
	 * Replaced by the sheet's current resolution in initDynamicSrcParams, so 96 is only the value
	 * before construction finishes.
	 */
	private int resolution = 96;
	/**
	 * Built once in the constructor by buildQueryParams and appended URL-encoded after "?" to the
	 * CSS link and to every non-portlet image URL.
	 */
	private Map queryParams;//building reuseable query String
	private DHTMLRptSheet sheet;
	private DHTMLRptSet rptSet;
	private boolean ie;
	private DHTMLService service;
	private DHTMLConfig config;
	/**
	 * Replaced in the constructor by the configured servlet URL; also the fallback used for
	 * dynamicImgPath when no file URL is supplied.
	 */
	private String servletUrl = "/dhtml?";
	private int dynamicSrcFlag = 1;
	
	/**
	 * Base path for image files in portlet mode, taken from the "jrd.param.getfileurl" request
	 * parameter; setDynamicImgPath substitutes servletUrl when it is null.
	 */
	private String dynamicImgPath = null;
	private boolean portlet = false;
	private String actionFunction = "";
	private String namespace = "";
	private String portletActionPath = null;
	/**
	 * When true in portlet mode, go-to-detail and detail-report links call actionFunction from an
	 * onclick handler instead of navigating to the action URL through href.
	 */
	private boolean ajaxAction = true;
	private boolean print = false;
	private boolean logicPage = false;

	
	/**
	 * Copied from the report set at the end of the constructor and passed to every RptToolkit
	 * target lookup, so all link targets on the page use the same popup setting.
	 */
	private boolean popupDetailLink = false;		
	
	private boolean contains = false;
	private boolean containsKey = false;
	/**
	 * Set from the sheet's find state in the constructor; highlightAll stays false when the find
	 * has no search info.
	 */
	private boolean highlight = false, highlightAll = false;
	private JRObjectResult targetObject;
	/**
	 * Candidate objects to highlight; when the find has no single target object the constructor
	 * replaces this with the sheet's MD target list.
	 */
	private Vector targetObjects=null;
	/**
	 * True only when the preview feature is enabled, the "preview_mode" component is hidden and
	 * the sheet is not RSD; also published as "hasContainerBorder".
	 */
	private boolean containerBorder = false;
	private Map requestParam;
	/**
	 * Keyed by instName, or instName + "_" + subReportKey, with the result stored as the string
	 * "true" or "false"; filled by isBaseOnBusinessLogic.
	 */
	private Map businessLogicCache = null;
	public Map getComBusinessLogicMap()
	{
		return businessLogicCache;
	}
	/**
	 * Same key scheme as businessLogicCache; values are the Vector of drill-down columns found by
	 * drillDownTag for that component.
	 */
	private Map drillColumnCache = null;
	private HashMap goToDetailCache;
	private Hashtable groups;
	private Hashtable equalsIgnoreCase;
	/**
	 * Crosstab expansion state per dsId taken from the sheet; isExpanded casts each value to
	 * Boolean and uses the caller's default when the ID is absent.
	 */
	private Hashtable expandState;
	private DHTMLWebAction webAction = null;
	private ImageEngine imageEngine = null;
	private String imgPath = null;
	
	/**
	 * Build query params.
	 * @param sessionId  sessionId DHTML session id
	 * @param rptSetId  rptSetId RptSet id
	 * @param rptName RptSheet name
	 * @return HashMap query params
	 */
	public static HashMap buildQueryParams(String sessionId, String rptSetId, String rptName) {
		// The open task ID comes from the session's runtime report info and is sent as "j$vm_pid";
		// the map carries op 19, "isDynamic", the report set ID and the escaped report name, and
		// callers append it as a query string.
		String openTaskId = DHTMLService.getInstance().openTaskManager.getRunTimeReportInfo(sessionId).getOpenTaskId();
		HashMap resultHashMap = new HashMap();
		resultHashMap.put("op", new Integer(19));
		resultHashMap.put("isDynamic", "true");
		resultHashMap.put("j$vm_pid", openTaskId);
		resultHashMap.put("rptsetid", rptSetId);
		resultHashMap.put("rptname", DHTMLUtil.escape(rptName));
		return resultHashMap;
	}

	public DHTMLRptSet getRptSet() {
		return rptSet;
	}

	public ExportRuntimeInfo(Communicator communicator, DSPage pageRef,
			DHTMLRptSheet sheet, Map requestParam) {
		service = DHTMLService.getInstance();
		config = service.getDHTMLConfig();
		this.sheet = sheet;
		this.pageRef = pageRef;
		this.communicator = communicator;
		dynamicSrcParams = new HashMap();
		// Request parameters are copied first, so the fixed keys written afterward ("objMap",
		// "tmpMap", "servletUrl", "csslink" and the flags) replace any request entries of the same
		// name; a null requestParam simply adds nothing.
		if (requestParam != null) {
			dynamicSrcParams.putAll(requestParam);
		}
		objectMap = new BidiHashMap();
		dynamicSrcParams.put("objMap", objectMap);
		templateMap = new BidiHashMap();
		dynamicSrcParams.put("tmpMap", templateMap);
		// put browser and sheet flags
		initDynamicSrcParams(sheet);
		// Needs sheet, which was assigned above, because the session, report set and report name
		// are all read from it.
		queryParams = buildQueryParams(getSessionID(), getRptSetID(),
				getRptName());
		servletUrl = config.getDHTMLServletUrl(getSessionID(), getRptSetID());
		dynamicSrcParams.put("servletUrl", servletUrl);
		// The CSS link is servletUrl + "/" + current milliseconds + ".css?" + the encoded query
		// params, so the stylesheet URL differs from one render to the next.
		dynamicSrcParams.put("csslink", new RenderBuffer(128).append(servletUrl)
				.append("/").append(System.currentTimeMillis()).append(".css?")
				.appendU(queryParams).toString());
		dynamicSrcParams.put("userCss", config
				        .getDHTMLCssPath(getSessionID(), getRptSetID())
				        + "user.css");
		logicPage = sheet.isLogicPage();
		this.requestParam = requestParam;
		webAction = sheet.getDhtmlWebAction();
		if(this.requestParam != null) {
			// Runs only after servletUrl holds the configured value, so a missing
			// "jrd.param.getfileurl" falls back to that URL rather than to the "/dhtml?" default.
			setDynamicImgPath((String)this.requestParam.get("jrd.param.getfileurl"));
			String str = (String)this.requestParam.get("jrd.param.portlet");
			// Boolean.valueOf treats any value other than a case-insensitive "true" as false, so a
			// missing or malformed portlet flag means non-portlet mode.
			portlet = str == null ? false : Boolean.valueOf(str).booleanValue();
			portletActionPath = (String)this.requestParam.get("jrd.param.actionurl");
			actionFunction = (String)this.requestParam.get("jrd.param.function");
			namespace = (String)this.requestParam.get("jrd.param.namespace");	
			// In portlet mode the namespace and action path are pushed into the web action before
			// init below, so init sees them.
			if(portlet) {
				webAction.setNamespace(namespace);
				webAction.setPortletActionPath(portletActionPath);
			}
		}		
		webAction.init();		
		rptSet = service
				.getDHTMLRptSet(sheet.getSessionId(), sheet.getRptSetId());
		rptSetKey = sheet.getRptSetId();
		// Starts from the preview feature, and the next line clears it when the preview_mode
		// component is visible or the sheet is RSD.
		containerBorder = rptSet.isFeatureEnabled("feature_preview");
		containerBorder = containerBorder && (!rptSet.isComponentVisible("preview_mode")) && !isRsd();
		dynamicSrcParams.put("hasContainerBorder", containerBorder);
		dynamicSrcParams.put("username", service.getUserName(getSessionID()));
		dynamicSrcParams.put("catalog", rptSet.getCatalogName());
		highlight = sheet.getHeightLight();
		// Highlight data is read only when the sheet highlights; otherwise targetObject and
		// targetObjects stay null.
		if (highlight) {			
			if(sheet.getFind().getSInfo()!=null){
			    highlightAll = sheet.getFind().getSInfo().isHighLightAll();	
			}
			else{
				highlightAll = false;
			}
			targetObject = sheet.getFind().getTargetObj();			
			targetObjects = sheet.getFind().getTargets();
			// With no single find target, the list of targets comes from the sheet's MD target
			// instead of the find.
			if (targetObject == null) {
				targetObjects = sheet.getMDTarget().getTargets();
			}
		}
		// New caches are created for each instance, so business-logic and drill-column answers are
		// reused only within this page's render.
		businessLogicCache = new Hashtable();
		drillColumnCache = new Hashtable();
		goToDetailCache = new HashMap();
		groups = sheet.groups;
		webAction = sheet.getDhtmlWebAction();
		imageEngine = new ImageEngine();
		// The image engine works at the engine resolution, not the current display resolution held
		// in the resolution field.
		imageEngine.setResolusion(getEngineRes());
		imgPath = config.getDHTMLSkinImagePath(getSessionID(), getRptSetID());
		expandState = sheet.getExpandCrosstabState();
		
		// Reads the flag through getReportSet, so it must stay after rptSet is assigned above.
		this.popupDetailLink = isPopupDetailLink();
	}
	
	private void initDynamicSrcParams(DHTMLRptSheet sheet) {

		// "isEval" is added only when the sheet's getIe() is 1, so isTrue("isEval") is false in
		// every other case.
		if (this.sheet.getIe() == 1)
			put("isEval", true);

		int bw = sheet.getBrowserType();
		// Browser types 0 and 4 set the ie flag; any other type clears it.
		ie = (bw == 0
				|| (bw == 4) ? true : false);
		dynamicSrcParams.put("isIE", ie);
		dynamicSrcParams.put("isAdhoc", sheet.isAdhoc());
		dynamicSrcParams.put("isRsd", sheet.isRsd());
		dynamicSrcParams.put("isLogicPage", sheet.isLogicPage());
		dynamicSrcParams.put("isGoMode", sheet.isGoToDetailMode());
		resolution = sheet.getCurResolution();
	}

	/**
	 * Only Boolean values count: a missing key, or a value of another type such as the String
	 * "true", returns false.
	 */
	public boolean isTrue(String key)
	{
		Object key1 = dynamicSrcParams.get(key);
		if( key1 instanceof Boolean )
			return ((Boolean)key1).booleanValue();
		else
			return false;
	}
	
	
	public DSPage getDSPage() {
		return pageRef;
	}
	
	public int getResolution() {
		return resolution;
	}

	public int getZoomScale() {
		// Integer division gives a whole-number scale, for example zoom 250 yields 2 and zoom 150
		// yields 1.
		return sheet.getZoom() / 100;
	}

	public int getZIndex() {
		return zIndex;
	}
	
	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public Object get(String key) {
		return dynamicSrcParams.get(key);
	}
	
	public void put(String key, Object obj) {
		dynamicSrcParams.put(key, obj);
	}
	
	public Object remove(String key)
	{
		return dynamicSrcParams.remove(key);
	}
	
	public int getStartX() {
		return startX;
	}
	
	public int getStartY() {
		return startY;
	}
	
	public void setStartX(int x) {
		this.startX = x;
	}
	
	public void setStartY(int y) {
		this.startY = y;
	}
	
	/**
	 * Builds the class attribute value: the external CSS class, if not blank, followed by the
	 * template's registered ID. For example class "hdr" and template ID "sR1_o3" give "hdr
	 * sR1_o3". The template must already have been registered with putDSTemplate.
	 */
	public String getCssName(JRObjectResult dsObject) { 
		String className = (String) dsObject.getPropertyByName("ExternalCSSClassValue").getObject();
		String type = getDSTemplateID((JetRptObject)dsObject.getTemplate());
		return (className == null || className.trim().length() == 0) ? type : className + " " + type;
	}
	
	public JRObjectResult getDSObject(String dsObjectId) {
		return (JRObjectResult) objectMap.get(dsObjectId);
	}
	public String getDSObjectID(JRObjectResult dsObject) {
		return (String) objectMap.get(dsObject);
	}
	
	public JetRptObject getDSTemplate(String dsTemplateId) {
		return (JetRptObject) templateMap.get(dsTemplateId);
	}
	public String getDSTemplateID(JetRptObject dsTemplate) {
		return (String) templateMap.get(dsTemplate);
	}
	/**
	 * Prefix that starts every generated object and template ID.
	 */
	private String strUidPrifx = "s";
	/**
	 * Scratch buffer shared by putDSObject and putDSTemplate. Each call clears it and copies the
	 * ID out with toString before recursing, so the nested calls can clear it again.
	 */
	private RenderBuffer buffer = new RenderBuffer(32);
	private int dsObjectSeq = 0;
	private int dsTemplateSeq = 0;
	
	public String getDSId(JRObjectResult obj){
		return getDSObjectID(obj);
	}
	
	/**
	 * Gives the object the next "_d" ID and, for containers, recurses into child results,
	 * registering each child and then its template subtree. For example, a container with two
	 * fields in report set "R1" gets "sR1_d0", and the fields get "sR1_d1"/"sR1_d2" with templates
	 * "sR1_o0"/"sR1_o1". The container's own template is not registered here.
	 */
	public void putDSObject(JRObjectResult obj) {
		buffer.clear();
		buffer.append(strUidPrifx).append(rptSetKey).append("_d").append(String.valueOf(dsObjectSeq++));
		objectMap.put(buffer.toString(), obj);

		if (!(obj instanceof DSContainer)) {
			return;
		}
		Vector childs = ((DSContainer) obj).getChildren();
		int len = childs.size();
		for (int i = 0; i < len; i++) {
			Object child = childs.get(i);
			if (child instanceof JRObjectResult) {
				putDSObject((JRObjectResult) child);
				putDSTemplate((JetRptObject) ((JRObjectResult) child)
						.getTemplate());
			}
		}
	}
	
	/**
	 * Gives the template the next "_o" ID, and for data containers recurses depth-first into child
	 * templates, so IDs follow pre-order traversal.
	 */
	public void putDSTemplate(JetRptObject obj) {
		buffer.clear();
		buffer.append(strUidPrifx).append(rptSetKey).append("_o").append(String.valueOf(dsTemplateSeq++));
		
		templateMap.put(buffer.toString(), obj);

		if (!(obj instanceof JetRptDataContainer)) {
			return;
		}
		Vector childs = ((JetRptDataContainer) obj).getChildren();
		int len = childs.size();
		for (int i = 0; i < len; i++) {
			Object child = childs.get(i);
			if (child instanceof JetRptObject) {
				putDSTemplate((JetRptObject) child);
			}
		}
	}
	
	public int getBrowserType() {
		return sheet.getBrowserType();
	}
	
	public UserAgent getUserAgent() {
		return rptSet.getUserAgent();
	}
	
	public boolean isCanGoto() {
		return config.isFeatureEnabled(getSessionID(), getRptSetID(), "feature_goto");
	}
	
	public boolean isExpanded(String dsId, boolean defaultValue){
		Object expand = expandState.get(dsId);
		return (expand == null) ? defaultValue : ((Boolean)expand).booleanValue();
	}
	
	public String getDhtmlImgPath() {
		return imgPath;
	}
	
	public ImageEngine getImageEngine() {
		return imageEngine;
	}
	
	/**
	 * Get dhtml report set
	 */
	public DHTMLRptSet getReportSet() {
		return rptSet;
	}

	public void setCommunicator(Communicator communicator) 
	{
		this.communicator = communicator;
	}
	
	public Communicator getCommunicator() {
		return communicator;
	}
	
	public DHTMLService getDHTMLService()
	{
		return service;
	}

	/**
	 * Looks the sheet up through the service by session, report set and report name on every call,
	 * rather than returning the sheet given to the constructor.
	 */
	public DHTMLRptSheet getDHTMLRptSheet() {
		return service.getDHTMLRptSheet(getSessionID(), getRptSetID(),
				getRptName());
	}
	
	public String getSessionID()
	{
		return sheet.getSessionId();
	}
	
	public String getRptSetID(){
		return sheet.getRptSetId();
	}
	
	public String getRptName()
	{
		return sheet.getRptId();
	}
	
	public boolean isIE()
	{
		return ie;
	}
	
	public int getZoom()
	{
		return sheet.getZoom();
	}
	
	public int getDefaultRes()
	{
		return sheet.getDefResolution();
	}
	
	public int getEngineRes()
	{
		return sheet.getEngineRes();
	}
	
	public int getCurrentRes()
	{
		return sheet.getCurResolution();
	}
	
	public boolean isRsd()
	{
		return sheet.isRsd();
	}
	
	public boolean isAdHoc()
	{
		return sheet.isAdhoc();
	}

	public boolean isPrint() {
		return this.print;
	}
	
	public boolean isRsdFile() {
		return rptSet.isRsdFile();
	}
	
	public boolean isLogicPage()
	{
		return logicPage;
	}

	public boolean noFrame() {
		return rptSet.isNoFrame;
	}

	public boolean isHighLight() {
		return highlight;
	}
	
	public boolean isHighLightAll() {
		return highlightAll;
	}
	
	public JRObjectResult getTargetObject() {
		return targetObject;
	}
	
	public Vector getTargetObjects() {
		return this.targetObjects;
	}
	
	public boolean hasContainerBorder() {
		return containerBorder;
	}
	
	/**
	 * Falls back to servletUrl while no dynamic image path has been set.
	 */
	public String getDynamicImgPath(){
		return dynamicImgPath == null ? servletUrl : dynamicImgPath;		
	}
	
	public void setDynamicImgPath(String dynamicImgPath) {
		this.dynamicImgPath = dynamicImgPath == null ? servletUrl : dynamicImgPath;
	}
	
	public String buildDynamicSrc(Image image) throws JDException
	{
		return buildDynamicSrc(image, -1);
	}
	
	/**
	 * Types 4, 3 and 0 are kept; any other type is resolved from the "jrd.imagetype.default"
	 * parameter, or 3 if that is absent. If the resolved type still has no extension, "" is
	 * returned and nothing is written. Each call writes a new file through buildDynamicSrc(byte[],
	 * String).
	 */
	public String buildDynamicSrc(Image image, int imageType) throws JDException {
		byte[] bytes = null;
		// Normalize image type in terms of DHTMLReporter
		imageType = (imageType == 4
				|| imageType == 3
				|| imageType == 0) ? imageType
				: resolveImageType(imageType, dynamicSrcParams);
		
		String ext = imageExtension(imageType);
		if(ext == null) return "";
		
		try
		{
			bytes = encodeImage(image, imageType);
		}catch (Exception e){
			throw new JDException(e);
		}
		return buildDynamicSrc(bytes, ext);
	}
	
	public String buildDynamicSrc(Image image, int imageType, String resultKey)
		throws JDException {
		
		// A resultKey already in the report set's image cache returns the earlier URL without
		// encoding or writing anything, so one key maps to one file across renders of the same
		// report set.
		if(rptSet.getImageSrcCache().containsKey(resultKey)){
			return (String)rptSet.getImageSrcCache().get(resultKey);
		}

		// Normalize image type in terms of DHTMLReporter
		imageType = (imageType == 4
				|| imageType == 3 || imageType == 0) ? imageType
				: resolveImageType(imageType, dynamicSrcParams);
		String ext = imageExtension(imageType);
		if(ext == null) return "";
		byte[] bytes = null;
		FileOutputStream fos = null;
		String uniqueID = Tools.getUniqueID().toString();
		
		// File name is a unique ID plus the extension, written directly under the sheet path.
		String rand_filename = uniqueID + ext;
		StringBuffer buff = new StringBuffer();
		buff.append(sheet.getPath()).append(File.separator).append(rand_filename);
		String filename = buff.toString();// $NON-NLS-1$
		try {
			bytes = encodeImage(image, imageType);
			File f = new File(filename);
			fos = new FileOutputStream(f);
			fos.write(bytes);				
		} catch (IOException e) {			
			// An IOException is only printed; the URL is still built, cached under resultKey and
			// returned.
			System.err.println(e.getMessage());						
		} catch(java.lang.Exception e) {
			throw new JDException(e);
		}
		finally
		{
		    if(fos != null)
		    {
		    	try
		    	{
		    		fos.close();
		    	}catch(Exception e){}		    	
		    }
		}

		String url = null;;
		if(!portlet) {
	        url = new RenderBuffer(256).append(servletUrl)
	        		.append("/").append(rand_filename)
	        		.append("?").appendU(queryParams).toString();
		} else {
			// Portlet form: dynamicImgPath + "?fileName=" + file name + "&channel_id=" + session
			// ID; the non-portlet form is servletUrl/file name + "?" + encoded query params.
			url = dynamicImgPath + "?" + "fileName=" + rand_filename + "&channel_id=" + sheet.getSessionId();
		}
		rptSet.getImageSrcCache().put(resultKey, url);
		return url;
	}
	
	/**
	 * Keeps types 4, 3 and 0 as given. Any other type takes an Integer "jrd.imagetype.default"
	 * from properties, or 3 if the entry is missing, not an Integer, or properties is null. For
	 * example, -1 with the entry Integer 0 gives 0, while -1 with the String "0" gives 3.
	 */
	public static int resolveImageType(int imageType, HashMap properties)
	{		
		boolean defined = (imageType == 4
			|| imageType == 3 || imageType == 0);
				
		if (!defined) {
			if(properties != null)
			{
				Object _imgType = properties.get("jrd.imagetype.default");			
				if(_imgType instanceof Integer)
				{
					imageType = ((Integer)_imgType).intValue();
				}
				else
				{
					imageType = 3;
				}
			}
			else
			{
				imageType = 3;
			}
		}
		return imageType;
	}

	/**
	 * Type 4 encodes GIF, 3 PNG and 0 JPEG; any other type returns null bytes, and encoder
	 * failures are wrapped in JDException.
	 */
	public static byte[] encodeImage(Image image, int imageType)
		throws JDException
	{
		ImageEncoder encoder = new ImageEncoder();
		byte[] bytes = null;
		try
		{
			if(imageType == 4) {
				bytes = encoder.renderImageToGif(image);
			} else if(imageType == 3) {
				bytes = encoder.renderImageToPNG(image);
			} else if(imageType == 0) {
				bytes = encoder.renderImageToJpeg(image);
			}
		}catch (Exception e){
			throw new JDException(e);
		}
		return bytes;		
	}

	/**
	 * Returns ".gif", ".png" or ".jpg" for types 4, 3 and 0, and null for anything else; callers
	 * treat null as "no image".
	 */
	public static String imageExtension(int imageType)
	{
		String ext = ".gif";
		
		if(imageType == 4) {
			ext = ".gif";
		}
		else if(imageType == 3) {
			ext = ".png";
		}
		else if(imageType == 0) {
			ext = ".jpg";
		}
		else
		{
			return null;
		}
		return ext;
	}
	
	/**
	 * Static form of the file-and-URL step: writes imgBytes to path/<unique ID><ext> and returns
	 * either a servlet URL with queryParams or a portlet URL with key as channel_id. Write errors
	 * are only printed, and the URL is still returned.
	 */
	public static String writeImageFile(byte[] imgBytes
										, String ext
										, String path
										, boolean isPortlet
										, String servletUrl
										, Map queryParams
										, String dynamicImgPath
										, String key)
		throws JDException
	{
		FileOutputStream fos = null;
		
		String uniqueID = Tools.getUniqueID().toString();		
		String rand_filename = uniqueID + ext;
		StringBuffer buff = new StringBuffer();
		buff.append(path).append(File.separator).append(rand_filename);
		String filename = buff.toString();// $NON-NLS-1$
		File f = new File(filename);
		try {
			fos = new FileOutputStream(f);
			fos.write(imgBytes);				
		} catch (IOException e) {			
			System.err.println(e.getMessage());						
		}
		finally
		{
		    if(f != null)
		    {
		    	try
		    	{
		    		fos.close();
		    	}catch(Exception e){}		    	
		    }
		}

		String url = null;;
		if(!isPortlet) {
	        url = new RenderBuffer(256).append(servletUrl)
	        		.append("/").append(rand_filename)
	        		.append("?").appendU(queryParams).toString();
		} else {
			url = dynamicImgPath + "?" + "fileName=" + rand_filename + "&channel_id=" + key;
		}
		return url;		
	}

	public String buildDynamicSrc(byte[] imgBytes, String ext)
		throws JDException
	{
		// Uses the sheet path as the directory and the session ID as the portlet channel key.
		boolean isPortlet = isPortlet();
		String url = writeImageFile(imgBytes
							, ext
							, getPath()
							, isPortlet
							, servletUrl
							, queryParams
							, dynamicImgPath
							, getSessionID());
		return url;		
	}
	
	/**
	 * Makes a width-by-width image with one pixel of the given color at the origin; drawRect with
	 * zero size paints just that pixel. Each call writes a new image file.
	 */
	public String getGridImage(int width, Color color) throws JDException {
		String url = "";
		Image gridImg;
		
		// Browser type 0 with an IE version other than 7 gets an opaque RGB image cleared to white
		// and saved as GIF; every other case gets a transparent ARGB image saved as PNG.
		if(getBrowserType() == 0 && getUserAgent().getIEVersion() != 7) {
			gridImg = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);		
			Graphics2D graphics = ((BufferedImage)gridImg).createGraphics();
			graphics.setBackground(Color.WHITE);
			graphics.clearRect(0, 0, width, width);//Clear Image to all white
			graphics.setColor(color);
			graphics.drawRect(0, 0, 0, 0);
			graphics.dispose();
			((BufferedImage)gridImg).flush();
			url = buildDynamicSrc(gridImg, 4);
		} else {
			gridImg = new BufferedImage(width, width, BufferedImage.TYPE_INT_ARGB);			
			Graphics2D graphics = ((BufferedImage)gridImg).createGraphics();
			graphics.setColor(color);
			graphics.drawRect(0, 0, 0, 0);
			url = buildDynamicSrc(gridImg, 3);
		}		
		return url;
	}


	public String parsePortletLinkURL(String orignalURL)  {
		String url = orignalURL;
		if(orignalURL.startsWith("portlet://")) {
			StringBuilder acuUrl = new StringBuilder().append(getPortLetActionPath());
			acuUrl.append("&");
			url = acuUrl.toString();					
			url += orignalURL.substring("portlet://".length());
		} 
		return url;
	}
	/**
	 * @return Returns the path.
	 */
	public String getPath() {
		return sheet.getPath();
	}
	
	public boolean isPortlet() {
		return this.portlet;
	}
	
	public void setPortlet(boolean portlet) {
		this.portlet = portlet;
	}
	
	public String getURI()
	{
		return servletUrl;
	}
	
	public String getReportPropertyInfo(String propName)
	{
		return service.getReportPropertyInfo(getSessionID(), getRptSetID(), getRptName(), "PageBackground").getValue();// $NON-NLS-1$
	}
	
    /**
     * Four border widths; buildFilterableImg and buildSortableImg read elements 0 and 3 from this
     * field directly, not through the zero-filled getter, so setBorderWidthArray must be called
     * before them.
     */
    private int[] borderWidths;
    
    public void setBorderWidthArray(int[] widthArray) {
    	borderWidths = widthArray;
    } 

    public int[] getBorderWidthArray() {
    	if (borderWidths == null)
    		return new int[] { 0, 0, 0, 0 };
    	return borderWidths;
    }

    public void setupResolution()
    {
    	// Switches the communicator to the current display resolution; restoreResolution switches
    	// it back to the engine resolution, so the two are used as a pair around
    	// resolution-dependent work.
    	communicator.setResolution(getCurrentRes());
    }
    
    public void restoreResolution()
    {
    	communicator.setResolution(getEngineRes());
    	
    }

    /**
     * An empty or null instName is never based on business logic. Otherwise the key is instName,
     * or instName + "_" + subReportKey (e.g. "ct1_sub2"); the answer is cached as "true"/"false"
     * and parsed back. A JRScheduleException gives false and caches nothing.
     */
    public boolean isBaseOnBusinessLogic(String subReportKey, String instName)
    {
    	if(instName == null || instName.equals(""))
    		return false;
    	boolean result;
    	try {
    		String keyTemp = subReportKey == null ? instName : instName+"_"+subReportKey;
    		Object temp = businessLogicCache.get(keyTemp);
    		
    		if(temp == null)
    		{
	    		temp = String.valueOf(service.ds.isBaseOnBusinessLogic(
	        			getRptSetID(), getRptName(), subReportKey, instName));
	    		businessLogicCache.put(keyTemp,temp);
    		}
    		result = Boolean.valueOf((String)temp);
    	} catch (JRScheduleException e) {
    		result = false;
        }
		return result;
    }

    /**
     * Returns a convert attribute such as
     * convert="['ds.q.bl','true','true','false','false','true']" ; the sixth element appears only
     * for crosstabs and charts and says whether they can convert to the other form. A
     * JRScheduleException is printed, and the values set before it are kept.
     */
    public String buildConvertInfo(JRObjectResult obj, String instName)
    {
		
		StringBuffer buff = new StringBuffer();
		//the object is base on business logic or not
		boolean isBaseOnBL = false;
		//if the object can convert between chart and crosstab
		boolean canConvertBVType = false;
		//the name of the business logic to which the object relates
		String blName = "";
		//the object is blank data component or not
		boolean isBlankDataComponent = false;
		//the object links to main report or not
		boolean isLinkMainReport = false;
		String type = null;

		try {
			String subReportKey = DToolkit.getSubReportKey(getDHTMLRptSheet(), obj);
			isBaseOnBL = this.isBaseOnBusinessLogic(subReportKey, instName);
			List canConvertList = service.ds.getCanConvertBVInfos(getRptSetID(), getRptName(), instName, subReportKey);
			// The first convertible query names the business logic as datasource.query.BL; when
			// there is none, the component's RC name is used, which may be null and is then
			// written as "".
			if(canConvertList != null && canConvertList.size() > 0) {
				canConvertBVType = true;
				QueryInfo q = (QueryInfo) canConvertList.get(0);
				blName = q.getDatasourceName() + "." + q.getQueryName() + "." + q.getBLName();
			} else {
				canConvertBVType = false;
				blName = service.ds.getRCNameForComp(getRptSetID(), getRptName(), instName, subReportKey);
			}
			isBlankDataComponent = service.ds.isBlankDataComponent(getRptSetID(), getRptName(), instName, subReportKey);
			isLinkMainReport = service.ds.isMainBandedObject(getRptSetID(), getRptName(), instName, subReportKey);		
			
			if(obj instanceof DSCrossTab) {
				 if(service.ds.canConvertToChart(getRptSetID(), getRptName(), instName, subReportKey)){
					 type =  "true";
				 } else{
					 type =  "false";
				 }
			} else if (obj instanceof DSChartPlatform)	{
				 if(service.ds.canConvertToCrosstab(getRptSetID(), getRptName(), instName, subReportKey)){
					 type = "true";
				 } else {
					 type =  "false";
				}
			}		
		} catch (JRScheduleException jre) {
			System.err.println(jre.getMessage());
		}
		
		buff.append(" convert=\"['")
			.append(blName == null? "" : blName)
			.append("','").append(isBaseOnBL).append("','").append(canConvertBVType)
			.append("','").append(isBlankDataComponent).append("','").append(isLinkMainReport);
			if(type != null) {
				buff.append("','").append(type);
			}
			buff.append("']\" ");		
        
        return buff.toString();
    }
    
	public Hashtable getGroups() {
		return groups;
	}
	
	public Hashtable getExpandItems()
	{
		return sheet.expandItem;
	}
	
	/**
	 * Creates a fresh web action when none exists, so the action list can still be built.
	 */
	public String[][] buildActionList(RptRenderer renderer, String componentName) throws JDException {
		if(webAction == null) {
			webAction = new DHTMLWebAction();
		}	
		return webAction.buildActionList(renderer, componentName);
	}

	/**
	 * Appends an opening tag to targetBuff and returns true only when it is an anchor. The tag is
	 * left open, so the caller must finish it with attributes and ">".
	 */
	public boolean buildRenderHeaderTag(StringBuffer targetBuff,
			DSField field) throws JRScheduleException {
		boolean useAnchor = false;
		if (!isRsd()) {
			// A crosstab field with a null value, or a template whose mode has render events,
			// never gets a link tag.
			if ((field instanceof DSCTField)
					&& (((DSCTField) field).getValue() == null)) {
				targetBuff.append("<div ");
				targetBuff.append("noWrap");
				return false;
			}

			JRObjectTemplate template = (JRObjectTemplate) field.getTemplate();
			JetRptMode mode = template.getJetRptMode();
			if(mode != null && mode.getCurrentRender().getSupportEvents().size() > 0) {
				targetBuff.append("<div ");
				targetBuff.append("noWrap");
				return false;
			}
			
			// try the click operations in the report's priority order
			String tagName = null;	
			// Each helper appends its tag only when it returns non-null, so the first operation
			// that applies wins; for example, with order ["go_to_detail", "link"] a field enabled
			// for both gets the go-to-detail tag. Unknown entries are skipped.
			String order[] = getClickPriorityOrder();
			for(int i = 0; i < order.length; i++) {
				String type = order[i];
				if("link".equals(type)) {
					tagName = linkTag(targetBuff, field);
				} else if("go_to_detail".equals(type)) {
					tagName = goToDetailTag(targetBuff, field);
				} else if("drill_down".equals(type)) {
					tagName = drillDownTag(targetBuff, field);
				}

				if(tagName != null) {
					useAnchor = tagName.equalsIgnoreCase("A");
					break;
				}
			}			
	
			if(tagName == null) {
				targetBuff.append("<div ");
				targetBuff.append("noWrap");
			}
		} else {
			targetBuff.append("<div ");
			targetBuff.append("noWrap");
		}
		return useAnchor;
	}

	public Vector getDrillUpDownColumns(JRObjectResult obj,
			String fieldName, boolean drillUp) throws JRScheduleException {
		return DrillLogic.getDrillUpDownColumns(service, getRptSetID(), getRptName(),
				obj, fieldName, false, getSessionID());
	}

	/**
	 * Drill columns are looked up once per component key and cached, even when drilling is
	 * disabled. An anchor is written only when the drill feature is on and at least one column
	 * exists; the portlet URL adds linktype 4, the dsid and the current time.
	 */
	private String drillDownTag(StringBuffer targetBuff, DSField field) throws JRScheduleException {
		String subReportKey = getSubReportKey(field);
		Vector ddColumns = new Vector();
		String tempKey = subReportKey == null ? field.getTemplate().getInstName() : field.getTemplate().getInstName()+"_"+subReportKey;
		Object temp = drillColumnCache.get(tempKey);
		if(temp == null)
		{
			ddColumns = DrillLogic.getDrillUpDownColumns(service, getRptSetID(), getRptName(),
					(JetRptObject)field.getTemplate(), subReportKey, false, getSessionID());
			drillColumnCache.put(tempKey,ddColumns);
		}
		else
		{
			ddColumns = (Vector)temp;
		}
		if (isCanDrill() && ddColumns.size() > 0) {
			if (portlet) {
				StringBuilder ob = new StringBuilder();
				ob.append(getPortLetActionPath()).append("&");		
				ob.append("jrd.param.linktype=4").append("&");
				ob.append("dsid=").append(getDSId(field)).append("&");
				ob.append("_time=").append(System.currentTimeMillis());
				targetBuff.append("<a noWrap href=\"javascript:function _(){}\" onclick=\"" + namespace + "DrillToAction('" + ob.toString() + "');\"");	
			} else {
				targetBuff.append("<a noWrap href=\"#\" onclick=\"openDrilldown(event,44);\" ");
			}
			return "A";
		}
		return null;
	}

	/**
	 * Uses enableToDetail's op: 104 takes the go-to-detail target, and any other positive op takes
	 * the link target. The portlet URL carries linktype 0 and is either called through
	 * actionFunction (ajaxAction) or used as href.
	 */
	private String goToDetailTag(StringBuffer targetBuff, DSField field) {
		int op = 0;
		if((op = enableToDetail(field)) > 0) {
			String target = op == 104 ? RptToolkit.getGoToDetailTarget(field,
					popupDetailLink) : RptToolkit.getLinkTarget(field,
					popupDetailLink);// $NON-NLS-1$
			if(portlet) {
				StringBuilder ob = new StringBuilder();
				ob.append(getPortLetActionPath()).append("&");		
				ob.append("jrd.param.linktype=0").append("&");
				ob.append("dsid=").append(getDSId(field)).append("&");
				ob.append("_time=").append(System.currentTimeMillis());
				if(ajaxAction) {
					targetBuff.append("<a noWrap href=\"javascript:function _(){}\"");
					targetBuff.append(" onclick=\"" + actionFunction + "('" + ob.toString() + "');\"");
				} else {
					targetBuff.append("<a noWrap href=\"" + ob.toString() + "\" ");
				}
			} else {
				targetBuff.append("<a noWrap href=\"#\" onclick=\""
					+ "openDrilltodetail(event," + op + ",'" + target + "');\" ");// $NON-NLS-1$
			}
			return "A";
		}
		return null;
	}
	
	public String getSubReportKey(JRObjectResult dsObj) {
		return DToolkit.getSubReportKey(getDHTMLRptSheet(), dsObj);
	}
	
	/**
	 * Returns 0 when the field's crosstab-level component is business-logic based, the section has
	 * no group, or it is the root group; with no such component instName stays "", which is never
	 * business-logic based. Any exception is logged at level 2 and gives 0.
	 */
	public int enableToDetail(DSField field){
		try{
		JetRptField template = (JetRptField) field.getTemplate();	
		String subReportKey = DToolkit.getSubReportKey(sheet, field);
		String instName = "";		
		if (field.getTemplate() instanceof JetRptObject)
		{
			JetRptObject ctObj = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)field.getTemplate(), new String[]{"SectionObject", "NewTable"});
			if(ctObj != null)
			{
				instName = ctObj.getInstName();
			}
		}

		boolean businessLogic = this.isBaseOnBusinessLogic(subReportKey, instName);

		DSSection section = field.getSection();
		if (businessLogic || !ExportHelper.hasGroup(section) 
				|| ExportHelper.isRootGroup(section))
			return 0;
		
		boolean gotodetail = false;
		Propertiable pro = template.getPropertyByName("GotoDetail");
		
		// Without a GotoDetail property, only object type 258 asks Summary.Is; every other type
		// stays disabled.
		if(pro == null)
		{
			if(field.getObjectType() == 258){
			gotodetail = Summary.Is(service.ds, getRptSetID(), getRptName(), subReportKey, (JetRptDBField) template);
			}
		}
		else
		{
			gotodetail = ((Boolean)pro.getObject()).booleanValue();
		}
		
		if(!gotodetail) return 0;
		
			return getToDetailOP(template);
			
		}catch(Exception e){
			if(JDLog.isError(2)){
				JDLog.error(2,e);
			}
			return 0;
		}
	}
	
	/**
	 * Walks up the parents starting above the given object, and the first ancestor of a listed
	 * type decides. Detail panels, table details, page headers and footers, crosstabs and new
	 * tables give 0. A section object gives 104 when the goto feature is on and RptToolkit.isHDS
	 * is false; with the feature off the walk continues, and reaching the report gives 0.
	 */
	public int getToDetailOP(JetRptObject field){
		JetRptObject template = field;
		while (!(template instanceof JetRptReport)) {
			template = (JetRptObject) template.getParent();
			if (template instanceof JetRptDetailPanel) {
				return 0;
			}
			if (template instanceof JetRptTableDetail){
				return 0;
			}
			if (template instanceof JetRptSectionPageHeader || template instanceof JetRptSectionPageFooter)
			{
				return 0;
			}
			if(template instanceof	JetRptCTCrossTab)
			{
				return 0;
			}
			if (template instanceof JetRptSectionObject && isCanGoto()) {
				if(RptToolkit.isHDS(template))
					return 0;
				return 104;
			}
			if(template instanceof JetRptNewTable){
				return 0;
			}
		}
		return 0;
	}
	
	/**
	 * Same priority walk as for fields, but only link and go-to-detail apply to areas. RSD sheets
	 * get nothing appended and false.
	 */
	public boolean buildAreaHeaderTag(RenderBuffer targetBuff, DSArea area)
			throws JRScheduleException {
		boolean useArea = false;
		if (!isRsd()) { 
			String tagName = null;
			String order[] = getClickPriorityOrder();
			for(int i = 0; i < order.length; i++) {
				String type = order[i];
				if("link".equals(type)) {
					tagName = areaLinkTag(targetBuff, area);
				} else if("go_to_detail".equals(type)) {
					tagName = areaGoToDetailTag(targetBuff, area);
				}
				
				if(tagName != null) {
					useArea = tagName.equalsIgnoreCase("AREA");
					break;
				}
			}

			if (tagName == null) {
				targetBuff.append("<AREA");
			}
		}
		return useArea;
	} 
	
	private String areaGoToDetailTag(RenderBuffer targetBuff, DSArea area) throws JRScheduleException {
		JRObjectResult map = (JRObjectResult) area.getParent();
		Propertiable canGoto = map.getPropertyByName("GotoDetail");
		boolean gotodetail = false;
		// Go-to-detail on an area needs GotoDetail set on the parent map and the map logic's
		// approval for the report's universe.
		if (canGoto != null && ((Boolean) canGoto.getObject()).booleanValue()) {
			JetUUniverse universe = service.ds.getUniverse(getRptSetID(),
					getRptName(), getSubReportKey(map));
			gotodetail = ObjectLogicFactory.getMapLogic().canGoToDetail(
					universe, (JetRptMap) map.getTemplate());
			

			DSSection section = area.getSection();
			JetRptObject areaOwner = (JetRptObject) area.getTemplate();
			String subReportKey = getSubReportKey(area);
			String instName = "";			
			JetRptObject crosstab = RptToolkit.getCrosstabLevelComponentBySubObject((JetRptObject)area.getTemplate(), new String[]{"SectionObject", "NewTable"});
			if(crosstab != null)
			{
				instName = crosstab.getInstName();
			}
		
			if ((isBaseOnBusinessLogic(subReportKey, instName)
					|| !ExportHelper.hasGroup(section)
					|| ExportHelper.isRootGroup(section))) {
				gotodetail = false;
			}

			// Even when enabled, the area must sit in a group header or footer section and have a
			// group found by its link, or no tag is written.
			if (gotodetail) {
				JetRptObject group = RptToolkit.getGroupByAreaLink(areaOwner);
				if (section == null
						|| !(section.getTemplate() instanceof JetRptGroupHeaderPanel || section
								.getTemplate() instanceof JetRptGroupFooterPanel)
						|| group == null) {
					return null;
				}

				String target = RptToolkit.getGoToDetailTarget(map,
						popupDetailLink);
				targetBuff.append("<area").appendE("href", "#");
				targetBuff.appendE("onclick", "openDrilltodetail(event,"
						+ 104 + ",'" + target + "');");
				return "AREA";
			}
		}
		return null;
	}

	/**
	 * Non-simple links use openCondLink unless the report set is an RSD file. Otherwise a
	 * non-empty Link takes the template's link, or the based area's when type 41 uses UseDefault.
	 * Types 3 and 1 become a real href from the communicator's linked info, and type 0 opens a
	 * linked report in the main report only.
	 */
	private String areaLinkTag(RenderBuffer targetBuff, DSArea area) {
		String target;
		boolean advLink = !( (Boolean) (((JetProperty) area
						.getPropertyByName("IsSimpleLink")).getValue())).booleanValue();
		if (advLink && !isRsdFile()) {
			targetBuff.append("<area noWrap").appendE("onclick",
					"openCondLink(event);").appendE("href", "#");
			return "AREA";
		} else if (!((JetLink) area.getPropertyByName("Link")).isEmpty()) {
			JetRptArea tmpArea = (JetRptArea) area.getTemplate();

			JetLink link = (JetLink) tmpArea.nameToProperty("Link");
			if (tmpArea.getObjectType() == 41
					&& ((JetBoolean) tmpArea
							.getPropertyByName("UseDefault")).booleanValue()) {
				link = (JetLink) ((JetRptArea) area.getTemplate().getBasedArea())
						.nameToProperty("Link");
			}
			if (!link.isEmpty()) {
				int linktype = link.getLinkType();
				if (linktype == 3
						|| linktype == 1) {
					int ln = area.getLinkCondition();
					String linkedInfo = communicator.getLinkedInfo(ln);
					linkedInfo = linkedInfo == null ? "" : linkedInfo;
					target = RptToolkit.getLinkTarget(area, popupDetailLink);// $NON-NLS-1$
					targetBuff.append("<area").appendE("href", linkedInfo).appendE(
							"target", target);
					return "AREA";
				} else if (!isRsdFile() && getSubReportKey(area) == null && linktype == 0 ) {
					targetBuff.append("<area");
					targetBuff.appendE("onclick", "openLinkReport(event);").appendE(
							"href", "#");
					return "AREA";
				}
			}
		} 
		
		// Reached when no link applies; a non-empty DetailReport in the main report of a non-RSD
		// file opens it, passing "true" when SameEncode is set.
		String detailReport = (String) area.getPropertyByName("DetailReport").getObject();
		if (ExportHelper.notEmpty(detailReport) && !isRsdFile()
				&& getSubReportKey(area) == null ) {
			String gotoDetailReportInCurRpt = "false";
			if (((Boolean) area.getPropertyByName("SameEncode")
					.getObject()).booleanValue()) {
				gotoDetailReportInCurRpt = "true";
			}
			target = RptToolkit.getLinkTarget(area, popupDetailLink);// $NON-NLS-1$

			targetBuff.append("<area");
			targetBuff.appendE("onclick", "openDetailReport(event,"
					+ gotoDetailReportInCurRpt + ",'" + target + "');");
			targetBuff.appendE("href", "#");
			return "AREA";
		}
		return null;
	}
	
	/**
	 * Same checks as for fields, but a picture without a GotoDetail property is never enabled,
	 * since there is no summary fallback.
	 */
	public int enableToDetail(DSPicture picture) {
		try{
		JetRptPicture template = (JetRptPicture)picture.getTemplate(); 
		String subReportKey = DToolkit.getSubReportKey(sheet, picture);
		String instName = "";
		if (picture.getTemplate() instanceof JetRptObject)
		{
			JetRptObject ctObj = RptToolkit.getCrosstabLevelComponentBySubObject(((JetRptObject)picture.getTemplate()), new String[]{"SectionObject", "NewTable"});
			if(ctObj != null) instName = ctObj.getInstName();
		}
		boolean businessLogic = isBaseOnBusinessLogic(subReportKey, instName);
		DSSection section = picture.getSection();
		if (businessLogic || !ExportHelper.hasGroup(section) 
				|| ExportHelper.isRootGroup(section))
			return 0;
		
		boolean gotodetail = false;
		Propertiable pro = template.getPropertyByName("GotoDetail");
		if(pro!=null)
			gotodetail = ((Boolean)pro.getObject()).booleanValue();
		if(!gotodetail)
			return 0;
		
			return getToDetailOP(template);
		}catch(Exception e){
			if(JDLog.isError(2)){
				JDLog.error(2,e);
			}
			return 0;
		}
	}
	
	/**
	 * Pictures consider only link and go-to-detail from the priority order; drill-down is not
	 * tried.
	 */
	public boolean buildPictureHeaderTag(StringBuffer targetBuff,
			DSPicture picture) {
		boolean useAnchor = false ;
		if (!isRsd()) {
			// try the click operations in the report's priority order
			String tagName = null;
			String order[] = getClickPriorityOrder();
			for(int i = 0; i < order.length; i++) {
				String type = order[i];
				if("link".equals(type)) {
					tagName = linkTag(targetBuff, picture);
				} else if("go_to_detail".equals(type)) {
					tagName = pictureGoToDetailTag(targetBuff, picture);
				} 
				if(tagName != null) {
					useAnchor = tagName.equalsIgnoreCase("A");
					break;
				}
			}	
			
			if (tagName == null) {
				targetBuff.append("<div ");
				targetBuff.append("noWrap");
			}
		} else {
			targetBuff.append("<div ");
			targetBuff.append("noWrap");
		}
		return useAnchor;
	}

	/**
	 * Unlike goToDetailTag, this always writes the openDrilltodetail anchor, with no portlet
	 * variant.
	 */
	private String pictureGoToDetailTag(StringBuffer targetBuff, DSPicture picture) {
		int op = 0;
		if((op = enableToDetail(picture)) > 0) {
			String target = op == 104 ? RptToolkit.getGoToDetailTarget(picture,
					popupDetailLink) : RptToolkit.getLinkTarget(picture,
					popupDetailLink);// $NON-NLS-1$
			targetBuff.append("<a noWrap href=\"#\" onclick=\""
					+ "openDrilltodetail(event," + op + ",'" + target + "');\" ");// $NON-NLS-1$
			
			return "A";
		} 
		return null;
	}

	public boolean isWritingForm() {
		return writingForm;
	}

	private boolean writingForm;
	public void setWrittingForm(boolean writingForm) {
		this.writingForm = writingForm;
		
	}
	
	/**
	 * Returns 110 when the chart is not business-logic based, the chart logic allows go-to-detail,
	 * any GotoDetail property is true, and at least one of the X and Z group indexes is set.
	 * Exceptions give 0 without logging.
	 */
	public int enableToDetail(DSChartPlatform comp)
	{
		try{
			String subReportKey = DToolkit.getSubReportKey(this.getDHTMLRptSheet(), comp);
			if(isBaseOnBusinessLogic(subReportKey, comp.getTemplate().getInstName())){
				return 0;
			}
			boolean gotodetail = true;
			JetRptChartPlatform template = (JetRptChartPlatform)comp.getTemplate(); 
			JetRptChartPlatform chartPlatform = (JetRptChartPlatform) comp.getTemplate();
			gotodetail = ObjectLogicFactory.getChartComponentLogic().canGoToDetail(chartPlatform);
			if (!gotodetail)
				return 0;
			
			Propertiable pro = template.getPropertyByName("GotoDetail");
			if(pro!=null)
				gotodetail = ((Boolean)pro.getObject()).booleanValue();
			
			// With both group indexes at -1, go-to-detail is off even if the property enables it.
			if (comp.getXGroupIndex() == -1 && comp.getZGroupIndex() == -1) {
				gotodetail = false;
			}
			if(!gotodetail)
				return 0;
	
			return 110;
		}catch(Exception e){
			return 0;
		}
	}
	
	public boolean isCanMove()
	{
		return getReportSet().isFeatureEnabled("feature_move");
	}
	
	public boolean isCanResize()
	{
		return getReportSet().isFeatureEnabled("feature_resize");
	}
	
	public boolean isPopupDetailLink()
	{
		return getReportSet().popupDetailLink;
	}

    /**
     * Finds the nearest section object or new table above the field, and returns "" when the walk
     * reaches the report first. The icon sits at x = width − 17 − borderWidths[3] and y = (height
     * − 16)/2 − borderWidths[0]; for width 100, height 30 and all borders 1, that is x 82 and y 6.
     */
    public String buildFilterableImg(DSField field, String colName, int left, int top, int width, int height) {
        StringBuffer sb = new StringBuffer();
        JetRptObject tableOwn = (JetRptObject) ((JetRptObject) field.getTemplate()).getParent();

        while (!(tableOwn instanceof JetRptSectionObject) && !(tableOwn instanceof JetRptNewTable) && !(tableOwn instanceof JetRptReport)) {
            tableOwn = (JetRptObject) tableOwn.getParent();
        }
        if (tableOwn instanceof JetRptReport)
            return "";

        String instName = tableOwn.getInstName();
        String subRptKey = getSubReportKey(field);

        boolean isFiltered = RptToolkit.checkCanFilterClear(service.ds, getSessionID(), getRptSetID(), getRptName(), subRptKey, instName, colName);
        int x = width - 17 - borderWidths[3];
        int y = (height - 16) / 2 - borderWidths[0];
        sb.append("<img style=\"position:absolute; left:").append(x).append("px; top:").append(y).append("px; cursor:pointer;\" src=\"" + imgPath);
        // Image 0 of the filter set marks an active filter and image 1 an inactive one; the alt
        // text matches.
        sb.append(isFiltered ? ExportConstant.COLFILTERIMGS()[0] : ExportConstant.COLFILTERIMGS()[1]).append('"');

        sb.append(" alt=\"");
        if (isFiltered)
            sb.append("Active");
        else
            sb.append("Inactive");
        // onclick sends op 95 with the inst name, the column and the dsid attribute of the image's
        // parent element.
        String jsontext = "[['op','95'],['inst_name','" + instName + "'],"
                + "['col','" + colName + "']," + "['dsid',this.parentNode.getAttribute('dsid')]" + "]";
        sb.append("\" onclick=\"").append("fieldFilterable(this, ").append(jsontext).append(");\">");
        return new String(sb);
    }

    /**
     * Same owner search as buildFilterableImg; the x offset is 34 when isRight and 16 otherwise.
     * For width 120, height 20, isRight false and zero borders, x is 104 and y is 2. The current
     * state (0, 1 or 2) indexes the sort images and chooses the alt text.
     */
    public String buildSortableImg(DSField field, String colName, int width, int height, boolean isRight) {
        StringBuffer sb = new StringBuffer();
        JetRptObject tableOwn = (JetRptObject) ((JetRptObject) field.getTemplate()).getParent();
        
        while (!(tableOwn instanceof JetRptSectionObject) && !(tableOwn instanceof JetRptNewTable) && !(tableOwn instanceof JetRptReport)) {
            tableOwn = (JetRptObject) tableOwn.getParent();
        }
        if (tableOwn instanceof JetRptReport)
            return "";
        
        String instName = tableOwn.getInstName();
        String subRptKey = getSubReportKey(field);

        int state = RptToolkit.getSortColState(service.ds, getSessionID(), getRptSetID(), getRptName(), subRptKey, instName, colName);
        int x = width - (isRight ? 34 : 16) - borderWidths[3];
        int y = (height - 16) / 2 - borderWidths[0];
        sb.append("<img style=\"position:absolute; left:").append(x).append("px; top:").append(y).append("px; cursor:pointer;\" src=\"" + imgPath);
        sb.append(ExportConstant.COLSORTIMGS()[state]).append("\"");
        sb.append(" alt=\"");
        switch (state) {
            case 0: {
                sb.append("Ascending");
                break;
            }
            case 1: {
                sb.append("Descending");
                break;
            }
            case 2: {
                sb.append("Click to Sort");
                break;
            }
        }
        // next sort state: unsorted and descending go to ascending, ascending goes to descending
        if (state == 2) {
            state = 0;
        } else {
            if (++state == 2) {
                state = 0;
            }
        }
        // onclick sends op 96 with the next sort order computed above, so one click moves the
        // column to that state.
        String jsontext = "[['op','96'],['inst_name','" + instName + "'],"
                + "['ord','" + state + "']," + "['col','" + colName + "']," + "['dsid',this.parentNode.getAttribute('dsid')]" + "]";
        sb.append("\" onclick=\"").append("_submitAct(").append(jsontext).append(");\">");
        return new String(sb);
    }
	public boolean isCanDrill() {
		return rptSet.isFeatureEnabled("feature_Drill");
	}

	public boolean isCanDrillUp(JetRptObject field,String subRptKey) throws JRScheduleException{
		// Asks for drill-up columns (flag true) and reports whether any exist.
		Vector ddColumns = DrillLogic.getDrillUpDownColumns(service, getRptSetID(), getRptName(),
				field, subRptKey, true, getSessionID());
		if(ddColumns.size() > 0)
			return true;
		return false;
	}

	/**
	 * Returns true exactly when the configuration reports no-frame mode for this session and
	 * report set.
	 */
	public boolean isConnectPage() {
		boolean lenable = true;
		boolean isLocal = false;
		boolean nframe = config.isNoFrame(getSessionID(), getRptSetID());
		if (lenable && !nframe) {
			lenable = false;
		} 
		return lenable;
	}

	public String getDCBLNames(JRObjectResult obj,String instName) throws JRScheduleException {
		String subRpt = getSubReportKey(obj);
		List nameList = service.ds.getDirectUsedBlNames(getRptSetID(), getRptName(), subRpt, instName);
		RenderBuffer text = new RenderBuffer(128).appendA(nameList);
		return text.toString();
	}

	public boolean canBack(JRObjectResult component)
			throws JRScheduleException {
		return service.ds.canBack(getRptSetID(), getRptName(), getSubReportKey(component));
	}
	
	public boolean canForward(JRObjectResult component)
			throws JRScheduleException {
		return service.ds.canForward(getRptSetID(), getRptName(), getSubReportKey(component));
	}

	/**
	 * Keeps only the first string of each non-empty value array; a null value list gives an empty
	 * list.
	 */
	public List getFilterCtrlCurValues(JRObjectResult filter, String instName)
			throws JRScheduleException {
		List tempList = service.ds.getFilterCtrlCurrValues(getRptSetID(), getRptName(), getSubReportKey(filter), instName).getValues();
		int length = tempList == null ? 0 : tempList.size();
		List list = new ArrayList();
		for(int i = 0; i < length; i++) {
			String[] tempValues = (String[])tempList.get(i);
			if(tempValues != null && tempValues.length > 0)
				list.add(tempValues[0]);
		}
		return list;
	}
	
	public boolean isPipeLineMode() {
		return rptSet.isPipeLineMode();
	}
	
	public boolean isOnDemandMode() {
		return rptSet.isOnDemandMode();
	}
	
	public boolean isValueReady(DSFilterControl filterCtrl){
		// The design service's communicator for this report must be a JCommunicator for the cast
		// to hold.
		JCommunicator jc = (JCommunicator)service.ds.getCommunicator(getRptSetID(), getRptName());
		return jc.isValueListReady(filterCtrl);
	}

	public ParameterInteractiveModeEnv getParamFormEnv(JRObjectResult component, String instName) throws JRScheduleException {
		return service.ds.getParameterFormEnv(getRptSetID(), getRptName(), getSubReportKey(component), instName);
	}
	
	public Parameter getParameter(String paramName) {
		return service.getParametersInfo(getSessionID(), getRptSetID()).getParameter(paramName);
	}

	public Parameter getParameter(ParamDesc paramDesc) {
		DHTMLSession ds = service.getDHTMLSession(getSessionID());
		DHTMLRptSet drs = ds.getDHTMLRptSet(getRptSetID());
		return ParameterKit.getParameter(paramDesc, service.getRptSetLocale(ds, drs), ds.get_current_browser_time(), drs.enableNLS);
	}
	
	/**
	 * Clears the parameter map, both ID maps, the query params and the font cache, and drops the
	 * page, communicator and image engine. Calls to get, put, the ID lookups or getFontSetting
	 * afterward throw NullPointerException.
	 */
	public void destroy(){
        if(imageEngine != null){
        	imageEngine.clear();
        	imageEngine = null;
        }
        dynamicSrcParams.clear();
        dynamicSrcParams = null;
        objectMap.clear();
        objectMap = null;
        templateMap.clear();
        templateMap = null;
        queryParams.clear();
        queryParams = null;
        pageRef = null;
        communicator = null;
        fontCache.clear();
        fontCache = null;
	}

	public boolean isSimpleView() {
		return rptSet.isSimpleView();
	}

	public String getCountry(){
		return service.getDHTMLRptSheet(getSessionID(), getRptSetID(),getRptName()).country;
	}
	
	public String getLanguage(){
		return service.getDHTMLRptSheet(getSessionID(), getRptSetID(),getRptName()).language;
	}

	public String getPortLetActionPath() {
		return portletActionPath;
	}

	public void setPortLetActionPath(String portletActionPath) {
		this.portletActionPath = portletActionPath;
	}

	public String getActionFunction() { 
		return actionFunction;
	}

	public void setActionFunction(String actionFunction) {
		this.actionFunction = actionFunction;
	}
			
	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
	
	public boolean isAjaxAction() {
		return ajaxAction;
	}
	
	public void setAjaxAction(boolean ajaxAction) {
		this.ajaxAction = ajaxAction;
	}

	/**
	 * Collects parameter descriptions by name into the "ParamDescs" entry of the shared map, so
	 * descriptions build up across calls within one page. Later descriptions with the same name
	 * replace earlier ones.
	 */
	public HashMap getParamDesc(String instName) throws Exception {
		
		DesignService ds = DHTMLService.getInstance().ds;
		HashMap paramDescMap = (HashMap) get("ParamDescs");
		if (paramDescMap == null) {
			paramDescMap = new HashMap();
			put("ParamDescs", paramDescMap);
		}
		
		ArrayList alreadyBuildList = (ArrayList) get("paramForm");
		if (alreadyBuildList == null) {
			alreadyBuildList = new ArrayList();
			put("paramForm", alreadyBuildList);
		}
		
		if (instName != null) {
			// Each parameter-form inst name is queried once; the "paramForm" list records the
			// names already done.
			if (!alreadyBuildList.contains(instName)) {
				ParameterInteractiveModeEnv paramFormEnv = ds.getParameterFormEnv(getRptSetID(), getRptName(), null, instName);
				paramFormEnv.startInteractiveMode();
				ParamDesc[] descs = paramFormEnv.getInteractiveModeParameters(false);
				for (int i=0; i<descs.length; i++) {
					ParamDesc pd = descs[i];
					paramDescMap.put(pd.getName(), pd);
				}
				alreadyBuildList.add(instName);
			}
		} else {
			// With no inst name, the report-level environment is read once and the "__paramCtrl__"
			// flag stops repeats; if no environments exist, nothing is added and the flag stays
			// unset.
			Object ctrlFlag = get("__paramCtrl__");
			if (ctrlFlag == null) {
				Map envs = ds.getParameterInteractiveModeEnvs(getRptSetID());
				if (envs != null) {
					ParameterInteractiveModeEnv env = (ParameterInteractiveModeEnv)envs.get(getRptName());
					env.startInteractiveMode();
					ParamDesc[] descs = env.getInteractiveModeParameters(false);
					for (int i=0; i<descs.length; i++) {
						ParamDesc pd = descs[i];
						paramDescMap.put(pd.getName(), pd);
					}
					put("__paramCtrl__", Boolean.TRUE);
				}
			}
		}
		return paramDescMap;
	}
	
	public String getDefaultPattern(int dateType) {
		DHTMLSession ds = service.getDHTMLSession(getSessionID());
		DHTMLRptSet drs = ds.getDHTMLRptSet(getRptSetID());
		return DatetimeFormatManager.getDefaultPattern("", dateType, service.getRptSetLocale(ds, drs));
 	}

	/**
	 * Fetches the report again on every call and returns its click priority order, whose entries
	 * callers compare against "link", "go_to_detail" and "drill_down". Schedule errors are logged
	 * at level 3.
	 */
	public String[] getClickPriorityOrder() {
		// PriorityOrder
		JetRptReport report = null;
		try {
			if (report == null) {
				report = service.ds.getReport(getRptSetID(), getRptName(), null);
			}
		} catch (JRScheduleException e) {
			if (JDLog.isError(3)) {				
				JDLog.error(3,e);
			}
		}
		return report.getClickPriorityOrder();
	}
	
	public PropertyMessageResourcesFactory getMsgFactory() {
		return WebActLogic.getMsgFactory(getSessionID(),getRptSetID(),service);
	}
	
	/**
	 * Writes "<area" or "<a noWrap" and adds onclick, href and target only when non-empty; the tag
	 * is left open for the caller.
	 */
	private void appendAnchorTag(StringBuffer targetBuff, String onclick, String href, String target, boolean area) {
		targetBuff.append(area ? "<area" : "<a noWrap");
		if(onclick != null && onclick.length() > 0)
			targetBuff.append(ExportHelper.wrapKeyValuePair("onclick", onclick, "="));
		if(href != null && href.length() > 0)
			targetBuff.append(ExportHelper.wrapKeyValuePair("href", href, "="));
		if(target != null && target.length() > 0)
			targetBuff.append(ExportHelper.wrapKeyValuePair("target", target, "="));
	}
	
	/**
	 * Handles only pictures, fields and areas. Type 41 results produce area tags, and fields are
	 * marked as having events, which changes how linkTagForLink builds the anchor. Non-simple
	 * links win first, then a non-empty Link, then the DetailReport.
	 */
	private String linkTag(StringBuffer targetBuff, JRObjectResult obj) {
		if(!(obj instanceof DSPicture) && !(obj instanceof DSField) && !(obj instanceof DSArea)) {
			return null;
		}
		
		boolean useArea = false;
		boolean hasEvent = false;
		if(obj.getObjectType() == 41) {
			useArea = true;
		} else if(obj instanceof DSField) {
			hasEvent = true;
		}

		boolean advLink = false;
		advLink = !( (Boolean) (((JetProperty) obj
				.getPropertyByName("IsSimpleLink")).getValue()))
				.booleanValue();
		if (advLink && !isRsdFile()) {
			appendAnchorTag(targetBuff, "openCondLink(event);", "#", null, useArea);
			return useArea ? "AREA" : "A";
		} else if (!((JetLink) obj.getPropertyByName("Link")).isEmpty()) {
			JetLink link = (JetLink) ((JRObjectTemplate) obj.getTemplate())
					.nameToProperty("Link");
			if (useArea
					&& ((JetBoolean) ((DSArea) obj)
							.getPropertyByName("UseDefault")).booleanValue()) {
				link = (JetLink) ((JetRptArea) ((DSArea) obj).getTemplate()
						.getBasedArea()).nameToProperty("Link");
			}
			return linkTagForLink(targetBuff, obj, link, null);
		} else {
			String detailReport = (String) obj.getPropertyByName("DetailReport").getObject();
			return detailReportTag(targetBuff, obj, detailReport, null);
		}
	}
	
	/**
	 * Link types 3 and 1 use the URL-encoded linked info. Fields whose renderType is not 0, 1 or 3
	 * open it with window.open in onclick, with a no-op href and target _self; a missing
	 * renderType counts as 0. Type 0 opens a linked report, and type 6 opens linked content.
	 */
	private String linkTagForLink(StringBuffer targetBuff, JRObjectResult obj, JetLink link, String target) {
		boolean useArea = false;
		boolean hasEvent = false;
		if(obj.getObjectType() == 41) {
			useArea = true;
		} else if(obj instanceof DSField) {
			hasEvent = true;
		}  
		int linktype = link.getLinkType();
		if (linktype == 3
				|| linktype == 1) {
			int ln = obj.getLinkCondition();
			String _link = communicator.getLinkedInfo(ln);
			_link = _link == null ? "" : _link;
			target = target == null ? RptToolkit.getLinkTarget(obj,
					popupDetailLink) : target;
			int renderType = -1;
			if(hasEvent) {
				Propertiable prop = obj.getPropertyByName("renderType");
				renderType = prop == null ? 0 : (Integer) prop.getObject();
			}
			String URL = jet.export.util.URLEncoder.encode(_link);;
			String onClick = null;
			if(!hasEvent || (renderType == 0 || renderType == 3 || renderType == 1)) {
				appendAnchorTag(targetBuff, onClick, URL, target, useArea);
			} else {
				onClick = "window.open('" + URL + "','" + target + "')";
				target = "_self";
				URL = "javascript:function _(){};";
				appendAnchorTag(targetBuff, onClick, URL, target, useArea);
			} 
			return useArea ? "AREA" : "A";
		} else if (!isRsdFile() && linktype == 0 && hasEvent) {
			// A field linking to its own report gets no tag and null, so the next operation in the
			// priority order is tried.
			if(!RptToolkit.isLinkSelf(rptSet, link, getRptName())) {
				if(portlet) {
					String dsId = getDSId(obj);
					StringBuffer ob = new StringBuffer();
					ob.append(getPortLetActionPath()).append("&");		
					ob.append("jrd.param.linktype=1").append("&");
					ob.append("dsid=").append(dsId).append("&");
					ob.append("_time=").append(System.currentTimeMillis());
					appendAnchorTag(targetBuff, null, ob.toString(), null, useArea);
				} else {
					appendAnchorTag(targetBuff, "openLinkReport(event);", "#", null, useArea);
				}
				return "A";
			}
		} else if (!isRsdFile() && linktype == 0 && getSubReportKey(obj) == null) {
			appendAnchorTag(targetBuff, "openLinkReport(event);", "#", null, useArea);
			return useArea ? "AREA" : "A";
		} else if (linktype == 6 && !isRsdFile()) {
			appendAnchorTag(targetBuff, "openLinkContent(event);", "#", null, useArea);
			return useArea ? "AREA" : "A";
		} else {
			return null;
		}
		return null;
	}
	
	/**
	 * Returns null with nothing written for RSD files, an empty detail report, or objects inside a
	 * subreport. Portlet fields build a URL with linktype 2; with ajaxAction it moves into an
	 * actionFunction onclick and href becomes a no-op. Other cases call openDetailReport with the
	 * SameEncode flag and target.
	 */
	private String detailReportTag(StringBuffer targetBuff, JRObjectResult obj, String detailReport, String target) {
		if ((isRsdFile())
				|| !ExportHelper.notEmpty(detailReport)
				|| getSubReportKey(obj) != null) {
			return null;
		}
		boolean useArea = false;
		boolean hasEvent = false;
		if(obj.getObjectType() == 41) {
			useArea = true;
		} else if(obj instanceof DSField) {
			hasEvent = true;
		} 
		String gotoDetailReportInCurRpt = "false";
		if ( ((Boolean) obj.getPropertyByName("SameEncode")
				.getObject()).booleanValue()) {
			gotoDetailReportInCurRpt = "true";
		}
		target = target == null ? RptToolkit.getLinkTarget(obj,
				popupDetailLink) : target;// $NON-NLS-1$ $NON-NLS-2$
		if(hasEvent) {
			String onClick = null;
			if(portlet) {
				StringBuilder ob = new StringBuilder();
				ob.append(getPortLetActionPath()).append("&jrd.param.linktype=2");
				ob.append("&dsid=").append(getDSId(obj));
				ob.append("&_time=").append(System.currentTimeMillis());
				if(ajaxAction) {
					onClick = actionFunction + "('" + ob.toString() + "');";
					ob.setLength(0);
					ob.append("javascript:function _(){};");
				} 
				appendAnchorTag(targetBuff, onClick, ob.toString(), null, false);
			} else {
				appendAnchorTag(targetBuff, "openDetailReport(event,"
					+ gotoDetailReportInCurRpt + ",'" + target + "');", "#", null, false);
			}
		} else {
			appendAnchorTag(targetBuff, "openDetailReport(event,"
					+ gotoDetailReportInCurRpt + ",'" + target + "');", "#", null, useArea);
		}
		return useArea ? "AREA" : "A";
	}

	/**
	 * font cache
	 */
	private HashMap fontCache = new HashMap();
	
	/**
	 * Cache key is the template's simple class name and hash code, then face and size, e.g.
	 * "JetRptDBField77:Arial:10". Size is converted to inches; for fields with conditional
	 * formatting under NLS model 1, NLSKit may replace face and size. The same cached array is
	 * returned for each key, so callers must not modify it.
	 */
	public String[] getFontSetting(DSField dsfield) {
		DSTemplatible template = dsfield.getTemplate();
		String fontFace = dsfield.getPropertyByName("FontFace").getObject().toString();
		int fontSize = ((Integer) dsfield.getPropertyByName("FontSize").getObject()).intValue();
		StringBuffer key = new StringBuffer();
		key.append(template.getClass().getSimpleName()).append(template.hashCode()).append(":").append(fontFace).append(":").append(fontSize);
		
		String[] setting = (String[])fontCache.get(key.toString());
		
		if(setting == null) {
			double _fontSize = Unit.convertUnitToInch(fontSize);
			if(template instanceof JetRptField && ((JetRptField)template).hasConditionalFormat() ) {
				NLSApplyParam params = service.getNLSApplyParam(getSessionID(), getRptSetID());
				if(params != null && params.getNLSModel() == 1) { 
					String[] font = NLSKit.getFontFrom(fontFace, _fontSize, params);
					fontFace = font[0] == null ? fontFace : font[0];
					_fontSize = font[1] == null ? _fontSize : Double.parseDouble(font[1]);
				}
			}
			setting = new String[] {fontFace, String.valueOf(_fontSize)};
			fontCache.put(key.toString(), setting);
		}
		return setting;
	}
}
