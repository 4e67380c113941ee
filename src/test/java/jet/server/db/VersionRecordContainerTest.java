package jet.server.db;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Date;

import org.junit.Test;

import jet.server.BehindLicenceCheck;

/**
 * Behind the licence check: the file-based version table of a realm.
 */
public class VersionRecordContainerTest {
	private static VersionRecordContainer open(File dir) {
		String path = dir.getAbsolutePath() + File.separator;
		return new VersionRecordContainer(true, path, path, "defaultRealm");
	}

	@Test
	public void versionsAreWrittenReadBackAfterReopenAndRemoved() throws Exception {
		File home = java.nio.file.Files.createTempDirectory("home").toFile().getCanonicalFile();
		new File(home, "bin").mkdirs();
		new File(home, "public_html").mkdirs();
		BehindLicenceCheck.setUp(home);
		File dir = new File(home, "versions");
		dir.mkdirs();
		VersionRecordContainer c = open(dir);
		c.addVersionRecord(7, "/Samples/a.cat", "a.cls", null, "a.result", 3L, new Date(1000000L), "admin",
				true, new Date(2000000L), "first", 1, "task7");
		c.addVersionRecord(8, "/Samples/a.cat", "b.cls", "b.param", "b.result", 0L, new Date(3000000L), "guest",
				false, null, null, 2, null);
		c.commit();
		c.close();

		c = open(dir);
		VersionRecord r = c.getVersionRecord(7);
		assertEquals("a.cls", r.getReportFile());
		assertNull(r.getParamFile());
		assertEquals(3L, r.getResultFormats());
		assertEquals(new Date(1000000L), r.getGenerateTime());
		assertTrue(r.getExpire());
		assertEquals(new Date(2000000L), r.getExpirationTime());
		assertEquals("first", r.getVersionName());
		assertEquals("task7", r.getTaskId());
		VersionRecord s = c.getVersionRecord(8);
		assertEquals("b.param", s.getParamFile());
		assertNull(s.getExpirationTime());
		assertEquals(2, c.getVersionRecords().size());

		c.removeVersionRecord(7);
		c.commit();
		c.close();
		c = open(dir);
		assertNull(c.getVersionRecord(7));
		assertEquals("guest", c.getVersionRecord(8).getSubmitUser());
		c.close();
	}
}
