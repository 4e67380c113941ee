/*
 * Supplies a realm's SecurityDBBasic and lets the holder drop its reference.
 */
package jet.server.jrc.security.custom.db;

interface DBBasicGetter {
  SecurityDBBasic get();
  
  void clear();
}
