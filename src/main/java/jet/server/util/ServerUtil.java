/*
 * Static helpers for the report server: Base64 text coding, HTTP conditional GETs, browser
 * detection from the User-Agent header, finding the jar or directory that holds a classpath
 * resource, listing local network addresses, HTML escaping, locale naming, catalog checks and
 * saves, masking secrets in log text, and building and parsing dotted qualified names. The class
 * has no fields, so calls share no state beyond system properties, the servlet context and the
 * resource store factory. The catalog methods all load the catalog through the memory store that
 * the factory maps to its real disk path, turn lookup and load failures into ReadFailureException,
 * and then inspect or save it. Each qualified-name builder has a parser counterpart that splits at
 * a '.', so the two must change together.
 */
package jet.server.util;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import jet.connect.DbValue;
import jet.cs.Base64Ex;
import jet.cs.CSUtil;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.export.ExportAuxInfo;
import jet.export.mail.mail;
import jet.formula.formulaExecutor.ExecFormulaFailedException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.server.api.RptServerException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.resstore.impl.JRServerResourceStoreFactory;
import jet.server.schedule.jrtasks.JRTUtil;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;

import server.servlet.http.HttpDate;

public final class ServerUtil
{
	/**
	 * Builds a new mailer for every call and sends one message, passing the false and -1 arguments
	 * straight to send; any failure reaches the caller as Exception.
	 */
	public static void sendNormalMail(String from, String to, String subject, String attachment, String encoding, Vector epts)
			throws Exception
	{
		// The store obtained with a null argument supplies the disk store that ExportAuxInfo wraps
		// for the mailer.
		ResourceStore resStore = JRServerResourceStoreFactory.getInstance().getResourceStore(null);
		(new mail(null, null, CSUtil.getUrlEncoding(), new ExportAuxInfo(resStore.getDiskStore()))).send(from, to, subject, attachment, encoding, false, -1, epts);
	}

	/**
	 * Reads the text's bytes in the JVM's file.encoding, Base64-decodes them and builds a String
	 * with the platform default charset. If anything in that throws, the error is logged and the
	 * input is returned unchanged, so a null argument comes back as null and a failed decode looks
	 * like plain text.
	 */
	public static String decode(String text)
	{
		byte b[] = new byte[0];
		String fromEnc = System.getProperty("file.encoding");
		try
		{
			b = Base64Ex.decode(text.getBytes(fromEnc));
		} catch (Exception e)
		{
			ServiceLogger.logError(e);
			return text;
		}
		return new String(b);
	}

	/**
	 * Mirror of decode, but only UnsupportedEncodingException is caught: a null text throws
	 * NullPointerException, and any runtime exception from Base64Ex reaches the caller.
	 */
	public static String encode(String text)
	{
		byte b[] = new byte[0];
		String fromEnc = System.getProperty("file.encoding");
		try
		{
			b = Base64Ex.encode(text.getBytes(fromEnc));
		} catch (UnsupportedEncodingException e)
		{
			ServiceLogger.logError(e);
			return text;
		}
		return new String(b);
	}

	/**
	 * Conditional GET on a file's timestamp. It returns true after setting 304 when the client's
	 * If-Modified-Since is not older than the file. Otherwise it stamps Last-Modified and returns
	 * false so the caller sends the body. A missing file returns false with no headers, and any
	 * Throwable, for example from parsing the header, is logged and treated as modified.
	 */
	public static boolean isFileNotModified(File f, HttpServletRequest req, HttpServletResponse res)
	{
		try
		{
			if (f.exists())
			{
				String ifModifiedSince = req.getHeader("If-Modified-Since");

				if (ifModifiedSince != null)
				{
					HttpDate previousDate = new HttpDate();

					previousDate.parse(ifModifiedSince);

					// HTTP dates carry no milliseconds, so the file time is truncated to whole
					// seconds; a date the client echoes back from the Last-Modified header set
					// below then compares equal, e.g. 1234567 becomes 1234000.
					long l = (f.lastModified() / 1000) * 1000;

					if (l <= previousDate.getTime())
					{
						res.setStatus(HttpServletResponse.SC_NOT_MODIFIED);

						return true;
					}
				}

				// Reached when there is no header or the file is newer; sending Last-Modified lets
				// the next request for the file be conditional.
				HttpDate lastModifiedDate = new HttpDate(f.lastModified());

				res.setHeader("Last-Modified", lastModifiedDate.toString());
			}
		} catch (Throwable t)
		{
			ServiceLogger.logError(t);
		}

		return false;
	}

