package com.mirevo.web;

import java.io.FileNotFoundException;
import java.io.IOException;

import com.mirevo.web.util.Discardable;

/** Host files (and stream files, "stream://...") opened, read, written and sought by handle. */
public interface FileService extends Discardable {

	/** the handle of an open file */
	interface Handle extends java.io.Serializable {
	}

	/** an open file */
	interface FileStream {
		void close() throws IOException;

		long length() throws IOException;

		void seek(long offset) throws IOException;

		long getpos() throws IOException;

		byte[] read(int cnt) throws IOException;

		void write(byte[] newdata) throws IOException;
	}

	boolean exists(String fname);

	/**
	 * The handle stands for the open file in the calls below until close is called with it.
	 */
	Handle open(String fname, String mode) throws FileNotFoundException;

	long length(Handle handle) throws IOException;

	long getpos(Handle handle) throws IOException;

	void seek(Handle handle, long offset) throws IOException;

	byte[] read(Handle handle, int cnt) throws IOException;

	void write(Handle handle, byte[] newdata) throws IOException;

	void close(Handle handle) throws IOException;

	/**
	 * Like open, but answers the stream itself instead of a handle.
	 */
	FileStream openEx(String fname, String mode) throws FileNotFoundException;

	/**
	 * The stream behind a handle that open gave.
	 */
	FileStream getFileStream(Handle handle) throws FileNotFoundException;
}
