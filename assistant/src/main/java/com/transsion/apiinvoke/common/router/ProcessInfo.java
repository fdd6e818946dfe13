package com.transsion.apiinvoke.common.router;

import com.transsion.apiinvoke.common.ApiInvokeLog;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * process info for multi process mode init sdk
 */
public class ProcessInfo implements Serializable, Cloneable {
    /**
     * Kept fixed so that serialized instances stay readable between builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = -5739013078982899476L;

    public static final String DEFAULT_VERSION = "1.2.100";

    /**
     * Split with this when share with old version process
     */
    public static final String SPLIT_OLD_VERSION = "#";
    /**
     * Split with this when share with new version process
     */
    public static final String SPLIT_NEW_VERSION = ";";

    /**
     * process pid, "0" means no separate process id
     */
    private String pid = "";
    /**
     * process name
     */
    private String process = "";
    /**
     * apk package name
     */
    private String packageName = "";
    /**
     * process top channel list
     */
    private List<String> channels;
    /**
     * process api version
     */
    private String version = "";

    /**
     * ProcessInfo
     *
     * @param process current process
     * @param pid     current process pid
     * @param pkgName current process package name
     * @param version current process api version
     */
    public ProcessInfo(String process, String pid, String pkgName, String version) {
        this(process, pid, pkgName, "", version);
    }

    /**
     * Process info construct for process
     *
     * @param process current process
     * @param pid    current process pid
     * @param pkgName current process package name
     * @param channel current process top channel
     * @param version current process api version
     */
    public ProcessInfo(String process, String pid, String pkgName, String channel, String version) {
        // A copy-on-write list lets readers iterate while putChannel or setChannels change it,
        // without locking.
        channels = new CopyOnWriteArrayList<>();
        this.process = process;
        this.pid = pid;
        // An empty process name falls back: pid "0" gives "APPService", otherwise the pid itself,
        // e.g. pid "1234" gives process "1234".
        if (process == null || "".equals(process)) {
            if ("0".equals(pid)) {
                this.process = "APPService";
            } else {
                this.process = pid;
            }
        }
        // A null or empty package name keeps the "" default.
        if (pkgName != null && !"".equals(pkgName)) {
            this.packageName = pkgName;
        }
        if (channel != null && !"".equals(channel)) {
            channels.add(channel);
        }
        // Stored as given and may be null; only the single-channel constructor defaults the
        // version.
        this.version = version;
    }

    /**
     * Sets only the channel and version; pid, process and packageName stay "".
     */
    public ProcessInfo(String channel) {
        channels = new CopyOnWriteArrayList<>();
        channels.add(channel);
        version = DEFAULT_VERSION;
    }

    /**
     * whether the pid is set and equals the given pid
     */
    public boolean pidEquals(String tryPid) {
        // An unset (null or empty) pid never matches, not even an empty tryPid.
        return pid != null && !"".equals(pid) && tryPid != null && tryPid.equals(pid());
    }

    /**
     * ProcessInfo detail info
     *
     * @return json format info
     */
    @Override
    public String toString() {
        // Example: {"pid": "12", "process": "main", "packageName": "p", "channels": ["a","b"],
        // "version": "1.2.100"}. Values are inserted as they are.
        return "{" +
                String.format("\"%s\": \"%s\"", "pid", pid) +
                "," +
                String.format("\"%s\": \"%s\"", "process", process) +
                "," +
                String.format("\"%s\": \"%s\"", "packageName", packageName) +
                "," +
                String.format("\"%s\": %s", "channels", convertStringArray(channels)) +
                "," +
                String.format("\"%s\": \"%s\"", "version", version) +
                "}";

    }

    /**
     * ProcessInfo copy ProcessInfo
     *
     * @return copy instance for ProcessInfo
     */
    @Override
    public ProcessInfo clone() {
        try {
            ProcessInfo processInfo = (ProcessInfo) super.clone();
            processInfo.pid = pid;
            processInfo.process = process;
            processInfo.packageName = packageName;
            // Strings are immutable and can be shared; only the channel list needs a fresh copy,
            // so the clone's channels change independently.
            processInfo.channels = new CopyOnWriteArrayList<>(channels);
            processInfo.version = version;
            return processInfo;
        } catch (CloneNotSupportedException e) {
            // Not reached in practice, since the class implements Cloneable.
            throw new AssertionError();
        }
    }

    public static int myPid() {
        // Reflection keeps this class loadable off Android; it returns -1 when android.os.Process
        // or myPid is unavailable.
        try {
            Class<?> clz = Class.forName("android.os.Process");
            Method method = clz.getDeclaredMethod("myPid");
            return (int) method.invoke(null);
        } catch (InvocationTargetException | IllegalAccessException | ClassNotFoundException
                | NoSuchMethodException e) {
            ApiInvokeLog.logError("ProcessInfo", "android.os.Process not found");
        }
        return -1;
    }

    /**
     * convert list<String> to string from
     *
     * @param strs list<String> source
     * @return string
     */
    private static String convertStringArray(List<String> strs) {
        StringBuilder strBuilder = new StringBuilder("[");
        for (String str : strs) {
            if (strBuilder.length() > 1) {
                strBuilder.append(",");
            }
            strBuilder.append("\"");
            strBuilder.append(str);
            strBuilder.append("\"");
        }
        strBuilder.append("]");
        return strBuilder.toString();
    }

    /**
     * add channel to current process channel list
     *
     * @param channel top channel
     */
    public void putChannel(String channel) {
        // Duplicates are skipped, so a channel added through here appears only once.
        ((CopyOnWriteArrayList<String>) channels).addIfAbsent(channel);
    }

    /**
     * set channels
     *
     * @param channels top channel
     */
    public void setChannels(List<String> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
    }

    /**
     * simply message for ProcessInfo
     */
    public String toSimpleInfo() {
        // e.g. "main {version=1.2.100} {pid=12}"; a pid of "0" drops the pid part.
        return process + " {version=" + version + "}" + ("0".equals(pid) ? "" : " {pid=" + pid + '}');
    }

    /**
     * whether current process contains the channel
     *
     * @param channelName channel name
     * @return boolean true: contained
     */
    public boolean containChannel(String channelName) {
        return channels.contains(channelName);
    }

    /**
     * current process channels copy
     */
    public List<String> copyChannels() {
        // A snapshot; changing it does not affect this process info.
        return new ArrayList<>(channels);
    }

    /**
     * current process package name
     */
    public String packageName() {
        return packageName;
    }

    /**
     * current process pid
     */
    public String pid() {
        return pid;
    }

    /**
     * current process process name
     */
    public String process() {
        return process;
    }

    /**
     * current process api version
     */
    public String version() {
        return version;
    }
}
