/*
 * Bundles everything the personal points screen shows in one response: member info, level info,
 * today's credit state and the rule list, each bound separately by PersonalIntegralFragment.
 */
package com.drabetro.cloud.integral.entity;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.ctmediacloud.base.BaseViewDataEntity;

import java.util.List;

public class PersonalIntegralData extends BaseViewDataEntity
{
    private List<IntegralRuleItem> creditrule;
    /**
     * When null, the fragment leaves the daily notice text untouched.
     */
    private CreditStateEntity creditstate;
    /**
     * When null, the level labels and progress bar are left as laid out.
     */
    private IntegralLevelInfoEntity levelinfo;
    /**
     * Replaces the fragment's account on success, so a null here also skips the avatar, name and
     * level section.
     */
    private AccountEntity memberinfo;

    public AccountEntity getMemberinfo()
    {
        return memberinfo;
    }

    public void setMemberinfo(AccountEntity memberinfo)
    {
        this.memberinfo = memberinfo;
    }

    public List<IntegralRuleItem> getCreditrule()
    {
        return creditrule;
    }

    public void setCreditrule(List<IntegralRuleItem> creditrule)
    {
        this.creditrule = creditrule;
    }

    public CreditStateEntity getCreditstate()
    {
        return creditstate;
    }

    public void setCreditstate(CreditStateEntity creditstate)
    {
        this.creditstate = creditstate;
    }

    public IntegralLevelInfoEntity getLevelinfo()
    {
        return levelinfo;
    }

    public void setLevelinfo(IntegralLevelInfoEntity levelinfo)
    {
        this.levelinfo = levelinfo;
    }
}
