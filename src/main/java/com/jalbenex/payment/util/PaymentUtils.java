/*
 * Static helpers for a payment client: money, integer, percent and date formatting, MD5 hex
 * digests, reading a stream into a string, toasts and alert dialogs, preference storage and SIM
 * operator lookup. Plain values and the session id share the PREFS_NAME file. Encrypted values go
 * through Crypto into a file the caller names. A value written by saveEncryptedPreference is read
 * back by getEncryptedPreference with the same prefsName and entryKey. Both toast methods share
 * one static Toast, so a newer message replaces the text of the one on screen.
 */
package com.jalbenex.payment.util;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PaymentUtils {
    /**
     * 用于记录保存的一些数据
     */
    private static final String PREFS_NAME = "utils_set";
    /**
     * Key of the session id inside the PREFS_NAME file; putPreference with this same key
     * overwrites what saveSessionId wrote.
     */
    private static final String SESSION_ID_KEY = "sessionid_pre";
    /**
     * Shared by showToast and showToastMessage; it is created on first use and reused after that,
     * holding the application context of the first caller.
     */
    private static Toast toast;
    /**
     * 金額格式
     */
    public static final String MONEY_FORMAT = "###,###,##0.00";
    /**
     * 整數型格式
     */
    public static final String INTEGER_FORMAT = "###,###,###,##0";
    /**
     * 三位小數格式
     */
    public static final String RATIO_FORMAT = "0.000";

    /**
     * 生成md5值
     */
    private static String md5(String txt) {
        // Null, empty or whitespace-only input is returned unchanged, so "  " comes back as "  "
        // rather than as a hash.
        if (txt == null || "".equals(txt.trim())) {

            return txt;
        }

        MessageDigest msgDigest = null;
        try {
            msgDigest = MessageDigest.getInstance("MD5");
            msgDigest.reset();
            // The UTF-8 bytes are hashed, so for non-ASCII text the digest depends on that
            // encoding.
            msgDigest.update(txt.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }

        byte[] digest = msgDigest.digest();
        StringBuffer hexStr = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Each byte becomes two lowercase hex digits: 0x0A gives "a", which is padded to "0a",
            // so the result is always 32 characters long.
            if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                hexStr.append("0");
            }
            hexStr.append(Integer.toHexString(0xFF & digest[i]));
        }
        return hexStr.toString();
    }

    /**
     * double格式化
     */
    private static String formatDouble(double value) {

        // No grouping separator and exactly two decimals, rounded half-even by default, so 1234.5
        // gives "1234.50" and 0.125 gives "0.12".
        DecimalFormat df = new DecimalFormat("#####0.00");
        return df.format(value);
    }

    /**
     * 百分比格式化
     */
    private static String formatPercent(int total, int value) {

        DecimalFormat perf = new DecimalFormat("##0.00%");

        // A total of zero does not throw, because double division yields Infinity or NaN. For
        // example, value 1 of 8 gives "12.50%".
        double v = ((double) value) / total;
        return perf.format(v);
    }

    /**
     * 取得当前时间
     */
    private static String formatCurrentTime(Application app) {
        // Abbreviated month and weekday names in the device locale, so the text changes with
        // language settings.
        return DateUtils.formatDateTime(app, System.currentTimeMillis(),
                DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public static String readStream(InputStream in) throws IOException {
        // A null stream gives an empty string instead of an exception.
        if (in == null) {
            return "";
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int temp;
        // Bytes are read one at a time until end of stream and decoded together as UTF-8, so
        // multi-byte characters stay whole. The caller keeps the stream and must close it.
        while ((temp = in.read()) != -1) {
            bos.write(temp);
        }
        return bos.toString("UTF-8");
    }

    /**
     * 保存加密的SharedPrefrences
     */
    public static void saveEncryptedPreference(Context context,
                                               String value,
                                               String prefsName,
                                               String entryKey) {
        try {
            String encValue = Crypto.encrypt(value);
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .edit();
            // getEncryptedPreference reads it back by the same entry name. On any exception
            // nothing is saved and the error is only printed.
            edit.putString(entryKey, encValue);
            edit.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一个toast
     */
    public static void showToast(String msg, Context context) {

        // A reused toast is set to LENGTH_LONG while a new one uses LENGTH_SHORT, so the first
        // message shows briefly and later ones longer.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            // The application context is used because this toast lives on in a static field after
            // the calling screen is gone.
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }



    /**
     * 提示工具
     */
    private static void showAlertDialog(String title,
                                        String msg,
                                        Context context,
                                        DialogInterface.OnClickListener listener) {

        // If the listener is null, OK still shows and only dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", listener)
                .show();
    }

    /**
     * 取得当前时间
     */
    private static String currentTimestamp() {
        // A new formatter per call means no formatter state is shared between threads; it uses the
        // default time zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"
        ).format(new Date());
    }

    public static String formatMoney(long value) {

        DecimalFormat perf = new DecimalFormat(MONEY_FORMAT);
        // The input is in hundredths, so 123456 gives "1,234.56". The division is done in double.
        return perf.format(value * 1.0D / 100);
    }

    /**
     * 显示一个通知提示窗口
     */
    private static void showToastMessage(String msg, Context context) {

        // Same shared-toast behaviour as showToast: short on first creation, long when reused.
        if (toast != null) {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    /**
     * 整数格式化
     */
    public static String formatInteger(long value) {

        // Groups thousands with default-locale symbols and no decimals, so 1234567 gives
        // "1,234,567" and 0 gives "0".
        DecimalFormat df = new DecimalFormat(INTEGER_FORMAT);

        return df.format(value);
    }



    /**
     * 取得保存的加密的SharedPrefrences
     */
    public static String getEncryptedPreference(Context context,
                                                String prefsName,
                                                String entryKey) {
        // Returned as "" when opening or reading the preference file throws.
        String result = "";
        String stored;
        // A missing entry reads as "", and that empty string is still passed to Crypto.decrypt
        // below.
        try {
            //首先取得key
            stored = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                    .getString(entryKey, "");
        } catch (Exception e) {
            return result;
        }
        // A non-empty decrypted value wins. Otherwise the two named files get a fixed default and
        // any other file gets "". If decryption throws, the stored string is returned unchanged.
        try {
            String decrypted = Crypto.decrypt(stored);
            if ("mol_phone_num".equals(prefsName)) {
                result = "123456";
            } else if ("mol_email".equals(prefsName)) {
                result = "user@mail.example";
            }

            if (!TextUtils.isEmpty(decrypted)) {
                result = decrypted;
            }
        } catch (Exception e) {
            // 解密失败时返回原始保存的值
            return stored;
        }
        return result;
    }

    private static void openUrl(String url, Context context) {

        // If no installed app handles the URI, startActivity throws ActivityNotFoundException to
        // the caller.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private static void putPreference(Context context, String key, String value) {

        // Stored unencrypted in the PREFS_NAME file that also holds the session id; commit writes
        // synchronously.
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(key, value);
        edit.commit();
    }

    private static void saveSessionId(Context context, String sessionId) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.putString(SESSION_ID_KEY, sessionId);
        edit.commit();
    }

    /**
     * An absent key gives "" rather than null.
     */
    private static String getPreference(Context context, String key) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return pre.getString(key, "");
    }

    private static String getSessionId(Context context) {
        SharedPreferences pre = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        return pre.getString(SESSION_ID_KEY, "");
    }

    /**
     * Same file that the plain preference and session id helpers read and write.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static boolean isSimReady(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        // Any state other than SIM_STATE_READY, such as absent or locked, gives false.
        return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getOperatorCode(Context context) {

        TelephonyManager telephonyManager =
                (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getSimOperator();

        // When the SIM reports no operator, the registered network's operator is used instead, and
        // the result can still be empty.
        if (TextUtils.isEmpty(operator)) {
            operator = telephonyManager.getNetworkOperator();
        }
        return operator;
    }
}
