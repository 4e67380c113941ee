package com.mirevo.web.modules.resource.service.util;

import com.mirevo.web.UserInfo;
import com.mirevo.web.WRException;
import com.mirevo.web.beans.ResourceDef;
import com.mirevo.web.beans.SaveAsDef;

/**
 * Saves an object of one kind (named in preserver.properties by file suffix) as a new resource
 * for a user; gives the resource it saved.
 */
public interface Preserver {

    /**
     * obj is the object of the kind this preserver is registered for; failures reach the caller as
     * WRException.
     */
    ResourceDef saveAs(SaveAsDef saveAsDef, UserInfo user, Object obj) throws WRException;
}
