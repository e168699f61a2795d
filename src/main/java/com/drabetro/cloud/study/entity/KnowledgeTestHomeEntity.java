/*
 * Data for the knowledge test home screen: the task that the start button opens, today's best
 * score, and today's list of attempts. The home fragment shows the task name, hides the attempt
 * list when it is null or empty, and otherwise reports the number of attempts and the top score.
 */
package com.drabetro.cloud.study.entity;

import com.drabetro.ctmediacloud.base.BaseDataEntity;

import java.util.List;

public class KnowledgeTestHomeEntity extends BaseDataEntity
{
    private QuestionBankItem randomTask;
    /**
     * The home fragment also passes this divided by 10 as a format argument, using integer
     * division, so 85 gives 8.
     */
    private int historyTodayTopScore;
    private List<KnowledgeTextScoreItem> historyTodayList;

    public QuestionBankItem getRandomTask()
    {
        return randomTask;
    }

    public void setRandomTask(QuestionBankItem randomTask)
    {
        this.randomTask = randomTask;
    }

    public int getHistoryTodayTopScore()
    {
        return historyTodayTopScore;
    }

    public void setHistoryTodayTopScore(int historyTodayTopScore)
    {
        this.historyTodayTopScore = historyTodayTopScore;
    }

    public List<KnowledgeTextScoreItem> getHistoryTodayList()
    {
        return historyTodayList;
    }

    public void setHistoryTodayList(List<KnowledgeTextScoreItem> historyTodayList)
    {
        this.historyTodayList = historyTodayList;
    }
}
