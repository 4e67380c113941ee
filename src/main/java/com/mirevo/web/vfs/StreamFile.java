package com.mirevo.web.vfs;

import java.io.FileNotFoundException;
import java.io.InputStream;

import com.mirevo.web.WRException;

/** A virtual file whose content comes from a stream provider; opened as "stream://" + its path. */
public class StreamFile extends MemvFile {
	private InputStreamProvider provider;
	private String contentType;

	public StreamFile(VFile parent, String name, InputStreamProvider provider, String contentType) {
		super(parent, name);
		this.provider = provider;
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public String getPath() {
		// getStreamFile strips this prefix to find the file again by its path.
		return "stream://" + super.getPath();
	}

	public InputStream in() throws FileNotFoundException {
		try {
			// Each call asks the provider for a stream. After destroy the provider is null, so
			// this must not be called then.
			return provider.getInputStream();
		} catch (WRException e) {
			// The provider's failure is given as a missing file named by this path, with the
			// original exception kept as the cause.
			FileNotFoundException fe = new FileNotFoundException(getPath());
			fe.initCause(e);
			throw fe;
		}
	}

	public void destroy() {
		// The file owns its provider and discards it along with itself.
		if (provider != null)
			provider.destroy();
		provider = null;
		super.destroy();
	}
}
