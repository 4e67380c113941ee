package com.mirevo.web.beans;

import com.mirevo.web.ResultObject;

/** What a document (a report set's document tag) is made of, as handed to the client. */
public interface DocumentInfo extends ResultObject {
}
