/*
 * Stand-in for the MyCard payment SDK's settings (billing, not rebuilt): the key of the result
 * extra.
 */
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    public static final String PaySDK_Result = "PaySDK_Result";
}
