package jet.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;

/**
 * The random access file of the file table store.
 */
public class RAFile extends RandomAccessFile {
	public RAFile(File file, String mode) throws FileNotFoundException {
		super(file, mode);
	}

	public RAFile(String name, String mode) throws FileNotFoundException {
		super(name, mode);
	}

	/** The current offset in the file. */
	public long getPosition() throws java.io.IOException {
		// The byte offset from the start of the file where the next read or write happens.
		return getFilePointer();
	}
}
