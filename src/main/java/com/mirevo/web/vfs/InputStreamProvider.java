package com.mirevo.web.vfs;

import java.io.InputStream;

import com.mirevo.web.WRException;
import com.mirevo.web.util.Discardable;

/** Hands out the content of a stream file. */
public interface InputStreamProvider extends Discardable {
	/**
	 * Throws WRException when no content can be given. StreamFile reports that as
	 * FileNotFoundException.
	 */
	InputStream getInputStream() throws WRException;
}
