/*
 * Keeps dynamic security records, each linking a catalog path and a security file name to a stored
 * copy of that file. Record metadata goes through DynamicSecurityDAO, and the file is copied under
 * ServerEnv.realmsPath and registered in Storage. Each public method opens its own connection,
 * usually turns autocommit off, runs DAO calls and file steps, then commits, or rolls back and
 * throws RptServerException. A new record's DAO-assigned ID names its stored file, so a record is
 * inserted before its file is written. The two convert overloads translate between the DAO model
 * and the API record, with type 1 meaning the catalog's default.
 */
package jet.server.jrc.admin;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.admin.DynamicSecurityManager;
import jet.server.api.admin.security.DynamicSecurity;
import jet.server.db.dao.DynamicSecurityDAO;
import jet.server.db.model.DynamicSecurityModel;
import jet.server.jrserver.JRRptServer;
import jet.server.log.ServiceLogger;
import jet.server.storage.Storage;
import jet.server.storage.StorageEnv;
import jet.server.storage.StorageException;
import jet.server.storage.UnavailableStorageException;
import jet.server.util.BVUtils;
import jet.server.util.IOUtil;
import jet.server.util.StringUtil;

public class JRDynamicSecurityManager implements DynamicSecurityManager
{
    private DynamicSecurityDAO dao = null;
    private Storage storage = null;
    /**
     * Subfolder under the active realm that holds every stored security file;
     * buildSecurityFilePath puts it between the realm and the ID-based file name.
     */
    private String securityFilesDir = "securityFiles";
    private String homePath = null;
    
    /**
     * A failed storage lookup is only logged and leaves storage null; the DAO is a shared
     * instance.
     */
    public JRDynamicSecurityManager(JRRptServer server) {
        this.dao = DynamicSecurityDAO.getInstance();
        try {
            this.storage = StorageEnv.getStorage();
        } catch (Throwable e) {
            ServiceLogger.logError(e);
        }
        this.homePath = server.getHomePath();
    }

    /**
     * Builds a path relative to the realms root from the record ID plus the extension of the given
     * name. For example, name "rules.xml", ID 7 and active realm "r1" give "r1" + separator +
     * "securityFiles" + separator + "7.xml". A name with no dot, or whose only dot is its first
     * character, gets no suffix, so ID 7 gives just "7". Callers prefix ServerEnv.realmsPath for
     * the disk copy or pass the result through toStoragePath for Storage.
     */
    private String buildSecurityFilePath(String securityFileName, int id) {
        int dotIndex = securityFileName.lastIndexOf(".");
        String suffix = "";
        if (dotIndex > 0) {
            suffix = securityFileName.substring(dotIndex);
        }
        return ServerEnv.getActiveRealm() + File.separator + this.securityFilesDir + File.separator + id + suffix;
    }

    /**
     * Prefixes the REALM storage root and a forward slash, so the same relative path from
     * buildSecurityFilePath addresses the file in Storage.
     */
    private String toStoragePath(String securityFilePath) {
        return Storage.StorageRoot.REALM.getRootPath() + "/" + securityFilePath;
    }

    /**
     * The file must first load as a security provider through BVUtils; any failure there becomes
     * RptServerException 22221425 before anything is copied. The destination is recomputed from
     * the incoming file's own name and the model's ID. An existing copy is replaced, parent
     * folders are created, the source's modification time is carried over, and the path is then
     * registered in Storage.
     */
    private void storeSecurityFile(File securityFile, DynamicSecurityModel model) throws IOException, StorageException, RptServerException {
        try {
            BVUtils.makeSecurityProvider(securityFile);
        } catch (Throwable e) {
            throw new RptServerException(22221425, e);
        }
        String securityFilePath = buildSecurityFilePath(securityFile.getName(), model.getId());
        String fullPath = ServerEnv.realmsPath + securityFilePath;
        File destFile = new File(fullPath);
        if (destFile.exists()) {
            destFile.delete();
        }
        destFile.getParentFile().mkdirs();
        IOUtil.copy(securityFile, destFile);
        destFile.setLastModified(securityFile.lastModified());
        this.storage.add(toStoragePath(securityFilePath), null);
    }

