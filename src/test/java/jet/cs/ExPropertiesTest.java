package jet.cs;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class ExPropertiesTest {

	@Test
	public void savedSettingsLoadBackAndResaveKeepsCommentsAndDropsRemovedKeys() throws Exception {
		File f = new File("server.properties").getAbsoluteFile();
		Files.write(f.toPath(), "# kept comment\nport=8888\nold=x\n".getBytes("ISO-8859-1"));
		ExProperties p = new ExProperties();
		p.load(f);
		assertEquals(8888, p.getProperty("port", 0));
		p.remove("old");
		p.setProperty("port", 9999);
		ExProperties extra = new ExProperties();
		extra.setProperty("home", "C:\\report\\");
		p.merge(extra);
		p.save(f, null);

		String text = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertTrue(text.startsWith("# kept comment"));
		assertFalse(text.contains("old="));
		assertTrue(new File(f.getPath() + ".bak").exists());

		ExProperties back = new ExProperties();
		back.load(f);
		assertEquals(9999, back.getProperty("port", 0));
		assertEquals("C:\\report\\", back.getProperty("home"));
		assertNull(back.getProperty("old"));
	}

	@Test
	public void encodedSettingsAreUnreadableInTheFileAndLoadBack() throws Exception {
		File f = new File("secret.properties").getAbsoluteFile();
		EncodeExProperties p = new EncodeExProperties();
		p.setProperty("user", "admin");
		p.save(f, "c");
		String text = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertFalse(text.contains("admin"));

		EncodeExProperties back = new EncodeExProperties();
		back.load(f);
		assertEquals("admin", back.getProperty("user"));
	}
}
