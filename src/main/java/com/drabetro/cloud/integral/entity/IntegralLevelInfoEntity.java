/*
 * Holds the member's current and next level with their titles and point thresholds, which
 * PersonalIntegralFragment reads to fill the level labels, the credits/target text and the
 * progress bar.
 */
package com.drabetro.cloud.integral.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

public class IntegralLevelInfoEntity extends BaseViewDataEntity
{
    private int now_level;
    private int next_level;
    private String now_level_title;
    private String next_level_title;
    /**
     * Zero is read as having no next level: the fragment then hides the next-level label, fills
     * the bar to 100 and shows now_level_credit as the target instead.
     */
    private long next_level_credit;
    private long credit_need;
    /**
     * Read only as the shown target when next_level_credit is 0, e.g. 2500 credits appear as
     * 2500/2000 if this is 2000.
     */
    private long now_level_credit;

    public int getNow_level()
    {
        return now_level;
    }

    public void setNow_level(int now_level)
    {
        this.now_level = now_level;
    }

    public int getNext_level()
    {
        return next_level;
    }

    public void setNext_level(int next_level)
    {
        this.next_level = next_level;
    }

    public String getNow_level_title()
    {
        return now_level_title;
    }

    public void setNow_level_title(String now_level_title)
    {
        this.now_level_title = now_level_title;
    }

    public String getNext_level_title()
    {
        return next_level_title;
    }

    public void setNext_level_title(String next_level_title)
    {
        this.next_level_title = next_level_title;
    }

    public long getNext_level_credit()
    {
        return next_level_credit;
    }

    public void setNext_level_credit(long next_level_credit)
    {
        this.next_level_credit = next_level_credit;
    }

    public long getCredit_need()
    {
        return credit_need;
    }

    public void setCredit_need(long credit_need)
    {
        this.credit_need = credit_need;
    }

    public long getNow_level_credit()
    {
        return now_level_credit;
    }

    public void setNow_level_credit(long now_level_credit)
    {
        this.now_level_credit = now_level_credit;
    }
}
