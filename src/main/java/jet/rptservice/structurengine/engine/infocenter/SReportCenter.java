/*
 * Serves the data-container structure and merged run-time metadata for one report. refresh takes
 * the run info from a view center and rebuilds the container tree from it. It must run before the
 * lookup methods, which read both rootNode and runInfo; clearMem drops both again. Each lookup
 * resolves a container by name in the tree and takes the instance names merged under it. It then
 * fetches each instance's run info and merges their fields, parameters, formulas or formula tables
 * into one result.
 */
package jet.rptservice.structurengine.engine.infocenter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetObject;
import jet.formula.JetRptFormula;
import jet.ireport.IDataContainer;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.infocenter.IReportCenter;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.pub.DataContainerRunInfo;
import jet.rptservice.pub.ReportDirectInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.rptservice.pub.ReportRunInfo;
import jet.rptservice.pub.ReportStructureInfo;
import jet.rptservice.structurengine.engine.SReportEngine;
import jet.rptservice.util.ReportTools;
import jet.util.ScheduleTools;

public class SReportCenter implements IReportCenter{
    private String rptName;
    private JetRptReport report;
    private SReportEngine engine;
	 private DataContainerNode rootNode; 
	 private ReportRunInfo runInfo;
   /**
    * Only the report name is read from directInfo; the container tree and run info stay null until
    * refresh is called.
    */
   public SReportCenter(JetRptReport report, SReportEngine engine,
                        ReportDirectInfo directInfo, ReportFullInfo fullInfo) {
   		this.rptName = directInfo.getRptName();
		this.report = report;
		this.engine = engine;
   }
   public String[] getViewNames() {
   		return engine.getViewNames();
   }
   /**
    * The given view center must already hold its run info; the tree is rebuilt from that run
    * info's full info and replaces any earlier tree.
    */
   public void refresh(SReportViewCenter oriRptViewCenter) {
   		runInfo = oriRptViewCenter.getReportRunInfo();
   		ReportFullInfo rptFullInfo = runInfo.getRptFullInfo();
		rootNode = loadRootNode(report, rptFullInfo);
   }
  	private DataContainerNode loadRootNode(JetRptReport report, ReportFullInfo rptFullInfo) {
   		return ReportStructureInfo.getDataContainerNode(report, rptFullInfo);
   }   

   public String getRptName() {
   		return rptName;
   }
   /**
    * Returns null both when no node has this name and when the node has no merged instances, so
    * callers never get an empty array.
    */
   private String[] getMergedSubDcInstNames(String containerName) {
       DataContainerNode splitNode = rootNode.findNodeByName(containerName);
       if(splitNode==null)
           return null;
       Vector allMergedSubDcInstNames = splitNode.getAllMergedSubDcInstNames();
       if(allMergedSubDcInstNames.isEmpty()) {
           return null;
       }
       else
           return (String[])allMergedSubDcInstNames.toArray(new String[0]);
   }   

   /**
    * type:0 fields; 1 parameters; 2, 3, 4 formula names
    */
   Vector getMappingNames(String containerName, int type) {
       // A null here (unknown container or nothing merged) makes the whole method return null,
       // while an unrecognised type yields an empty Vector because temp stays null for every
       // instance.
       String[] mergedSubDcInstNames = getMergedSubDcInstNames(containerName);
       if(mergedSubDcInstNames==null)
           return null;

       Vector ret = new Vector();
       
       for(int i=0; i<mergedSubDcInstNames.length; i++) {
           String subDCInstName = mergedSubDcInstNames[i];
           // Merged instances that have no run info are skipped.
           DataContainerRunInfo dcRunInfo = runInfo.getContainerRunInfo(subDCInstName);
           if(dcRunInfo==null)
                continue;
           Vector temp = null;
           switch(type){
           case 0:
        	   temp = dcRunInfo.getAllDbFields();
        	   break;
           case 1:
        	   temp = dcRunInfo.getParameterNames();
        	   break;
           case 2:
           case 3:
           case 4:
        	   temp = toFormulaNames(this.getFormulasByType(type,dcRunInfo));
        	   break;
           }
           
           // removeAll then addAll keeps each name once and moves a repeated name to its latest
           // position: with ret [a, b] and temp [b, c], removeAll leaves [a] and addAll gives [a,
           // b, c].
           if(temp!=null){
               ret.removeAll(temp);
               ret.addAll(temp);
           }
       }
       
       // Unlike getFormulas, an empty result comes back as an empty Vector, not null.
       return ret;
   }
   
   /**
    * type:2 byRecordFormula; 3:constFormula; 4:globalFormula
    */
   Vector getFormulas(String containerName, int type) {
       String[] mergedSubDcInstNames = getMergedSubDcInstNames(containerName);
       if(mergedSubDcInstNames==null)
           return null;

       Vector ret = new Vector();
       
       for(int i=0; i<mergedSubDcInstNames.length; i++) {
           String subDCInstName = mergedSubDcInstNames[i];
           DataContainerRunInfo dcRunInfo = runInfo.getContainerRunInfo(subDCInstName);
           // A missing run info is not skipped here; getFormulasByType returns null for it. Types
           // 0 and 1 hit its default case and add nothing, so for them this method returns null.
           Vector temp = getFormulasByType(type,dcRunInfo);
           if(temp!=null){
               // Duplicates are found through the formula objects' equals, and a repeated formula
               // ends up at its latest position.
               ret.removeAll(temp);
               ret.addAll(temp);
           }
       }
       
       return ret.isEmpty()?null:ret;
   }   
   
