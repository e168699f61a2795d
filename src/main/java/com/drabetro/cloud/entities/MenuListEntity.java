package com.drabetro.cloud.entities;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

/**
 * A menu's news as requestNewsListData sends it; the study home shows its slide.
 */
public class MenuListEntity extends BaseViewDataEntity {
    private SlideEntity slide;

    public SlideEntity getSlide() {
        return slide;
    }

    public void setSlide(SlideEntity slide) {
        this.slide = slide;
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
