package com.drabetro.cloud.broken.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * The settings of a post list's rows.
 */
public class NewsBrokeSettingItem extends BaseViewDataEntity {
}
