/*
 * Applies a ReportSetActionResult to the report set engine in three steps, always in this order:
 * create and initialize data set centers for data sets with operation 1, close the affected
 * queries of data containers and data sets, then clear the centers of data sets with operation 2.
 * closeQueries looks up each data set's center by name, so it runs before clearDataSetCenters
 * receives those same names. Each step returns at once when the result is null, and all of them
 * act on the rptSetEngine handed to the superclass.
 */
package jet.rptservice.structurengine.engine.helper;

import java.util.ArrayList;
import java.util.Arrays;

import jet.dataengine.api.DSException;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.structurengine.engine.SReportViewEngine;
import jet.rptservice.structurengine.engine.SRptSetEngine;
import jet.rptservice.structurengine.engine.infocenter.SDataSetCenter;

/**
 * 根据ReportSetActionResult，处理队列的动作：建立数据列表、关闭查询、
 * 清空数据列表等动作。
 */
public class ScheduleHelper extends AbstractHelper{
    
    /**
     * The engine is stored by the superclass, and every helper method below reads it as
     * rptSetEngine.
     */
    public ScheduleHelper(SRptSetEngine rptSetEngine){
        super(rptSetEngine);
    }

    /**
     * 根据ReportSetActionResult，处理队列的动作：建立数据列表、关闭查询、
     * 清空数据列表等动作。
     */
       
    public void afterDoAction(String rptSetName, String rptSetInstName, ReportSetActionResult actionResult)
    throws JRScheduleException{
        //建立数据列表
        createDataSets(actionResult);
        //关闭查询
        closeQueries(actionResult);
        //清空数据列表
        clearDataSets(actionResult);
    }
   
    /**
     * Collects the distinct names of data sets whose operation is 1, keeping first-seen order; for
     * example A(1), B(2), A(1) yields just [A].
     */
    private void createDataSets(ReportSetActionResult actionResult)
            throws JRScheduleException {
        if( actionResult == null ){
            return;
        }
        DataSetActionResult[] dataActionResults = actionResult.getDataSetActionResults();
        if( dataActionResults != null ){
            ArrayList dataNames = new ArrayList();
            for( int i = 0; i < dataActionResults.length; i++ ){
                String dataSetName = dataActionResults[i].getObjectName();
                if( dataActionResults[i].getOperation() == 1 && 
                    !dataNames.contains( dataSetName ) ){
                    dataNames.add( dataSetName );
                }                
            }
            //创建数据列表
            if( !dataNames.isEmpty() ){
                String[] dataSetNames = (String[])dataNames.toArray(new String[0]);
                // Centers are created for the whole name array before initDataSets runs over the
                // same array.
                rptSetEngine.createDataSetCenters( dataSetNames );
                rptSetEngine.initDataSets( dataSetNames );
            }
        }
    }
    
    /**
     * Works in two passes: first the data containers of each report view, then the data sets
     * themselves.
     */
    private void closeQueries(ReportSetActionResult actionResult)
        throws JRScheduleException {
        if( actionResult == null ){
            return;
        }
        ReportActionResult[] reportActionResults = actionResult.getReportActionResults();
        if( reportActionResults != null ){
            for( int i = 0; i < reportActionResults.length; i++ ){
                // Each report action result names a report and a view, and that pair selects the
                // view engine whose containers are closed.
                SReportViewEngine engine = rptSetEngine.getReportViewEngine(
                        reportActionResults[i].getReportName(), reportActionResults[i].getViewName() );
                DataContainerActionResult[] dataContainerActionResults = 
                    reportActionResults[i].getDataContainerActionResults();
                if( dataContainerActionResults != null ){
                    for( int j = 0; j < dataContainerActionResults.length; j++ ){
                        String containerName = dataContainerActionResults[j].getObjectName();
                        // Operation 2 always closes at component level, whatever the container's
                        // data level.
                        if( dataContainerActionResults[j].getOperation() == 2 ){
                            engine.closeQuerysForSelf( containerName, SReportViewEngine.CLOSE_QUERY_LEVEL_COMPONENT );
                        } else {
                            //按数据层级关闭容器的查询
                            switch(dataContainerActionResults[j].getDataLevel()){
                            // For other operations the data level picks the action: 7 closes at
                            // goto level, 15 at group level, 31 refreshes level-two data info and
                            // 63 closes at component level. Any other level does nothing.
                            case 7:
                                engine.closeQuerysForSelf( containerName, SReportViewEngine.CLOSE_QUERY_LEVEL_GOTO );
                                break;
                            case 15:
                                engine.closeQuerysForSelf( containerName, SReportViewEngine.CLOSE_QUERY_LEVEL_GROUP );                                
                                break;
                            case 31:
                                // refreshLevelTwoDataInfo takes a list, so the single container
                                // name is wrapped in a one-element list.
                                engine.refreshLevelTwoDataInfo( Arrays.asList( new String[]{ containerName } ));
                                break;
                            case 63:
                                engine.closeQuerysForSelf( containerName, SReportViewEngine.CLOSE_QUERY_LEVEL_COMPONENT );
                                break;
                            }
                        }                        
                    }
                }
            }
        }
        
        // The data set pass runs even when the report action results are null.
        DataSetActionResult[] dataSetActonResults = actionResult.getDataSetActionResults();
        if( dataSetActonResults != null ){
            for( int i = 0; i < dataSetActonResults.length; i++ ){
                SDataSetCenter dataSetCenter = rptSetEngine.getDataSetCenter(
                        dataSetActonResults[i].getObjectName() );
                //如果数据列进行了删除操作或者重新构造Raw Data，则需要关闭已有的Handle 
                if( dataSetActonResults[i].getOperation() == 2 || 
                    dataSetActonResults[i].getDataLevel() == 3 ||
                    dataSetActonResults[i].getDataLevel() == 1){
                    // Handles are closed for a deleted data set (operation 2) or for data level 1
                    // or 3. isRefreshData is passed through, and a DSException is rethrown as
                    // JRScheduleException so callers only deal with schedule exceptions.
                    try{
                        dataSetCenter.closeQuery( dataSetActonResults[i].isRefreshData() );
                    }catch(DSException e){
                        throw new JRScheduleException(e);
                    }
                }                
            }
        }
    }  
    
    /**
     * Mirrors createDataSets but keeps the distinct names with operation 2. For example A(2),
     * A(2), B(1) yields [A].
     */
    private void clearDataSets(ReportSetActionResult actionResult)
    throws JRScheduleException {
    if( actionResult == null ){
        return;
    }
    DataSetActionResult[] dataActionResults = actionResult.getDataSetActionResults();
    if( dataActionResults != null ){
        ArrayList dataNames = new ArrayList();
        for( int i = 0; i < dataActionResults.length; i++ ){
            String dataSetName = dataActionResults[i].getObjectName();
            if( dataActionResults[i].getOperation() == 2 && 
                !dataNames.contains( dataSetName ) ){
                dataNames.add( dataSetName );
            }                
        }
        //清空数据列
        if( !dataNames.isEmpty() ){
            String[] dataSetNames = (String[])dataNames.toArray(new String[0]);
            rptSetEngine.clearDataSetCenters( dataSetNames );
        }
    }
    }  
}
