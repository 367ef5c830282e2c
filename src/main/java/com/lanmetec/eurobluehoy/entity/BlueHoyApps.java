/*
 * Plain mutable holder for an app entry: a link string, separate Android and iOS icon strings and
 * a display name. The constructor sets them together, setters change them, and no value is
 * checked.
 */
package com.lanmetec.eurobluehoy.entity;

public class BlueHoyApps {
    /**
     * Stored exactly as given, and null is accepted here and for every other field.
     */
    private String dynamic_link;
    private String icon_android;
    private String icon_ios;
    private String name;

    public BlueHoyApps(String dynamic_link, String icon_android, String icon_ios, String name) {
        this.dynamic_link = dynamic_link;
        this.icon_android = icon_android;
        this.icon_ios = icon_ios;
        this.name = name;
    }

    public String getDynamic_link() {
        return dynamic_link;
    }

    public void setDynamic_link(String dynamic_link) {
        this.dynamic_link = dynamic_link;
    }

    public String getIcon_android() {
        return icon_android;
    }

    public void setIcon_android(String icon_android) {
        this.icon_android = icon_android;
    }

    public String getIcon_ios() {
        return icon_ios;
    }

    public void setIcon_ios(String icon_ios) {
        this.icon_ios = icon_ios;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
