/*
 * Unit of work with two init calls taking report and task Properties, run to execute, stopExec to
 * halt, and hasError with getErrorMsg to read the outcome.
 */
package jet.server.api;

import java.util.Properties;

public interface UserTask {
  public void initReportProperties(Properties prop);

  public void initUserTaskProperties(Properties prop);

  public void run();

  public void stopExec();

  public boolean hasError();

  public String getErrorMsg();

}
