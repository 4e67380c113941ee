/*
 * Exposes a live snapshot of server performance figures as a one-row, nine-column result set that
 * a report can chart. getResultSet declares the columns, then createFieldValues fills one value
 * per column from the shared PerformanceCollector. The column order and the switch indexes must
 * stay aligned, because values are matched to columns by position only, not by name.
 */
package jet.server.profiling.jreport.performance;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.MemResultSet;
import jet.server.log.ServiceLogger;
import jet.server.profiling.jreport.performance.monitor.PerformanceCollector;

public class UDS4PerformanceChart implements JRUserDataSource {
    
    /**
     * Column names of the result set; getResultSet adds them in this order, and createFieldValues
     * relies on that order.
     */
    public static final String COL_WAITING_RPT_NUM = "Waiting Report Number";
    public static final String COL_RUNNING_RPT_NUMB = "Running Report Number";
    public static final String COL_FINISHED_RPT_NUM = "Finished Report Number";
    public static final String COL_FINISHED_RPT_PAGES = "Finished Report Pages";
    public static final String COL_AVG_WAITING_TIME = "Report Average Waiting Time";
    public static final String COL_AVG_PROCESSING_TIME = "Report Average Processing Time";
    public static final String COL_AVG_SUBMIT_NUM = "Average Submit Task Number";
    public static final String COL_SESSION_NUM = "Valid User Session Number";
    public static final String COL_DBCONNECTION_NUM = "Database Connection Number";
    
    /**
     * Builds a fresh result set on each call, so every request reads the current collector values;
     * the report argument is not used.
     */
    public ResultSet getResultSet(String report) throws JRUserDataSourceException {
        ServiceLogger.logDebug("UDS4PerformanceChart:: getResultSet: "+this, 6);
        PerformanceCollector collector = PerformanceCollector.getInstance();
        List<Field> fields = new ArrayList<Field>();
        fields.add(new FieldImpl(COL_WAITING_RPT_NUM, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_RUNNING_RPT_NUMB, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_FINISHED_RPT_NUM, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_FINISHED_RPT_PAGES, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_AVG_WAITING_TIME, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_AVG_PROCESSING_TIME, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_AVG_SUBMIT_NUM, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_SESSION_NUM, JDBCType.INTEGER, 0, 0));
        fields.add(new FieldImpl(COL_DBCONNECTION_NUM, JDBCType.INTEGER, 0, 0));
        // A single row is inserted holding all nine figures, and each value is created from its
        // own Field, so it matches that column's type.
        MemResultSet rs = new MemResultSet(fields.toArray(new Field[fields.size()]));
        rs.insertRow(createFieldValues(collector, fields));
        return rs;
    }
    
    /**
     * Nothing to release here, since no state is kept between calls and each result set is built
     * and returned whole by getResultSet.
     */
    public void releaseResultSet() throws JRUserDataSourceException {
        // do nothing
    }
    
    /**
     * Walks the field list in order and picks the collector getter by index i, so index 0 must be
     * the waiting count and index 8 the connection count; a field at an index past 8 would get a
     * value object that is never set.
     */
    private FieldValue[] createFieldValues(PerformanceCollector collector, List fields) {
        List<FieldValue> fieldValues = new ArrayList<FieldValue>();
        for (int i = 0; i < fields.size(); i++) {
            FieldValue fieldValue = ((Field)fields.get(i)).createFieldValue();
            fieldValues.add(fieldValue);
            switch (i) {
                case 0: fieldValue.setValue(collector.getWaitingRptNums()); break;
                case 1: fieldValue.setValue(collector.getRunningRptNums()); break;
                case 2: fieldValue.setValue(collector.getFinishedRptNums()); break;
                case 3: fieldValue.setValue(collector.getFinishedRptPages()); break;
                // Integer division by 1000 drops the remainder, so an average of 2500 becomes 2
                // and anything below 1000 becomes 0; the same holds for the processing time below.
                case 4: fieldValue.setValue(collector.getAvgWaitTimeByRpt()/1000); break;
                case 5: fieldValue.setValue(collector.getAvgProcessTimeByRpt()/1000); break;
                case 6: fieldValue.setValue(collector.getAvgSubmitRptNumsByUser()); break;
                case 7: fieldValue.setValue(collector.getValidUserSessionNums()); break;
                case 8: fieldValue.setValue(collector.getCurrentConnectionNums()); break;
            }
        }
        return fieldValues.toArray(new FieldValue[fieldValues.size()]);
    }
}
