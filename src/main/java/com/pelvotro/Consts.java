/*
 * Shared string keys naming two cookies, a UI style setting and a language setting.
 */
package com.pelvotro;

public interface Consts {
    String COOKIE_WH_ID = "wh_id";
    String COOKIE_WLZX_ID = "wlzx_id";
    String UI_STYLE = "ui";
    String MULTI_LANGUAGE = "language";
}
