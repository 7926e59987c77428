/*
 * Request deleting a client source by its boxed id.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

public class SourceDeleteRequest extends DmsRequest {
    public Long id;
}