	/**
	 * Depth-first search of the web application's resource tree from uri, returning the first path
	 * that ends in resName, or null. Paths under /WEB-INF are skipped, and a directory entry
	 * (ending in '/') is searched fully before its later siblings, whose order is whatever the
	 * returned Set yields.
	 */
	private static String findResource(HttpServletRequest req, String resName, String uri)
	{
		// getSession(true) creates a session when the request has none, as a side effect of
		// reaching the ServletContext.
		HttpSession session = req.getSession(true);
		ServletContext servletContext = session.getServletContext();
		Set resources = servletContext.getResourcePaths(uri);
		String res = null;
		if (resources != null)
		{
			Iterator it = resources.iterator();
			while (it.hasNext())
			{
				uri = (String) it.next();
				if (uri.startsWith("/WEB-INF") || uri.startsWith("META-INF"))
				{
					continue;
				}

				// Suffix match, so resName "a.js" also matches "/x/data.js"; the first hit ends
				// the search at every level.
				if (uri.endsWith(resName))
				{
					res = uri;
					break;
				}
				else if (uri.endsWith("/"))
				{
					String result = findResource(req, resName, uri);
					if (result != null)
					{
						res = result;
						break;
					}
				}
			}

			return res;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the part of the first matching path before resourcePath, or "" when nothing matches;
	 * e.g. "js/app.js" found at "/static/js/app.js" gives "/static/".
	 */
	public static String getUpperPath(HttpServletRequest req, String resourcePath)
	{
		String result = findResource(req, resourcePath, "/");
		if (result == null)
			return "";
		else
			return result.substring(0, result.indexOf(resourcePath));
	}

	/**
	 * Coarse codes: -1 for a missing or unknown agent, 0 MSIE, 1 Netscape, 2 Firefox, 3 any other
	 * Mozilla agent. IE and Firefox agent strings also contain "Mozilla", so that test has to stay
	 * last.
	 */
	public static int getBrowserType(HttpServletRequest req)
	{
		String userAgent = req.getHeader("User-Agent");

		if (userAgent == null)
			return -1;

		if (userAgent.lastIndexOf("MSIE") != -1)
			return 0;

		if (userAgent.lastIndexOf("Netscape") != -1)
			return 1;

		if (userAgent.lastIndexOf("Firefox") != -1)
			return 2;

		if (userAgent.lastIndexOf("Mozilla") != -1)
			return 3;

		return -1;
	}

	/**
	 * Case-insensitive classification with its own code table, different from getBrowserType: -1
	 * none, 0 IE, 1 Firefox, 2 Chrome, 3 Safari, 4 Opera, 5 Netscape, 6 other Mozilla. The first
	 * matching branch wins.
	 */
	public static int getBrowserTypeByUserAgent(HttpServletRequest request)
	{
		if (null == request)
		{
			return -1;
		}
		String userAgent = request.getHeader("User-Agent");
		if (null == userAgent || 0 == userAgent.length())
		{
			return -1;
		}

		userAgent = userAgent.toLowerCase();

		int browserType = -1;

		// The trident/rv form matches IE agents that carry no "msie" token; every test runs on the
		// lowercased string.
		if (userAgent.contains("msie") || (userAgent.contains("mozilla") && userAgent.contains("trident") && userAgent.contains("rv")))// IE
		{
			browserType = 0;
		}
		else if (userAgent.contains("firefox"))
		{
			browserType = 1;
		}
		else if (userAgent.contains("chrome"))
		{
			browserType = 2;
		}
		else if (userAgent.contains("safari"))
		{
			browserType = 3;
		}
		else if (userAgent.contains("opera") || (userAgent.contains("opr")))
		{
			browserType = 4;
		}
		else if (userAgent.contains("netscape") || userAgent.contains("navigator"))
		{
			browserType = 5;
		}
		else if (userAgent.contains("mozilla"))
		{
			browserType = 6;
		}
		return browserType;
	}

	/**
	 * getWriter throws IllegalStateException once getOutputStream has been used on this response.
	 * The fallback wraps that stream in a PrintWriter, which uses the platform default charset
	 * rather than the response's encoding and buffers output, so the caller must flush it.
	 */
	public static PrintWriter getResponseWriter(HttpServletResponse response) throws IOException
	{
		PrintWriter out;

		try
		{
			out = response.getWriter();
		} catch (IllegalStateException illegalstateexception)
		{
			ServletOutputStream outS = response.getOutputStream();

			out = new PrintWriter(outS);
		}

		return out;
	}

	/**
	 * reflectClasspath prefixes its result with "jar:" or "file:", and everything after the first
	 * ':' is returned, so "jar:C:\lib\x.jar" gives "C:\lib\x.jar"; null means the resource was not
	 * found.
	 */
	public static String getZipFilePath(String serlvetContextPath)
	{
		String tmpPath = reflectClasspath(null, serlvetContextPath);
		if (tmpPath != null)
		{
			return tmpPath.substring(tmpPath.indexOf(":") + 1);
		}
		else
			return null;
	}

	/**
	 * In-place quicksort of list[iStart..iEnd], both ends inclusive, using the middle element as
	 * pivot; it returns the same array. The left < iEnd and right > iStart guards keep both scans
	 * inside the range.
	 */
	private static int[] sortInts(int[] list, int iStart, int iEnd)
	{
		int left = iStart;
		int right = iEnd;
		int p;
		int temp;
		if (iEnd > iStart)
		{
			p = list[(iStart + iEnd) / 2];

			while (left <= right)
			{
				while ((list[left] < p) && (left < iEnd))
				{
					left++;
				}
				while (list[right] > p && (right > iStart))
				{
					right--;
				}
				// Elements equal to the pivot are swapped as well, which moves both indices past
				// each other and guarantees the loop ends.
				if (left <= right)
				{
					temp = list[left];
					list[left] = list[right];
					list[right] = temp;
					left++;
					right--;
				}

			}
			// After partitioning, [iStart..right] holds values no greater than the pivot and
			// [left..iEnd] values no smaller; each side with two or more elements is sorted
			// recursively.
			if (iStart < right)
			{
				sortInts(list, iStart, right);
			}
			if (left < iEnd)
			{
				sortInts(list, left, iEnd);
			}
		}
		return list;
	}

	/**
	 * Same algorithm as sortInts, ordered by String.compareTo, so uppercase sorts before lowercase
	 * ("B" before "a"); a null element throws NullPointerException.
	 */
	private static String[] sortStrings(String[] list, int iStart, int iEnd)
	{
		int left = iStart;
		int right = iEnd;
		String p;
		String temp;
		if (iEnd > iStart)
		{
			p = list[(iStart + iEnd) / 2];

			while (left <= right)
			{
				while ((list[left].compareTo(p) < 0) && (left < iEnd))
				{
					left++;
				}
				while (list[right].compareTo(p) > 0 && (right > iStart))
				{
					right--;
				}
				if (left <= right)
				{
					temp = list[left];
					list[left] = list[right];
					list[right] = temp;
					left++;
					right--;
				}

			}
			if (iStart < right)
			{
				sortStrings(list, iStart, right);
			}
			if (left < iEnd)
			{
				sortStrings(list, left, iEnd);
			}
		}
		return list;
	}

	/**
	 * Sorts in place and returns the argument; an empty array gives iEnd = -1 and is returned
	 * untouched, while a null array throws.
	 */
	public static String[] sortStringAarry(String[] s_list)
	{
		return sortStrings(s_list, 0, s_list.length - 1);
	}

	/**
	 * Same contract as sortStringAarry for ints: sorted in place, empty arrays returned as they
	 * are.
	 */
	public static int[] sortIntegerArray(int[] list)
	{
		return sortInts(list, 0, list.length - 1);
	}

	/**
	 * A null loader makes the three-argument form use the class loader that defined this class.
	 */
	public static String reflectClasspath(ClassLoader cl, String resName)
	{
		return reflectClasspath(cl, resName, null);
	}

	/**
	 * Finds where resName comes from on the classpath. It returns "jar:<archive path>" for archive
	 * and jndi URLs, "file:<root directory>" for other URLs, or null when nothing is found. When
	 * getResources yields URLs, they are tried in order; otherwise getResource is tried, and then
	 * webInfPath is copied to a temporary jrenv.jar. URL paths are decoded, and a slash before a
	 * drive letter is dropped.
	 */
	public static String reflectClasspath(ClassLoader cl, String resName, String webInfPath)
	{
		String jarPath = null;
		ClassLoader loader;

		if (cl == null)
		{
			class Holder
			{
			};

			// A local class is defined by the same loader as its enclosing class, so this gets
			// ServerUtil's own loader without naming a Class object.
			loader = new Holder().getClass().getClassLoader();
		} else
		{
			loader = cl;
		}
		try
		{
			Enumeration files = loader.getResources(resName);
			if (files.hasMoreElements())
			{
				while (files.hasMoreElements())
				{
					Object file = files.nextElement();
					if (file instanceof URL)
					{
						URL url = (URL) file;
						String path = StringUtil.URLDecode(url.getPath());
						String protocol = url.getProtocol();
						if (protocol.equalsIgnoreCase("jar") || protocol.equalsIgnoreCase("wsjar") || protocol.equalsIgnoreCase("zip")
								|| protocol.equalsIgnoreCase("war") || protocol.equalsIgnoreCase("ear") || protocol.equalsIgnoreCase("vfszip")
								|| protocol.equalsIgnoreCase("vfs") || protocol.equalsIgnoreCase("code-source"))
						{
							// Strips the inner "file:" scheme: when index 7 is ':', as in
							// "file:/C:/lib/a.jar", six characters go, leaving "C:/lib/a.jar";
							// otherwise five go, so "file:/opt/a.jar" becomes "/opt/a.jar".
							if (path.startsWith("file:"))
							{
								if (path.charAt(7) == ':')
								{
									path = path.substring(6);
								} else
								{
									path = path.substring(5);
								}
							}
							String tmpPath;

							if (protocol.equalsIgnoreCase("vfszip") || protocol.equalsIgnoreCase("vfs"))
							{
								// For VFS URLs the path is cut where "/"+resName begins, e.g.
								// "/srv/app.war/lib/x.jar/a/b.xml" with resName "a/b.xml" keeps
								// "/srv/app.war/lib/x.jar".
								String qmark = resName;

								if (!qmark.startsWith("/"))
								{
									qmark = "/" + qmark;
								}

								tmpPath = path.substring(0, path.indexOf(qmark));
							} else
							{
								// Other archive URLs are cut before the first character whose code
								// is 33, keeping only what precedes it.
								tmpPath = path.substring(0, path.indexOf(33));
							}
							// Drops the slash before a Windows drive letter, e.g. "/C:/lib/a.jar"
							// becomes "C:/lib/a.jar".
							if (tmpPath.length() >= 3 && tmpPath.charAt(0) == '/' && tmpPath.charAt(2) == ':')
							{
								tmpPath = tmpPath.substring(1);
							}
							if (protocol.equalsIgnoreCase("vfszip") || protocol.equalsIgnoreCase("vfs"))
							{
								// A VFS path that is not on disk is treated as an entry inside a
								// .war, or failing that an .ear, archive; the part after the
								// archive name is expanded into a new random directory under
								// java.io.tmpdir.
								if (!new File(tmpPath).exists())
								{
									String upperPath = tmpPath.toUpperCase();
									int warIndex = upperPath.indexOf(".WAR");
									int earIndex = upperPath.indexOf(".EAR");

									int war = warIndex != -1 ? warIndex : earIndex;

									if (war != -1)
									{
										String warPath = tmpPath.substring(0, war + ".WAR".length());
										File warFile = new File(warPath);
										ServiceLogger.logDebug("1111, path: " + tmpPath + ", warPath: " + warPath);
										if (warFile.exists())
										{
											String tempDirPath = System.getProperty("java.io.tmpdir");
											SecureRandom random = new SecureRandom();
											// A random int in hex gives each extraction its own
											// directory name; negative values print in two's
											// complement, e.g. -1 gives "tmpffffffff".
											String newPath = "tmp" + Integer.toHexString(random.nextInt());
											File tempDir = new File(tempDirPath, newPath);
											tempDir.mkdir();
											String tempDir1 = tempDir.getAbsolutePath();
											ZipArchive za = new ZipArchive();
											try
											{
												za.open(warPath, "r");
												za.expand(tmpPath.substring(war + ".WAR".length() + 1), tempDir1,
														false);
											} catch (Exception e)
											{
											} finally
											{
												za.close();
											}
											// The result is the temp directory plus the nested
											// path's last segment, e.g. ".../tmp1a2b/x.jar" for
											// ".../app.war/lib/x.jar"; it is built the same way
											// whether or not expand succeeded.
											tempDir1 = tempDir1 + tmpPath.substring(tmpPath.lastIndexOf("/"));
											tmpPath = tempDir1;
										}
									}
								}
							}
							// URL slashes become the platform separator, and the "jar:" tag marks
							// the result as an archive path.
							jarPath = tmpPath.replace('/', File.separatorChar);
							jarPath = "jar:" + jarPath;
						} else if (protocol.equalsIgnoreCase("jndi"))
						{
							// Removes the last occurrence of resName and the character before it,
							// e.g. "/h/a.jar/x/y.xml" with resName "x/y.xml" gives "/h/a.jar".
							int endPos = path.lastIndexOf(resName) - 1;
							path = path.substring(0, endPos);
							jarPath = path.replace('/', File.separatorChar);
							jarPath = "jar:" + jarPath;
						} else
						{
							// Here the URL points at the resource itself, so cutting resName from
							// the end leaves its classpath root, e.g. "/opt/classes/x/y.xml" gives
							// "/opt/classes/".
							int endPos = path.length() - resName.length();
							path = path.substring(0, endPos);
							if (path.startsWith("file:"))
							{
								path = path.substring("file:".length());
							}
							if (path.length() >= 3 && path.charAt(0) == '/' && path.charAt(2) == ':')
							{
								path = path.substring(1);
							}
							jarPath = "file:" + path;
						}
					}

					// Every URL branch above sets jarPath, so the first URL element decides the
					// result.
					if (jarPath != null)
					{
						break;
					}
				}

			} else
			{
				// Reached only when getResources returned no elements at all.
				URL url = loader.getResource(resName);
				ServiceLogger.logDebug("0000, resource: " + resName + ", url: " + url);
				if (url != null)
				{
					String path = StringUtil.URLDecode(url.getFile());
					String tmpPath = path.substring(0, path.indexOf(33));
					if (tmpPath.startsWith("file:"))
					{
						tmpPath = tmpPath.substring("file:".length());
					}
					if (tmpPath.length() >= 3 && tmpPath.charAt(0) == '/' && tmpPath.charAt(2) == ':')
					{
						tmpPath = tmpPath.substring(1);
					}
					jarPath = "jar:" + tmpPath;
				} else if (webInfPath != null)
				{
					// Copies the webInfPath resource into tmpdir/tmp<hex>/jrenv.jar through a
					// 512000-byte buffer and returns "jar:" plus that file's absolute path.
					InputStream is = loader.getResourceAsStream(webInfPath);
					if (is != null)
					{
						FileOutputStream fos = null;
						String tempDirPath = System.getProperty("java.io.tmpdir");
						SecureRandom random = new SecureRandom();
						String newPath = "tmp" + Integer.toHexString(random.nextInt());
						File tempDir = new File(tempDirPath, newPath);
						tempDir.mkdir();
						fos = new FileOutputStream(new File(tempDir, "jrenv.jar"));
						byte[] buf = new byte[512000];
						int c;
						while ((c = is.read(buf)) != -1)
						{
							fos.write(buf, 0, c);
						}
						fos.flush();
						fos.close();
						String tempDir1 = tempDir.getAbsolutePath() + File.separator + "jrenv.jar";
						ServiceLogger.logDebug("22222, path: " + tempDir1);
						tempDir1 = "jar:" + tempDir1;
						jarPath = tempDir1;
					}
				}
			}
		} catch (IOException e)
		{
			// An IOException from the lookups or the copy only prints a stack trace, and jarPath
			// is returned as it stands.
			e.printStackTrace();
		}
		return jarPath;
	}

	/**
	 * Resolving host may do a DNS lookup and throws UnknownHostException on failure. True for
	 * loopback or for any address equal to one from getAllLocalAddresses(), which leaves interface
	 * IPv6 addresses out.
	 */
	public static boolean isLocalAddress(String host) throws UnknownHostException
	{
		InetAddress addr1 = InetAddress.getByName(host);
		if (addr1 == null)
		{
			return false;
		} else if (addr1.isLoopbackAddress())
		{
			return true;
		}
		List<InetAddress> list = ServerUtil.getAllLocalAddresses();
		for (InetAddress inetAddress : list)
		{
			if (addr1.equals(inetAddress))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Prefers getLocalHost(). When that is loopback, it returns the first non-loopback interface
	 * address in enumeration order, and falls back to a fresh getLocalHost() when there is none.
	 */
	public static InetAddress getLocalAddress() throws UnknownHostException
	{
		InetAddress addr = InetAddress.getLocalHost();
		if (!addr.isLoopbackAddress())
		{
			return addr;
		}
		List<InetAddress> list = ServerUtil.getAllLocalAddresses();
		for (InetAddress inetAddress : list)
		{
			if (!inetAddress.isLoopbackAddress())
			{
				return inetAddress;
			}
		}
		return InetAddress.getLocalHost();
	}

	public static List<InetAddress> getAllLocalAddresses() throws UnknownHostException
	{
		return getAllLocalAddresses(true, false);
	}

	/**
	 * Collects distinct addresses from all network interfaces; an IPv4 address is kept only when
	 * needIpv4 is set and an IPv6 address only when needIpv6 is set. If enumerating fails, the
	 * addresses resolved for the local host name are used instead, without family filtering or
	 * duplicate checks, and UnknownHostException is thrown if none resolve.
	 */
	public static List<InetAddress> getAllLocalAddresses(boolean needIpv4, boolean needIpv6) throws UnknownHostException
	{
		List<InetAddress> addrList = new ArrayList<InetAddress>();
		try
		{
			Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
			while (e.hasMoreElements())
			{
				NetworkInterface ni = e.nextElement();
				Enumeration<InetAddress> e2 = ni.getInetAddresses();
				while (e2.hasMoreElements())
				{
					InetAddress ia = e2.nextElement();
					boolean b4add = true;
					if (!needIpv4 && ia instanceof Inet4Address)
					{
						b4add = false;
					} else if (!needIpv6 && ia instanceof Inet6Address)
					{
						b4add = false;
					}
					if (b4add && !addrList.contains(ia))
					{
						addrList.add(ia);
					}
				}
			}
		} catch (SocketException e)
		{
			ServiceLogger.logError(e);
			InetAddress localHost = InetAddress.getLocalHost();
			String placeToFetch = localHost.getHostName();
			if (placeToFetch == null)
			{
				placeToFetch = localHost.getHostAddress();
			}
			InetAddress[] addrs = InetAddress.getAllByName(placeToFetch);
			if (addrs == null || addrs.length == 0)
			{
				throw new UnknownHostException(e.getMessage());
			} else
			{
				for (InetAddress address : addrs)
				{
					addrList.add(address);
				}
			}
		}

		InetAddress ia = InetAddress.getByName("127.0.0.1");
		if (needIpv4 && !addrList.contains(ia))
		{// 加载本机地址
			addrList.add(ia);
		}
		return addrList;
	}

	/**
	 * Replaces only double quotes and angle brackets, so "a<b & 'c'" becomes "a&lt;b & 'c'"; a
	 * null source throws NullPointerException.
	 */
	public static String escapeHTML(String source)
	{
		char src[] = source.toCharArray();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < src.length; ++i)
		{
			switch (src[i])
			{
			case '"':
				buf.append("&quot;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			default:
				buf.append(src[i]);
				break;
			}
		}

		return buf.toString();
	}

	/**
	 * Delegates to escapeHTML, so the result is HTML-escaped rather than percent-encoded; a space
	 * stays a space.
	 */
	public static String encodeUrl(String value)
	{
		return escapeHTML(value);
	}

	/**
	 * Same mapping as escapeHTML plus each space to &nbsp;, and null yields "" instead of
	 * throwing; tabs and newlines pass through.
	 */
	public static String escapeHTMLWithBlank(String source)
	{
		if (source == null)
			return "";

		char src[] = source.toCharArray();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < src.length; ++i)
		{
			switch (src[i])
			{
			case '"':
				buf.append("&quot;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case ' ':
				buf.append("&nbsp;");
				break;
			default:
				buf.append(src[i]);
				break;
			}
		}

		return buf.toString();
	}

	/**
	 * Accepts a non-empty name made only of letters or digits of any script, whitespace, and _ - .
	 * ( ) [ ] $; "report (1).cls" passes, while "a/b.txt" fails on the slash.
	 */
	public static boolean isValidFileName(String fileName)
	{
		if (fileName == null || fileName.length() == 0)
			return false;
		for (int i = 0; i < fileName.length(); i++)
		{
			char ch = fileName.charAt(i);
			if ((!Character.isLetterOrDigit(ch)) && (!Character.isWhitespace(ch)) && ch != '_' && ch != '-'
					&& ch != '.' && ch != '(' && ch != ')'
					&& ch != '[' && ch != ']' && ch != '$')
				return false;
		}
		return true;
	}

	/**
	 * Returns the strings "7" through "72" inclusive, 66 entries.
	 */
	public static List getSizeList()
	{
		List result = new ArrayList();
		for (int i = 7; i < 73; i++)
		{
			result.add(String.valueOf(i));
		}
		return result;
	}

	/**
	 * Lists the font family names of the local graphics environment in the order it returns them.
	 */
	public static List getFaceList()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		String[] fontNames = ge.getAvailableFontFamilyNames();

		List result = new ArrayList();
		for (int i = 0; i < fontNames.length; i++)
		{
			result.add(fontNames[i]);
		}

		return result;
	}

	/**
	 * Loads catalogName from directory path and reports whether its formula files must be
	 * regenerated; the catalog is only read here, never saved.
	 */
	public static boolean needCompileFml(String path, String catalogName) throws ReadFailureException, UniverseFileException
	{
		File file = new File(path, catalogName);
		JetUUniverse universe = null;
		try
		{
			universe = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(file.getAbsolutePath()).getMemoryStore().loadCatalog(file);
		} catch (ResourceNotFoundException e)
		{
			throw new ReadFailureException(e);
		} catch (ResourceLoadException e)
		{
			throw new ReadFailureException(e);
		}
		// 查验是否要更新fml，生成Java脚本
		return isFmlUpdateNeeded(universe);
	}

	/**
	 * True when the catalog's always-update flag is set, or when some database has no formula
	 * file, has one that isFMLFileMatch rejects, or asks for Java generation. The scan stops at
	 * the first such database, and a catalog with no databases and the flag clear returns false.
	 */
	private static boolean isFmlUpdateNeeded(JetUUniverse universe) throws ReadFailureException, UniverseFileException
	{
		boolean needUpdateFml = false;
		// 查看总是更新fml标记位
		if (universe.isNeedUpdateFmlFile())
		{
			needUpdateFml = true;
		} else
		{
			// 查验是否所有的fml文件建立
			Vector databases = universe.getAllDatabases();
			for (Iterator it = databases.iterator(); it.hasNext();)
			{
				JetUDatabase db = (JetUDatabase) it.next();
				String dbname = db.getResourceName();
				File fmlFile = universe.getFMLFile(dbname);
				if (!fmlFile.exists())
				{
					needUpdateFml = true;
					break;
				}
				else
				{
					if (!universe.isFMLFileMatch(fmlFile, dbname) || db.isNeedGenerateJava())
					{
						needUpdateFml = true;
						break;
					}
				}
			}
		}
		return needUpdateFml;
	}

	/**
	 * Loads the catalog and always saves it back under the same directory and name, returning
	 * whatever Save reports.
	 */
	public static boolean saveCatFml(String path, String catalogName) throws ReadFailureException, UniverseFileException,
			WriteFailureException, FMLFileException
	{
		boolean refreshFlag = false;
		File file = new File(path, catalogName);
		JetUUniverse universe = null;
		try
		{
			universe = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(file.getAbsolutePath()).getMemoryStore().loadCatalog(file);
		} catch (ResourceNotFoundException e)
		{
			throw new ReadFailureException(e);
		} catch (ResourceLoadException e)
		{
			throw new ReadFailureException(e);
		}
		ServiceLogger.logDebug("catalog path=" + path + ", catalog name=" + catalogName, 6);
		refreshFlag = universe.Save(path, catalogName);
		return refreshFlag;
	}

	/**
	 * Saves only when invalid MLS items were removed or the catalog asks for a formula update, and
	 * returns true exactly when it saved; Save's own result is not used here.
	 */
	public static boolean checkMLSAndFmlInCat(String path, String catalogName) throws ReadFailureException,
			UniverseFileException, WriteFailureException, FMLFileException
	{
		boolean refreshFlag = false;
		File file = new File(path, catalogName);
		JetUUniverse universe = null;
		try
		{
			universe = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(file.getAbsolutePath()).getMemoryStore().loadCatalog(file);
		} catch (ResourceNotFoundException e)
		{
			throw new ReadFailureException(e);
		} catch (ResourceLoadException e)
		{
			throw new ReadFailureException(e);
		}
		// removeInvalidMLSItem runs on every call, and the update flag is read only when it
		// removed nothing.
		if (universe.removeInvalidMLSItem(UserDataToolkit.getSecurityData()) || universe.isNeedUpdateFmlFile())
		{
			// 删除后需要重新save
			ServiceLogger.logDebug(5620026, catalogName, 5);
			universe.Save(path, catalogName);
			refreshFlag = true;
		}
		return refreshFlag;
	}

	/**
	 * Here catPath is the catalog file itself, not a directory. After removeMLSItem reports a
	 * change, the catalog is saved under its parent directory and file name and Save's result is
	 * returned; with no change nothing is saved and false comes back.
	 */
	public static boolean updateMLSInCatalog(String catPath, String name, int desc) throws ReadFailureException,
			UniverseFileException, WriteFailureException, FMLFileException
	{
		boolean isRefresh = false;
		JetUUniverse universe = null;

		try
		{
			universe = JRServerResourceStoreFactory.getInstance().getResourceStoreByRealDiskPath(catPath).getMemoryStore().loadCatalog(new File(catPath));
		} catch (ResourceNotFoundException e)
		{
			throw new ReadFailureException(e);
		} catch (ResourceLoadException e)
		{
			throw new ReadFailureException(e);
		}
		if (universe.removeMLSItem(name, desc))
		{
			File file = new File(catPath);
			isRefresh = universe.Save(file.getParent(), file.getName());
		}
		return isRefresh;
	}

	/**
	 * Always three parts joined by '_', empty ones kept: Locale.US gives "en_US_" and
	 * Locale.ENGLISH "en__", which getLocale(String) reads back.
	 */
	public static String getLocaleName(Locale locale)
	{
		return locale.getLanguage() + "_" + locale.getCountry() + "_" + locale.getVariant();
	}

	/**
	 * Splits on '_' or '-' into at most three parts, so "zh-CN" and "zh_CN" match, and
	 * "ja_JP_JP_x" keeps "JP_x" as the variant; null gives null.
	 */
	public static Locale getLocale(String localeName)
	{
		if (localeName == null)
			return null;

		String tokens[] = localeName.split("[_-]", 3);

		String language = tokens[0];

		String country = tokens.length > 1 ? tokens[1] : "";

		String variant = tokens.length > 2 ? tokens[2] : "";

		return new Locale(language, country, variant);
	}

	/**
	 * With both values this builds language and country. With only lang it parses lang as a full
	 * locale name, and a null lang returns the JVM default even when country is set.
	 */
	public static Locale getLocale(String lang, String country)
	{
		if (lang != null)
		{
			if (country != null)
			{
				return new Locale(lang, country);
			}
			return getLocale(lang);
		}
		return Locale.getDefault();
	}

	/**
	 * All three parts are used only when each is non-blank; otherwise the variant is dropped and
	 * the others are passed on as given, so ("en", "US", "") gives en_US.
	 */
	public static Locale getLocale(String language, String country, String variant)
	{
		if (language != null && language.trim().length() > 0 && country != null && country.trim().length() > 0
				&& variant != null && variant.trim().length() > 0)
		{
			return new Locale(language, country, variant);
		}
		return getLocale(language, country);
	}

	/**
	 * Sorts the array in place by language, then country, then variant, and returns it; null
	 * elements compare equal to everything, leaving their place to the sort.
	 */
	public static Locale[] sortLocale(Locale[] localeList)
	{
		Arrays.sort(localeList, new Comparator<Locale>()
		{
			@Override
			public int compare(Locale locale1, Locale locale2)
			{
				if (locale1 == null || locale2 == null)
				{
					return 0;
				} else
				{
					int result1 = locale1.getLanguage().compareTo(locale2.getLanguage());
					if (result1 != 0)
					{
						return result1;
					} else
					{
						int result2 = locale1.getCountry().compareTo(locale2.getCountry());
						if (result2 != 0)
						{
							return result2;
						} else
						{
							int result3 = locale1.getVariant().compareTo(locale2.getVariant());
							return result3;
						}
					}
				}
			}
		});
		return localeList;
	}

	/**
	 * 去掉日志中的数据库密码
	 */
	public static String filterLogSecretInfo(String input)
	{
		// Patterns apply in turn, so "a=1&jrs.db_pswd=x&jrs.db_user=bob" becomes
		// "a=1&&jrs.db_user=*****", keeping the '&' before the password. The percent-encoded form
		// is removed through the next %26, so "jrs.ds_pswd%3dx%26" goes whole.
		if (input == null)
		{
			return input;
		}
		// Passwords are removed together with their key, while user names are masked; each value
		// is matched up to the next '&' or white space, whatever other characters it contains.
		return input.replaceAll("jrs\\.db_user=[^&\\s]*", "jrs.db_user=*****")
				.replaceAll("jrs\\.db_pswd=[^&\\s]*", "")
				.replaceAll("jrs\\.new_db_pswd=[^&\\s]*", "")
				.replaceAll("jrs\\.ds_user=[^&\\s]*", "jrs.ds_user=*****")
				.replaceAll("jrs\\.ds_pswd=[^&\\s]*", "")
				.replaceAll("jrs\\.new_ds_pswd=[^&\\s]*", "")
				.replaceAll("jrs\\.ds_pswd%3d[^&\\s]*?%26", "")
				.replaceAll("jrs\\.auth_pwd=[^&\\s]*", "jrs.auth_pwd=******")
				.replaceAll("jrs\\.authorization=[^&\\s]*", "jrs.auth_pwd=******");
	}

	/**
	 * Walks the cause chain, and for each RptServerException also checks every Throwable in its
	 * engine error list recursively; it returns true at the first OutOfMemoryError found.
	 */
	public static boolean isOOMECause(Throwable t)
	{
		while (t != null)
		{
			if (t instanceof OutOfMemoryError)
			{
				return true;
			} else if (t instanceof RptServerException)
			{
				List errs = ((RptServerException) t).getEngineErrors();
				if (errs != null)
				{
					for (Object err : errs)
					{
						if (err instanceof Throwable && isOOMECause((Throwable) err))
						{
							return true;
						}
					}
				}
			}
			t = t.getCause();
		}
		return false;
	}

	/**
	 * This and the methods below forward unchanged to ParamUtil, keeping its checked exceptions.
	 */
	public static void evalExpressionValues(Map eptValues)
	{
		ParamUtil.evalExpressionValues(eptValues);
	}

	public static void evalExpressionValues(Map parameters, boolean streamDoPublish)
			throws InvalidParameterException
	{
		ParamUtil.evalExpressionValues(parameters, streamDoPublish);
	}

	public static boolean parseExpression(String purl) throws ParseFormulaFailedException
	{
		return ParamUtil.parseExpression(purl);
	}

	public static String getFormulaExpr(String purl) throws ParseFormulaFailedException
	{
		return ParamUtil.getFormulaExpr(purl);
	}

	public static Object evalExpressionValue(String formula, String fmlName)
			throws ParseFormulaFailedException

			, ExecFormulaFailedException
	{
		return ParamUtil.evalExpressionValue(formula, fmlName);
	}

	public static DbValue evalExpressionValue(String formula)
			throws ParseFormulaFailedException, ExecFormulaFailedException
	{
		return ParamUtil.evalExpressionValue(formula);
	}

	public static String getExpression(Map parameter, String paramName)
	{
		return ParamUtil.getExpression(parameter, paramName);
	}

	/**
	 * Forwards to JRTUtil, which reads the sheet names from the parameter map.
	 */
	public static Vector<String> parseSheetNames(Map jetParameter)
	{
		return JRTUtil.parseSheetNames(jetParameter);
	}

	/**
	 * Whitespace-only text counts as empty, while the List and Map overloads only check size.
	 */
	public static boolean isEmpty(String text)
	{
		return text == null || text.trim().length() == 0;
	}
	
	public static boolean isEmpty(List list)
	{
		return list == null || list.size() == 0;
	}
	
	public static boolean isEmpty(Map map)
	{
		return map == null || map.size() == 0;
	}

	public static String getSiteFromUrl(String url)
	{
		if (url == null)
		{
			return null;
		}
		int pos = url.indexOf("://");
		if (pos == -1)
		{
			pos = 0;
		}
		else
		{
			pos += 3;
		}
		int endPos = url.indexOf("/", pos);
		if (endPos == -1)
		{
			endPos = url.length();
		};
		return url.substring(0, endPos);
	}
	
	public static String getHostFromUrl(String url)
	{
		if (url == null)
		{
			return null;
		}
		int pos = url.indexOf("://");
		if (pos == -1)
		{
			pos = 0;
		}
		else
		{
			pos += 3;
		}
		int endPos = url.indexOf("/", pos);
		int endPosPort = url.indexOf(":", pos);
		int endPosHost = url.length();
		if (endPos > -1)
		{
			endPosHost = endPos;
		}
		
		if (endPosPort != -1 && endPosPort < endPosHost)
		{
			endPosHost = endPosPort;
		}
		return url.substring(pos, endPosHost);
	}
	
	 /**
     * <p>
     * 
     * 测试JDBC连接
     * </p>
     *
     * @param params 连接属性
     * @return true 测试连接成功，false 测试连接失败
     */
    public static boolean testConnecting(Properties params)
    {
        // 数据库连接信息
        String driverClass = params.getProperty("driver");
        String jdbcUrl = params.getProperty("url");
        String username = params.getProperty("user");
        String password = params.getProperty("password");
        
        // 加载数据库驱动
        Connection conn = null;
        try
        {
            // Loading the class lets a self-registering driver reach DriverManager; an unknown
            // class name is logged and gives false.
            Class.forName(driverClass);
        }
        catch (ClassNotFoundException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
        
        // 连接数据库
        try
        {
            // Returns true as soon as a connection opens; the finally block still closes it,
            // ignoring close errors, before the method returns.
            conn = DriverManager.getConnection(jdbcUrl, username, password);
            return true;
        }
        catch (SQLException e)
        {
            ServiceLogger.logError(e);
            return false;
        }
        finally
        {
            // 关闭连接
            if (null != conn)
            {
                try
                {
                    conn.close();
                }
                catch (Exception e)
                {
                    // ignored
                }
            } 
        } 
    }

	/**
	 * Splits a name built by getQualifiedBVElementName into data source, business view and
	 * element. The data source has its escaped dots restored, the view runs to the second '.', and
	 * the rest, dots included, is the element; "ds.v.x.y" gives {"ds", "v", "x.y"}. A name with
	 * fewer than two dots throws StringIndexOutOfBoundsException.
	 */
	public static String[] parseQualifiedBVElementName(String qualifiedName)
	{
		String[] tokens = new String[3];
		int index = 0;
		int idx = qualifiedName.indexOf(".");
		tokens[index++] = qualifiedName.substring(0, idx).replace("%" + Integer.toHexString(46), ".");

		int idx2 = qualifiedName.indexOf(".", idx + 1);

		tokens[index++] = qualifiedName.substring(idx + 1, idx2);

		tokens[index++] = qualifiedName.substring(idx2 + 1);

		return tokens;
	}

	/**
	 * Escapes each '.' in the data source name with a percent sequence so the first '.' of a
	 * qualified name always ends the data source part.
	 */
	public static String getQualifiedDSName(String dsName)
	{
		return dsName.replace(".", "%" + Integer.toHexString(46));
	}

	public static String getQualifiedBVName(String dsName, String bvName)
	{
		return getQualifiedDSName(dsName) + "." + bvName;
	}

	public static String getQualifiedBVElementName(String dsName, String bvName, String elementName)
	{
		return getQualifiedDSName(dsName) + "." + bvName + "." + elementName;
	}

	public static String getQualifiedBVElementName(String dsName, String bvName, BLNode element)
	{
		return getQualifiedBVElementName(dsName, bvName, element.getQualifyDisplayName());
	}
	
	/**
	 * 将连接资源名称进行转义，避免连接的数据集、连接名包含“.”的异常情况
	 * @param dsName 数据集
	 * @param connName 连接名
	 * @return String 数据集.连接名
	 */
	public static String escapeDataSourceConnectionName(String dsName, String connName)
    {
		// Adds a fixed marker prefix and escapes both names; parseDataSourceConnectionName relies
		// on the escaped data set name holding no '.', since it splits at the first one.
		return "QAZPLM$" + CSUtil.replWithEsc(dsName, null) + "." + CSUtil.replWithEsc(connName, null);
    }

    /**
     * <p>
     * 
     * 解析转义字符，获取数据集和连接名
     * 
     * </p>
     *
     * @param finalConnId 数据集.连接名
     * @return String[] 0 数据集，1 连接名
     */
	public static String[] parseDataSourceConnectionName(String finalConnId)
    {
		// Slots stay null when absent: null input gives {null, null}, and an id without the prefix
		// is taken as a bare data set name with a null connection.
		String[] p = new String[2];
		if (null == finalConnId)
		{
			return p;
		}
		
		//向下兼容 数据集和连接名中不包含"."不需要转义
		if (!finalConnId.startsWith("QAZPLM$")){
			p[0] = finalConnId;
			return p;
		}
        String prefix = "QAZPLM$";
        
        String dsName = finalConnId.substring(prefix.length());
        
        int idx = 0;
        
        // An escaped id without a '.' makes idx -1, and the substring call then throws
        // StringIndexOutOfBoundsException.
        idx = dsName.indexOf(".");
        p[0] = CSUtil.convertEscapes(dsName.substring(0, idx));
        p[1] = CSUtil.convertEscapes(dsName.substring(idx + 1)); // 避免数据集中存在.
        return p;
    }

	/**
	 * Null and empty maps count as equal to each other. Otherwise sizes must match and every src
	 * key must be in dst with a value that StringUtils.equals accepts; the scan stops at the first
	 * mismatch.
	 */
	public static boolean mapEquals(Map<String, String> src, Map<String, String> dst)
	{
		boolean src_null = isEmpty(src);
		boolean dst_null = isEmpty(dst);
		
		if (src_null && dst_null)
		{
			return true;
		}
		else if (src_null || dst_null)
		{
			return false;
		}
		else
		{
			boolean isSame = false;
			if (src.size() == dst.size())
			{
				isSame = true;
				for (String key : src.keySet())
				{
					if (dst.containsKey(key))
					{
						if (!StringUtils.equals(src.get(key), dst.get(key)))
						{
							isSame = false;
							break;
						}
					}
					else
					{
						isSame = false;
						break;
					}
				}
			}
			
			return isSame;
		}
	}

	/**
	 * True when every entry of dst appears in src with an equal value, so dst is a sub-map of src.
	 * A null or empty dst is contained in anything, even a null src, and the size check rejects
	 * early only when dst is larger.
	 */
	public static boolean mapContains(Map<String, String> src, Map<String, String> dst)
	{
		boolean src_null = isEmpty(src);
		boolean dst_null = isEmpty(dst);
		
		if (dst_null)
		{
			return true;
		}
		else if (src_null)
		{
			return false;
		}
		else if (src.size() >= dst.size())
		{
			boolean isContains = true;
			for (String key : dst.keySet())
			{
				if (src.containsKey(key))
				{
					if (!StringUtils.equals(src.get(key), dst.get(key)))
					{
						isContains = false;
						break;
					}
				}
				else
				{
					isContains = false;
					break;
				}
			}
			
			return isContains;
		}
		else
		{
			return false;
		}
	}
	
}
