/*
 * Serializable page of wishes as a list request returns it; MicroWishFragment appends list to its
 * adapter and uses nextpage to decide whether scrolling loads more.
 */
package com.drabetro.cloud.microwish.entity;

import java.io.Serializable;
import java.util.List;

public class MicroWishItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String lastupdate;
    private int total;
    /**
     * True when the server has another page; MicroWishFragment hands it to setHasMoreData after
     * each load.
     */
    private boolean nextpage;

    private String version;

    /**
     * A null or empty list on page 1 makes MicroWishFragment show its empty state.
     */
    private List<MicroWishItem> list;

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<MicroWishItem> getList() {
        return list;
    }

    public void setList(List<MicroWishItem> list) {
        this.list = list;
    }
}
