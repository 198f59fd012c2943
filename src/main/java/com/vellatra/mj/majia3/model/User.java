/*
 * Name and mobile pair with no setters; UserInfo writes and reads it, and LoginActivity creates it
 * from validated input.
 */
package com.vellatra.mj.majia3.model;

/**
 * 用户
 */
public class User {
    private String name;
    private String mobile;

    public User(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
