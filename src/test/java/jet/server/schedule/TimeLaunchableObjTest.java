package jet.server.schedule;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import jet.server.BehindLicenceCheck;

import org.junit.Test;

/**
 * A timed task's execute time, behind the licence check (the schedule tools read the server's
 * settings).
 */
public class TimeLaunchableObjTest
{
	@Test
	public void aTaskWithoutTimeInfoIsNotExpired() throws Exception
	{
		File home = Files.createTempDirectory("home").toFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);

		assertFalse(new TimeLaunchableObj(new Properties(), null).isExeTimeExpired());
	}
}
