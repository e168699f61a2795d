// The CMS server replacement's points calls: personalIntegral and integralRank, computed from
// the members' credits, the seeded levels and rules, and the points earned today.
package com.drabetro.cms;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class IntegralHandlers {

    static void register(final CmsServer server) {
        server.register("personalIntegral", request -> {
            JSONObject member = server.member(request);
            String memberId = member.getString("memberid");
            JSONObject data = new JSONObject();
            data.put("memberinfo", memberInfo(server, member));
            data.put("levelinfo", levelInfo(server, member.getIntValue("credits")));
            JSONArray rules = new JSONArray();
            int earnedToday = 0;
            for (Object item : server.list("integral_rules")) {
                JSONObject rule = (JSONObject) ((JSONObject) item).clone();
                int earned = 0;
                for (Object credit : server.list("integral_today")) {
                    JSONObject today = (JSONObject) credit;
                    if (memberId.equals(today.getString("memberid")) && rule.getString("ruleid").equals(today.getString("ruleid"))) {
                        earned += today.getIntValue("points");
                    }
                }
                rule.put("earn_point", earned);
                rules.add(rule);
                earnedToday += earned;
            }
            JSONObject state = new JSONObject();
            state.put("everyday_credit_limit", server.state.getIntValue("integral_daily_limit"));
            state.put("today_credit_earn", earnedToday);
            data.put("creditstate", state);
            data.put("creditrule", rules);
            return data;
        });
        server.register("integralRank", request -> {
            JSONObject member = server.member(request);
            List<Object> rows = new ArrayList<>();
            for (JSONObject ranked : ranking(server)) {
                JSONObject row = new JSONObject();
                row.put("rankid", rows.size() + 1);
                row.put("nickname", ranked.getString("nickname"));
                row.put("department", ranked.getString("description"));
                row.put("credits", ranked.getIntValue("credits"));
                rows.add(row);
            }
            JSONObject data = CmsServer.page(rows, request.getInt("page", 1), request.getInt("pagesize", 50));
            data.put("memberinfo", memberInfo(server, member));
            return data;
        });
    }

    /** The members by credits, most first; equal credits by member id. */
    private static List<JSONObject> ranking(CmsServer server) {
        List<JSONObject> members = new ArrayList<>();
        for (Object item : server.list("members")) {
            members.add((JSONObject) item);
        }
        members.sort((a, b) -> a.getIntValue("credits") != b.getIntValue("credits")
                ? b.getIntValue("credits") - a.getIntValue("credits")
                : a.getString("memberid").compareTo(b.getString("memberid")));
        return members;
    }

    /** The member's account without the password, with the rank it holds now. */
    private static JSONObject memberInfo(CmsServer server, JSONObject member) {
        JSONObject info = (JSONObject) member.clone();
        info.remove("password");
        info.put("rankid", ranking(server).indexOf(member) + 1);
        return info;
    }

    /** The level the credits reach and the next one; no next level gives next_level_credit 0. */
    private static JSONObject levelInfo(CmsServer server, int credits) {
        JSONObject now = null;
        JSONObject next = null;
        for (Object item : server.list("integral_levels")) {
            JSONObject level = (JSONObject) item;
            if (level.getIntValue("credit") <= credits) {
                now = level;
            } else if (next == null) {
                next = level;
            }
        }
        JSONObject info = new JSONObject();
        if (now != null) {
            info.put("now_level", now.getIntValue("level"));
            info.put("now_level_title", now.getString("title"));
            info.put("now_level_credit", now.getIntValue("credit"));
        }
        if (next != null) {
            info.put("next_level", next.getIntValue("level"));
            info.put("next_level_title", next.getString("title"));
            info.put("next_level_credit", next.getIntValue("credit"));
            info.put("credit_need", next.getIntValue("credit") - credits);
        }
        return info;
    }
}
