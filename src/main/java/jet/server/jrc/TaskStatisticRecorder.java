/*
 * Keeps one statistic per report name in memory and persists it to taskstats.dat in the given
 * directory. The constructor loads the file and starts a low-priority daemon CommitThread that
 * checks every two minutes and saves only once changes have sat idle for ten. addTask and
 * updateTask mark the table dirty; quit writes pending changes, stops the thread and drops the
 * table, after which updateTask does nothing.
 */
package jet.server.jrc;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

/**
 * Manages a task execution statistic record
 * 
 * 
 */
public class TaskStatisticRecorder {
	static private String fileName = "taskstats.dat";

	/**
	 * With the two-minute check, a save lands roughly ten to twelve minutes after the last change.
	 */
	private final static long IDLE_SAVE_MS = 1000 * 60 * 10;

	private CommitThread commitThread;

	private long lastUpdate;

	/**
	 * Cleared only when a save succeeds, so a failed write is retried at the next check.
	 */
	private boolean dirty = false;

	private File statFile = null;

	private Hashtable records;

	public TaskStatisticRecorder(String directory) {
		statFile = new File(directory, fileName);
		try {
			load(statFile);
			// update file periodically when idle
			commitThread = new CommitThread(this, 1000 * 60 * 2); // two minutes
			commitThread.setPriority(Thread.MIN_PRIORITY);
			commitThread.setDaemon(true);
			commitThread.start();
		} catch (IOException e) {
			ServiceLogger.logError(e, 2);
		}

	}

	/**
	 * Takes the eight-field layout, where userName (index 6) precedes pages (index 7), hence the
	 * swapped arguments, and a seven-field layout without a user name; other lines are logged and
	 * skipped. A later line for the same report replaces an earlier one.
	 */
	private void load(File file) throws IOException {
		records = new Hashtable();
		if (file.exists()) {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String s = null;
			while ((s = reader.readLine()) != null) {
				String[] segs = s.split("&");
				StatisticRecord r;
				if(8 == segs.length)
					r = new StatisticRecord(segs[0],segs[1],segs[2],segs[3],segs[4],segs[5],segs[7],segs[6]);
				else if(7 == segs.length)
					r = new StatisticRecord(segs[0],segs[1],segs[2],segs[3],segs[4],segs[5],segs[6],"");
				else
				{
					ServiceLogger.logError("Invalid task statistic record:["+s+"]");
					continue;
				}
				records.put(r.rptName, r);
			}
		}

	}

	/**
	 * Lookup and insert run under the records lock so concurrent submissions of one report share a
	 * record; firstSubmitTime is set only on creation, the other fields take the latest
	 * submission.
	 */
	public void addTask(Properties task) {
		String rptName = task.getProperty("rptName");
		StatisticRecord record;
		synchronized (records) {
			record = (StatisticRecord) records.get(rptName);
			if (record == null) {
				record = new StatisticRecord();
				record.rptName = rptName;
				record.firstSubmitTime = Long.parseLong(task
						.getProperty("submitTime"));
				records.put(rptName, record);
			}
		}
		record.increaseRuntime();
		record.rptSource = task.getProperty("rptSource");
		record.submitTime = Long.parseLong(task.getProperty("submitTime"));
		record.taskId = task.getProperty("taskID");
		record.userName = task.getProperty("userName");
		lastUpdate = System.currentTimeMillis();
		dirty = true;

	}

	/**
	 * Stores the page count for a known report; dirty is set even when the name is unknown.
	 */
	public void updateTask(String rptName, int rptPages) {
		if (null == records)
			return;// if run server has stopped,records==null
		StatisticRecord record = (StatisticRecord) records.get(rptName);
		if (record != null)
			record.pages = rptPages;
		lastUpdate = System.currentTimeMillis();
		dirty = true;

	}

	/**
	 * Returns one Properties per record, with the run count under runTimesNumber and pages under
	 * rptPages.
	 */
	public Vector getStatistics() {
		Vector recs = new Vector(records.size());
		Enumeration en = records.elements();
		while (en.hasMoreElements()) {
			recs.add(((StatisticRecord) en.nextElement()).toProperties());
		}
		return recs;
	}

	/**
	 * The thread sees the stop flag only after its current sleep and then exits without saving, so
	 * the final write happens here.
	 */
	public void quit() {
		if (dirty) {
			dirty = false;
			save();
		}
		commitThread.stopCommit();
		records.clear();
		records = null;

	}

	private boolean shouldSave() {
		return dirty
				&& (System.currentTimeMillis() - lastUpdate >= IDLE_SAVE_MS);
	}

