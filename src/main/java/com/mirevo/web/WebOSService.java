package com.mirevo.web;

import java.io.FileNotFoundException;
import java.io.IOException;

/** The web server's service: logs users into processes, runs module actions, serves files. */
public interface WebOSService {
	/** a new process for the user; its id */
	String login(UserInfo user);

	/**
	 * pid is the id that login answered.
	 */
	void logout(String pid);

	/** runs the module action that the parameter names in the process pid */
	ActionResult doAction(String pid, ActionParameter param);

	/**
	 * These file calls mirror FileService and take handles that open answered.
	 */
	void close(FileService.Handle h) throws IOException;

	boolean exists(String path);

	FileService.FileStream getFileStream(FileService.Handle h) throws FileNotFoundException;

	long getpos(FileService.Handle h) throws IOException;

	long length(FileService.Handle h) throws IOException;

	FileService.Handle open(String path, String mode) throws FileNotFoundException;

	FileService.FileStream openEx(String path, String mode) throws FileNotFoundException;

	byte[] read(FileService.Handle h, int length) throws IOException;

	void seek(FileService.Handle h, long pos) throws IOException;

	void write(FileService.Handle h, byte[] data) throws IOException;

	/**
	 * Maps a virtual path to its path on the host.
	 */
	String getRealPath(String vfsPath);
}
