/*
 * Parcelable holder for one questionnaire passed to and from the remote service. It carries the
 * id, a JSON body that QuestionnaireClient parses for settings, the page URL and a JSON result for
 * uploads.
 */
package com.gardedex.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionnaireData implements Parcelable {

    private String mQuestionnaireId;    // 问卷数据ID
    private String mQuestionnaire;      // 问卷标题
    private String mUrl;                // 问卷所在url
    /**
     * Set only for uploads, where it holds Gson JSON of a score result.
     */
    private String mResult;             // 问卷结果

    public static final Creator<QuestionnaireData> CREATOR = new Creator<QuestionnaireData>() {
        @Override
        public QuestionnaireData createFromParcel(Parcel in) {
            return new QuestionnaireData(in);
        }

        @Override
        public QuestionnaireData[] newArray(int size) {
            return new QuestionnaireData[size];
        }
    };

    /**
     * Used to build upload results field by field.
     */
    public QuestionnaireData() {

    }

    public String getQuestionnaire() {
        return mQuestionnaire;
    }

    public String getQuestionnaireId() {
        return mQuestionnaireId;
    }

    public String getResult() {
        return mResult;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setQuestionnaire(String title) {
        mQuestionnaire = title;
    }

    public void setQuestionnaireId(String id) {
        mQuestionnaireId = id;
    }

    public void setResult(String result) {
        mResult = result;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order (id, questionnaire, url, result) must match the reads in the Parcel constructor,
     * or the fields shift into one another.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mQuestionnaireId);
        parcel.writeString(mQuestionnaire);
        parcel.writeString(mUrl);
        parcel.writeString(mResult);
    }

    public QuestionnaireData(Parcel in) {
        mQuestionnaireId = in.readString();
        mQuestionnaire = in.readString();
        mUrl = in.readString();
        mResult = in.readString();
    }
}
