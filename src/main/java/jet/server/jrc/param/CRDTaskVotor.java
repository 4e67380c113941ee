/*
 * Votes on deleting a parameter file by looking it up through CRDInfoDAO. A record found under
 * that name denies deletion, no record allows it, and a database error abstains. Both voteDelete
 * forms run the same lookup. getCanDeleteFiles loads every parameter file the DAO lists and keeps
 * back from the input any name among them.
 */
package jet.server.jrc.param;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.server.api.RptServerException;
import jet.server.db.dao.CRDInfoDAO;

public class CRDTaskVotor implements DeleteDecisionVoter {
    public int voteDelete(Object fileName, boolean checkInUse) {
        CRDInfoDAO crdInfoDAO = CRDInfoDAO.getInstance();
        java.sql.Connection con = null;
        try {
            con = crdInfoDAO.getConnection();
            // fileName must be a String, or the cast throws ClassCastException.
            Object info = crdInfoDAO.get(con, (String) fileName);
            if (info == null) {
                return AGREE;
            } else {
                return DENIED;
            }
        } catch (java.sql.SQLException e) {
            // ABSTAIN is not a denial, so DecisionManager lets deletion go ahead when this lookup
            // fails.
            return ABSTAIN;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    // A return inside finally replaces the result already chosen, so a failed
                    // close turns an AGREE or DENIED vote into ABSTAIN.
                    return ABSTAIN;
                }
            }
        }
    }

    /**
     * Same lookup as the two-argument form.
     */
    public int voteDelete(Object fileName) {
        CRDInfoDAO crdInfoDAO = CRDInfoDAO.getInstance();
        java.sql.Connection con = null;
        try{
        con = crdInfoDAO.getConnection();
        Object info = crdInfoDAO.get(con, (String) fileName);
        if (info == null) {
            return AGREE;
        } else {
            return DENIED;
        }
        } catch (java.sql.SQLException e) {
            return ABSTAIN;
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    return ABSTAIN;
                }
            }
        }
    }
    
    public Vector getCanDeleteFiles(Vector list) throws jet.server.api.RptServerException {
        CRDInfoDAO crdInfoDAO = CRDInfoDAO.getInstance();
        java.sql.Connection con = null;
        Vector result = new Vector();
        try {
            con = crdInfoDAO.getConnection();

            List files = crdInfoDAO.listAllParaFiles(con);
            Hashtable table = new Hashtable();
            for (Iterator it = files.iterator(); it.hasNext();) {
                String next = (String) it.next();
                // Null and empty names are left out, so they are never kept back.
                if(next == null || next.length() == 0) continue;
                table.put(next, next);
            }
            // Every element of list must be a String; matching is exact and case-sensitive.
            for (String db_fileName: (Vector<String>) list) {
                if (!table.containsKey(db_fileName))
                    result.add(db_fileName);
            }
        } catch (java.sql.SQLException e) {
        }finally{
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                }
            }
        }
        // An SQLException can only come from opening the connection or listing the files, both
        // before any name is added. A failure therefore returns an empty vector, and no file
        // passes.
        return result;
    }
}
