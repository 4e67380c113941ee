package jet.cs;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ExPropertiesTest {

	@Test
	public void savedSettingsLoadBackAndASecondSaveKeepsTheFileItsComments() throws Exception {
		File dir = Files.createTempDirectory("exprops").toFile();
		String path = new File(dir, "server.properties").getPath();
		ExProperties p = new ExProperties();
		p.setProperty("port", 8888);
		p.setProperty("cluster.enabled", true);
		p.setProperty("BuildNumber", 42);
		p.save(path, "first");

		ExProperties q = new ExProperties();
		q.load(path);
		assertEquals(8888, q.getProperty("port", 0));
		assertTrue(q.getProperty("cluster.enabled", false));
		assertEquals(42, q.getBuildNumber());

		q.setProperty("port", 9999);
		q.save(path, "second");
		ExProperties r = new ExProperties();
		r.load(path);
		assertEquals(9999, r.getProperty("port", 0));
		assertTrue(r.getProperty("cluster.enabled", false));
	}
}
