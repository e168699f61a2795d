/*
 * Data holder for one option: an int id, its text and a selection flag. The id has the same int
 * type as the entries of CommitAnswer's option list, and select stays false until it is set.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

/**
 * One option of a question. select is the option's state on screen only.
 */
public class KnowledgeAnswerItem extends BaseViewDataEntity
{
    private int answerid;
    private String content;
    private boolean select;

    public int getAnswerid()
    {
        return answerid;
    }

    public void setAnswerid(int answerid)
    {
        this.answerid = answerid;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public boolean isSelect()
    {
        return select;
    }

    public void setSelect(boolean select)
    {
        this.select = select;
    }
}
