package com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.render.type;

import java.sql.Types;

/**
 * The render type a new field gets by its SQL type: binary data is drawn as an image (3), all
 * else as text (0).
 */
public class DefaultRenderType {

    public static int Get(int sqlType) {
        switch (sqlType) {
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            // Other types, character LOBs included, fall to the default and are drawn as text.
            case Types.BLOB:
                return 3;
            default:
                return 0;
        }
    }
}
