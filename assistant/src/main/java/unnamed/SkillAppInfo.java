package unnamed;

/**
 * A row of the skill_entity table: one app skill shown by the skill card.
 */
public class SkillAppInfo {
    /** column id, the key */
    private String id;
    /** column skill_package_name */
    private String packageName;
    /** column skill_exposure_times */
    private long exposureTimes;
    /** column skill_action */
    private String action;
    /** column skill_content */
    private String content;
    /** column skill_times */
    private int times;
    /** column skill_queue_id */
    private String queueId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getExposureTimes() {
        return exposureTimes;
    }

    public void setExposureTimes(long exposureTimes) {
        this.exposureTimes = exposureTimes;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getQueueId() {
        return queueId;
    }

    public void setQueueId(String queueId) {
        this.queueId = queueId;
    }

    /** How often the skill was shown, kept in skill_exposure_times. */
    public long getDisplayTimes() {
        return exposureTimes;
    }

    /** Objects decoded from the action and content JSON, kept in memory only. */
    public transient java.util.Map<String, Object> objCatch;

    /** When the skill card last showed this skill (epoch millis), kept in memory only. */
    private long time;

    /** Position among the skills of its app; Integer.MAX_VALUE marks a skill never to show. */
    private int rank;

    /** The action JSON (skill_action). */
    public String getActionJson() {
        return action;
    }

    public void setActionJson(String actionJson) {
        this.action = actionJson;
    }

    /** The content JSON (skill_content). */
    public String getContentJson() {
        return content;
    }

    public void setContentJson(String contentJson) {
        this.content = contentJson;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setShowTime(long showTime) {
        this.time = showTime;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /** How often the skill was shown (skill_exposure_times). */
    public int showCount() {
        return (int) exposureTimes;
    }

    public void showCount(int count) {
        this.exposureTimes = count;
    }

    public String getSkillId() {
        return id;
    }

    /** The same skill across refreshes: its app and its action. */
    public String getIdentification() {
        return packageName + "|" + action;
    }

    public String getIdentity() {
        return getIdentification();
    }
}
