// The CMS server replacement's news calls: a content's detail (requestWorkDynamicsContentData),
// the statistics of actions on a content (requestTj), the points of an action (addIntegral) and
// the behaviour log's batches (POST <host>/log), which it keeps one entry each.
package com.drabetro.cms;

import com.alibaba.fastjson.JSONObject;

class NewsHandlers {
    /** The lists whose items are contents with a detail. */
    private static final String[] CONTENT_LISTS = {"menu_news", "notifications", "collections"};

    static void register(final CmsServer server) {
        server.register("requestWorkDynamicsContentData", request -> {
            JSONObject detail = null;
            for (String list : CONTENT_LISTS) {
                JSONObject item = server.find(list, "contentid", request.get("contentid"));
                if (detail == null && item != null && request.get("siteid").equals(item.getString("siteid"))) {
                    detail = (JSONObject) item.clone();
                }
            }
            if (detail == null) {
                throw new CmsServer.Refused("The content does not exist");
            }
            JSONObject content = server.find("news_contents", "contentid", request.get("contentid"));
            if (content != null) {
                detail.putAll(content);
            }
            String url = "http://www.newsapp.example/" + detail.getString("siteid") + "/" + detail.getString("contentid") + ".html";
            detail.put("url", url);
            detail.put("share_url", url);
            detail.put("share_image", detail.getString("thumb"));
            detail.put("sharesiteId", detail.getString("siteid"));
            detail.put("appId", detail.getIntValue("appid"));
            return detail;
        });
        server.register("requestTj", request -> {
            JSONObject tj = new JSONObject();
            for (String key : new String[]{"contentid", "appid", "type"}) {
                tj.put(key, request.get(key));
            }
            server.list("tj").add(tj);
            return server.list("tj").size();
        });
        server.register("addIntegral", request -> {
            JSONObject member = server.member(request);
            JSONObject rule = server.find("integral_rules", "ruleid", request.get("ruleid"));
            if (rule == null) {
                throw new CmsServer.Refused("No such points rule");
            }
            // Today's points of the rule stay within its max_point, and all of them within the daily limit.
            int earned = 0;
            int earnedAll = 0;
            for (Object o : server.list("integral_today")) {
                JSONObject today = (JSONObject) o;
                if (member.getString("memberid").equals(today.getString("memberid"))) {
                    earnedAll += today.getIntValue("points");
                    earned += rule.getString("ruleid").equals(today.getString("ruleid")) ? today.getIntValue("points") : 0;
                }
            }
            int points = Math.max(0, Math.min(rule.getIntValue("point"), Math.min(rule.getIntValue("max_point") - earned,
                    server.state.getIntValue("integral_daily_limit") - earnedAll)));
            if (points > 0) {
                JSONObject today = new JSONObject();
                today.put("memberid", member.getString("memberid"));
                today.put("ruleid", rule.getString("ruleid"));
                today.put("points", points);
                server.list("integral_today").add(today);
                member.put("credits", member.getIntValue("credits") + points);
            }
            JSONObject data = new JSONObject();
            data.put("point", points);
            data.put("credits", member.getIntValue("credits"));
            return data;
        });
        server.register("log", request -> {
            for (String entry : request.get("content").split("\\$drabetro\\$")) {
                try {
                    server.list("behavior_logs").add(JSONObject.parseObject(entry.trim()));
                } catch (RuntimeException e) {
                    throw new CmsServer.Refused("A log entry is not JSON");
                }
            }
            return server.list("behavior_logs").size();
        });
    }
}
