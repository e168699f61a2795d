/*
 * One past test attempt: the raw and the display-formatted creation time, the score, and the ids
 * of the attempt and its task. The score adapter shows createdStr and score, and the home fragment
 * passes taskhistoryid on when a row is tapped.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

public class KnowledgeTextScoreItem extends BaseViewDataEntity
{
    private String created;
    private int score;
    private String taskhistoryid;
    private String taskid;
    /**
     * Display text for the creation time; the score list shows this instead of created.
     */
    private String createdStr;

    public String getCreated()
    {
        return created;
    }

    public void setCreated(String created)
    {
        this.created = created;
    }

    public int getScore()
    {
        return score;
    }

    public void setScore(int score)
    {
        this.score = score;
    }

    public String getTaskhistoryid()
    {
        return taskhistoryid;
    }

    public void setTaskhistoryid(String taskhistoryid)
    {
        this.taskhistoryid = taskhistoryid;
    }

    public String getCreatedStr()
    {
        return createdStr;
    }

    public void setCreatedStr(String createdStr)
    {
        this.createdStr = createdStr;
    }
}
