package jet.server.util;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/**
 * Unpacking an archive into a folder, as an uploaded archive or a part of a packed one is: an
 * entry that climbs out of the folder with "../" is refused, not written beside it.
 */
public class UnpackArchiveTest {

	private static File archive(File dir, String... names) throws IOException {
		File zip = new File(dir, "a.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (String name : names) {
			out.putNextEntry(new ZipEntry(name));
			if (!name.endsWith("/"))
				out.write(name.getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		return zip;
	}

	@Test
	public void anUploadedArchiveIsUnzippedOnlyInsideItsFolder() throws Exception {
		File dir = Files.createTempDirectory("unzip").toFile();
		File zip = archive(dir, "in.txt", "../out.txt");
		try {
			ZipTools.unzip(zip.getPath(), new File(dir, "dest").getPath() + File.separator, true);
			fail("an entry outside the folder was taken");
		} catch (IOException expected) {
		}
		assertTrue(new File(dir, "dest/in.txt").isFile());
		assertFalse(new File(dir, "out.txt").exists());
	}

	@Test
	public void aPartOfAnArchiveIsExpandedOnlyInsideItsFolder() throws Exception {
		File dir = Files.createTempDirectory("expand").toFile();
		ZipArchive za = new ZipArchive();
		za.open(archive(dir, "workspace/", "workspace/in.txt", "workspace/../out.txt").getPath(), "r");
		try {
			za.expand("workspace/", new File(dir, "dest").getPath(), false);
			fail("an entry outside the folder was taken");
		} catch (IOException expected) {
		} finally {
			za.close();
		}
		assertTrue(new File(dir, "dest/in.txt").isFile());
		assertFalse(new File(dir, "out.txt").exists());
	}
}
