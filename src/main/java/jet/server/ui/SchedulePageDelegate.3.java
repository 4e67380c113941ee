package jet.server.ui;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;
import javax.servlet.http.HttpUtils;
import jet.cs.CSUtil;
import jet.cs.util.APIUtil;
import jet.server.api.RptServerException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.server.util.Json;
import jet.server.util.ParamUtil;
import jet.server.util.ServerUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SchedulePageDelegate extends ReportPageDelegate {

    private String append() {

        StringBuffer sb = new StringBuffer();
        
        String uid = HttpUtil.getUser(request);
        // get parameter names and values
        Properties params = HttpUtil.getParameters(request);
        ParamUtil.replaceWithSessionParameter(request.getSession(), (Properties)params);
        boolean taskCls = CSUtil.getBoolean((String)params.getProperty("jrs.task_class"), false);
        
        String cmd = (String)params.get("jrs.cmd");
        
        String name = (String)params.get("jrs.catalog");
        name = name.substring(name.lastIndexOf("/") + 1);
        
        String queryName;
        String dsName;
        String queryType;
        String userName = "";
        String password = "";
        String newPassword = "";
        Object[] result = null;

        String strMaxTimes = "";
        String strInterval = "";
        String bvName = null;
        if (taskCls)
        	bvName = request.getParameter("jrs.bv_name");
        boolean redoAll = false;
        boolean invalidData = false;
        boolean showedErrMsg = false;
        int queryNumber = APIUtil.parseInt(request.getParameter("queryNumber"), 0);
        int queryCount = 0;
        Enumeration queryNames = request.getParameterNames();
        while (queryNames.hasMoreElements()) {
            if (((String)queryNames.nextElement()).indexOf("jrs.query_name$") != -1)
                queryCount++;
        }
        queryNumber = Math.max(0, Math.min(queryNumber, queryCount));
        Properties[] taskProps = new Properties[queryNumber];
        int i = 0;
        String schPriority="0";
        Enumeration enu = request.getParameterNames();
        while(enu.hasMoreElements()) {
            String paraName = (String)enu.nextElement();
            if (paraName.indexOf("jrs.query_name$") != -1) {
                queryName = paraName.substring(paraName.indexOf("$") + 1, paraName.length());
                dsName = request.getParameter(paraName);
                queryType = request.getParameter("jrs.query_type" + queryName + dsName);
                String paraGroup = dsName + queryName + queryType;
                
                schPriority = String.valueOf(APIUtil.parseInt(request.getParameter("jrs.tsk_priority" + paraGroup),HttpUtil.getScheduleTaskInitPriority()));
                
                if(i>=queryNumber) continue;
                
                taskProps[i]=new Properties();
                taskProps[i].put("jrs.query_name", queryName);
                taskProps[i].put("jrs.data_source_name", dsName);
                taskProps[i].put("jrs.query_type", queryType);
                taskProps[i].put("jrs.tsk_priority", schPriority);
                if (taskCls)
                	taskProps[i].put("jrs.bv_name", bvName);

                String strUseDefaultUser = "";
                String strUseNewPswd = "";

                String paraDSUser = "";
                String paraDSPswd = "";
                String paraDSJndi = "";

                Object nlsTmp = null;
                String dsUrl = "";
                String dsDriver = "";
                
                // fetch user name and password

                String useDefUserName = paraGroup + "_use_default_db_user";
                String useNewPswdName = paraGroup + "_use_new_pswd";

                String DBUser = request.getParameter(paraGroup + "_user");
                String DBPswd = request.getParameter(paraGroup + "_pswd");

                if (request.getParameter(useDefUserName) != null && APIUtil.getBoolean((String)request.getParameter(useDefUserName))) {
                    taskProps[i].put("jrs.use_def_db_user", "true");
                } else {
                    taskProps[i].put("jrs.use_def_db_user", "false");
                    if (DBUser != null)
                        taskProps[i].put("jrs.db_user", DBUser);

                    if (request.getParameter(useNewPswdName) != null && APIUtil.getBoolean((String)request.getParameter(useNewPswdName))) {
                        taskProps[i].put("jrs.use_new_db_pswd", "true");
                        String newDBPswd = request.getParameter(paraGroup + "_new_pswd");
                        if (newDBPswd != null)
                        	taskProps[i].put("jrs.new_db_pswd", newDBPswd);
                    } else {
                        if (DBPswd != null)
                        	taskProps[i].put("jrs.db_pswd", DBPswd);
                    }
                }
                
                // for JNDI
                paraDSJndi = paraGroup + "_jndids";
                String jndids = request.getParameter(paraDSJndi);
                if (jndids != null && jndids.trim().length() > 0) {
                    taskProps[i].put("jrs.jndi_datasource", jndids);
                } else {
                    paraDSUser = paraGroup + "_url";
                    dsUrl = request.getParameter(paraDSUser);
                    if (dsUrl != null)
                        taskProps[i].put("jrs._ds_url", dsUrl);

                    paraDSUser = paraGroup + "_driver";
                    dsDriver = request.getParameter(paraDSUser);
                    if (dsDriver != null)
                    	taskProps[i].put("jrs._ds_driver", dsDriver);
                }

                if (cmd != null && cmd.equals("jrs.submit_schedule")) {
                    boolean useDefDBUser = APIUtil.getBoolean(request.getParameter("jrs.use_def_db_user" + paraGroup), false);
                    taskProps[i].put("jrs.use_def_db_user", String.valueOf(useDefDBUser));
                    if (request.getParameter("jrs.db_user" + paraGroup) != null)
                    	taskProps[i].put("jrs.db_user", request.getParameter("jrs.db_user" + paraGroup));
                    String dbPswd = request.getParameter("jrs.db_pswd" + paraGroup);
                    if (dbPswd != null)
                        taskProps[i].put("jrs.db_pswd", dbPswd);
                    boolean useNewDBPswd = APIUtil.getBoolean(request.getParameter("jrs.use_new_db_pswd" + paraGroup), false);
                    taskProps[i].put("jrs.use_new_db_pswd", String.valueOf(useNewDBPswd));
                    if (useNewDBPswd) {
                        String newDBPswd = request.getParameter("jrs.new_db_pswd" + paraGroup);
                        if (newDBPswd != null)
                        	taskProps[i].put("jrs.new_db_pswd", newDBPswd);
                    }
                }

                String strEscapedDsCns = request.getParameter("escapedDsCns");
                if (null != strEscapedDsCns && !strEscapedDsCns.isEmpty()) 
                {
                    try
                    {
                        String[] escapedDsCns = strEscapedDsCns.split(",");
                        // Saved the JSONObjects with the data source name as the key.
                        Hashtable dataHashtable = new Hashtable();
                        JSONObject dsGroupArray = new JSONObject();
                        for(String escapedDsCn : escapedDsCns) {
                            String[] dsConnArray = ServerUtil.parseDataSourceConnectionName(escapedDsCn); 
                            String tmpDsName = dsConnArray[0];
                            String tmpConnName = dsConnArray[1];
                            
                            JSONObject dsItemObject = (JSONObject)dataHashtable.get(dsName);
                            if (null == dsItemObject) {
                                dsItemObject = new JSONObject();
                                dsItemObject.put("jrs.data_source_name", dsName);
                                dsGroupArray.append("jrs.datasources", dsItemObject);
                                dataHashtable.put(dsName, dsItemObject);
                            }
                                
                            JSONObject dsConnObject = new JSONObject();
                            dsConnObject.put("jrs.connection_name", tmpConnName);
                            
                            userName = escapedDsCn + "_user";
                            password = escapedDsCn + "_pswd";

                            if (request.getParameter(escapedDsCn + "_use_default_db_user") != null && APIUtil.getBoolean(request.getParameter(escapedDsCn + "_use_default_db_user"))) {
                                dsConnObject.put("jrs.use_def_ds_pswd", true);
                            } else {
                                dsConnObject.put("jrs.use_def_ds_pswd", false);
                                if (request.getParameter(userName) != null)
                                	dsConnObject.put("jrs.ds_user", request.getParameter(userName));
                                
                                if (request.getParameter(escapedDsCn + "_use_new_pswd") != null && APIUtil.getBoolean(request.getParameter(escapedDsCn + "_use_new_pswd"))) {
                                	dsConnObject.put("jrs.use_new_ds_pswd", true);
                                    String newPswdObj = request.getParameter(escapedDsCn + "_new_pswd");
                                    if (null != newPswdObj)
                                    	dsConnObject.put("jrs.new_ds_pswd", newPswdObj);
                                } else {
                                    if (request.getParameter(password) != null)
                                    	dsConnObject.put("jrs.ds_pswd", request.getParameter(password));
                                }
                            }
                                
                            // for jndi schedule
                            userName = escapedDsCn + "_jndids";
                            if (request.getParameter(userName) != null && ((String)request.getParameter(userName)).trim().length() > 0) {
                            	dsConnObject.put("jrs.jndi_datasource", request.getParameter(userName));
                            } else {
                                userName = escapedDsCn + "_url";
                                if (request.getParameter(userName) != null)
                                	dsConnObject.put("jrs._ds_url", request.getParameter(userName));
                                userName = escapedDsCn + "_driver";
                                if (request.getParameter(userName) != null)
                                	dsConnObject.put("jrs._ds_driver", request.getParameter(userName));
                            }
                            
                            dsItemObject.append("jrs.connections", dsConnObject);
                        }
                        taskProps[i].put("jrs.datasources", dsGroupArray.toString());
                    }
                    catch (JSONException jsonException)
                    {
                        ServiceLogger.logError(jsonException);
                    }
                }

                //add task listener property
                boolean hasTaskListener = APIUtil.getBoolean(request.getParameter("jrs.has_task_listener" + paraGroup), false);
                taskProps[i].put("jrs.has_task_listener", String.valueOf(hasTaskListener));
                if (hasTaskListener) {
                    String paraDSJndi_1 = request.getParameter("jrs.task_listener_class" + paraGroup);
                    if (paraDSJndi_1 != null)
                    	taskProps[i].put("jrs.task_listener_class", paraDSJndi_1);
                }  
                    
                 //add auto recover parameters
                if (request.getParameter("autoRecovery" + paraGroup) != null)
                {
                    strMaxTimes = request.getParameter("jrs.auto_recover_task.maxtimes" + paraGroup);
                    try {
                        int maxTimes = Integer.parseInt(strMaxTimes);
                        if (maxTimes < 0) {
                            if (!showedErrMsg) {
                                Object[] param = {strMaxTimes};        
                                sb.append(getNLSMessage("2150373", param)); //invalid max times
                                showedErrMsg = true;
                            }
                            invalidData = true;
                        }
                    }
                    catch (NumberFormatException e) {
                        if (!showedErrMsg) {
                            Object[] param = {strMaxTimes};           
                            sb.append(getNLSMessage("2150373", param)); //invalid max times
                            showedErrMsg = true;
                        }
                        invalidData = true;
                    }
                    
                     strInterval = request.getParameter("jrs.auto_recover_task.interval" + paraGroup);
                     try {
                         long interval = Long.parseLong(strInterval);
                         if (interval < 0) {
                             if (!showedErrMsg) {
                                 Object[] param = {strInterval};                
                                 sb.append(getNLSMessage("2150374", param)); //invalid interval
                                 showedErrMsg = true;
                             }
                             invalidData = true;
                         }
                     }
                     catch (NumberFormatException e) {
                         if (!showedErrMsg) {
                             Object[] param = {strInterval};           
                             sb.append(getNLSMessage("2150374", param)); //invalid interval
                             showedErrMsg = true;
                         }
                         invalidData = true;
                     }
                    
                     taskProps[i].put("jrs.auto_recover_task.maxtimes", strMaxTimes);
                     taskProps[i].put("jrs.auto_recover_task.interval", strInterval);
                     redoAll = (request.getParameter("jrs.auto_recover_task.redo_all_subtasks" + paraGroup) != null);
                     taskProps[i].put("jrs.auto_recover_task.redo_all_subtasks", String.valueOf(redoAll));
                }
                //add cachebv and cacheaggregation
                taskProps[i].put("jrs.cache_BV", String.valueOf(CSUtil.getBoolean(request.getParameter("jrs.cache_BV$" + dsName + "$" + queryName), false)));
                taskProps[i].put("jrs.cache_aggregation", String.valueOf(CSUtil.getBoolean(request.getParameter("jrs.cache_aggregation$" + dsName + "$" + queryName), false)));
                i++;
            }
        }

        // submit the schedule tasks directly
        if (cmd != null && cmd.equals("jrs.submit_schedule")) {
            params.put("jrs.remote_addr", request.getRemoteAddr());
            params.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());

            checkParamValues(params);
            
            boolean success = true;
            for(i = 0; i < queryNumber; i++)
                taskProps[i].putAll(params);
            
            try {
                result = httpRptServer.submitScheduledTasks(uid, taskProps);
            }
            catch (RptServerException rse) {
                success = false;
                Throwable cause = rse.getCause();
                if (cause instanceof NoPrivilegeException) {
                    sb.append(getNLSMessage("2150375")); //user has not enough privilege
                } else {
                    sb.append(cause.getMessage());
                }
                StringBuffer json = new StringBuffer();
                json.append("{\"success\":").append(success);
                json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
                json.append("}");
                return json.toString();
            }
            String returnObj;
            for(i = 0; i < queryNumber; i++) {
            	returnObj="";
                if (result[i] instanceof String) {
                	returnObj = (String) result[i];
                    sb.append("<p  class='larger'>").append(getNLSMessage("2150353", new Object[] {returnObj})).append("</p>");
                } else if (result[i] instanceof Exception) {
                    success = false;
                    Exception e = (Exception)result[i];
                    ServiceLogger.logError(e);
                    sb.append("<p  class='larger'>").append(e.getMessage()).append("</p>");
                }
            }
            StringBuffer json = new StringBuffer();
            json.append("{\"success\":").append(success);
            json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
            json.append("}");
            return json.toString();
        }

        // copy the request parameters into the task properties, skipping view options and helper fields

        Properties task_prop = new Properties();
        Enumeration e = request.getParameterNames();
        String key, value;
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            value = request.getParameter(key);
            if (key.startsWith("jrs.param$") && request.getParameter("_isMultiple_"+key) != null) {
                task_prop.put(key, request.getParameterValues(key));
            }
            else if (value != null 
            		&& value.trim() != null
            		&& !key.startsWith("vopt_")
            		&& !key.endsWith("_isd")
            		&& !key.endsWith("_uf")
            		&& !key.startsWith("jrs.ftp")
            		&& !key.startsWith("jrs.query_name$"))
            {
                task_prop.put(key, value);
            }
        }
        //put the current locale
        Locale locale = nlsClientResource.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        task_prop.put("jrs.rpt_language", locale.getLanguage());
        task_prop.put("jrs.rpt_country", locale.getCountry());
        task_prop.put("jrs.rpt_variant", locale.getVariant());

        //validate the parameter values on the server side
        checkParamValues(task_prop);
        
        Vector invalid_gens = getInvalidParamGen(task_prop);
        if (invalid_gens != null && invalid_gens.size() > 0) {
            if (!showedErrMsg) {
                for(int iii = 0; iii < invalid_gens.size(); iii++) {
                    String param = (String) invalid_gens.elementAt(iii);        
                    sb.append("<p  class='larger'>").append(getNLSMessage("2150326", new Object[] {param})).append("</p>");
                }
                showedErrMsg = true;
            }
            invalidData = true;
        }

        int is_pm = 0;
        int current_year = -1;
        int current_month = -1;
        int current_day = -1;
        int current_hour = -1;
        int current_minute = -1;
        long taskSubmitTime;

        task_prop.put("jrs.uid", uid);
        if (task_prop.get("jrs.catalog") != null)
        	task_prop.put("jrs.catalog", (String) task_prop.get("jrs.catalog"));
        if (request.getParameter("jrs.report") != null)
            task_prop.put("jrs.report", request.getParameter("jrs.report"));
        
        taskSubmitTime = System.currentTimeMillis();
        task_prop.put("jrs.submit_time", String.valueOf(taskSubmitTime));
        task_prop.put("jrs.wait_run_time", String.valueOf(0));
        task_prop.put("jrs.success_notify", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.success_notify"), false)));
        task_prop.put("jrs.fail_notify", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.fail_notify"), false)));
        task_prop.put("jrs.cmd", request.getParameter("jrs.cmd"));

        Calendar nowCal = null;
        String timezone  = request.getParameter("jrs.timezone");
        if (timezone == null || timezone.trim().length() == 0) {
        	timezone = APIUtil.getDefaultTimeZone();
        }

        // "Task launch type" part starts
        int launch_type = APIUtil.parseInt(request.getParameter("jrs.launch_type"), 0);

        task_prop.remove("jrs.launch_type");
        task_prop.put("jrs.launch_type", String.valueOf(request.getParameter("jrs.launch_type")));

        boolean isDateEarly = false;
        
        String triggersLogic = request.getParameter( "jrs.triggers.logic" );
        String triggers = request.getParameter( "jrs.triggers" );
        if ( !"OR".equals( triggersLogic ) && ( triggers == null || triggers.length() == 0 ) )
        {
            if ( !showedErrMsg )
            {
                sb.append( "<p  class='larger'>" ).append( getNLSMessage( "2150338" ) ).append( "</p>" ); // incorrect trigger
                showedErrMsg = true;
            }
            invalidData = true;
        }
        
        if ((APIUtil.parseInt(request.getParameter("jrs.crd_expire"), 0) == 1)) {
            if (!APIUtil.getBoolean((String) task_prop.get("jrs.expire_apm"), false)) {
                int expHour = APIUtil.parseInt((String) task_prop.get("jrs.exp_hour"), 0) + 12;
                task_prop.put("jrs.exp_hour", String.valueOf(expHour));
            } else {
                task_prop.put("jrs.exp_hour", (String) task_prop.get("jrs.exp_hour"));
            }
        }

        if (launch_type == 1) {
            boolean isPM = APIUtil.getBoolean(request.getParameter("jrs.once_apm"), false);

            task_prop.remove("jrs.exe_hour");
            if (!isPM) {
                task_prop.put("jrs.exe_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.exe_hour"), 0) + 12));
            } else {
                task_prop.put("jrs.exe_hour", request.getParameter("jrs.exe_hour"));
            }
            task_prop.remove("jrs.exe_year");
            task_prop.put("jrs.exe_year", request.getParameter("jrs.exe_year"));
            task_prop.remove("jrs.exe_month");
            task_prop.put("jrs.exe_month", request.getParameter("jrs.exe_month"));
            task_prop.remove("jrs.exe_day");
            task_prop.put("jrs.exe_day", request.getParameter("jrs.exe_day"));
            task_prop.remove("jrs.exe_min");
            task_prop.put("jrs.exe_min", request.getParameter("jrs.exe_min"));
            task_prop.remove("jrs.once_apm");
            task_prop.put("jrs.once_apm", String.valueOf(isPM));

            nowCal = new GregorianCalendar(); //Calendar                 
            current_year = APIUtil.parseInt(request.getParameter("jrs.exe_year"), 0);
            current_month = APIUtil.parseInt(request.getParameter("jrs.exe_month"), 0);
            current_day = APIUtil.parseInt(request.getParameter("jrs.exe_day"), 0);
            current_hour = APIUtil.parseInt((String) task_prop.get("jrs.exe_hour"), 0);
            current_minute = APIUtil.parseInt(request.getParameter("jrs.exe_min"), 0);
            Calendar calCurrent = new GregorianCalendar(TimeZone.getTimeZone(timezone));
            // before submit.
            calCurrent.set(current_year, current_month - 1, current_day, current_hour, current_minute - 1);

            if ( !"ONLY".equals( triggersLogic ) && nowCal.after(calCurrent) ) {
                if (!showedErrMsg) {                       
                    sb.append("<p  class='larger'>").append(getNLSMessage("2150371")).append("</p>"); //execute time is early than now
                    showedErrMsg = true;
                }
                invalidData = true;
            }
        } 
        else if (launch_type == 8) {
            // "Task schedule part" starts
            // "On the ... day" part starts
            int days_id = APIUtil.parseInt(request.getParameter("jrs.days_id"));
            if (days_id == 0) {
                int sch_days = APIUtil.parseInt(request.getParameter("jrs.sch_days"), 1);
                task_prop.remove("jrs.day");
                task_prop.put("jrs.day", String.valueOf(sch_days));
            } else if (days_id == 1) {
                int sch_weeks = APIUtil.parseInt(request.getParameter("jrs.sch_weeks"), 1);

                task_prop.remove("jrs.week");
                task_prop.put("jrs.week", String.valueOf(sch_weeks));

                //the specified days are saved as a string of day numbers
                String strWeekDays = "";

                String wkd0 = request.getParameter("jrs.wkd0");
                if (wkd0 != null)
                    strWeekDays = strWeekDays + wkd0;

                String wkd1 = request.getParameter("jrs.wkd1");
                if (wkd1 != null)
                    strWeekDays = strWeekDays + wkd1;

                String wkd2 = request.getParameter("jrs.wkd2");
                if (wkd2 != null)
                    strWeekDays = strWeekDays + wkd2;

                String wkd3 = request.getParameter("jrs.wkd3");
                if (wkd3 != null)
                    strWeekDays = strWeekDays + wkd3;

                String wkd4 = request.getParameter("jrs.wkd4");
                if (wkd4 != null)
                    strWeekDays = strWeekDays + wkd4;

                String wkd5 = request.getParameter("jrs.wkd5");
                if (wkd5 != null)
                    strWeekDays = strWeekDays + wkd5;

                String wkd6 = request.getParameter("jrs.wkd6");
                if (wkd6 != null)
                    strWeekDays = strWeekDays + wkd6;
                task_prop.remove("jrs.weekdays");
                task_prop.put("jrs.weekdays", String.valueOf(strWeekDays));
            } else if (days_id == 2) {
                if (APIUtil.getBoolean(request.getParameter("jrs.is_day"), true)) {
                    int sch_months1 = APIUtil.parseInt(request.getParameter("jrs.sch_months1"), 1);
                    task_prop.remove("jrs.month");
                    task_prop.put("jrs.month", String.valueOf(sch_months1));
                } else { // "Ordinal" part starts
                    int which_week = APIUtil.parseInt(request.getParameter("jrs.which_week"), 0);
                    task_prop.remove("jrs.week");
                    task_prop.put("jrs.week", String.valueOf(which_week));

                    int which_weekday = APIUtil.parseInt(request.getParameter("jrs.which_weekday"), 0);
                    task_prop.remove("jrs.weekday");
                    task_prop.put("jrs.weekday", String.valueOf(which_weekday));

                    int sch_months2 = APIUtil.parseInt(request.getParameter("jrs.sch_months2"), 1);
                    task_prop.remove("jrs.month");
                    task_prop.put("jrs.month", String.valueOf(sch_months2));
                }
            }
            // "Day Setting" part ends 

            // "Time Setting" -- "Hour" part starts

            int time_id = APIUtil.parseInt(request.getParameter("jrs.is_hourly"), 0);

            if (time_id == 0) {
                //launch the task at the specific time
                int upd_hour = APIUtil.parseInt(request.getParameter("jrs.hour"), 1);
                task_prop.remove("jrs.hour");
                task_prop.put("jrs.hour", String.valueOf(upd_hour));

                int upd_min = APIUtil.parseInt(request.getParameter("jrs.min"), 1);
                task_prop.remove("jrs.min");
                task_prop.put("jrs.min", String.valueOf(upd_min));

                boolean upd_apm = APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false);
                task_prop.remove("jrs.is_pm");
                task_prop.put("jrs.is_pm", String.valueOf(upd_apm));
            } else {
                time_id = APIUtil.parseInt((String) task_prop.get("jrs.is_hourly"), 0);
                task_prop.remove("jrs.is_hourly");
                //launch the task by interval time
                if (time_id == 6) {
                    task_prop.put("jrs.is_hourly", String.valueOf(true));
                } else if (time_id == 5) {
                    task_prop.put("jrs.is_minutely", String.valueOf(true));
                } else {
                    task_prop.put("jrs.is_hourly", String.valueOf(false));
                    task_prop.put("jrs.is_minutely", String.valueOf(false));
                }

                boolean is_between = APIUtil.getBoolean(request.getParameter("jrs.is_between"), false);

                if (is_between) {
                    // between time1
                    int btw_h1 = APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1);
                    task_prop.remove("jrs.btw_h1");
                    task_prop.put("jrs.btw_h1", String.valueOf(btw_h1));

                    int btw_m1 = APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1);
                    task_prop.remove("jrs.btw_m1");
                    task_prop.put("jrs.btw_m1", String.valueOf(btw_m1));

                    boolean btw_apm1 = APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false);
                    task_prop.remove("jrs.btw_apm1");
                    task_prop.put("jrs.btw_apm1", String.valueOf(btw_apm1));

                    // between time2
                    int hour2 = APIUtil.parseInt(request.getParameter("jrs.hour2"), 1);
                    task_prop.remove("jrs.hour2");
                    task_prop.put("jrs.hour2", String.valueOf(hour2));

                    int min2 = APIUtil.parseInt(request.getParameter("jrs.min2"), 1);
                    task_prop.remove("jrs.min2");
                    task_prop.put("jrs.min2", String.valueOf(min2));

                    boolean is_pm2 = APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false);
                    task_prop.remove("jrs.is_pm2");
                    task_prop.put("jrs.is_pm2", String.valueOf(is_pm2));
                }
            }
            // "Time Setting" -- "Hour" part ends

            boolean is_hour_or_minute = APIUtil.getBoolean((String) task_prop.get("jrs.is_hourly"), false) || APIUtil.getBoolean((String) task_prop.get("jrs.is_minutely"), false);

            if (!is_hour_or_minute) {
                task_prop.put("jrs.is_pm", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.upd_apm"), false)));
            } else {
                //hour and minute are taken from the start of the between range
                task_prop.put("jrs.hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.btw_h1"), 1)));
                task_prop.put("jrs.min", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.btw_m1"), 1)));
                task_prop.put("jrs.is_pm", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.btw_apm1"), false)));
                task_prop.put("jrs.is_pm2", String.valueOf(APIUtil.getBoolean(request.getParameter("jrs.btw_apm2"), false)));
            }
            // "Time Setting" -- "Minute" part ends
            // "Task Schedule Part" ends

            // "Time wrap" part starts
            boolean is_after = APIUtil.getBoolean((String) task_prop.get("jrs.is_after"), false);

            if (is_after) {
                task_prop.remove("jrs.is_after");
                task_prop.put("jrs.is_after", String.valueOf(is_after));

                boolean after_apm = APIUtil.getBoolean(request.getParameter("jrs.after_apm"), false);

                task_prop.remove("jrs.exe_year");
                int after_year = APIUtil.parseInt(request.getParameter("jrs.after_year"), -1);
                if (after_year>0)
                	task_prop.put("jrs.exe_year", String.valueOf(after_year));
                task_prop.remove("jrs.exe_month");
                task_prop.put("jrs.exe_month", request.getParameter("jrs.after_month"));

                task_prop.remove("jrs.exe_day");
                task_prop.put("jrs.exe_day", request.getParameter("jrs.after_day"));

                task_prop.remove("jrs.exe_hour");
                if (!after_apm) {
                    task_prop.put("jrs.exe_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.after_hour"), 0) + 12));
                } else {
                    task_prop.put("jrs.exe_hour", request.getParameter("jrs.after_hour"));
                }
                task_prop.remove("jrs.exe_min");
                task_prop.put("jrs.exe_min", request.getParameter("jrs.after_minute"));

                task_prop.remove("jrs.after_apm");
                task_prop.put("jrs.after_apm", String.valueOf(after_apm));
            }

            //init cease time
            boolean is_before = APIUtil.getBoolean((String) task_prop.get("jrs.is_before"), false);
            if (is_before) {
                task_prop.remove("jrs.is_before");
                task_prop.put("jrs.is_before", String.valueOf(is_before));

                boolean before_apm = APIUtil.getBoolean(request.getParameter("jrs.before_apm"), false);

                task_prop.remove("jrs.cease_year");
                task_prop.put("jrs.cease_year", request.getParameter("jrs.before_year"));

                task_prop.remove("jrs.cease_month");
                task_prop.put("jrs.cease_month", request.getParameter("jrs.before_month"));

                task_prop.remove("jrs.cease_day");
                task_prop.put("jrs.cease_day", request.getParameter("jrs.before_day"));

                task_prop.remove("jrs.cease_hour");
                if (!before_apm) {
                    task_prop.put("jrs.cease_hour", String.valueOf(APIUtil.parseInt(request.getParameter("jrs.before_hour"), 0) + 12));
                } else {
                    task_prop.put("jrs.cease_hour", request.getParameter("jrs.before_hour"));
                }

                task_prop.remove("jrs.cease_min");
                task_prop.put("jrs.cease_min", request.getParameter("jrs.before_minute"));
                task_prop.remove("jrs.before_apm");
                task_prop.put("jrs.before_apm", String.valueOf(before_apm));

                // check cease time> exe time
                int sexe_year = APIUtil.parseInt((String) task_prop.get("jrs.exe_year"), 0);
                int sexe_month = APIUtil.parseInt((String) task_prop.get("jrs.exe_month"), 0);
                int sexe_day = APIUtil.parseInt((String) task_prop.get("jrs.exe_day"), 0);
                int sexe_hour = APIUtil.parseInt((String) task_prop.get("jrs.exe_hour"), 0);
                int sexe_minute = APIUtil.parseInt((String) task_prop.get("jrs.exe_min"), 0);
                @SuppressWarnings("deprecation")
                long exe_time = new Date(sexe_year - 1900, sexe_month - 1, sexe_day, sexe_hour, sexe_minute).getTime();

                int scease_year = APIUtil.parseInt((String) task_prop.get("jrs.cease_year"), 0);
                int scease_month = APIUtil.parseInt((String) task_prop.get("jrs.cease_month"), 0);
                int scease_day = APIUtil.parseInt((String) task_prop.get("jrs.cease_day"), 0);
                int scease_hour = APIUtil.parseInt((String) task_prop.get("jrs.cease_hour"), 0);
                int scease_minute = APIUtil.parseInt((String) task_prop.get("jrs.cease_min"), 0);
                @SuppressWarnings("deprecation")
                long cease_time = new Date(scease_year - 1900, scease_month - 1, scease_day, scease_hour, scease_minute).getTime();
                if (cease_time < exe_time) {
                    if (!showedErrMsg) {
                        sb.append("<p  class='larger'>").append(getNLSMessage("2150372")).append("</p>"); //"Stop date/time should be later than start date/time.");
                        showedErrMsg = true;                   
                    }
                    invalidData = true;
                } 
                //add cease time > execute time check here.
                int sexe_month2 = APIUtil.parseInt((String) task_prop.get("jrs.month"), 0);
                if (sexe_month2==0){
                	sexe_month2=sexe_month;
                }
                int sWeekDay = APIUtil.parseInt((String) task_prop.get("jrs.day"), 0);
                if (sWeekDay==1){
                	sWeekDay=sexe_day;
                }
                boolean sexe_pm = APIUtil.getBoolean((String)task_prop.get("jrs.is_pm"),false);

                int huor = APIUtil.parseInt((String) task_prop.get("jrs.hour"), 0);
                if (sexe_pm){
                	huor+=12;
                }
                int sMinute = APIUtil.parseInt((String) task_prop.get("jrs.min"), 0);
                @SuppressWarnings("deprecation")
                long exeBetweenDate = new Date(sexe_year-1900, sexe_month2-1, sWeekDay, huor , sMinute ).getTime();
                boolean is_between = APIUtil.getBoolean(request.getParameter("jrs.is_between"), false);
                @SuppressWarnings("deprecation")
                long cexeDate = new Date(sexe_year-1900, sexe_month -1, sexe_day).getTime();
                @SuppressWarnings("deprecation")
                long excDate = new Date(scease_year-1900, scease_month-1, scease_day).getTime();
                   
                if ((is_between && cease_time<exeBetweenDate) || ( is_between && cexeDate == excDate && exeBetweenDate < exe_time )){
                    if (!showedErrMsg) {                       
                        sb.append("<p  class='larger'>").append(getNLSMessage("2150372")).append("</p>"); //"Stop date/time should be later than begin date/time.");
                        showedErrMsg = true;                   
                    }
                    invalidData = true;
                }
            }
        }
        
        String taskId = request.getParameter("jrs.task_id");
  
        if(taskId == null || taskId.length() == 0) task_prop.remove("jrs.task_id");
        
        //an existing task takes the database password from the request
        Object bu = taskCls?httpRptServer.getCubeTask(taskId):httpRptServer.getCRDTask(taskId);
        if (bu != null) {
            String tmp=request.getParameter("jrs.db_pswd"); 
            if (tmp!=null){
            	task_prop.remove("jrs.db_pswd");
            	task_prop.put("jrs.db_pswd", tmp); 
            }
        }
                      
        task_prop.put("jrs.remote_addr", request.getRemoteAddr());
        task_prop.put("jrs.request_url", HttpUtils.getRequestURL(request).toString());

        name = (String)task_prop.get("jrs.catalog");
        
        if (invalidData == true) {
            StringBuffer json = new StringBuffer();
            json.append("{\"success\":").append(false);
            json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
            json.append("}");
            return json.toString();
        }


        // submit Schedule task
        String resultString = null;
        result = new Object[queryNumber];
        for(i = 0; i < queryNumber; i++)
            taskProps[i].putAll(task_prop);
        try {
            result = httpRptServer.submitScheduledTasks(uid, taskProps);
        } catch (RptServerException rse) {
            Throwable cause = rse.getCause();
            if (cause instanceof NoPrivilegeException) {
                sb.append("<p  class='larger'>").append(getNLSMessage("2150375")).append("</p>"); //user has not enough privilege
            } else {
                sb.append("<p  class='larger'>").append(cause.getMessage()).append("</p>");
            }
            StringBuffer json = new StringBuffer();
            json.append("{\"success\":").append(false);
            json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
            json.append("}");
            return json.toString();
        }
        int countFailed = 0;
        for (Object objTmp: result) {
            if (objTmp instanceof Exception) countFailed++;
        }
        if (countFailed == 0) {
            sb.append("<p class='orangeTitle'>" + getNLSMessage("2150352") +"</p>");  //The Task has been scheduled successfully
        }
        else if (countFailed < queryNumber) {
            sb.append("<p class='orangeTitle'>" + getNLSMessage("22221169") +"</p>");  //Partially schedule tasks successfully.
        }
        else  {
            sb.append("<p class='orangeTitle'>" + getNLSMessage("22221170") +"</p>");  //No schedule tasks were created.
        }
        
        for(i = 0; i < queryNumber; i++) {
            if (result[i] instanceof String) {
                resultString = (String) result[i];
            } else if (result[i] instanceof Exception) {
                Exception ee = (Exception)result[i];
                ServiceLogger.logError(ee);
                if (ee instanceof RptServerException) {
                    sb.append("<p class='larger'>").append(ee.getCause().getMessage()).append("</p>");
                } else {
                    sb.append("<p class='larger'>").append(ee.getMessage()).append("</p>");
                }
            }
            if (resultString != null) {
                sb.append("<p class='larger'>" +getNLSMessage("2150353", new Object[] {resultString}) + "</p>");
            }
        }
        
        StringBuffer json = new StringBuffer();
        json.append("{\"success\":").append((countFailed == 0)?true:false);
        json.append(",\"customMsg\" :" + Json.toJson(sb.toString()));
        json.append("}");
        return json.toString();
    }
}
