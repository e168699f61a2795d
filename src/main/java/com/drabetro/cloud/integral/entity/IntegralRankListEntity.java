/*
 * Holds one page of the points ranking, whether another page follows, and the viewing member's own
 * entry, as consumed by IntegralRankingFragment.
 */
package com.drabetro.cloud.integral.entity;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

public class IntegralRankListEntity extends BaseViewDataEntity
{
    /**
     * 积分排行榜列表
     */
    private List<IntegralRankingItem> lists;

    /**
     * 是否有下一页
     */
    private boolean nextpage;

    /**
     * 用户基本信息
     */
    private AccountEntity memberinfo;

    /**
     * 积分排行榜列表
     */
    public List<IntegralRankingItem> getLists()
    {
        // A null or empty list ends loading, and only on page 1 does the fragment then show the
        // empty view.
        return lists;
    }

    public void setLists(List<IntegralRankingItem> lists)
    {
        this.lists = lists;
    }

    /**
     * 是否有下一页
     */
    public boolean isNextpage()
    {
        // Fed to setHasMoreData, so false stops scroll loading.
        return nextpage;
    }

    public void setNextpage(boolean nextpage)
    {
        this.nextpage = nextpage;
    }

    /**
     * 用户基本信息
     */
    public AccountEntity getMemberinfo()
    {
        return memberinfo;
    }

    public void setMemberinfo(AccountEntity memberinfo)
    {
        this.memberinfo = memberinfo;
    }
}
