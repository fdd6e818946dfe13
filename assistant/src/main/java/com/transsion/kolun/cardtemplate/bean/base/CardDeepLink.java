/*
 * Describes a custom link target: the link URL, the package of the app to open and a minimum app
 * version, all stored as given and read back through getters.
 */
package com.transsion.kolun.cardtemplate.bean.base;

/**
 * 卡片自定义跳转链接
 * <p>
 * 当可以采用自定义 deeplink 加启动 app 的方式跳转到 app 时采用此方法
 */
public class CardDeepLink {
    /**
     * 自定义跳转链接
     */
    private String url;

    /**
     * 目标 app packageName
     */
    private String appPackage;

    /**
     * 运行的app最小版本
     */
    private int minVersion;

    /**
     * url and appPackage start null and minVersion 0 until set.
     */
    public CardDeepLink() {
    }

    /**
     * minVersion is a plain int with no range check; this class only stores it and never compares
     * it against any installed version.
     */
    public CardDeepLink(String url, String appPackage, int minVersion) {
        this.url = url;
        this.appPackage = appPackage;
        this.minVersion = minVersion;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
