/*
 * Stand-in for the report engine's class jet.dataservice.impl.QueryKeyManager, which is not in this tree.
 * Plain: it gives out query ids and keeps each query, with the rows it got, under its id.
 */
package jet.dataservice.impl;

import java.util.HashMap;
import java.util.Map;
import javax.sql.rowset.CachedRowSet;
import jet.dataengine.api.query.JQuery;
import jet.dataservice.api.FCValLstQuery;

public class QueryKeyManager {
    private int lastId;
    private final Map queries = new HashMap();
    private final Map rows = new HashMap();

    public synchronized int nextId() { return ++lastId; }

    public synchronized void put(JQuery query, CachedRowSet result) {
        queries.put(Integer.valueOf(query.getQueryId()), query);
        rows.put(Integer.valueOf(query.getQueryId()), result);
    }

    public synchronized int put(FCValLstQuery query) {
        int id = nextId();
        queries.put(Integer.valueOf(id), query);
        return id;
    }

    public synchronized JQuery getQuery(int id) {
        Object q = queries.get(Integer.valueOf(id));
        return q instanceof JQuery ? (JQuery) q : null;
    }

    public synchronized FCValLstQuery getFCQuery(int id) {
        Object q = queries.get(Integer.valueOf(id));
        return q instanceof FCValLstQuery ? (FCValLstQuery) q : null;
    }

    public synchronized CachedRowSet getRows(int id) { return (CachedRowSet) rows.get(Integer.valueOf(id)); }

    public synchronized void remove(int id) {
        queries.remove(Integer.valueOf(id));
        rows.remove(Integer.valueOf(id));
    }

    public synchronized void clear() {
        queries.clear();
        rows.clear();
    }
}
