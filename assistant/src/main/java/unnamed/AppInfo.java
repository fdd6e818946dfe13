package unnamed;

import java.util.Objects;

/**
 * An installed app as the widgets and the app pickers list it: package, name, version and
 * whether the user has it switched on. Two infos are equal when their packages are; they sort by
 * name.
 */
public class AppInfo implements Comparable<AppInfo> {
    public String packageName;
    public String appName;
    public String version;
    public boolean checked = true;

    public AppInfo() {
    }

    public AppInfo(String packageName, String appName, String version) {
        this.packageName = packageName;
        this.appName = appName;
        this.version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(AppInfo other) {
        return String.valueOf(appName).compareToIgnoreCase(String.valueOf(other.appName));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof AppInfo && Objects.equals(packageName, ((AppInfo) o).packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(packageName);
    }

    @Override
    public String toString() {
        return "AppInfo{" + packageName + ", " + appName + ", " + version + ", checked=" + checked + "}";
    }
}
