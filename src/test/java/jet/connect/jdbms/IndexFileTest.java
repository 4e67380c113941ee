package jet.connect.jdbms;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class IndexFileTest {

	@Test
	public void deletingARecordAddedAfterADeleteLeavesTheOthersOnDisk() throws Exception {
		String dir = Files.createTempDirectory("idx").toFile().getPath();
		IndexFile index = new IndexFile(dir, "t.idx");
		index.addRecord("a", 0);
		index.addRecord("b", 0);
		index.deleteByID("a");
		index.addRecord("c", 0);
		index.deleteByID("c");
		index.close();

		IndexFile reloaded = new IndexFile(dir, "t.idx");
		assertEquals(0, reloaded.getTableIDByID("b"));
		assertEquals(-1, reloaded.getTableIDByID("c"));
		reloaded.close();
	}

	@Test
	public void aRecordOfATableThatTheReloadLeftUncountedIsDeleted() throws Exception {
		String dir = Files.createTempDirectory("idx").toFile().getPath();
		IndexFile index = new IndexFile(dir, "t.idx");
		index.addRecord("a", 0);
		index.addRecord("b", -1);
		index.addRecord("c", 0);
		index.close();

		IndexFile reloaded = new IndexFile(dir, "t.idx");
		reloaded.deleteByID("b");
		assertEquals(-1, reloaded.getTableIDByID("b"));
		reloaded.close();
	}
}
