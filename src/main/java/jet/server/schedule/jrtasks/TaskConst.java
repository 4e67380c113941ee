package jet.server.schedule.jrtasks;

/**
 * String keys for task and engine statistics. Callers match the exact string values, so changing
 * one changes the key every reader must look up.
 */
public class TaskConst
{
    /**
     * TS For Once Task : Time for once task submitted into taskmonitor.
     */
    public static final String TS_TASK_SUBMIT = "TS_tsk_submit";

    /**
     * VI For Once Task : task type.
     */
    public static final String VI_TASK_TYPE = "VI_tsk_type";

    /**
     * NC For Once Task : queue length.
     */
    public static final String NC_QUEUE_LENGTH = "NC_que_length";

    /**
     * The engine keys below have no Javadoc; each trailing note names the phase or count it is
     * for.
     */
    public static final String TS_ENGINE_START = "TS_eng_start"; /* engine starting */

    public static final String TS_ENGINE_EXITS = "TS_eng_exits"; /* engine exiting */

    public static final String TC_ENGINE_TOTAL = "TC_eng_total"; // total running time of engine

    public static final String TC_ENGINE_LOAD = "TC_eng_load"; // loadReport

    public static final String TC_ENGINE_EXPORT = "TC_eng_export"; /* export */

    public static final String TC_ENGINE_OTHER = "TC_eng_other"; /* running etc */

    public static final String NC_REPORT_PAGES = "NC_rpt_pages"; /*Report Pages*/

    public static final String NC_REPORT_FORMATS = "NC_rpt_formats"; /* format */

    public static final String NC_ENGINE_CONCURRENT = "NC_eng_concurrent"; /* concurrent number of Engines */

    public static final String VS_REPORT_NAME = "VS_rpt_name"; /*Report Name */

    /**
     * Sequence ID of submitted tasks.
     */
    public static final String SEQUENCE_ID = "sequence_ID";

}
