package jet;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jet.cs.ExProperties;

import org.junit.Test;

public class ClassesTest {

	@Test
	public void aliasesFromTheFileAndTheGivenPropertiesAreRegisteredIgnoringCase() throws Exception {
		// The file goes into the working folder.
		File f = new File("classes.properties").getAbsoluteFile();
		// Keys starting with "Class." become aliases, here List, and other keys such as Mode are
		// plain properties. The given properties add aliases through "class." keys.
		Files.write(f.toPath(), "Class.List=java.util.ArrayList\nMode=Fast\n".getBytes("ISO-8859-1"));
		ExProperties given = new ExProperties();
		given.setProperty("class.map", "java.util.HashMap");
		Classes.loadData(f.getPath(), given);

		// Aliases and properties are looked up ignoring case.
		assertEquals(java.util.ArrayList.class, Classes.getClass("LIST"));
		assertTrue(Classes.newInstance("Map") instanceof java.util.HashMap);
		assertEquals("Fast", Classes.getProperty("MODE"));
		// An unknown alias gives null, not an exception.
		assertNull(Classes.newInstance("unknown"));
	}

	@Test(expected = ClassNotFoundException.class)
	public void anAliasOfAMissingClassIsRefused() throws Exception {
		ExProperties given = new ExProperties();
		// An alias naming a class that cannot be loaded makes setData throw
		// ClassNotFoundException.
		given.setProperty("class.none", "no.such.Type");
		Classes.setData(given);
	}
}
