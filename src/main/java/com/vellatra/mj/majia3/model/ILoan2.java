/*
 * Write-only parameter bag with setters for location, display colours, channel and environment
 * values, and the user's id, name and mobile. It has no getters, so its values leave the object
 * only through field reflection, which Gson uses when writing it to JSON. Field names become the
 * JSON keys, so renaming a field changes the payload. Any field left unset stays null, and Gson
 * leaves it out by default.
 */
package com.vellatra.mj.majia3.model;

/**
 * 进入i贷的参数(由Gson转成json)
 */
public class ILoan2 {
    private String lat;
    private String lng;
    private String city;
    private String address;
    private String proName;
    private String titleBarColor;
    private String buttonColor;
    private String channelId;
    private String id;
    private String name;
    private String mobile;
    private String channelUid;
    private String ssEnv;
    private String pafEnv;

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public void setTitleBarColor(String titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setSsEnv(String ssEnv) {
        this.ssEnv = ssEnv;
    }

    public void setPafEnv(String pafEnv) {
        this.pafEnv = pafEnv;
    }
}
