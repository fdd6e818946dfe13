/*
 * Groups per-module style resources under one theme, identified by a numeric id and a name.
 */
package com.transsion.kolun.cardtemplate.bg;

import java.util.List;

/**
 * Defines no equals or hashCode, unlike ClientModuleRes, so two instances are equal only when they
 * are the same object.
 */
public class BackgroundRes {
    private List<ClientModuleRes> clientModuleResList;

    /**
     * Stays 0 until setThemeId runs, and themeName stays null until setThemeName runs.
     */
    private long themeId;
    private String themeName;

    public BackgroundRes() {
    }

    public List<ClientModuleRes> getClientModuleResList() {
        return clientModuleResList;
    }

    public long getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setClientModuleResList(List<ClientModuleRes> clientModuleResList) {
        this.clientModuleResList = clientModuleResList;
    }

    public void setThemeId(long themeId) {
        this.themeId = themeId;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
