package jet.server.schedule;

import static org.junit.Assert.*;

import java.util.Properties;

import org.junit.Test;

/**
 * The server info of a task: the task properties that its caller passed in are the caller's.
 */
public class JRServerInfoTest
{
	@Test
	public void theCallersTaskPropertiesKeepTheirSettingsWhenTheServerInfoIsFinalized() throws Throwable
	{
		Properties task = new Properties();
		task.setProperty("jrs.report", "/west.cls");
		new JRServerInfo(task).finalize();
		assertEquals("/west.cls", task.getProperty("jrs.report"));
	}
}
