/*
 * A plain bean for one saved playlist row: an id, a name, credentials, two portal strings, the
 * login method and an icon. Each has a getter and a setter with no checks, so null and empty
 * values are stored as given.
 */
package com.lanletor.gxmaxtvboxapp.model;

/**
 * One saved playlist of MultiUserDBHandler.
 */
public class MultiUserDBModel {
    /**
     * An int, so it reads 0 until setAutoId is called.
     */
    private int autoId;
    private String name;
    private String username;
    private String password;
    private String magportal;
    private String magportal2;
    private String loggedInUsing;
    private String icon;

    public int getAutoId() {
        return autoId;
    }

    /**
     * Each setter keeps exactly the value passed, and nothing ties the fields to one another.
     */
    public void setAutoId(int autoId) {
        this.autoId = autoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMagportal() {
        return magportal;
    }

    public void setMagportal(String magportal) {
        this.magportal = magportal;
    }

    public String getMagportal2() {
        return magportal2;
    }

    public void setMagportal2(String magportal2) {
        this.magportal2 = magportal2;
    }

    public String getLoggedInUsing() {
        return loggedInUsing;
    }

    public void setLoggedInUsing(String loggedInUsing) {
        this.loggedInUsing = loggedInUsing;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
