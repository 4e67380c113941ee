/*
 * Streams a cached entry's byte array and counts itself as an active user from construction until
 * close.
 */
package jet.cache;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class CachedInputStream extends ByteArrayInputStream{

	private final CachedData data;

	public CachedInputStream(CachedData data) {
		super(data.value);
		this.data = data;
		this.data.userCount++;
	}

	@Override
	public void close() throws IOException {
		this.data.userCount--;
	}
}
