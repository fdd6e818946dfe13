/*
 * Holds one festival entry: resource name, date, category, reminder rule and country, all kept as
 * raw strings with plain accessors and a toString for logging.
 */
package com.transsion.kolun.assistant.card.timereminder.festival;

public class FestivalDataBean {
    /**
     * Filled from the XML name tag and read back through getFestivalResourceName, so it holds a
     * resource name rather than display text.
     */
    private String mFestivalName;
    private String mDate;
    private String mCategory;
    private String mMentionRule;
    /**
     * Set only through setCountry; neither constructor assigns it.
     */
    private String mCountry;

    /**
     * Leaves the country null until setCountry is called.
     */
    public FestivalDataBean(String festivalName, String date, String category, String mentionRule) {
        this.mFestivalName = festivalName;
        this.mDate = date;
        this.mCategory = category;
        this.mMentionRule = mentionRule;
    }

    @Override
    public String toString() {
        // Null fields print as the word null, which makes missing XML children visible in logs.
        return "festivalName->" + this.mFestivalName + " date->" + this.mDate + " category->" + this.mCategory + " mentionRule->" + this.mMentionRule + " country->" + this.mCountry;
    }

    public FestivalDataBean() {
    }

    public String getCategory() {
        return this.mCategory;
    }

    public String getCountry() {
        return this.mCountry;
    }

    public String getDate() {
        return this.mDate;
    }

    public String getFestivalResourceName() {
        return this.mFestivalName;
    }

    public String getMentionRule() {
        return this.mMentionRule;
    }

    public void setCategory(String category) {
        this.mCategory = category;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public void setDate(String date) {
        this.mDate = date;
    }

    public void setFestivalResourceName(String festivalResourceName) {
        this.mFestivalName = festivalResourceName;
    }

    public void setMentionRule(String mentionRule) {
        this.mMentionRule = mentionRule;
    }
}
