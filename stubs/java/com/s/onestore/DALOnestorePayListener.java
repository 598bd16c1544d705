/* Stand-in for the OneStore billing wrapper's listener (billing, not rebuilt). */
package com.s.onestore;

import com.onestore.iap.api.PurchaseData;
import com.s.core.entity.SError;

public interface DALOnestorePayListener {
    void onOnestorePayCompleted(PurchaseData purchaseData);

    void onOnestorePayFailed(SError error);
}
