/*
 * Serializable record of one app release: version name, separate Android and iOS version codes, a
 * time and an add time, a description and a download URL. Every field is a String and the
 * accessors only store and return them.
 */
package com.lorvalix.electro.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, Java computes one from the class structure, so adding or
 * removing fields changes it and older serialized instances stop deserializing.
 */
public class Version implements Serializable {
    /**
     * 版本号
     */
    private String verName;
    /**
     * 安卓VerCode
     */
    private String verCodeAndroid;
    /**
     * 苹果VerCode
     */
    private String verCodeIos;
    /**
     * Stored as a String with no format fixed here.
     */
    private String verTime;
    /**
     * 描述
     */
    private String verDesc;
    /**
     * apk访问url
     */
    private String verUrl;
    /**
     * 创建时间
     */
    private String verAddTime;

    public String getVerName() {
        return verName;
    }

    public void setVerName(String verName) {
        this.verName = verName;
    }

    /**
     * Version codes are Strings; compare them after parsing to numbers, since as text "10" sorts
     * before "9".
     */
    public String getVerCodeAndroid() {
        return verCodeAndroid;
    }

    public void setVerCodeAndroid(String verCodeAndroid) {
        this.verCodeAndroid = verCodeAndroid;
    }

    public String getVerCodeIos() {
        return verCodeIos;
    }

    public void setVerCodeIos(String verCodeIos) {
        this.verCodeIos = verCodeIos;
    }

    public String getVerTime() {
        return verTime;
    }

    public void setVerTime(String verTime) {
        this.verTime = verTime;
    }

    public String getVerDesc() {
        return verDesc;
    }

    public void setVerDesc(String verDesc) {
        this.verDesc = verDesc;
    }

    public String getVerUrl() {
        return verUrl;
    }

    public void setVerUrl(String verUrl) {
        this.verUrl = verUrl;
    }

    public String getVerAddTime() {
        return verAddTime;
    }

    public void setVerAddTime(String verAddTime) {
        this.verAddTime = verAddTime;
    }
}
