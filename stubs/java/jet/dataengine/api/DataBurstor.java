/*
 * Stand-in for the report engine's class jet.dataengine.api.DataBurstor, which is not in this tree.
 * Plain: it splits the rows of the bursting data sets (relations of the stand-in data service) by
 * each schema's key column; a part is made for each key value that the schema's recipient rows
 * name, holding that value's rows of each data set (a block: the column names, then a row a line,
 * tab-separated) and the recipients' mail addresses; the parts are linked after the given end
 * mark, which ends the chain. No part is kept apart as the non-bursting result.
 */
package jet.dataengine.api;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationRows;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import jet.reportLogic.objectInfo.bursting.BurstingRecipientSchema;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectInfo.bursting.RecipientMappingIdentifier;

public class DataBurstor {
    /** what it was made with */
    protected Object[] args = new Object[0];

    public DataBurstor() {
    }

    public DataBurstor(int a0, Object a1) {
        this.args = new Object[] {a0, a1};
    }

    /**
     * Splits data (the relations of the data sets named in names) for each schema, whose recipients
     * are the rows of recipients[i]; links the parts after end and ends the chain with it.
     */
    public Object burst(IRelationData[] data, String[] names, IRelationData[] recipients, BurstingSchema[] schemas, DataBlockSet end,
            boolean sortInfo, DataBlockSetIDGenerator ids, boolean sortExp) {
        DataBlockSet last = end;
        try {
            for (int s = 0; s < schemas.length; s++) {
                BurstingRecipientSchema rs = schemas[s].getBurstingRecipientSchema();
                RecipientMappingIdentifier id = rs.getRecipientMappingIdentifiers()[0];
                Map<String, List<Recipient>> to = new LinkedHashMap<String, List<Recipient>>();
                ResultSet r = ((RelationRows) recipients[s]).getRows();
                while (r.next()) {
                    String key = r.getString(id.getRecipientColumn());
                    if (!to.containsKey(key))
                        to.put(key, new ArrayList<Recipient>());
                    to.get(key).add(new Recipient(1, r.getString(String.valueOf(rs.getRecipientMappingMail())), null));
                }
                String[] sets = schemas[s].getBurstingDataSetNames();
                Map<String, StringBuilder[]> parts = new LinkedHashMap<String, StringBuilder[]>();
                String[] headers = new String[sets.length];
                for (int d = 0; d < sets.length; d++) {
                    ResultSet rows = ((RelationRows) data[Arrays.asList(names).indexOf(sets[d])]).getRows();
                    int n = rows.getMetaData().getColumnCount();
                    StringBuilder h = new StringBuilder();
                    for (int c = 1; c <= n; c++)
                        h.append(c > 1 ? "\t" : "").append(rows.getMetaData().getColumnLabel(c));
                    headers[d] = h.append('\n').toString();
                    while (rows.next()) {
                        String key = rows.getString(id.getBurstingKeyColumn());
                        if (!parts.containsKey(key))
                            parts.put(key, new StringBuilder[sets.length]);
                        StringBuilder[] part = parts.get(key);
                        if (part[d] == null)
                            part[d] = new StringBuilder(headers[d]);
                        for (int c = 1; c <= n; c++)
                            part[d].append(c > 1 ? "\t" : "").append(rows.getString(c));
                        part[d].append('\n');
                    }
                }
                for (Map.Entry<String, StringBuilder[]> part : parts.entrySet()) {
                    if (!to.containsKey(part.getKey()))
                        continue;
                    DataBlock[] blocks = new DataBlock[sets.length];
                    for (int d = 0; d < sets.length; d++)
                        blocks[d] = new DataBlock(part.getValue()[d] == null ? headers[d] : part.getValue()[d].toString(), sets[d], args.length > 1 ? args[1] : null);
                    DataBlockSet set = new DataBlockSet(ids.nextID(), part.getKey(), schemas[s].getName(), blocks,
                            to.get(part.getKey()).toArray(new Recipient[0]));
                    last.setNext(set);
                    last = set;
                }
            }
        } catch (SQLException e) {
            throw new DSException(4081, e);
        } finally {
            last.setNext(end);
        }
        return null;
    }

    public void close() {}
    public DataBlockSet getNormalResult() { return null; }
    public void releaseDataBlock(int a0) {}
}
