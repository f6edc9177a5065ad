package com.elnoren.mobile.model;

/**
 * A unit (school or office) the user belongs to, with the address of its portal page.
 */
public class UnitInfo {
    private String id;
    private String name;
    private String url;

    public UnitInfo() {
    }

    public UnitInfo(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
