package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * Base of the entities that a screen shows.
 */
public class BaseViewDataEntity implements Serializable {
}
