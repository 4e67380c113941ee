package com.mirevo.web.vfs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import com.mirevo.web.FileService;
import com.mirevo.web.UserInfoImpl;

/** A process folder in the virtual file system, a file written and read back through the file service. */
public class FileServiceImplTest {

	/**
	 * The file system and the file service are shared instances. Destroying both after each test
	 * gives the next test a fresh root.
	 */
	@After
	public void tearDown() {
		VFileSystem.getFileSystem().destroy();
		FileServiceImpl.getInstance().destroy();
	}

	@Test
	public void fileWrittenAndReadBackThroughProcessFolder() throws Exception {
		File temp = new File("webos").getAbsoluteFile();
		VFileSystem vfs = VFileSystem.getFileSystem();
		new HostDir(vfs.getRoot(), "temp", temp);
		UserInfoImpl user = new UserInfoImpl("admin");
		// Making the process registers it under /proc and creates its host folder temp/p1@0.
		Process proc = new Process("p1@0", user, temp);
		assertSame(proc, vfs.getRoot().getFile("/proc/p1@0"));
		assertTrue(proc.getRealFile().isDirectory());

		// /proc/<id>/... maps to the host folder <temp>/<id>/...
		String real = vfs.getRealPath("/proc/p1@0/out/a.txt");
		assertEquals(new File(new File(temp, "p1@0"), "out" + File.separator + "a.txt").getPath(), real);
		// The out folder does not exist yet and is made before the file is opened.
		new File(real).getParentFile().mkdirs();

		FileService fs = FileServiceImpl.getInstance();
		FileService.Handle h = fs.open(real, "rw");
		fs.write(h, "hello web".getBytes(StandardCharsets.UTF_8));
		assertEquals(9, fs.length(h));
		// "hello web" is 9 bytes and offset 6 is where "web" starts. Asking for 100 bytes returns
		// only the 3 that remain.
		fs.seek(h, 6);
		assertEquals("web", new String(fs.read(h, 100), StandardCharsets.UTF_8));
		fs.close(h);
		assertTrue(fs.exists(real));

		// a killed process takes its temporary host folder with it
		((Process) vfs.getProc().delete("p1@0")).destroy();
		assertNull(vfs.getProc().getFile("p1@0"));
		assertFalse(new File(temp, "p1@0").exists());
	}

	@Test
	public void streamFileOpenedByItsStreamPathAndLinksFollowed() throws Exception {
		VFileSystem vfs = VFileSystem.getFileSystem();
		MemvDir home = new MemvDir(vfs.getRoot(), "svrhome");
		MemvDir upload = new MemvDir(home, "upload");
		final ByteArrayInputStream in = new ByteArrayInputStream(new byte[] { 1, 2, 3 });
		StreamFile sf = new StreamFile(upload, "data.bin", new InputStreamProvider() {
			public InputStream getInputStream() {
				return in;
			}

			public void destroy() {
			}
		}, null);
		// A stream file's path is its virtual path under the stream scheme.
		assertEquals("stream:///svrhome/upload/data.bin", sf.getPath());

		MemvDir procDir = new MemvDir(vfs.getProc(), "p2");
		// Looking up a path through the link gives back the very same file object.
		new LinkFile(procDir, "upload", upload);
		assertSame(sf, vfs.getRoot().getFile("/proc/p2/upload/data.bin"));

		FileService fs = FileServiceImpl.getInstance();
		FileService.Handle h = fs.open(sf.getPath(), "r");
		assertArrayEquals(new byte[] { 1, 2 }, fs.read(h, 2));
		// The second read returns only the one byte left.
		assertArrayEquals(new byte[] { 3 }, fs.read(h, 2));
		fs.close(h);
		// closing rewinds the stream so the file can be read again
		h = fs.open(sf.getPath(), "r");
		assertArrayEquals(new byte[] { 1, 2, 3 }, fs.read(h, 10));
	}
}
