/*
 * Schedules the deletion of result versions through the scheduling service, one task per version,
 * whose properties carry the version id and DeleteVersionTask as the task class. addVersion
 * submits such a task. removeVersion finds the task by scanning all scheduled tasks for a matching
 * version id, then removes it by its task id. updateVersion chains the two. Errors from the
 * service are logged, not thrown, so callers get no signal when a schedule was not made or
 * removed.
 */
package jet.server.db;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.jrc.quartz.JRSchedulingServiceQuartzImpl;
import jet.server.log.ServiceLogger;

/**
 *
 * Manages schedules which control version expiration
 * Maintains schedules for each version.
 */
public class ExpirationManager
{

    JRSchedulingServiceQuartzImpl schdServ;
    VersionController versionManager;

    public ExpirationManager(VersionController versionManager, JRSchedulingServiceQuartzImpl schdServ)
    {
        this.versionManager = versionManager;
        this.schdServ = schdServ;
    }

    public void addVersion(int versionId, Date expireDate)
    {
        Properties schdProps = new Properties();
        schdProps.put("jrs.version_id", String.valueOf(versionId));
        schdProps.put("jrs.task_class", DeleteVersionTask.class.getName());
        // The run time is split into fields taken from the Date getters, so the year is counted
        // from 1900 and the month from zero, as java.util.Date defines them.
        schdProps.put("jrs.launch_type", 1);
        schdProps.put("jrs.exe_year", String.valueOf(expireDate.getYear()));
        schdProps.put("jrs.exe_month", String.valueOf(expireDate.getMonth()));
        schdProps.put("jrs.exe_day", String.valueOf(expireDate.getDate()));
        schdProps.put("jrs.exe_hour", String.valueOf(expireDate.getHours()));
        schdProps.put("jrs.exe_min", String.valueOf(expireDate.getMinutes()));
        schdProps.put("jrs.exe_sec", String.valueOf(expireDate.getSeconds()));
        try
        {
            schdServ.submit(schdProps);
        } catch (Exception e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void removeVersion(int versionId)
    {
        Properties props = getScheduleByVersionId(versionId);
        if (null == props)
            return;
        try
        {
            // The stored schedule's task id, not the version id, is what the service needs for
            // removal.
            String schdID = (String) props.get("jrs.task_id");
            schdServ.removeScheduledTask(schdID);
        } catch (Exception e)
        {
            ServiceLogger.logError(e);
        }
    }

    public void updateVersion(int versionId, Date expireDate)
    {
        // Removing first keeps a single schedule per version; if none exists, removal does nothing
        // and a new schedule is still added.
        removeVersion(versionId);
        addVersion(versionId, expireDate);
    }

    protected Properties getScheduleByVersionId(int versionId)
    {
        try
        {
            Vector schdVec = schdServ.getScheduledTasks();
            for (int i = 0; i < schdVec.size(); i++)
            {
                Properties props = (Properties) schdVec.elementAt(i);
                String vidStr = (String) props.get("jrs.version_id");
                if (null != vidStr && CSUtil.parseInt(vidStr) == versionId)
                {
                    return props;
                }
            }
        } catch (Exception e)
        {
            ServiceLogger.logError(e);
        }
        return null;
    }

}
