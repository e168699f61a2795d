// The CMS server replacement's member calls: login, getMember, loginOut.
package com.drabetro.cms;

import com.alibaba.fastjson.JSONObject;

class MemberHandlers {

    static void register(final CmsServer server) {
        server.register("login", request -> {
            JSONObject member = server.find("members", "mobile", request.get("account"));
            if (member == null) {
                member = server.find("members", "nickname", request.get("account"));
            }
            if (member == null || !member.getString("password").equals(request.get("password"))) {
                throw new CmsServer.Refused("Wrong account or password");
            }
            return info(member);
        });
        server.register("getMember", request -> info(server.member(request)));
        server.register("loginOut", request -> {
            JSONObject reply = new JSONObject();
            reply.put("memberid", server.member(request).getString("memberid"));
            return reply;
        });
    }

    /** The member's account without its password, as SocialLoginEntity's info. */
    static JSONObject info(JSONObject member) {
        JSONObject account = member.clone();
        account.remove("password");
        JSONObject reply = new JSONObject();
        reply.put("info", account);
        return reply;
    }
}
