package unnamed;

/**
 * A row of the skill_config table: an app whose skills are not shown.
 */
public class BlackConfigItem {
    /** column id; 0 lets SQLite assign one */
    private int id;
    /** column title */
    private String title;
    /** column package_name */
    private String packageName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Whether the cloud config switches this entry on; entries without the field are on. */
    private boolean enabled = true;

    /** The skill this entry blocks, as SkillAppInfo.getIdentification gives it. */
    private String identification;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }
}
