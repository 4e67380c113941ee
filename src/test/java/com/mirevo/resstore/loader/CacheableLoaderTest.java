package com.mirevo.resstore.loader;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.SpaceAllocator;

import org.junit.Test;

public class CacheableLoaderTest {
	/** loads a catalog file as its text, counting the loads */
	static class TextLoader extends CacheableLoader {
		List loads = new ArrayList();

		protected Object loadResource(Object id) throws ResourceNotFoundException, ResourceLoadException {
			File f = ((CatalogID) id).getFile();
			if (!f.exists())
				throw new ResourceNotFoundException(f.getPath());
			loads.add(f.getName());
			// The text carries the file length, e.g. a.cat:100, so a test can see which file it
			// got.
			return f.getName() + ":" + f.length();
		}
	}

	/** a space allocator with a fixed maximum */
	static class Space implements SpaceAllocator {
		long max, used;

		Space(long max) {
			this.max = max;
		}

		public void setMaxSpace(long maxSpace) {
			max = maxSpace;
		}

		public boolean allocate(long space) {
			if (used + space > max)
				return false;
			used += space;
			return true;
		}

		public void deallocate(long space) {
			used -= space;
		}

		public long getMaxSpace() {
			return max;
		}

		public long getUsedSpace() {
			return used;
		}

		public long getFreeSpace() {
			return max - used;
		}

		public boolean hasFreeSpace() {
			return used < max;
		}
	}

	/**
	 * JUnit makes a new instance for each test, so each test gets its own folder.
	 */
	private final File dir = java.nio.file.Files.createTempDirectory("cats").toFile();

	public CacheableLoaderTest() throws Exception {
	}

	private CatalogID file(String name, int size) throws Exception {
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return new CatalogIDImpl(f);
	}

	@Test
	public void loadsOnceThenServesFromTheCacheAndEvictsTheOldestUnlocked() throws Exception {
		TextLoader loader = new TextLoader();
		Space space = new Space(1000);
		loader.setSpaceAllocator(space);
		// At most two resources are cached, so loading c needs one of them evicted.
		loader.setMaxSize(2);
		CatalogID a = file("a.cat", 100), b = file("b.cat", 200), c = file("c.cat", 300);

		assertEquals("a.cat:100", loader.load(a, false));
		// A new id for the same file is a cache hit, so the loads list holds a.cat only once.
		assertEquals("a.cat:100", loader.load(new CatalogIDImpl(new File(dir, "a.cat")), false));
		loader.load(b, false);
		loader.lock(a);
		loader.load(c, false);
		// a is locked, so b (the oldest unlocked) made room for c
		assertTrue(loader.get(a).isLocked());
		assertNull(loader.get(b));
		// Only a and c are charged, by file size: 100 plus 300. The 200 of b was given back on
		// eviction.
		assertEquals(400, loader.getUsedSpace());
		assertEquals(400, space.getUsedSpace());
		// b was evicted, so this loads it again; that is the fourth entry below.
		loader.load(b, true);
		assertEquals("[a.cat, b.cat, c.cat, b.cat]", loader.loads.toString());

		loader.removeAll(loader.getKeys());
		// Removing every key gives all the space back to the allocator.
		assertEquals(0, space.getUsedSpace());
	}

	@Test
	public void aResourceTheAllocatorCannotHoldIsLoadedButNotCached() throws Exception {
		TextLoader loader = new TextLoader();
		// 50 bytes cannot hold the 100-byte file.
		loader.setSpaceAllocator(new Space(50));
		CatalogID big = file("big.cat", 100);
		assertEquals("big.cat:100", loader.load(big, false));
		// The resource was returned to the caller but not kept.
		assertNull(loader.get(big));
		try {
			loader.load(new CatalogIDImpl(new File(dir, "missing.cat")), false);
			fail();
		} catch (ResourceNotFoundException e) {
		}
	}
}
