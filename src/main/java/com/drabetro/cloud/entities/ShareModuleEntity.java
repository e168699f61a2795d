package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * An item of the share grid: 1 WeChat, 2 Moments, 3 Weibo, 4 QQ, 5 QZone, 6 copy link, 7 collect.
 */
public class ShareModuleEntity extends BaseViewDataEntity {
    public int type;

    public ShareModuleEntity(int type) {
        this.type = type;
    }
}
