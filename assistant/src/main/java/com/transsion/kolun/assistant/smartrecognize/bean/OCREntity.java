/*
 * Groups the items extracted from recognised text into separate lists for urls, phone numbers,
 * mail, locations, dates and segments. Every list is null until its setter is called, so callers
 * must check for null as well as for an empty list. Setters store the list reference they are
 * given.
 */
package com.transsion.kolun.assistant.smartrecognize.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class OCREntity {
    private List<String> url;
    private List<String> phone;
    private List<String> mail;
    private List<String> location;
    private List<OCRDate> date;
    private List<String> segment;

    public List<OCRDate> getDate() {
        return date;
    }

    public List<String> getLocation() {
        return location;
    }

    public List<String> getMail() {
        return mail;
    }

    public List<String> getPhone() {
        return phone;
    }

    public List<String> getSegment() {
        return segment;
    }

    public List<String> getUrl() {
        return url;
    }

    public void setDate(List<OCRDate> date) {
        this.date = date;
    }

    public void setLocation(List<String> location) {
        this.location = location;
    }

    public void setMail(List<String> mail) {
        this.mail = mail;
    }

    public void setPhone(List<String> phone) {
        this.phone = phone;
    }

    public void setSegment(List<String> segment) {
        this.segment = segment;
    }

    public void setUrl(List<String> url) {
        this.url = url;
    }

    @NonNull
    @Override
    public String toString() {
        // The segment list is left out of this string, so it never appears in logged output.
        return "OCREntity{" +
                " url=" + url +
                ", phone=" + phone +
                ", mail=" + mail +
                ", location=" + location +
                ", date=" + date +
                "}";
    }
}
