/*
 * Keeps the per-view browsing state of one report: browse filters and sorts, go-to actions, link
 * info, filter-control history, a condition-control expander and the run info. Hierarchy queries
 * read the tree owned by the report center, which builds that tree in refresh from this view's run
 * info. So setReportRunInfo must come before that refresh, and the tree queries must come after
 * it. generateInitialView makes a separate copy of the original report; clearMem releases the
 * copy, the run info and most services.
 */
package jet.rptservice.structurengine.engine.infocenter;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptFilterControl;
import jet.report.JetRptSortContainer;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.BrowseActionService;
import jet.reportLogic.service.FilterCtrlActionService;
import jet.reportLogic.service.GoToActionService;
import jet.reportLogic.service.IFilterCtrlActionService;
import jet.reportLogic.service.WebControlActionService;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.LinkInfo;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.rptservice.util.Tools;

public class SReportViewCenter implements IReportViewCenter{
    private String viewName;
	private SReportCenter reportCenter;
    
    private JetRptReport oriReport;
    private JetRptReport initialView;
    // 获取和刷新浏览信息请直接调用此引用
    BrowseActionService    browseaction      = new BrowseActionService();
    private GoToActionService goToService = null;

    private ReportRunInfo runInfo;
    private LinkInfo linkInfo;
	private LinkToReportContext linkToReportContext;
    
    /**
     * Its stack size is read when the filter-control service is first created in
     * getFilterCtrlService.
     */
    private ActionManagerForService actionManager = new ActionManagerForService(15, 15);
    
    /**
     * Set from outside; this class only stores it and resets it in clearMem.
     */
    private MemoryCacheConditionCtrlExpander conditionCtrlExpander;

    
   public SReportViewCenter(String view, SReportCenter reportCenter, JetRptReport oriReport){
       this.viewName = view;
       this.reportCenter = reportCenter;
       this.oriReport = oriReport;
       // The go-to service is bound to the original report here and is the same instance returned
       // by both getGoToActionService overloads.
       goToService = new GoToActionService(oriReport);
   }
   public String getRptName(){
   		return reportCenter.getRptName();
   }
   public String getViewName(){
   		return viewName;
   }
   /**
    * Null until generateInitialView has run, and again after clearMem.
    */
   public JetRptReport getInitialView(){
   		return initialView;
   }
   public JetRptReport getOriReportView(){
   		return oriReport;
   }
   
