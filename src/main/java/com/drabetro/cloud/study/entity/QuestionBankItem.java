/*
 * Data holder for one task: a string id and the name shown for it, passed through plain getters
 * and setters with no checks.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * A task of the question bank: the test that the home screen offers.
 */
public class QuestionBankItem extends BaseViewDataEntity
{
    private String taskid;
    private String taskname;

    public String getTaskid()
    {
        return taskid;
    }

    public void setTaskid(String taskid)
    {
        this.taskid = taskid;
    }

    public String getTaskname()
    {
        return taskname;
    }

    public void setTaskname(String taskname)
    {
        this.taskname = taskname;
    }
}
