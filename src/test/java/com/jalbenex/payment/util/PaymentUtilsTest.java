/*
 * Checks PaymentUtils on a Robolectric application context: that an unset encrypted preference
 * reads back a default chosen per preference file, that a saved value is stored in a form that is
 * neither empty nor contains the plain text yet reads back equal, and that amounts in hundredths
 * get grouping commas and two decimals.
 */
package com.jalbenex.payment.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaymentUtilsTest {

    @Test
    public void keepsPreferencesEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing saved yet: the defaults
        assertEquals("123456", PaymentUtils.getEncryptedPreference(context, "mol_phone_num", "phone"));
        assertEquals("user@mail.example", PaymentUtils.getEncryptedPreference(context, "mol_email", "email"));
        assertEquals("", PaymentUtils.getEncryptedPreference(context, "other", "entry"));

        PaymentUtils.saveEncryptedPreference(context, "0812345678", "mol_phone_num", "phone");
        // Reads the raw SharedPreferences entry directly, skipping decryption, to see exactly what
        // was stored.
        String stored = context.getSharedPreferences("mol_phone_num", Context.MODE_PRIVATE).getString("phone", "");
        assertFalse(stored.isEmpty() || stored.contains("0812345678"));
        assertEquals("0812345678", PaymentUtils.getEncryptedPreference(context, "mol_phone_num", "phone"));
    }

    @Test
    public void formatsMoneyAndIntegers() {
        assertEquals("1,234.56", PaymentUtils.formatMoney(123456));
        assertEquals("0.05", PaymentUtils.formatMoney(5));
        // 12345678901 is beyond the int range, so the amount must be taken as a long without
        // truncation.
        assertEquals("123,456,789.01", PaymentUtils.formatMoney(12345678901L));
        assertEquals("1,234,567", PaymentUtils.formatInteger(1234567));
    }
}
