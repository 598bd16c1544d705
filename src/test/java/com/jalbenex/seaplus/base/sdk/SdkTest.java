/*
 * Checks Sdk's operator rules both with numbers passed directly and through the SIM operator
 * string that Robolectric's TelephonyManager shadow reports. Each test fixes its own device state
 * through simOperator before calling the context-based methods.
 */
package com.jalbenex.seaplus.base.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sets the string that getSimOperator returns for this context's TelephonyManager; an empty
     * string models a device with no usable operator.
     */
    private void simOperator(String operator) {
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    @Test
    public void operatorRules() {
        // Indonesia: SMS billing only on Indosat (1) and XL (11), UPoint only on Telkomsel (10).
        assertTrue(Sdk.isSupportSmsBilling(510, 1));
        assertTrue(Sdk.isSupportSmsBilling(510, 11));
        assertFalse(Sdk.isSupportSmsBilling(510, 10));
        assertTrue(Sdk.isSupportUPoint(510, 10));
        assertFalse(Sdk.isSupportUPoint(510, 11));
        assertTrue(Sdk.isTelkomsel(510, 10));
        // Code 10 alone is not enough; the first number must also be 510.
        assertFalse(Sdk.isTelkomsel(520, 10));
        // Any other country: SMS billing yes, UPoint no.
        assertTrue(Sdk.isSupportSmsBilling(520, 3));
        assertFalse(Sdk.isSupportUPoint(520, 10));
    }

    @Test
    public void simOperatorOfTheDevice() {
        simOperator("51001");
        // The five-digit string splits after three digits, "51001" into "510" and "01", and the
        // int form drops the leading zero, giving 1.
        assertArrayEquals(new String[]{"510", "01"}, Sdk.getSimOperator(context));
        assertArrayEquals(new int[]{510, 1}, Sdk.getSimOperatorAsInt(context));
        // These give the same outcomes as the numeric calls with 510 and 1.
        assertTrue(Sdk.isSupportSmsBilling(context));
        assertFalse(Sdk.isSupportUPoint(context));

        simOperator("51010");
        assertTrue(Sdk.isSupportUPoint(context));
        assertFalse(Sdk.isSupportSmsBilling(context));
    }

    @Test
    public void noSimOperator() {
        simOperator("");
        // With no operator both split forms are null and both checks answer false, unlike the
        // numeric rule, where a first number other than 510 does allow SMS billing.
        assertNull(Sdk.getSimOperator(context));
        assertNull(Sdk.getSimOperatorAsInt(context));
        assertFalse(Sdk.isSupportSmsBilling(context));
        assertFalse(Sdk.isSupportUPoint(context));
    }
}
