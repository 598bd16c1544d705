/*
 * Reads the SIM operator code, splits it into a three-digit MCC and the remaining MNC, and uses
 * the numbers to decide which billing options an operator supports. Each Context overload reads
 * the SIM and then calls the matching int overload, and gives false when the SIM reports no
 * operator. A static test flag can also be set and read.
 */
package com.jalbenex.seaplus.base.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 定义了sdk的基础操作
 */
public class Sdk {

    private static final int INDONESIA_MCC = 510;
    private static final int TELKOMSEL_MNC = 10;
    private static final int INDOSAT_MNC = 1;
    private static final int XL_MNC = 11;

    /**
     * False until enableTest is called; it is static, so one setting covers the whole process.
     */
    private static boolean mTesting;

    /**
     * 开启sdk的测试功能...
     */
    public static final void enableTest(boolean isTesting) {
        mTesting = isTesting;
    }

    /**
     * 判断是否是测式版本
     * @return true 标准测试版本，反之为false
     */
    public static final boolean isTest() {
        return mTesting;
    }

    /**
     * 获取SIM卡的运营商信息
     * @return int型数组,包含了mcc和mnc的值,获取不到时为null
     */
    public static final int[] getSimOperatorAsInt(Context context) {
        String[] sim = getSimOperator(context);
        if (sim != null) {
            // parseInt drops leading zeros, so an MNC of "01" becomes 1 and matches INDOSAT_MNC.
            return new int[]{Integer.parseInt(sim[0]), Integer.parseInt(sim[1])};
        } else {
            return null;
        }
    }

    /**
     * 获取SIM卡的运营商信息
     * @return 字符串数组，包含了mcc和mnc的值，获取不到时为null
     */
    public static final String[] getSimOperator(Context context) {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager.getSimOperator();
        if (!TextUtils.isEmpty(operator)) {
            // "51011" splits into "510" and "11"; the code must be at least three characters long
            // for this split to work.
            return new String[]{operator.substring(0, 3), operator.substring(3)};
        } else {
            return null;
        }
    }

    /**
     * 判断SIM卡的服务商是否支持短信运营(印尼只支持Indosat和XL)
     * @return true 支持，false不支持
     */
    public static final boolean isSupportSmsBilling(Context context) {
        int[] sim = getSimOperatorAsInt(context);
        if (sim != null) {
            return isSupportSmsBilling(sim[0], sim[1]);
        } else {
            return false;
        }
    }

    /**
     * 判断SIM卡的服务商是否支持积分服务(只有telkomsel)
     * @return true 支持，false不支持
     */
    public static final boolean isSupportUPoint(Context context) {
        int[] sim = getSimOperatorAsInt(context);
        if (sim != null) {
            return isSupportUPoint(sim[0], sim[1]);
        } else {
            return false;
        }
    }

    /**
     * 判断SIM卡的服务商是否支持短信运营(印尼只支持Indosat和XL)
     * @return true 支持，false不支持
     */
    public static final boolean isSupportSmsBilling(int mcc, int mnc) {
        // Any MCC other than INDONESIA_MCC counts as supported; within it only INDOSAT_MNC and
        // XL_MNC do, so 510/10 gives false and 510/11 gives true.
        if (mcc == INDONESIA_MCC) {
            return mnc == INDOSAT_MNC || mnc == XL_MNC;
        } else {
            return true;
        }
    }

    /**
     * 判断SIM卡的服务商是否支持积分服务(只有telkomsel)
     * @return true 支持，false不支持
     */
    public static final boolean isSupportUPoint(int mcc, int mnc) {
        // The opposite default to SMS billing: only INDONESIA_MCC with TELKOMSEL_MNC gives true,
        // and every other pair gives false.
        if (mcc == INDONESIA_MCC) {
            return mnc == TELKOMSEL_MNC;
        } else {
            return false;
        }
    }

    /**
     * Same test as isSupportUPoint(int, int), so the two give the same answer for every pair.
     */
    public static final boolean isTelkomsel(int mcc, int mnc) {
        if (mcc == INDONESIA_MCC) {
            return mnc == TELKOMSEL_MNC;
        } else {
            return false;
        }
    }
}
