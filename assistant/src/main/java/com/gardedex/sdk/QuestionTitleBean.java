package com.gardedex.sdk;

import java.util.List;

/**
 * The questionnaire text that the questionnaire app hands out, as JSON: which app it is for, when to show
 * it, how (bubble or score dialog) and its questions.
 */
public class QuestionTitleBean {
    private String appName;
    private String triggerCond;
    private int type;
    private int maxShow;
    private String submitSuccTip;
    private String submitFailTip;
    private List<QuestionDetailBean> questions;

    public String getAppName() {
        return appName;
    }

    public String getTriggerCond() {
        return triggerCond;
    }

    public int getType() {
        return type;
    }

    public int getMaxShow() {
        return maxShow;
    }

    public String getSubmitSuccTip() {
        return submitSuccTip;
    }

    public String getSubmitFailTip() {
        return submitFailTip;
    }

    public List<QuestionDetailBean> getQuestions() {
        return questions;
    }
}
