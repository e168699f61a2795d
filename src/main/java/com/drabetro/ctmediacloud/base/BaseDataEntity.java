package com.drabetro.ctmediacloud.base;

import java.io.Serializable;

/**
 * Base of the entities that the server sends.
 */
public class BaseDataEntity implements Serializable {
}
