/*
 * Holds a list of question items in the order they were set; each item carries its own options and
 * answer id lists.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

public class KnowledgeQuestionListEntity extends BaseViewDataEntity
{
    private List<KnowledgeQuestionItem> questionlist;

    public List<KnowledgeQuestionItem> getQuestionlist()
    {
        return questionlist;
    }

    public void setQuestionlist(List<KnowledgeQuestionItem> questionlist)
    {
        this.questionlist = questionlist;
    }
}
