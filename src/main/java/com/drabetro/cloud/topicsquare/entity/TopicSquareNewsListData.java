/*
 * Holds one parsed page of topic-square news: the list of items, an optional banner with an image
 * URL and a jump URL, and a flag saying whether another page exists. It has only getters and
 * setters and no logic.
 */
package com.drabetro.cloud.topicsquare.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

public class TopicSquareNewsListData extends BaseViewDataEntity {

    private List<TopicSquareNewsItem> list;
    private Banner banner;
    /**
     * True when a further page can be requested.
     */
    private boolean nextpage;

    public List<TopicSquareNewsItem> getList()
    {
        return list;
    }

    public void setList(List<TopicSquareNewsItem> list)
    {
        this.list = list;
    }

    public Banner getBanner()
    {
        return banner;
    }

    public void setBanner(Banner banner)
    {
        this.banner = banner;
    }

    public boolean isNextpage()
    {
        return nextpage;
    }

    public void setNextpage(boolean nextpage)
    {
        this.nextpage = nextpage;
    }

    /**
     * A non-static inner class, so each Banner instance needs an enclosing TopicSquareNewsListData
     * instance.
     */
    public class Banner extends BaseViewDataEntity {

        private String imgurl;
        private String jumpurl;

        public String getImgurl()
        {
            return imgurl;
        }

        public void setImgurl(String imgurl)
        {
            this.imgurl = imgurl;
        }

        public String getJumpurl()
        {
            return jumpurl;
        }

        public void setJumpurl(String jumpurl)
        {
            this.jumpurl = jumpurl;
        }
    }
}
