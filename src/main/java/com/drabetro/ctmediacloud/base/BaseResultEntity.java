/*
 * Plain bean for a server reply: a success flag, a message and a nested ResultData holding one
 * string, each read and written only through its getter and setter.
 */
package com.drabetro.ctmediacloud.base;

/**
 * A reply of the server: its state, its message and its data.
 */
public class BaseResultEntity extends BaseDataEntity {
    /**
     * Nothing is defaulted beyond Java's defaults, so state starts false and message and data stay
     * null until set.
     */
    private boolean state;
    private String message;
    private ResultData data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

    /** The data of an upload's reply: the uploaded file, as JSON. */
    public static class ResultData extends BaseDataEntity {
        private String common;

        public String getCommon() {
            return common;
        }

        public void setCommon(String common) {
            this.common = common;
        }
    }
}
