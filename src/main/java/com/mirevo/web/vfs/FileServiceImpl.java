/*
 * Maps handles to open streams, so callers read, write, seek and close files through handles.
 * createHandle picks the stream type from the name and registers it under a fresh unique ID. Each
 * later call looks the handle up in the shared map. A process-wide instance is kept in a static
 * field; getInstance creates it lazily and destroy clears it.
 */
package com.mirevo.web.vfs;

import com.mirevo.web.FileHandle;
import com.mirevo.web.FileService;
import com.mirevo.web.util.Tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public final class FileServiceImpl implements FileService {
	/**
	 * Maps Handle to FileStream. open, getFileStream and close lock on this map while they read or
	 * change it.
	 */
	private HashMap streams;

	private static FileServiceImpl instance = null;
	
	public static FileServiceImpl getInstance(){
		synchronized(FileServiceImpl.class){
			if(instance == null){
				instance = new FileServiceImpl();
			}
		}
		return instance;
	}
	
	/**
	 * The first object constructed sets up the stream map and becomes the shared instance. When
	 * one already exists, the constructor returns at once.
	 */
	public FileServiceImpl(){
		synchronized(FileServiceImpl.class){
			if(instance != null)
				return;
			
			streams = new HashMap();
			instance = this;
		}
	}
	
	private static void clearInstance(){
		instance = null;
	}
	
	/**
	 * Closes each registered stream, ignoring close errors, then clears the static instance so the
	 * next getInstance call builds a fresh service.
	 */
	public void destroy() {
		for (Iterator iterator = streams.keySet().iterator(); iterator.hasNext();) {
			Handle key = (Handle) iterator.next();
			final FileStream fileStream = (FileStream) streams.get(key);
			try {
				fileStream.close();
			} catch (IOException e) {
				// ignore
			}
			iterator.remove();
		}
		streams = null;
		clearInstance();
	}

	public boolean exists(final String fname) {
        return new File(fname).exists();
    }

	public Handle open(final String fname, final String mode) throws FileNotFoundException {
		return createHandle(fname, mode);
	}

	public long length(final Handle handle) throws IOException {
		final FileStream fileStream = getFileStream(handle);
		return fileStream.length();
	}

	public long getpos(final Handle handle) throws IOException {
		final FileStream fileStream = getFileStream(handle);
		return fileStream.getpos();
	}

	public void seek(final Handle handle, long offset) throws IOException {
		final FileStream fileStream = getFileStream(handle);
		fileStream.seek(offset);
	}

	public byte[] read(final Handle handle, final int cnt) throws IOException {
		final FileStream fileStream = getFileStream(handle);
		return fileStream.read(cnt);
	}

	public void write(final Handle handle, final byte[] newdata) throws IOException {
		final FileStream fileStream = getFileStream(handle);
		fileStream.write(newdata);
	}

	public void close(final Handle handle) throws IOException {
		FileStream fileStream = null;
		// The handle is unmapped under the lock and the stream is closed after the lock is
		// released. An unknown or already closed handle raises FileNotFoundException.
		synchronized (streams) {
			if (streams.containsKey(handle)) {
				fileStream = (FileStream) streams.remove(handle);
			} else {
				throw new FileNotFoundException(handle.toString());
			}
		}
		fileStream.close();
	}

	public FileStream openEx(final String fname, final String mode) throws FileNotFoundException {
		final Handle handle = createHandle(fname, mode);
		return getFileStream(handle);
	}

	private Handle createHandle(final String fname, final String mode) throws FileNotFoundException {
		FileStream fileStream = null;

		if (fname.startsWith("stream://")) {
			final StreamFile streamFile = VFileSystem.getFileSystem().getStreamFile(fname);
			fileStream = new RStreamFileStreamImpl(streamFile);
		} else {
			fileStream = new FileStreamImpl(fname, mode);
		}

		Handle handle = null;
		synchronized (streams) {
			// 创建文件句柄并进行文件对象的映射
			handle = new FileHandle(Tools.getUniqueID());
			streams.put(handle, fileStream);
		}

		return handle;
	}

	public FileStream getFileStream(final Handle handle) throws FileNotFoundException {
		FileStream fileStream = null;
		synchronized (streams) {
			if (streams.containsKey(handle)) {
				fileStream = (FileStream) streams.get(handle);
			} else {
				throw new FileNotFoundException(handle.toString());
			}
		}

		return fileStream;
	}

	private static class FileStreamImpl implements FileStream {
		private RandomAccessFile file = null;

		public FileStreamImpl(final String fname, final String mode) throws FileNotFoundException {
			final File dir = new File(fname);
			if (dir.isDirectory()) {
				throw new FileNotFoundException("The file path can not be a folder.");
			}

			file = new RandomAccessFile(fname, mode);
		}

		public void close() throws IOException {
			file.close();
			file = null;
		}

		public long length() throws IOException {
			return file.length();
		}

		public void seek(long offset) throws IOException {
			file.seek(offset);
		}

		public long getpos() throws IOException {
			return file.getFilePointer();
		}

		public byte[] read(int cnt) throws IOException {
			byte[] result;

			// The request is clamped to the bytes left. With length 100, position 90 and cnt 20,
			// available is 10 and a 10-byte array is read; at end of file the array is empty. The
			// int cast fits because it runs only when available is at most cnt.
			long available = length() - getpos();
			if (available > cnt) {
				result = new byte[cnt];
			} else {
				result = new byte[(int) available];
			}

			int byteReaded = file.read(result);
			if (byteReaded < result.length) {
				result = Arrays.copyOf(result, byteReaded);
			}
			return result;
		}

		public void write(byte[] newdata) throws IOException {
			file.write(newdata);
		}
	}

	private static class RStreamFileStreamImpl implements FileStream {
		private InputStream in;

		public RStreamFileStreamImpl(final StreamFile streamFile) throws FileNotFoundException {
			if (streamFile == null)
				throw new FileNotFoundException();
			in = streamFile.in();
		}

		/**
		 * Rewinds the input with reset instead of closing it.
		 */
		public void close() throws IOException {
			if (in != null) {
				in.reset();
			}
		}

		/**
		 * Length, position, seek and write all throw UnsupportedOperationException; only
		 * sequential reads work.
		 */
		public long length() throws IOException {
			throw new java.lang.UnsupportedOperationException();
		}

		public void seek(long offset) throws IOException {
			throw new java.lang.UnsupportedOperationException();
		}

		public long getpos() throws IOException {
			throw new java.lang.UnsupportedOperationException();
		}

		public byte[] read(int cnt) throws IOException {
			byte[] result = new byte[cnt];
			int byteReaded = in.read(result);
			// End of input returns an empty array, and a short read is cut to the bytes received,
			// so 4 of 16 gives a 4-byte array.
			if (byteReaded == -1) {
				result = new byte[0];
			} else if (byteReaded < cnt) {
				result = Arrays.copyOf(result, byteReaded);
			}
			return result;
		}

		public void write(byte[] newdata) throws IOException {
			throw new java.lang.UnsupportedOperationException();
		}

	}

}
