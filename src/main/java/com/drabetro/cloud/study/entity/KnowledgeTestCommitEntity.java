/*
 * Data holder for an attempt's outcome: an id string, the time taken, right and wrong counts and a
 * comment text, all read and written through plain accessors.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * The result of one attempt, from commitTestAnswer or taskHistorySummary. costtime is in seconds;
 * historyId names the attempt for requestWrongQuestion.
 */
public class KnowledgeTestCommitEntity extends BaseViewDataEntity
{
    private String historyId;
    /**
     * Stored as a long; for example, 125 means two minutes and five seconds.
     */
    private long costtime;
    /**
     * Both counts default to 0 when not set, and no total is stored or checked.
     */
    private int rightNum;
    private int wrongNum;
    private String comment;

    public String getHistoryId()
    {
        return historyId;
    }

    public void setHistoryId(String historyId)
    {
        this.historyId = historyId;
    }

    public long getCosttime()
    {
        return costtime;
    }

    public void setCosttime(long costtime)
    {
        this.costtime = costtime;
    }

    public int getRightNum()
    {
        return rightNum;
    }

    public void setRightNum(int rightNum)
    {
        this.rightNum = rightNum;
    }

    public int getWrongNum()
    {
        return wrongNum;
    }

    public void setWrongNum(int wrongNum)
    {
        this.wrongNum = wrongNum;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }
}
