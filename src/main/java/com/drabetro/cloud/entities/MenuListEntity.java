package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

/**
 * A menu's news as requestNewsListData sends it: a page of its items, and its slide.
 */
public class MenuListEntity extends BaseViewDataEntity {
    private SlideEntity slide;
    private List<NewItem> lists;

    public SlideEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideEntity slide) {
        this.slide = slide;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    /** The items of a menu's slide. */
    public static class SlideEntity extends BaseViewDataEntity {
        private List<NewItem> lists;

        public List<NewItem> getLists() {
            return lists;
        }

        public void setLists(List<NewItem> lists) {
            this.lists = lists;
        }
    }
}
