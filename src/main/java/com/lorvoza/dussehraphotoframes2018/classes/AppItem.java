/*
 * Holds one app entry's name, URL and icon text. They are set only in the constructor and read
 * through getters, with no setters.
 */
package com.lorvoza.dussehraphotoframes2018.classes;

public class AppItem
{
    private String app_name, app_url, app_icon;

    public AppItem(String app_name, String app_url, String app_icon) {
        this.app_name = app_name;
        this.app_url = app_url;
        this.app_icon = app_icon;
    }

    public String getApp_name() { return app_name; }

    public String getApp_url() { return app_url; }

    public String getApp_icon() { return app_icon; }
}
