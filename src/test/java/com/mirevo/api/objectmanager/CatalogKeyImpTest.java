package com.mirevo.api.objectmanager;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The key a loaded catalog is kept under: path, version number and last-modified time.
 */
public class CatalogKeyImpTest {

    @Test
    public void catalogsWhoseKeyStringsShareAHashCodeAreKeptApart() {
        // "Aa" and "BB" have the same String hash code, and so have "Aa-1-5" and "BB-1-5"
        CatalogKey a = new CatalogKeyImp("Aa", 5, 1);
        CatalogKey b = new CatalogKeyImp("BB", 5, 1);
        Map catalogs = new HashMap();
        catalogs.put(a, "catalog Aa");
        catalogs.put(b, "catalog BB");
        // With equal hash codes both keys share one bucket, so only equals keeps them apart. A key
        // built anew must find its own entry.
        assertEquals("catalog Aa", catalogs.get(new CatalogKeyImp("Aa", 5, 1)));
        assertEquals("catalog BB", catalogs.get(new CatalogKeyImp("BB", 5, 1)));
    }
}
