/*
 * Plain mutable record of one stored questionnaire, with a getter and setter per field and no
 * checks, so any value, null strings and negative numbers included, is kept as given. Display data
 * (type, title, url, score range with its end descriptions, success and failure tips) sits beside
 * trigger and frequency data (triggerCond, maxShow, showCount, showTimestamp).
 */
package com.gardedex.sdk.dao;

/**
 * A questionnaire as the SDK keeps it in its database: what to show (type, title, score range and tips) and
 * how often it was shown.
 */
public class QuestionClientData {
    private String questionnaireId;
    /**
     * The int and long fields start at 0 and the strings at null until their setters run.
     */
    private int type;
    private String title;
    private String url;
    private int maxScore;
    private String maxDesc;
    private String minDesc;
    private String successTip;
    private String failTip;
    private String triggerCond;
    private int maxShow;
    /**
     * showCount and maxShow are independent ints; nothing here keeps showCount at or below maxShow
     * or updates showTimestamp when the count changes, so callers must do both.
     */
    private int showCount;
    private long showTimestamp;

    public String getQuestionnaireId() {
        return questionnaireId;
    }

    public void setQuestionnaireId(String questionnaireId) {
        this.questionnaireId = questionnaireId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public String getMaxDesc() {
        return maxDesc;
    }

    public void setMaxDesc(String maxDesc) {
        this.maxDesc = maxDesc;
    }

    public String getMinDesc() {
        return minDesc;
    }

    public void setMinDesc(String minDesc) {
        this.minDesc = minDesc;
    }

    public String getSuccessTip() {
        return successTip;
    }

    public void setSuccessTip(String successTip) {
        this.successTip = successTip;
    }

    public String getFailTip() {
        return failTip;
    }

    public void setFailTip(String failTip) {
        this.failTip = failTip;
    }

    public String getTriggerCond() {
        return triggerCond;
    }

    public void setTriggerCond(String triggerCond) {
        this.triggerCond = triggerCond;
    }

    public int getMaxShow() {
        return maxShow;
    }

    /** Sets the most times the questionnaire may be shown (read back by getMaxShow). */
    public void setMaxShow(int maxShow) {
        this.maxShow = maxShow;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public long getShowTimestamp() {
        return showTimestamp;
    }

    public void setShowTimestamp(long showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    @Override
    public String toString() {
        // With id q1, type 2, title Rate us, showCount 1 and maxShow 3 this gives
        // QuestionClientData{q1 type=2 title=Rate us shown 1/3}; url, scores, tips and times are
        // left out.
        return "QuestionClientData{" + questionnaireId + " type=" + type + " title=" + title + " shown " + showCount
                + "/" + maxShow + "}";
    }
}
