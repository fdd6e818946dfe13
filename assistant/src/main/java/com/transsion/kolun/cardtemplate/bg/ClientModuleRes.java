/*
 * Holds one named module's light and dark CardStyleRes, its list of DisplayAdaptConfig entries and
 * an integer version. Instances compare by value over all five fields, and hashCode uses the same
 * fields, so equal objects hash alike.
 */
package com.transsion.kolun.cardtemplate.bg;

import com.transsion.kolun.cardtemplate.style.CardStyleRes;
import com.transsion.kolun.cardtemplate.style.DisplayAdaptConfig;

import java.util.List;
import java.util.Objects;

public class ClientModuleRes {
    private String moduleName;
    private CardStyleRes lightRes;
    private CardStyleRes darkRes;
    private List<DisplayAdaptConfig> displayAdaptConfigList;
    /**
     * Defaults to 0 until setVersion runs.
     */
    private int version;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClientModuleRes that = (ClientModuleRes) o;
        // List equality is element by element and in order, so the same configs in a different
        // order make two instances unequal.
        return version == that.version && Objects.equals(moduleName, that.moduleName) && Objects.equals(lightRes, that.lightRes) && Objects.equals(darkRes, that.darkRes) && Objects.equals(displayAdaptConfigList, that.displayAdaptConfigList);
    }

    public CardStyleRes getDarkRes() {
        return darkRes;
    }

    public List<DisplayAdaptConfig> getDisplayAdaptConfigList() {
        return displayAdaptConfigList;
    }

    public CardStyleRes getLightRes() {
        return lightRes;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        return Objects.hash(moduleName, lightRes, darkRes, displayAdaptConfigList, version);
    }

    public void setDarkRes(CardStyleRes darkRes) {
        this.darkRes = darkRes;
    }

    /**
     * This setter and setVersion return this for chaining; the other setters return void.
     */
    public ClientModuleRes setDisplayAdaptConfigList(List<DisplayAdaptConfig> displayAdaptConfigList) {
        this.displayAdaptConfigList = displayAdaptConfigList;
        return this;
    }

    public void setLightRes(CardStyleRes lightRes) {
        this.lightRes = lightRes;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public ClientModuleRes setVersion(int version) {
        this.version = version;
        return this;
    }

    @Override
    public String toString() {
        // Leaves displayAdaptConfigList out of the text, even though equals and hashCode both
        // include it.
        return "ClientModuleRes{" +
                "moduleName='" + moduleName + '\'' +
                ", lightRes=" + lightRes +
                ", darkRes=" + darkRes +
                ", version=" + version +
                '}';
    }
}
