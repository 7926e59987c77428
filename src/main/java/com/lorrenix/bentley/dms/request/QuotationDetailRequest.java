/*
 * Request for one quotation's detail, keyed by a primitive quotationId.
 */
package com.lorrenix.bentley.dms.request;

import com.lorrenix.bentley.entry.model.DmsRequest;

public class QuotationDetailRequest extends DmsRequest {

    public long quotationId;
}
