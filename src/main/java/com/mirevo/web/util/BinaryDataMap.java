package com.mirevo.web.util;

import java.util.HashMap;
import java.util.Map;

/** Binary values of a result kept by id, so that only the id goes to the client. */
public class BinaryDataMap {

    /** one binary value and its id */
    public static class BinaryData {
        private final ID id;
        private final byte[] bytes;

        /**
         * The array is stored as passed, so changing it afterwards changes the stored value.
         */
        BinaryData(ID id, byte[] bytes) {
            this.id = id;
            this.bytes = bytes;
        }

        public ID getID() {
            return id;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    private final Map map = new HashMap();

    /** keeps the bytes under a new id */
    public synchronized BinaryData createBinaryData(byte[] bytes) {
        // Every call makes a fresh id, so the same bytes stored twice give two entries.
        BinaryData data = new BinaryData(Tools.getUniqueID(), bytes);
        map.put(data.getID(), data);
        return data;
    }

    public synchronized BinaryData get(ID id) {
        return (BinaryData) map.get(id);
    }
}