    public void setLinkInfo(LinkInfo LinkInfo) {
        this.linkInfo = LinkInfo;
    }
    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }
	
    public void setLinkToReportContext(LinkToReportContext linkToReportContext) {
        this.linkToReportContext = linkToReportContext;
    }
	
    public LinkToReportContext getLinkToReportContext() {
        return this.linkToReportContext;
    }	
	
   public String[] getDescendant(String dataContainerName) {
		return getDescendantDataContainerNames(dataContainerName);
	}

    /**
     *
     * @param dataContainer - String - DataContainerInstName
     * @param filterCond - IBooleanExpression
     */
    public void setBrowseFilter(String dataContainer, IBooleanExpression filterCond)
    {
        browseaction.setBrowseFilter(dataContainer, filterCond);
    }

    /**
     *
     * @param dataContainerInstName - String
     * @return IBooleanExpression
     */
    public IBooleanExpression getBrowseFilter(String dataContainerInstName)
    {
        return browseaction.getBrowseFilter(dataContainerInstName);
    }

    /**
     *
     * @param datalayer - String - DataContainerInstName
     * @param sortcontainer - JetRptSortContainer
     */
    public void setBrowsSortContainer(String datalayer, JetRptSortContainer sortcontainer)
    {
        browseaction.setBrowsSortContainer(datalayer, sortcontainer);
    }
    public JetRptSortContainer getBrowseSortContainer(String dataContanerInstName)
    {
        return browseaction.getBrowseSortContainer(dataContanerInstName);
    }

    public GoToInfoCenter getGotoInfoCenter() {
        return goToService.getGoToInfoCenter();
    }

    public ActionManagerForService getActionManager() {
        return this.actionManager;
    }
	
    /**
     * deepDupWithName copies the original report, and the copy gets its own naming system so name
     * lookups on it resolve within the copy; a second call replaces the earlier copy.
     */
    public void generateInitialView() {
		initialView = (JetRptReport)oriReport.deepDupWithName();
		initialView.createNamingSystem();
    }

    /**
     * The debug flag is read once so the begin and end traces are both logged or both skipped;
     * root must not be null, as findNodeByName is called on it even without tracing.
     */
    private DataContainerNode findContainerNode(DataContainerNode root, String contName) {
        boolean isDebug = JRLog.isTrace(6);
        if(isDebug) JRLog.trace(6, "SReportViewCenter.findContainerNodeByName()... node=" + root.getContainerName() + " contName: " + contName);

        DataContainerNode ret = root.findNodeByName(contName);
        
        if(isDebug) JRLog.trace(6, "End of findContainerNodeByName()... return: " + ret);

        return ret;
    }
	
    // --------------------------------- Hierarchy ------------------------------
    public String[] getAllDataContainerNames(){
        Tools.logTrace(6, "SReportViewCenter.getAllDataContainerNames()... ");
        // Names come in pre-order, each parent before its children; with no tree yet the iterator
        // is empty and an empty array is returned.
        DataContainerNode root = getRootDataContainer();
        Vector ret = new Vector();
        TreeIterator treeIterator = new TreeIterator(root, false);
        while (treeIterator.hasMoreElements()) {
            DataContainerNode node = treeIterator.nextElement();            
            ret.addElement(node.getContainerName());
        }
        String[] output = (String[]) ret.toArray(new String[0]);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "End of ReportViewCenter.getAllDataContainerNames(), return: " + Tools.toString(output));

        return (String[]) ret.toArray(new String[0]);
    };

    /**
     * Get all dataContainers which 'me' include.
     */
    public String[] getChildrenDataContainerNames(String dataContainerName) {
        DataContainerNode root = getRootDataContainer();
        // Null when the name is unknown or the node has no children array; an empty children array
        // gives an empty result instead.
        DataContainerNode node = findContainerNode(root, dataContainerName);
        if(node == null)
            return null;
        DataContainerNode[] children = node.getChildren();   // Children may be null,
        if(children == null)
            return null;    // means no dataContainer includes this dataContainer.
        String[] output = new String[children.length];
        for(int i = 0; i < children.length; i++){
            output[i] = children[i].getContainerName();
        }
        return output;
    };
    /**
     * Get all dataContainers which include 'me' directly or indirectly.
     */
    public String[] getDescendantDataContainerNames(String dataContainerName) {
        DataContainerNode root = getRootDataContainer();
        DataContainerNode node = findContainerNode(root, dataContainerName);
        if(node == null)
            return null;
        Vector temp = new Vector();
        // A leaf gives null, as in getChildrenDataContainerNames; otherwise the result holds
        // whatever each direct child's getDescendant adds to temp, in that order.
        DataContainerNode[] children = node.getChildren();   // Children may be null,
        if(children == null)
            return null;    // means no dataContainer includes this dataContainer.
        for(int i = 0; i < children.length; i++){
            children[i].getDescendant(temp);
        }
        String[] output = new String[temp.size()];
        for(int i = 0; i < temp.size(); i++){
            DataContainerNode tempNode = (DataContainerNode)temp.elementAt(i);
            output[i] = tempNode.getContainerName();
        }
        return output;
    };

    /**
     * Get the field, parameter or formula names of the dataContainer, by type.
     */
    public String[] getMappingNames(String containerName, int type) {
        // Null when the container is unknown or has nothing merged under it; type 0 selects
        // fields, 1 parameters and 2 to 4 formula names, and any other type gives an empty array.
        Vector mappingNames = reportCenter.getMappingNames(containerName,type);
        return mappingNames == null ? null : (String[]) mappingNames.toArray(new String[0]);
    }
    public HashMap getBrowseFilters(){
        HashMap ret = new HashMap();

        // The entries are copied into a new HashMap, so putting into the result leaves the
        // service's set alone, though keys and values are the same objects; a null set gives null
        // rather than an empty map.
        Set filters = browseaction.getBrowseFilters();
        if(filters==null)
            return null;
        else{
            for(Iterator it = filters.iterator();it.hasNext();){
                Map.Entry entry =(Map.Entry) it.next();
                ret.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }

    public HashMap getRptSortContainers(){
        HashMap ret = new HashMap();

        // Same copying rule as getBrowseFilters, applied to the sort containers.
        Set sortContainers = browseaction.getRptSortContainers();
        if(sortContainers==null)
            return null;
        else{
            for(Iterator it = sortContainers.iterator();it.hasNext();){
                Map.Entry entry =(Map.Entry) it.next();
                ret.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }
    
    /**
     * Returns the root node of the data container tree.
     */
    public DataContainerNode getRootDataContainer() {
        return reportCenter.getRootDataContainer();
    }
    
    /**
     * SReportCenter.refresh reads this value, so it must be set before the report center is
     * refreshed for this view.
     */
    public void setReportRunInfo(ReportRunInfo runInfo) {
        this.runInfo = runInfo;
    }
    
    public ReportRunInfo getReportRunInfo() {
        return this.runInfo;
    }
    public GroupModel getGroupModel(String dcInstName) {
        // Needs the run info set first; returns null when the container has no run info.
        DataContainerRunInfo dcRunInfo = runInfo.getContainerRunInfo(dcInstName);
        return (dcRunInfo==null)?null:dcRunInfo.getGroupModel();
    }
    public void setCurrValue(String dcInstName, List currValue) {

    }
    public List getCurrValue(String dcInstName) {
    	return null;
    }
    /**
     * Only the initial view is cleared through clearReport, being the copy made by
     * generateInitialView, while the original report is just dropped. The browse service stays
     * referenced and is reset in place.
     */
    public void clearMem() {
        this.oriReport = null;
        
    	if(initialView!=null) {
            initialView.clearReport();
            initialView = null;
       }
    	
    	this.reportCenter = null;
		browseaction.reset();
		goToService = null;
		runInfo = null;
		if(conditionCtrlExpander!=null) {
			conditionCtrlExpander.reset();
			conditionCtrlExpander= null;
		}
    }
    
    /**
     * Same snapshot traversal as in SReportCenter: the node list is built once in the constructor,
     * in pre-order or post-order.
     */
    private class TreeIterator {
        private int position = 0;
        private Vector nodes = null;

        TreeIterator(DataContainerNode tree, boolean isPostOrder) {
            nodes = new Vector();
            initTree(tree, isPostOrder);
        }

        void initTree(DataContainerNode root, boolean isPostOrder) {
            if (root == null)
                return;

			if(isPostOrder == false)
                nodes.addElement(root);
            DataContainerNode[] children = root.getChildren();
            if ( children != null )
            for (int i = 0; i < children.length; i++) {
                initTree(children[i], isPostOrder);
                }
            if(isPostOrder)
                nodes.addElement(root);
        }

        boolean hasMoreElements() {
            return position < nodes.size();
        }

        /**
         * Has no bounds check, so call it only after hasMoreElements returned true.
         */
        DataContainerNode nextElement() {
            return (DataContainerNode)nodes.elementAt(position++);
        }

        void reset() {
            position = 0;
        }
        
    }    
    
    private FilterCtrlActionService filterCtrlService = null;
    /**
     * Created on first use with the original report and the action manager's stack size, then
     * reused for the rest of this view's life.
     */
    private FilterCtrlActionService getFilterCtrlService() {
        if(filterCtrlService==null) {
            filterCtrlService = new FilterCtrlActionService(null, getOriReportView(),getActionManager().getStackSize());

            return filterCtrlService;
        }
        else {
            return filterCtrlService;
        }

    }
    /**
     * Does not create the service: until canBackward, canForward, initializeFCValue or getFCCenter
     * has created it, this returns null.
     */
    public List getFilterCtrlValue(JetRptFilterControl filterCtrl) {
        if(filterCtrlService==null)
            return null;

        return getFilterCtrlService().getFilterCtrlValue(filterCtrl);
    }
    
    /**
     * Only JetRptFilterControl filters are answered, and, as in getFilterCtrlValue, only once the
     * service exists; anything else gives null.
     */
    public IOnScreenFilterValue getOnScreenFilterValue(OnScreenFilter filter) {
    	if(filter instanceof JetRptFilterControl) {
			if(filterCtrlService==null)
				return null;
			return getFilterCtrlService().getOnScreenFilterValue(filter);
    	}
    	return null;
    }
    
	/**
	 * This method, canForward, initializeFCValue and getFCCenter create the filter-control service
	 * on first use if it does not exist yet.
	 */
	public boolean canBackward(int actionID) {
		  return getFilterCtrlService().canBackward(actionID);
	}

	public boolean canForward(int actionID) {
		  return getFilterCtrlService().canForward(actionID);
	}
    
    public void initializeFCValue(HashMap currValues) {
    	getFilterCtrlService().initializeFCValue(currValues);
    }     
    
    public IFilterCtrlActionService getFCCenter() {
        return getFilterCtrlService();
    }
    
    public void setConditionCtrlExpander(
    		MemoryCacheConditionCtrlExpander conditionCtrlExpander) {
    	this.conditionCtrlExpander = conditionCtrlExpander;
    	
    }
    
    public MemoryCacheConditionCtrlExpander getConditionCtrlExpander() {
    	return this.conditionCtrlExpander;
    } 
    
    public BrowseActionService getBrowseActionService(){
    	return this.browseaction;    
    }
    
	public GoToActionService getGoToActionService(){
		return goToService;
	}    
	
	/**
	 * Sets the group model of the shared go-to service to this container's, or to null when it has
	 * no run info. It returns that same instance, so a later call for another container changes
	 * what earlier callers hold. The run info must be set.
	 */
	public GoToActionService getGoToActionService(IDataContainer dc) {
		GroupModel dcGM = getGroupModel(dc.getInstNameDirectly());
        goToService.resetGroupModel(dcGM);
        return goToService;
   }	

	public WebControlActionService getWebCtlActionService() {
		return null;
	}    
    
}