   /**
    * Maps 2, 3 and 4 to by-record, constant and global formulas; any other type gives an empty
    * Vector, and null comes back only for missing run info or when the chosen getter returns null.
    */
   private Vector getFormulasByType(int type, DataContainerRunInfo dcRunInfo){
	   if(dcRunInfo==null)
           return null;
	   Vector ret=null;
	   switch(type){
       case 2:
           ret = dcRunInfo.getByRecordFormulas(0);
           break;
       case 3:
           ret=dcRunInfo.getConstFormulas();
           break;
       case 4:
           ret=dcRunInfo.getGlobalFormulas();
           break;
       default:
    	   ret = new Vector();
	   }
       return ret;
   }
   
   /**
    * Every element must be a JetRptFormula or the cast fails; names keep the input order and
    * duplicates are not removed here.
    */
   private Vector toFormulaNames(Vector formulas){
	   if(formulas==null)
       	return null;
	   Vector ret = new Vector();
	   for(Iterator it = formulas.iterator();it.hasNext();){
		   JetRptFormula formula = (JetRptFormula)it.next();
		   ret.add(formula.getName());
	   }
	   return ret;
   }
   
   /**
    * Null before the first refresh and after clearMem.
    */
   DataContainerNode getRootDataContainer() {
       return rootNode;
   }   
   public void clearMem() {
       this.rootNode = null;
		this.runInfo = null;
	}

   
   /**
    * Snapshots the tree into a list when constructed, so later changes to the tree are not seen.
    * For root R with children A (which has child A1) and B, pre-order yields R, A, A1, B and
    * post-order yields A1, A, B, R.
    */
   private class TreeIterator {
        private int position = 0;
        private Vector nodes = null;

        TreeIterator(DataContainerNode tree, boolean isPostOrder) {
            nodes = new Vector();
            initTree(tree, isPostOrder);
        }

        /**
         * A null root adds nothing, giving an empty iteration.
         */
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

    /**
     * Walks the tree in post-order and picks each container whose definition resolves and whose
     * data set has the given instance name. The CF formula tables of all its merged instances are
     * merged into one Hashtable. putAll lets a later table overwrite an equal key, and post-order
     * visits a parent after its children, so a parent's entries win.
     */
    Hashtable getCFFormulas(String oldDataSetUid) {
        // Returns null, not an empty table, before refresh or after clearMem.
        if(rootNode==null)
            return null;
         TreeIterator iterator = new TreeIterator(rootNode, true);
         Hashtable ret = new Hashtable();
         while (iterator.hasMoreElements()) {
             DataContainerNode node = iterator.nextElement();
             String dcInstName = node.getContainerName();
              // Tree nodes whose name no longer resolves to a data container in the report are
              // skipped.
              IDataContainer containerDefinition = (IDataContainer)report.nameToObject(dcInstName);
              if(containerDefinition==null)
                  continue;
             JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet((JetObject) containerDefinition);
             // oldDataSetUid is matched against the data set's instance name; a container without
             // a data set is skipped.
             if(dataSet==null||!oldDataSetUid.equals(dataSet.getInstName()))
                 continue;

             String[] mergedDCNames = getMergedSubDcInstNames(dcInstName);
             if(mergedDCNames==null || mergedDCNames.length <= 0)
                 continue;
             
             for (int i=0; i<mergedDCNames.length; i++) {
                 String mergedDCName = mergedDCNames[i];
                 DataContainerRunInfo containerRunInfo = runInfo.getContainerRunInfo(mergedDCName);
                 if(containerRunInfo==null)
                     continue;
                 Hashtable thisRet = containerRunInfo.getCFFormulas();
                 if(thisRet!=null)
                     ret.putAll(thisRet);
            }
         }
         
        
        return ret;
    }
    
    /**
     * Same walk and merge as getCFFormulas, but the data set is found through
     * ScheduleTools.getRawQueryDataSet and the fly formula tables are collected instead.
     */
    Hashtable getFlyFormulas(String oldDataSetUid) {
        if(rootNode==null)
            return null;
         TreeIterator iterator = new TreeIterator(rootNode, true);
         Hashtable ret = new Hashtable();
         while (iterator.hasMoreElements()) {
             DataContainerNode node = iterator.nextElement();
             String dcInstName = node.getContainerName();
              IDataContainer containerDefinition = (IDataContainer)report.nameToObject(dcInstName);
              if(containerDefinition==null)
                  continue;
             JetRptDataSet dataSet = ScheduleTools.getRawQueryDataSet(containerDefinition);
             if(dataSet==null||!oldDataSetUid.equals(dataSet.getInstName()))
                 continue;

             String[] mergedDCNames = getMergedSubDcInstNames(dcInstName);
             if(mergedDCNames==null || mergedDCNames.length <= 0)
                 continue;
             
             for (int i=0; i<mergedDCNames.length; i++) {
                 String mergedDCName = mergedDCNames[i];
                 DataContainerRunInfo containerRunInfo = runInfo.getContainerRunInfo(mergedDCName);
                 if(containerRunInfo==null)
                     continue;
                 Hashtable thisRet = containerRunInfo.getFlyFormulas();
                 if(thisRet!=null)
                     ret.putAll(thisRet);
            }
         }
         
        
        return ret;
    }
    
}
