/*
 * Holds a list of MicroWishBrandItem values on top of the view data that BaseViewDataEntity
 * carries.
 */
package com.drabetro.cloud.microwish.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

public class MicroWishBrandListData extends BaseViewDataEntity {
    private List<MicroWishBrandItem> list;

    public List<MicroWishBrandItem> getList() {
        return list;
    }

    public void setList(List<MicroWishBrandItem> list) {
        this.list = list;
    }
}
