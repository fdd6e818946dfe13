/*
 * Models one launcher item row (container, item type, screen, title, intent URI, widget provider
 * and row id) and derives a package name from the intent once, when the object is built. equals
 * and hashCode cover all eight fields, so two items match only when every value, including the
 * derived package name, matches.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import android.content.Intent;

import java.net.URISyntaxException;
import java.util.Objects;

public class AppSetting {
    private int container;
    private int itemType;
    private int screen;
    private String title;
    private String intent;
    private String provider;
    private String packageName;
    private int id;

    /**
     * The package name comes from the intent argument here. setIntent later changes only the
     * stored string, and the package name keeps this value until setPackageName replaces it.
     */
    public AppSetting(int container, int itemType, int screen, String title,
                      String intent, String provider, int id) {
        this.container = container;
        this.itemType = itemType;
        this.screen = screen;
        this.title = title;
        this.intent = intent;
        this.provider = provider;
        this.packageName = getPackageNameFormIntent(intent);
        this.id = id;
    }

    /**
     * 通过 intent 中获取包名
     */
    private String getPackageNameFormIntent(String intent) {
        // Stays empty when the intent string is null, is not a valid URI, or names no component.
        String pkgName = "";
        try{
            // Intent.parseUri with flags 0 reads the intent URI form. For example,
            // "#Intent;component=com.example/.Main;end" yields a component whose package is
            // "com.example".
            Intent intent1 = intent == null ? null : Intent.parseUri(intent, 0);
            if (intent1 != null && intent1.getComponent() != null) {
                pkgName = intent1.getComponent().getPackageName();
            }

        }catch (URISyntaxException e){
            // A malformed URI is only logged. The item is still built, with an empty package name.
            e.printStackTrace();
        }
        return pkgName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        AppSetting appInfo = (AppSetting) o;
        // Strings are compared with Objects.equals, so a null on both sides counts as a match.
        return container == appInfo.container && itemType == appInfo.itemType
                && screen == appInfo.screen && id == appInfo.id
                && Objects.equals(title, appInfo.title)
                && Objects.equals(intent, appInfo.intent)
                && Objects.equals(provider, appInfo.provider)
                && Objects.equals(packageName, appInfo.packageName);
    }

    public int getContainer() {
        return container;
    }

    public int getId() {
        return id;
    }

    public String getIntent() {
        return intent;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getProvider() {
        return provider;
    }

    public int getScreen() {
        return screen;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares. Every field has a setter, so changing
        // one changes the hash. An instance should therefore not be changed while it sits in a
        // HashSet or serves as a HashMap key.
        return Objects.hash(container, itemType, screen, title, intent,
                provider, packageName, id);
    }

    public void setContainer(int container) {
        this.container = container;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setScreen(int screen) {
        this.screen = screen;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