    /**
     * A null or blank stored path means no file was ever recorded, so nothing is touched.
     * Otherwise both the local copy under realmsPath and the REALM storage entry are removed.
     */
    private void deleteSecurityFile(DynamicSecurityModel model) throws StorageException, IOException {
        String securityFilePath = model.getSecurityFilePath();
        if ((securityFilePath != null) && (securityFilePath.trim().length() > 0)) {
            File securityFile = new File(ServerEnv.realmsPath + securityFilePath);
            if (securityFile.exists()) {
                securityFile.delete();
            }
            this.storage.delete(Storage.StorageRoot.REALM, securityFilePath);
        }
    }

    /**
     * Rollback errors are only logged at level 2, so cleanup never hides the exception that caused
     * the rollback.
     */
    private void rollbackQuietly(Connection con) {
        try {
            if (con != null) {
                con.rollback();
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e, 2);
        }
    }

    /**
     * Called from every finally block; close errors are logged and swallowed for the same reason
     * as in rollbackQuietly.
     */
    private void closeQuietly(Connection con) {
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e, 2);
        }
    }

    /**
     * Returns null for a null model, which lets the single-record lookups return null when nothing
     * matches. A storage read failure is logged and leaves the file null, so the record's metadata
     * is still returned.
     */
    private ExtDynamicSecurity convert(DynamicSecurityModel model) throws UnavailableStorageException, IOException {
        if (model == null) {
            return null;
        }
        ExtDynamicSecurity securityRecord = new ExtDynamicSecurity();
        securityRecord.setID(model.getId());
        securityRecord.setDataVersion(model.getDataVersion());
        securityRecord.setCatalogPath(model.getCatalogPath());
        securityRecord.setSecurityFileName(model.getSecurityFileName());
        securityRecord.setSecurityFilePath(model.getSecurityFilePath());
        try {
            securityRecord.setSecurityFile(this.storage.get(Storage.StorageRoot.REALM, model.getSecurityFilePath()));
        } catch (Throwable e) {
            ServiceLogger.error(e, "Get dynamic security file occur error! filePath: %s", model.getSecurityFilePath());
            securityRecord.setSecurityFile(null);
        }
        // Type 1 maps to default; any other type value reads as not default.
        securityRecord.setDefault(1 == model.getType());
        return securityRecord;
    }

    /**
     * Only an ExtDynamicSecurity carries an ID, data version and stored file path. A plain
     * DynamicSecurity gives a model with just catalog, file name and type, which is the shape
     * addDynamicSecurity inserts.
     */
    private DynamicSecurityModel convert(DynamicSecurity securityRecord) {
        if (securityRecord == null) {
            return null;
        }
        DynamicSecurityModel model = new DynamicSecurityModel();
        model.setCatalogPath(securityRecord.getCatalogPath());
        model.setSecurityFileName(securityRecord.getSecurityFileName());
        model.setType(securityRecord.isDefault() ? 1 : 0);
        if ((securityRecord instanceof ExtDynamicSecurity)) {
            ExtDynamicSecurity extSecurityRecord = (ExtDynamicSecurity) securityRecord;
            model.setId(extSecurityRecord.getID());
            model.setDataVersion(extSecurityRecord.getDataVersion());
            model.setSecurityFilePath(extSecurityRecord.getSecurityFilePath());
        }
        return model;
    }
    
    /**
     * Lists every record on a connection left in its default autocommit mode, so no commit or
     * rollback is issued here. Any failure while reading or converting is wrapped in
     * RptServerException.
     */
    public List getDynamicSecurities(String operator) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurities ......");
		
		List recordList = new ArrayList();
		
		Connection con = null;
        try {
            con = this.dao.getConnection();
            for (DynamicSecurityModel model : (List<DynamicSecurityModel>)this.dao.listAll(con)) {
                recordList.add(convert(model));
            }
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.getDynamicSecurities: ERROR!");
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        
        // The level check avoids building the StringUtil.toString text of the whole list when
        // trace output is off.
        if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurities: return= %s", StringUtil.toString(recordList));
		}
		return recordList;
	}

    /**
     * Same result shape as the unfiltered list, but limited to one catalog path and read inside an
     * explicit transaction.
     */
    public List getDynamicSecurities(String catalogPath, String operator) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurities ...... catalogPath= %s", catalogPath );
		
		List recordList = new ArrayList();
		Connection con = null;
		try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);
            for (DynamicSecurityModel model : (List<DynamicSecurityModel>)this.dao.getByCatalog(con, catalogPath)) {
                recordList.add(convert(model));
            }
            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.getDynamicSecurities: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurities: return= %s", StringUtil.toString(recordList));
		}
		return recordList;
	}

    /**
     * Yields null when no record matches the catalog and file name, because convert passes a null
     * model through.
     */
    public DynamicSecurity getDynamicSecurity(String catalogPath, String dynamicSecurityFileName, String operator) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurity ...... catalogPath= %s, securityFileName= %s", catalogPath, dynamicSecurityFileName);
		
		DynamicSecurity dSecurity = null;
        Connection con = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            dSecurity = convert(this.dao.getByCatalogAndFilename(con, catalogPath, dynamicSecurityFileName));

            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.getDynamicSecurity: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        
        if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurity: return= %s", StringUtil.toString(dSecurity));
		}
		return dSecurity;
    }

    /**
     * Looks a record up by its DAO ID; an unknown ID yields null in the same way.
     */
    public DynamicSecurity getDynamicSecurity(int recordID, String operator) throws RptServerException {
        ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurity ...... id= %s", Integer.valueOf(recordID));

        DynamicSecurity dSecurity = null;
        Connection con = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            dSecurity = convert(this.dao.get(con, recordID));

            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.getDynamicSecurity: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("JRDynamicSecurityManager.getDynamicSecurity: return= %s", StringUtil.toString(dSecurity));
        }
        return dSecurity;
    }

    /**
     * Delegates with overwrite off, so an existing record with the same catalog and file name is
     * left unchanged.
     */
    public int addDynamicSecurity(DynamicSecurity newRecord, String operator) throws RptServerException {
        return addDynamicSecurity(newRecord, operator, false);
    }

    /**
     * A blank catalog path fails with 22221426 and a missing file with 22221427, both before any
     * connection is opened. If no record has this catalog and file name, one is inserted to get an
     * ID, updated with the path built from that ID, and the file is stored. If a record exists and
     * overwrite is true, only the file is replaced under the existing ID. If a record exists and
     * overwrite is false, nothing is written and the returned ID comes from the converted input.
     */
    public int addDynamicSecurity(DynamicSecurity newRecord, String operator, boolean overwrite) throws RptServerException {
        ServiceLogger.trace("JRDynamicSecurityManager.addDynamicSecurity ...... record= %s, operator= %s", newRecord, operator);

        String catalogPath = newRecord.getCatalogPath();
        if ((catalogPath == null) || (catalogPath.trim().length() == 0)) {
            throw new RptServerException(22221426);
        }
        File securityFile = newRecord.getSecurityFile();
        if ((securityFile == null) || (!securityFile.exists())) {
            throw new RptServerException(22221427);
        }

        Connection con = null;
        DynamicSecurityModel m = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            m = convert(newRecord);
            DynamicSecurityModel n = null;
            // The lookup uses the record's security file name, while the stored path below takes
            // its extension from the actual file's name.
            if ((n = this.dao.getByCatalogAndFilename(con, catalogPath, newRecord.getSecurityFileName())) == null) {
                n = this.dao.insert(con, m);

                // The path can only be built once insert has returned the new ID, so a second
                // update persists it.
                n.setSecurityFilePath(buildSecurityFilePath(securityFile.getName(), n.getId()));
                m = this.dao.update(con, n);

                storeSecurityFile(securityFile, m);
            } else if (overwrite) {
                m = n;
                storeSecurityFile(securityFile, n);
            }
            con.commit();
        } catch (RptServerException e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.addDynamicSecurity: ERROR!");
            rollbackQuietly(con);
            throw e;
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.addDynamicSecurity: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }

        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("JRDynamicSecurityManager.addDynamicSecurity: return= %s", m);
        }
        return m.getId();
    }

    /**
     * The DAO finds the record to update from the converted input, so only an ExtDynamicSecurity
     * supplies ID, version and path. The file is replaced only when one is attached. Every
     * failure, including file validation, is wrapped in a new RptServerException, and 0 is
     * returned when the DAO returns null.
     */
    public int updateDynamicSecurity(DynamicSecurity newRecord, String operator) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.updateDynamicSecurity ...... record= %s, operator= %s", newRecord, operator);

		String catalogPath = newRecord.getCatalogPath();
		if ((catalogPath == null) || (catalogPath.trim().length() == 0)) {
			throw new RptServerException(22221426);
		}

		DynamicSecurityModel m = null;
		Connection con = null;
		try {
			con = this.dao.getConnection();
			con.setAutoCommit(false);
			m = this.dao.update(con, convert(newRecord));

			File securityFile = newRecord.getSecurityFile();
			if (securityFile != null) {
				storeSecurityFile(securityFile, m);
			}

			con.commit();
		} catch (Throwable e) {
			ServiceLogger.error(e, "JRDynamicSecurityManager.updateDynamicSecurity: ERROR!");
			rollbackQuietly(con);
			throw new RptServerException(e);
		} finally {
			closeQuietly(con);
		}
		if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("JRDynamicSecurityManager.updateDynamicSecurity: return= %s", m);
		}
		return m == null ? 0 : m.getId();
	}

    /**
     * Updates the record found by its old catalog path and file name and may move it to a new key.
     * Before any database work, an attached file whose name differs from oldSecurityFileName is
     * added to the caller's conflictingSecurityFileNameList and fails with 22221567. The old
     * record must exist (22221430), and a changed key must not already be taken (22221428). Both
     * errors are raised inside the try, so they reach the caller wrapped in a new
     * RptServerException.
     */
    public int updateDynamicSecurity(String oldCatalogPath, String oldSecurityFileName, DynamicSecurity newDynamicSecurityObject, String operator, List conflictingSecurityFileNameList) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.updateDynamicSecurity ...... oldCatalogPath= %s, oldSecurityFileName= %s, newDynamicSecurityObject= %s, operator= %s",
				oldCatalogPath, oldSecurityFileName, newDynamicSecurityObject, operator);
		
		if (null != newDynamicSecurityObject.getSecurityFile()) {
        	String newSecurityFileName = newDynamicSecurityObject.getSecurityFile().getName();
        	if (null != oldSecurityFileName && !oldSecurityFileName.equals(newSecurityFileName)){
        		conflictingSecurityFileNameList.add(newSecurityFileName);
        		throw new RptServerException(22221567);
        	}
        }

        DynamicSecurityModel m = null;
        Connection con = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            String newCatalogPath = newDynamicSecurityObject.getCatalogPath();
            String newSecurityFileName = newDynamicSecurityObject.getSecurityFileName();
            // Because && binds tighter than ||, this proceeds when the key is unchanged or when no
            // record holds the new key. For example, moving "a"/"x.xml" to "b"/"x.xml" goes ahead
            // only if "b"/"x.xml" is free.
            if ((newCatalogPath.equals(oldCatalogPath)) && (newSecurityFileName.equals(oldSecurityFileName)) || (this.dao.getByCatalogAndFilename(con, newCatalogPath, newSecurityFileName) == null)) {
                DynamicSecurityModel oldRecord = this.dao.getByCatalogAndFilename(con, oldCatalogPath, oldSecurityFileName);
                if (oldRecord == null) {
                    throw new RptServerException(22221430);
                }

                DynamicSecurityModel n = convert(newDynamicSecurityObject);
                // The record keeps its existing stored file path; a new path is built from the new
                // file name and the old ID only when none was recorded.
                n.setSecurityFilePath(oldRecord.getSecurityFilePath());
                if ((n.getSecurityFilePath() == null) || (n.getSecurityFilePath().trim().length() == 0)) {
                    n.setSecurityFilePath(buildSecurityFilePath(n.getSecurityFileName(), oldRecord.getId()));
                }
                m = this.dao.update(con, oldCatalogPath, oldSecurityFileName, n);

                File securityFile = newDynamicSecurityObject.getSecurityFile();
                if (securityFile != null) {
                    storeSecurityFile(securityFile, m);
                }
                con.commit();
            } else {
                throw new RptServerException(22221428);
            }
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.updateDynamicSecurity: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("JRDynamicSecurityManager.updateDynamicSecurity: return= %s", m);
        }
        return m == null ? 0 : m.getId();
    }

    /**
     * Setting a default first resets every record of the catalog to type 0 and then sets the
     * target to 1, both in one transaction, so a failure rolls back both. Clearing the default
     * (isDefault false) changes only the target. Returns the updated record's ID, or 0 when the
     * DAO returns null.
     */
    public int setDynamicSecurityDefault(String catalogPath, String securityFileName, boolean isDefault, String operator) throws RptServerException {
        ServiceLogger.trace("JRDynamicSecurityManager.setDynamicSecurityDefault ...... catalogPath= %s, securityFileName= %s, isDefault= %b, operator= %s", catalogPath, securityFileName, Boolean.valueOf(isDefault), operator);

        DynamicSecurityModel m = null;
        Connection con = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            int type = isDefault ? 1 : 0;
            if (isDefault) {
                this.dao.updateTypesByCatalog(con, catalogPath, 0);
            }
            m = this.dao.updateTypeByCatalogAndFilename(con, catalogPath, securityFileName, type);

            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.setDynamicSecurityDefault: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("JRDynamicSecurityManager.setDynamicSecurityDefault: return= %s", m);
        }
        return m == null ? 0 : m.getId();
    }

    /**
     * Resolves the ID to its catalog and file name, then follows the same reset-then-set steps as
     * the key-based overload. An unknown ID fails inside the try and reaches the caller as
     * RptServerException.
     */
    public int setDynamicSecurityDefault(int recordID, boolean isDefault, String operator) throws RptServerException {
        ServiceLogger.trace("JRDynamicSecurityManager.setDynamicSecurityDefault ...... id= %s, isDefault= %b, operator= %s", Integer.valueOf(recordID), Boolean.valueOf(isDefault), operator);

        DynamicSecurityModel m = null;
        Connection con = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            int type = isDefault ? 1 : 0;
            DynamicSecurityModel model = this.dao.get(con, recordID);
            if (isDefault) {
                this.dao.updateTypesByCatalog(con, model.getCatalogPath(), 0);
            }
            m = this.dao.updateTypeByCatalogAndFilename(con, model.getCatalogPath(), model.getSecurityFileName(), type);

            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.setDynamicSecurityDefault: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
            ServiceLogger.trace("JRDynamicSecurityManager.setDynamicSecurityDefault: return= %s", m);
        }
        return m == null ? 0 : m.getId();
    }

    /**
     * The DAO returns the deleted model, and its file is removed only when something was actually
     * deleted. The method returns that record's ID, or 0 when nothing matched.
     */
    public int deleteDynamicSecurity(DynamicSecurity record, String operator) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.deleteDynamicSecurity ...... record= %s, operator= %s", record, operator);
		
		DynamicSecurityModel r = null;
        Connection con = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            r = this.dao.delete(con, convert(record));

            if (r != null) {
                deleteSecurityFile(r);
            }

            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.deleteDynamicSecurity: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("JRDynamicSecurityManager.deleteDynamicSecurity: return= %s", r);
		}
		return r == null ? 0 : r.getId();
	}
    
    /**
     * Same as the record-based delete, but the record is identified directly by catalog path and
     * file name.
     */
    public int deleteDynamicSecurity(String catalogPath, String securityFileName, String operator) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.deleteDynamicSecurity ...... catalogPath= %s, securityFileName= %s, operator= %s",
				catalogPath, securityFileName, operator);
		
		DynamicSecurityModel r = null;
        Connection con = null;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);

            r = this.dao.delete(con, catalogPath, securityFileName);
            if (r != null) {
                deleteSecurityFile(r);
            }

            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.deleteDynamicSecurity: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("JRDynamicSecurityManager.deleteDynamicSecurity: return= %s", r);
		}
		return r == null ? 0 : r.getId();
    }

    /**
     * Deletes every listed ID that exists, in one transaction, and returns how many were found.
     * For example, {3, 9} where only 3 exists deletes record 3 with its file and returns 1.
     */
    public int deleteDynamicSecuritys(int[] idArray, String operator) throws RptServerException {
		ServiceLogger.trace("JRDynamicSecurityManager.deleteDynamicSecuritys ...... idArray= %s, operator= %s", idArray, operator);
		
		Connection con = null;

        int r = 0;
        try {
            con = this.dao.getConnection();
            con.setAutoCommit(false);
            for (int id : idArray) {
                DynamicSecurityModel m = null;
                // Each file is removed inside the loop before the commit; a later failure rolls
                // back only the database rows.
                if ((m = this.dao.get(con, id)) != null) {
                    r++;
                    this.dao.delete(con, m);
                    deleteSecurityFile(m);
                }
            }
            con.commit();
        } catch (Throwable e) {
            ServiceLogger.error(e, "JRDynamicSecurityManager.deleteDynamicSecuritys: ERROR!");
            rollbackQuietly(con);
            throw new RptServerException(e);
        } finally {
            closeQuietly(con);
        }
        if (ServiceLogger.isLoggable(4, 6)) {
			ServiceLogger.trace("JRDynamicSecurityManager.deleteDynamicSecuritys: ret=%s", r);
		}
		return r;
	}
	
}
