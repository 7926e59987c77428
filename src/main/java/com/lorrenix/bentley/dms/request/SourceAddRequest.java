/*
 * Request adding a client source by name.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

public class SourceAddRequest extends DmsRequest {
    public String name;
}