	private void save() {
		BufferedWriter writer = null;
		try {
			if(!statFile.getParentFile().exists())
				statFile.getParentFile().mkdir();
			writer = new BufferedWriter(new FileWriter(statFile));
			// Holding the table lock keeps addTask from inserting while records are enumerated.
			synchronized (records) {
				Enumeration en = records.elements();
				while (en.hasMoreElements()) {
					writer.write(en.nextElement().toString());
					writer.newLine();
				}
			}
			dirty = false;
		} catch (IOException e) {
			ServiceLogger.logError(e);
		} finally {
			if (writer != null)
				try {
					writer.flush();
					writer.close();
				} catch (IOException e) {
				}
		}
	}

	class StatisticRecord {
		private String rptName;

		private long firstSubmitTime;

		private int runTimes = 0;

		private String userName;

		private String taskId;

		private long submitTime;

		/**
		 * Stays -1 until updateTask reports a page count.
		 */
		private int pages = -1;

		private String rptSource;

		private StatisticRecord() {
		}

        public StatisticRecord(String rptName, String firstSubmitTime,
                String runTimes, String rptSource, String submitTime,
                String taskId, String pages, String userName) {
			this.rptName = CSUtil.convertEscapes(rptName);
			this.firstSubmitTime = Long.parseLong(firstSubmitTime);
			this.runTimes = Integer.parseInt(runTimes);
			this.rptSource = CSUtil.convertEscapes(rptSource);
			this.submitTime = Long.parseLong(submitTime);
			this.taskId = taskId;
			this.pages = Integer.parseInt(pages);
			this.userName = CSUtil.convertEscapes(userName);
		}
		/**
		 * Handles both layouts by counting tokens: if another follows the seventh, the seventh is
		 * the user name and the next is pages, else the seventh is pages. Empty fields are skipped
		 * by StringTokenizer, so a line with an empty user name takes the second branch.
		 */
		private StatisticRecord(String line)
		{
			StringTokenizer tokens = new StringTokenizer(line,"&");
			rptName = CSUtil.convertEscapes(tokens.nextToken());
			firstSubmitTime = CSUtil.parseLong(tokens.nextToken());
			runTimes = CSUtil.parseInt(tokens.nextToken());
			rptSource = CSUtil.convertEscapes(tokens.nextToken());
			submitTime = CSUtil.parseLong(tokens.nextToken());
			taskId = tokens.nextToken();
			String nextToken = tokens.nextToken();
			if(tokens.hasMoreTokens())//have user name
			{
				userName = CSUtil.convertEscapes(nextToken);
				pages = CSUtil.parseInt(tokens.nextToken());
			}
			else
			{
				userName = "";
				pages = CSUtil.parseInt(nextToken);
			}
		}

		synchronized void increaseRuntime() {
			this.runTimes++;
		}

		/**
		 * Field order must match both readers: name, first submit, run count, source, submit, task
		 * id, user name, pages.
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append(CSUtil.replWithEsc(rptName)).append("&").append(
					firstSubmitTime).append("&").append(runTimes)
                    .append("&").append(CSUtil.replWithEsc(rptSource)).append("&")
                    .append(submitTime).append("&").append(taskId)
                    .append("&").append(CSUtil.replWithEsc(userName)).append("&")
					.append(pages);
			return sb.toString();
		}
        
        public Properties toProperties()
        {
            Properties record = new Properties();
            record.put("rptName", rptName);
            record.put("firstSubmitTime",String.valueOf(firstSubmitTime));
            record.put("runTimesNumber", String.valueOf(runTimes));
            record.put("rptSource",rptSource);
            record.put("submitTime", String.valueOf(submitTime));
            record.put("taskID",taskId);
            record.put("userName", userName);
            record.put("rptPages", String.valueOf(pages));
            return record;
        }
	}

	class CommitThread extends Thread {
		private long interval;

		private TaskStatisticRecorder recorder;

		private boolean stopped = false;

		public CommitThread(TaskStatisticRecorder recorder, long interval) {
			this.interval = interval;
			this.recorder = recorder;
		}

		/**
		 * An interrupt only cuts the sleep short; the loop ends only through stopCommit.
		 */
		public void run() {
			while (!stopped) {
				try {
					sleep(interval);
				} catch (InterruptedException e) {
				} // Interrupted
				if (!stopped && recorder.shouldSave())
					recorder.save();
			}

		}

		void stopCommit() {
			stopped = true;

		}

	}

}
