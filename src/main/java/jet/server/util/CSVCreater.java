package jet.server.util;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Timestamp;

import jet.server.monitor.api.task.TaskInfo;

/**
 * Builds CSV text from task records: a header line, then one line per task. With the convert flag
 * set, the times are written as date-times, else as milliseconds.
 */
public class CSVCreater {
    private static final String[] HEADER = {"TaskID", "ReportName", "TaskType", "TaskStatus", "UserName",
        "SubmittedTime", "StartedTime", "FinishedTime", "ReportPages", "ReportSource", "ResultFileName",
        "RunServerName", "RunHost", "RunPort", "Reason"};

    private final StringWriter out = new StringWriter();

    private boolean convert = false;

    private boolean closed = false;

    public CSVCreater() {
        // The header is written at construction, so the content always starts with it, even with
        // no tasks.
        writeLine(HEADER);
    }

    public void setConvertFlag(boolean convert) {
        this.convert = convert;
    }

    public void writeTaskInfo(TaskInfo ti) throws IOException {
        // Only writing checks closed; getContent still works after close.
        if (closed)
            throw new IOException("CSVCreater is closed.");
        writeLine(new Object[]{ti.getTaskID(), ti.getReportName(), ti.getTaskType(), ti.getTaskStatus(),
            ti.getUserName(), time(ti.getSubmittedTime()), time(ti.getStartedTime()), time(ti.getFinishedTime()),
            ti.getReportPages(), ti.getReportSource(), ti.getResultFileName(), ti.getRunServerName(),
            ti.getRunHost(), ti.getRunPort(), ti.getReason()});
    }

    private Object time(long t) {
        // Times of 0 or less stay numbers even when converting, e.g. an unstarted task shows 0.
        // Timestamp text uses the JVM's default time zone.
        return convert && t > 0 ? new Timestamp(t).toString() : String.valueOf(t);
    }

    private void writeLine(Object[] values) {
        for (int i = 0; i < values.length; i++) {
            if (i > 0)
                out.write(',');
            // null writes an empty field.
            String v = values[i] == null ? "" : values[i].toString();
            // A value holding a comma, quote or line break is quoted with its quotes doubled, e.g.
            // a"b becomes "a""b".
            if (v.indexOf(',') >= 0 || v.indexOf('"') >= 0 || v.indexOf('\n') >= 0 || v.indexOf('\r') >= 0)
                v = "\"" + v.replace("\"", "\"\"") + "\"";
            out.write(v);
        }
        // Every line, the last included, ends with CRLF.
        out.write("\r\n");
    }

    public void close() {
        closed = true;
    }

    public String getContent() {
        return out.toString();
    }
}
