package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * A submenu: an app (type "app", by its appid) or a news list (its menuid).
 */
public class MenuChildEntity extends BaseViewDataEntity {
    private String type;
    private int appid;
    private int menuid;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
