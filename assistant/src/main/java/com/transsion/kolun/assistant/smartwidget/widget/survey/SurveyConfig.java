/*
 * Holds one questionnaire's trigger thresholds: its ID, the days of use required, and the click
 * and switch counts, either of which must also be reached. SurveyWidget saves it as JSON and
 * parses it back, and it can also travel through a Parcel.
 */
package com.transsion.kolun.assistant.smartwidget.widget.survey;

import android.os.Parcel;
import android.os.Parcelable;

public class SurveyConfig implements Parcelable {
    private String surveyID;
    /**
     * Counted in days, while SurveyWidget counts usage in minutes and multiplies this by 1440
     * before comparing.
     */
    private int    useDay;
    private int    clickCount;
    private int    switchCount;

    public SurveyConfig() {}

    public int getClickCount() {
        return clickCount;
    }

    public String getSurveyID() {
        return surveyID;
    }

    public int getSwitchCount() {
        return switchCount;
    }

    public int getUseDay() {
        return useDay;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public void setSurveyID(String surveyID) {
        this.surveyID = surveyID;
    }

    public void setSwitchCount(int switchCount) {
        this.switchCount = switchCount;
    }

    public void setUseDay(int useDay) {
        this.useDay = useDay;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(surveyID);
        dest.writeInt(useDay);
        dest.writeInt(clickCount);
        dest.writeInt(switchCount);
    }

    public SurveyConfig(String surveyID, int useDay, int clickCount, int switchCount) {
        this.surveyID = surveyID;
        this.useDay = useDay;
        this.clickCount = clickCount;
        this.switchCount = switchCount;
    }

    /**
     * Reads surveyID, useDay, clickCount, switchCount in exactly the order writeToParcel wrote
     * them.
     */
    public SurveyConfig(Parcel in) {
        surveyID = in.readString();
        useDay = in.readInt();
        clickCount = in.readInt();
        switchCount = in.readInt();
    }

    public static final Creator<SurveyConfig> CREATOR = new Creator<SurveyConfig>() {
        @Override
        public SurveyConfig createFromParcel(Parcel source) {
            return new SurveyConfig(source);
        }

        @Override
        public SurveyConfig[] newArray(int size) {
            return new SurveyConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so there are no special content
        // flags.
        return 0;
    }
}
