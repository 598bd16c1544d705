package com.jalbenex.seaplus.base.sdk;

public interface IMolWebViewPresenter {

    /**
     * @param json the command the page sends
     * @return true when the command was handled
     */
    boolean onCommand(String json);
}
