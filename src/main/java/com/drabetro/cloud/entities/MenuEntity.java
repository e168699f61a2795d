package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

/**
 * A menu of the study home: its name and icon, its news (menuid, sharesiteid) and its submenus.
 */
public class MenuEntity extends BaseViewDataEntity {
    private int menuid;
    private int sharesiteid;
    private String name;
    private String icon;
    private List<MenuChildEntity> submenu;

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getSharesiteid() {
        return sharesiteid;
    }

    public void setSharesiteid(int sharesiteid) {
        this.sharesiteid = sharesiteid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }
}
