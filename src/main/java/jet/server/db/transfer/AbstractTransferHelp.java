/*
 * Shared static helpers that write and read database backup archives as zip files. Export turns
 * each table row into one text record: comma-separated values ending in ';' plus CRLF, with
 * strings and hex-encoded binaries in double quotes, built by formatExport. Import joins lines
 * back into records and parses them by each column's JDBC type in formatImport, filling FieldValue
 * arrays that callers insert. sortBackupTables puts referenced tables first, and
 * deleteTablesPreRestore walks that order backwards. Archive metadata lives in a MANIFEST
 * properties entry whose tableset key lists names separated by SPCHAR, read back by
 * getVolumeSummary and getRestoreList.
 */
package jet.server.db.transfer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import jet.server.api.db.Database;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Tables;
import jet.server.db.core.Dbs;
import jet.server.db.core.ParameterMetaInfo;
import jet.server.db.core.TransferHelp;
import jet.server.util.WebSecurityUtil;

/**
 * 该类定义了实现备份时需要的常用的方法数据.<br>
 * 
 */
public abstract class AbstractTransferHelp implements TransferHelp {

	/**
	 * Name of the zip entry holding the archive's Properties metadata; getVolumeSummary looks it
	 * up by this exact name.
	 */
	public static final String MANIFEST = "MANIFEST";

	/**
	 * Ends each exported record and separates table names in the manifest's tableset value; import
	 * finds the end of a record as a line ending with it.
	 */
	public static final String SPCHAR = ";";

