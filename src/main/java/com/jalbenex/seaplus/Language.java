package com.jalbenex.seaplus;

/**
 * The languages of the SDK's messages. The id follows the declaration order and is also how
 * SMS billing maps them onto Easy2Pay's languages.
 */
public enum Language {
    EN, TH, MS, ID, VI;

    public int getLanguageId() {
        return ordinal();
    }
}
