package com.drabetro.cloud.integral.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * One row of the credit ranking: the member's rank, name, department and credits.
 */
public class IntegralRankingItem extends BaseViewDataEntity
{
    private int rankid;
    private String nickname;
    private String department;
    /** Text, as the adapter hands it to setText. */
    private String credits;

    public int getRankid()
    {
        return rankid;
    }

    public void setRankid(int rankid)
    {
        this.rankid = rankid;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getDepartment()
    {
        return department;
    }

    public void setDepartment(String department)
    {
        this.department = department;
    }

    public String getCredits()
    {
        return credits;
    }

    public void setCredits(String credits)
    {
        this.credits = credits;
    }
}
