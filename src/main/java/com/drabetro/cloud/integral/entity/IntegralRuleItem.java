package com.drabetro.cloud.integral.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * One way to earn credits: its icon, name and description, and the points earned today of at most max_point.
 */
public class IntegralRuleItem extends BaseViewDataEntity
{
    private String thumb;
    private String name;
    private String description;
    private int earn_point;
    private int max_point;

    public String getThumb()
    {
        return thumb;
    }

    public void setThumb(String thumb)
    {
        this.thumb = thumb;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getEarn_point()
    {
        return earn_point;
    }

    public void setEarn_point(int earn_point)
    {
        this.earn_point = earn_point;
    }

    public int getMax_point()
    {
        return max_point;
    }

    public void setMax_point(int max_point)
    {
        this.max_point = max_point;
    }
}