	/**
	 * Minute-precision pattern used to parse cutoff times and format scope ranges; this one
	 * SimpleDateFormat instance is shared by every caller of the class.
	 */
	protected static final SimpleDateFormat DF = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * 返回一个ZipOutputStream对象，返回前使用entryFile做为名称创建一个<code>ZipEntry</code>
	 * 并打开
	 * 
	 * @param path
	 *            数据库备份的路径
	 * @param entryFile
	 *            首个ZipEntry的名称。
	 * 
	 * @return <code>ZipOutputStream</code>对象
	 * 
	 * @throws IOException
	 */
	public static final ZipOutputStream createBackupVolume(String path,
			String entryFile) throws IOException {
		// The path is passed through WebSecurityUtil.validateFilePath before use. Parent
		// directories are created only when the target file does not exist yet, so that
		// FileOutputStream can open it.
		File file = WebSecurityUtil.validateFilePath(path);
		if (!file.exists()) {
			File parentdir = file.getParentFile();
			if (parentdir != null)
				parentdir.mkdirs();
		}
		ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
				new FileOutputStream(file)));

		// The first entry is left open. The caller writes into it or, for a name ending in '/',
		// starts the next entry, and must close the stream to finish the archive.
		ZipEntry entry = new ZipEntry(entryFile);
		out.putNextEntry(entry);
		return out;
	}

	/**
	 * Depth-first placement. The table is added before recursing so that a foreign-key cycle stops
	 * at the contains check. It is then removed and appended again, so it lands after every table
	 * it reached. Example: A references B; the list goes [A], then [A,B], then [B,A]. Foreign
	 * names missing from tabsmap are ignored, and a table already in the list returns at once
	 * without moving.
	 */
	private static void addWithForeignTables(Table table, List tables, Map tabsmap) {
		if (tables.contains(table))
			return;
		tables.add(table);
		Table foreign = null;
		for (String name : table.getForeignTableNames()) {
			foreign = (Table) tabsmap.get(name);
			if (foreign != null) {
				addWithForeignTables(foreign, tables, tabsmap);
			}
		}
		tables.remove(table);
		tables.add(table);
	}

	/**
	 * 按外键依赖排序数据表，被引用的表排在引用它的表前面.
	 * 
	 * @param tableset
	 * @return 排序后的表列表
	 */
	public static List sortBackupTables(Tables tableset) {
		// Keyed by getName(), which must match the form getForeignTableNames returns for
		// referenced tables to be found; tables sharing a name collapse to the last one put.
		Map backupMap = new HashMap();
		Object[] ts = tableset.toArray();
		for (int i = 0; i < ts.length; i++) {
			Table t = (Table) ts[i];
			backupMap.put(t.getName(), t);
		}
		List out = new ArrayList();
		// HashMap iteration order decides the relative order of tables that have no dependency
		// between them.
		Collection items = backupMap.values();
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			addWithForeignTables((Table) iter.next(), out, backupMap);
		}
		return out;
	}

	/**
	 * Requires the tableset property; StringTokenizer throws NullPointerException when it is
	 * absent. Names come back in manifest order, which backup writes dependency-first.
	 */
	public static final List getRestoreList(final Properties props) {
		// 获取用SemiColon分割的所有的数据表名称.
		StringTokenizer st = new StringTokenizer(props.getProperty("tableset"),
				SPCHAR);
		// 初始化要恢复的数据表的名称列表.
		List list = new ArrayList(st.countTokens());
		// StringTokenizer skips empty tokens, so doubled or trailing separators add no blank
		// names.
		while (st.hasMoreTokens())
			list.add(st.nextToken());

		return list;
	}

	/**
	 * 在恢复数据之前清空其中的数据的表
	 * 
	 * @param list
	 *            要恢复的数据表名称
	 * @param schema
	 *            构架名
	 * @param db
	 * @throws SQLException
	 */
	public static void deleteTablesPreRestore(List list,
			final String schema, final Database db) throws SQLException {
		// 清空以前数据.
		// 由于存在外键的约束的原因,需要从后面的记录开始删除
		list = new ArrayList(list);
		// Reversing a copy leaves the caller's list in its original order for the inserts that
		// follow.
		Collections.reverse(list);
		Iterator iter = list.iterator();
		Table table = null;
		while (iter.hasNext()) {
			String tableName = (String) iter.next();
			// Names are qualified with the given schema. Tables not found in the database are
			// skipped, and rows are deleted from each found one with no filter.
			table = db.tables(Dbs.fullTableName(schema, tableName));
			if (table != null)
				table.delete(null, ParameterMetaInfo.EMPTY);
		}
	}

	/**
	 * 备份外部数据,保存目录包含子目录下面的所有的文件
	 * 
	 * @param out
	 *            <code>ZipOutputStream</code>对象
	 * @param filePath
	 *            备份文件所在的目录
	 * @param delimitersPath
	 *            备份文件相对的目录
	 * @param prefix
	 *            添加到Zip文件中的一个前缀.
	 * 
	 * @return 如果要备份的目录存在那么返回True.
	 * 
	 * @throws IOException
	 */
	public static final boolean exportExternalData(ZipOutputStream out,
			String filePath, String delimitersPath, String prefix)
			throws IOException {

		// Returns false for a missing path so callers can skip absent external data; the recursion
		// ends at plain files.
		File file = WebSecurityUtil.validateFilePath(filePath);
		if (file == null || !file.exists())
			return false;

		StringBuffer sb = new StringBuffer();
		if (file.isDirectory()) {
			// 递归调用exportExternalData方法.
			int len = delimitersPath.length();
			// Strips delimitersPath from the front to get the relative part. Example: filePath
			// C:\data\att, delimitersPath C:\data and prefix ext give ext\att/, which becomes the
			// directory entry ext/att/.
			sb.append(prefix).append(filePath.substring(len)).append("/");
			String dirEntry = replacePathSeparator(sb.toString(), '\\', '/');

			// Directory entries carry no data, so the entry is closed at once; the trailing '/'
			// lets importsExternalData recreate the folder.
			ZipEntry entry = new ZipEntry(dirEntry);
			out.putNextEntry(entry);
			out.closeEntry();
			String[] files = file.list();
			for (int i = 0; i < files.length; i++) {
				sb.delete(0, sb.length());
				// Each child path is built from the full filePath, so stripping delimitersPath
				// still yields its relative name.
				sb.append(filePath).append(File.separator).append(files[i]);
				exportExternalData(out, sb.toString(), delimitersPath, prefix);
			}
		} else {
			int len = delimitersPath.length();
			// The prefix parameter is reused to hold this file's full entry name.
			prefix = replacePathSeparator(prefix + filePath.substring(len),
					'\\', '/');

			out.putNextEntry(new ZipEntry(prefix));
			int n = -1;
			byte[] buff = new byte[2048];
			// Copies in 2048-byte chunks until read returns -1, then closes the entry before the
			// file.
			RandomAccessFile inStream = new RandomAccessFile(filePath, "r");
			while ((n = inStream.read(buff)) >= 0)
				out.write(buff, 0, n);

			out.closeEntry();
			inStream.close();
		}
		return true;
	}

	/**
	 * 备份表中的数据
	 * 
	 * @param out
	 *            <code>ZipOutputStream</code>对象用来保存数据到Zip文件中.
	 * @param zipent
	 *            <code>ZipEntry</code>对象
	 * @param rs
	 *            <code>Recordset</code>对象, 这个<code>Recordset</code>
	 *            支持可以动态移动
	 * 
	 * @return 导出的记录数.
	 * 
	 * @throws IOException
	 */
	public static final int exportTableData(ZipOutputStream out,
			ZipEntry zipent, Recordset rs) throws IOException {
		StringBuffer sb = new StringBuffer();
		out.putNextEntry(zipent);
		// Calls first() before the next() loop; each row the loop reaches is formatted, written
		// and counted.
		rs.first();
		int count = 0;
		while (rs.next()) {
			sb.delete(0, sb.length());
			// getBytes() uses the platform default charset, as InputStreamReader in
			// importsTableData does, so text reads back as written when both run with the same
			// default.
			out.write(formatExport(sb, rs.fields()).getBytes());
			count++;
		}

		out.closeEntry();
		return count;
	}

	/**
	 * 备份表中的数据
	 * 
	 * @param out
	 *            <code>ZipOutputStream</code>对象用来保存数据到Zip文件中.
	 * @param zipent
	 *            <code>ZipEntry</code>对象
	 * @param valueset
	 * 
	 * @return 导出的记录数.
	 * 
	 * @throws IOException
	 */
	public static final int exportTableData(ZipOutputStream out,
			ZipEntry zipent, List valueset) throws IOException {
		StringBuffer sb = new StringBuffer();
		out.putNextEntry(zipent);
		FieldValue[] fvs;
		for (Iterator iter = valueset.iterator(); iter.hasNext();) {
			fvs = (FieldValue[]) iter.next();
			sb.delete(0, sb.length());
			out.write(formatExport(sb, fvs).getBytes());
		}
		out.closeEntry();
		// The count is the list size, with one record per FieldValue array.
		return valueset.size();
	}

	/**
	 * Appends one record to sb and returns only the text this call added, so sb may already hold
	 * content. Example: INTEGER 5, VARCHAR ab and a BLOB of bytes 0x0A,0xFF give
	 * 5,"ab","0AFF";\r\n. An empty fields array appends nothing and returns an empty string.
	 */
	public static final String formatExport(StringBuffer sb, FieldValue[] fields) {
		int ss = sb.length();
		int fss = fields.length;
		FieldValue fval;
		for (int i = 0; i < fss; i++) {
			fval = fields[i];
			switch (fval.getJDBCType().dataType()) {
			case Types.DECIMAL:
			case Types.NUMERIC:
				sb.append(fval.getValue());
				break;
			case Types.TINYINT:
				sb.append(fval.getByte());
				break;
			case Types.SMALLINT:
				sb.append(fval.getShort());
				break;
			case Types.INTEGER:
				sb.append(fval.getInt());
				break;
			case Types.BIGINT:
				sb.append(fval.getLong());
				break;
			case Types.DATE:
				sb.append(fval.getDate());
				break;
			case Types.TIME:
				sb.append(fval.getTime());
				break;
			case Types.TIMESTAMP:
				sb.append(fval.getTimestamp());
				break;
			case Types.FLOAT:
			case Types.REAL:
				sb.append(fval.getFloat());
				break;
			case Types.DOUBLE:
				sb.append(fval.getDouble());
				break;
			case Types.LONGVARBINARY:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.BLOB:
				sb.append("\"");
				byte[] buff = fval.getBytes();
				for (int j = 0; j < buff.length; j++)
					sb.append(byteToHexString(buff[j]));
				sb.append("\"");
				break;
			case Types.CLOB:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.CHAR:
				// A null string is appended as the text null inside quotes, which formatImport
				// turns back into a null slot.
				sb.append("\"").append(fval.getString()).append("\"");
				break;
			case Types.BOOLEAN:
			case Types.BIT:
				sb.append(fval.getBoolean() ? "true" : "false");
				break;
			default:
				// Types with no case here are written quoted from getValue(); formatImport has no
				// case for them either and leaves such columns unset.
				sb.append("\"").append(fval.getValue()).append("\"");
			}
			if (i < fss - 1)
				sb.append(",");
			else {
				// Only the last field gets the terminator, which importsTableData relies on to
				// find where a record ends.
				sb.append(SPCHAR).append("\r\n");
			}
		}
		return sb.substring(ss);
	}

	/**
	 * 将byte转化成长度为2的十六进制字符串
	 * <p>
	 * 如7 转换成07，-100转换成9C
	 * </p>
	 * 
	 * @param b
	 *            byte
	 * @return 返回转换的字符串
	 */
	public static final String byteToHexString(byte b) {
		// Masking to 0..255 removes the sign extension: -1 becomes 255, then FF.
		int i = b & 0xFF;
		String s = Integer.toHexString(i).toUpperCase();
		if (s.length() < 2)
			return "0" + s;
		else
			return s;
	}

	/**
	 * 载入外部数据
	 * 
	 * @param path
	 *            文件或文件夹相对于backup路径
	 * @param inStream
	 *            输入流
	 * 
	 * @throws IOException
	 */
	public static final void importsExternalData(final String path,
			InputStream inStream) throws IOException {
		// Zip names use '/', which is converted to the local separator before the path is
		// validated.
		String str = replacePathSeparator(path, '/', File.separatorChar);
		File file = WebSecurityUtil.validateFilePath(str);
		// A name ending in the separator is a directory entry as written by exportExternalData, so
		// only the directory is created.
		if (str.endsWith(File.separator)) {
			// 为文件夹创建目录.
			file.mkdirs();
			return;
		} else {
			// 创建父目录,因为父目录有可能不存在
			file.getParentFile().mkdirs();
		}
		inStream = new BufferedInputStream(inStream);
		RandomAccessFile outFile = new RandomAccessFile(file, "rw");
		int n = -1;
		byte[] buff = new byte[2048];
		while ((n = inStream.read(buff)) >= 0)
			outFile.write(buff, 0, n);

		outFile.close();
		// The passed-in stream is closed here along with the file.
		inStream.close();
	}

	/**
	 * 导入数据到valueset中并返回读取的记录数.
	 * 
	 * @throws SQLException
	 * 
	 * @throws IOException
	 */
	public static final int importsTableData(final Table t, List valueset,
			InputStream inStream) throws SQLException, IOException {

		// Decodes with the platform default charset, matching the getBytes() call in
		// exportTableData.
		BufferedReader rd = new BufferedReader(new InputStreamReader(inStream));
		StringBuffer sb = new StringBuffer();

		FieldValue fv = null;
		String importText = null;
		int count = 0;

		// Each line read here starts a new record; readImportRecord may consume further lines of
		// the same record from rd.
		while ((importText = rd.readLine()) != null) {
			sb.delete(0, sb.length());
			sb.append(importText);
			valueset.add(readImportRecord(t, rd, sb, importText));
			count++;
		}

		return count;
	}

	private static FieldValue[] readImportRecord(final Table t,
			final BufferedReader rd, StringBuffer sb, String importText)
			throws SQLException, IOException {
		// The table's field array supplies the column types and is the array formatImport fills
		// and returns.
		FieldValue[] fv = t.fields().values();
		// readLine drops the CRLF, so following lines are appended directly until the joined text
		// ends with the terminator.
		while (!importText.endsWith(SPCHAR)) {
			importText = rd.readLine();
			sb.append(importText);
		}
		try {
			// Strips the trailing terminator before parsing.
			fv = formatImport(fv, sb.substring(0, sb.length() - 1));
		} catch (IOException e) {
			// A field-count mismatch can mean a quoted value itself ended a line with ';'. In that
			// case one more line is appended and the record is parsed again recursively. Any other
			// IOException propagates.
			if (e.getMessage().indexOf("] is crushed") > 0) {
				importText = rd.readLine();
				sb.append(importText);
				return readImportRecord(t, rd, sb, importText);
			} else
				throw e;
		}
		return fv;
	}

	/**
	 * 将一行导出文本按字段类型解析并填入fvs中.
	 */
	public static final FieldValue[] formatImport(FieldValue[] fvs,
			final String cs) throws SQLException, IOException {
		// The -1 limit keeps trailing empty tokens, so an empty last column still counts. Quoted
		// values split at their inner commas are joined again. Example: 1,"a,b",2 splits into 1 |
		// "a | b" | 2 and yields the values 1, a,b and 2.
		String[] tokens = cs.split(",", -1);
		StringBuffer sb = new StringBuffer();
		List values = new ArrayList(fvs.length);
		boolean stringSet = false;
		for (int k = 0; k < tokens.length; k++) {
			String value = tokens[k];
			// stringSet marks an open quoted value; sb gathers its pieces with the commas put
			// back.
			if (value.startsWith("\"", 0) && !stringSet) {
				stringSet = true;
				if (value.endsWith("\"")) {
					values
							.add(value.substring(1, value.length() - 1));
					stringSet = false;
					if (sb.length() > 0)
						sb.delete(0, sb.length());
				} else {
					sb.append(value.substring(1));
				}
			} else if (stringSet) {
				sb.append(",");
				if (value.endsWith("\"")) {
					sb.append(value.substring(0, value.length() - 1));
					values.add(sb.toString());
					stringSet = false;
					sb.delete(0, sb.length());
				} else {
					sb.append(value);
				}
			} else {
				values.add(value);
			}
		}
		// Every column must get exactly one value; readImportRecord matches this message text to
		// retry with another line.
		if (values.size() != fvs.length)
			throw new IOException("The [" + cs + "] is crushed");

		int nullos = 0;
		for (int i = 0; i < fvs.length; i++) {
			// Values are matched to columns by position; columns whose type has no case keep their
			// previous value.
			switch (fvs[i].getJDBCType().dataType()) {
			case Types.INTEGER:
				fvs[i].setValue(Integer.valueOf((String) values.get(i)));
				break;
			case Types.TINYINT:
				fvs[i].setValue(Byte.valueOf((String) values.get(i)));
				break;
			case Types.SMALLINT:
				fvs[i].setValue(Short.valueOf((String) values.get(i)));
				break;
			case Types.BIGINT:
				fvs[i].setValue(Long.valueOf((String) values.get(i)));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
			case Types.REAL:
			case Types.DOUBLE:
				fvs[i].setValue(new java.math.BigDecimal((String) values.get(i)));
				break;
			case Types.FLOAT:
				fvs[i].setValue(Float.valueOf((String) values.get(i)));
				break;
			// DATE, TIME and TIMESTAMP parse the text that toString of the java.sql types produced
			// on export.
			case Types.DATE:
				fvs[i].setValue(java.sql.Date.valueOf((String) values.get(i)));
				break;
			case Types.TIME:
				fvs[i].setValue(java.sql.Time.valueOf((String) values.get(i)));
				break;
			case Types.TIMESTAMP:
				fvs[i].setValue(java.sql.Timestamp
						.valueOf((String) values.get(i)));
				break;
			case Types.LONGVARBINARY:
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.BLOB:
				String content = (String) values.get(i);
				// Two hex characters per byte, high nibble first. Example: 0AFF gives 0x0A and
				// 0xFF, the second from 15<<4|15 = 255, stored as (byte)-1.
				byte[] buff = new byte[content.length() / 2];
				char[] ac = content.toCharArray();
				for (int j = 0; j < buff.length; j++) {
					byte byte0 = hexDigitValue(ac[2 * j]);
					byte byte1 = hexDigitValue(ac[2 * j + 1]);
					buff[j] = (byte) (byte0 << 4 | byte1);
				}
				fvs[i].setValue(buff);
				break;
			case Types.CLOB:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
			case Types.CHAR:
				// The text null, in any letter case, replaces the array slot itself with null
				// instead of setting a value.
				if (((String) values.get(i)).equalsIgnoreCase("null")) {
					nullos++;
					fvs[i] = null;
				} else
					fvs[i].setValue(values.get(i));
				break;
			case Types.BIT:
			case Types.BOOLEAN:
				fvs[i].setValue(Boolean.valueOf((String) values.get(i)));
				break;
			}
		}
		return fvs;
	}

	private static byte hexDigitValue(char c) {
		// A character's position in the uppercase digit string is its nibble value, matching
		// byteToHexString's uppercase output; any other character gives -1.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * @param path
	 * @param orgchar
	 *            要替换的字符
	 * @param normalchar
	 *            替换后的字符
	 * @return 替换后的路径
	 */
	public static final String replacePathSeparator(String path, char orgchar,
			char normalchar) {
		// Replaces every occurrence in one pass over a copy of the characters.
		char[] buff = path.toCharArray();
		for (int i = 0; i < buff.length; i++)
			if (buff[i] == orgchar)
				buff[i] = normalchar;
		return new String(buff);
	}

	public static final void deleteExternalData(File file) {
		if (file == null || !file.exists())
			return;

		// Files are deleted directly. Directories are emptied recursively first, since File.delete
		// removes only empty directories. Results of delete are not checked.
		if (file.isFile())
			file.delete();
		else {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++)
				deleteExternalData(files[i]);
			file.delete();
		}
	}

	/**
	 * 取得恢复的数据集的前述信息.
	 * 
	 * @param backup
	 *            备份数据文件
	 * 
	 * @return MANIFEST中的信息, 读取失败时status为-1并在exception中保存异常
	 */
	public static Properties getVolumeSummary(final ZipFile backup) {
		// status 0 means the manifest was loaded; -1 means failure, with the exception stored
		// under the key exception as a non-string value.
		Properties out = new Properties();
		InputStream ins = null;
		try {
			// A missing MANIFEST makes getEntry return null, and the failure that getInputStream
			// then raises is caught here like any other.
			ins = backup.getInputStream(backup
					.getEntry(AbstractTransferHelp.MANIFEST));
		} catch (Exception e1) {
			out.setProperty("status", "-1");
			out.put("exception", e1);
			return out;
		}
		try {
			// Reads the key=value text written by Properties.store in the backup methods.
			out.load(ins);
		} catch (IOException e) {
			out.setProperty("status", "-1");
			out.put("exception", e);
			return out;
		}
		out.setProperty("status", "0");
		return out;
	}

}
