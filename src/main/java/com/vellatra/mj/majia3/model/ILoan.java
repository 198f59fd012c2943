/*
 * Read-only holder of a location as latitude, longitude, city and address, all kept as strings,
 * with getters and no setters.
 */
package com.vellatra.mj.majia3.model;

/**
 * i贷 定位信息
 */
public class ILoan {
    private String lat;
    private String lng;
    private String city;
    private String address;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
