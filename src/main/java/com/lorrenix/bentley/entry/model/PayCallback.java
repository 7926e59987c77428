/*
 * Callback pair reporting a payment's success or its failure, each with a PayMarker.
 */
package com.lorrenix.bentley.entry.model;

import com.lorrenix.bentley.entry.domain.pay.PayMarker;

public interface PayCallback {
    void onPaySuccess(PayMarker payMarker);

    void onPayFailure(PayMarker payMarker);
}
