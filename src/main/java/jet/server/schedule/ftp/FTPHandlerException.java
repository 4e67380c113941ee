package jet.server.schedule.ftp;

import jet.JSRuntimeException;

/**
 * A failure of an FTP handler that its FTPHandler methods can't declare: a missing client library,
 * an unknown protocol, a refused connection.
 */
public class FTPHandlerException extends JSRuntimeException
{
	public FTPHandlerException(int id)
	{
		super(id);
	}

	public FTPHandlerException(int id, Object[] args)
	{
		super(id, args);
	}

	public FTPHandlerException(Throwable cause)
	{
		super(cause);
	}
}
