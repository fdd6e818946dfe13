/*
 * Holds one task's package, class, user, task id, priority and enabled flag in public fields.
 * Equality and hashing both rest on the key from buildKey, so priority and enabled never affect
 * them.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Objects;

public class TaskRecord {
    public int taskId;

    public int priority;

    public int userId;

    public boolean enabled;

    public String packageName;

    public String className;


    public TaskRecord(String packageName, String className, int userId, int taskId, int priority, boolean enabled) {
        this.packageName = packageName;
        this.className = className;
        this.userId = userId;
        this.taskId = taskId;
        this.priority = priority;
        this.enabled = enabled;
    }

    /**
     * Names stay null and numbers zero until set, so buildKey gives "null-null-0-0".
     */
    public TaskRecord() {
    }

    /**
     * Joins package, class, task id and user id with "-", so ("com.a", "Main", 5, 0) gives
     * "com.a-Main-5-0". A null name is appended as "null".
     */
    public String buildKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(packageName)
                .append("-")
                .append(className)
                .append("-")
                .append(taskId)
                .append("-")
                .append(userId);
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof TaskRecord) {
            TaskRecord other = (TaskRecord) obj;
            // Records that differ only in priority or enabled compare equal here.
            return TextUtils.equals(buildKey(), other.buildKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same key as equals, so equal records share a hash; changing a key field while
        // the record sits in a hash set breaks lookups.
        return Objects.hash(buildKey());
    }
}
