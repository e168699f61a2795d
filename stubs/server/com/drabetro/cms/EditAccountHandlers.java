// The CMS server replacement's profile calls: editAccount, editPassword, uploadAccountThumb,
// addRealNameAndIdentityNum and uploadIDCardPhoto.
package com.drabetro.cms;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class EditAccountHandlers {
    /** The fields that editAccount sets as they come; birthday and area are split. */
    private static final List<String> FIELDS = Arrays.asList("gender", "nickname", "truename", "address", "email", "mobile");

    static void register(final CmsServer server) {
        server.register("editAccount", request -> {
            JSONObject member = server.member(request);
            String field = request.get("field");
            String value = request.get("value").trim();
            if (value.isEmpty()) {
                throw new CmsServer.Refused("The value is empty");
            }
            if (FIELDS.contains(field)) {
                member.put(field, value);
            } else if (field.equals("birthday") && value.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
                String[] date = value.split("-");
                member.put("year", date[0]);
                member.put("month", String.valueOf(Integer.parseInt(date[1])));
                member.put("day", String.valueOf(Integer.parseInt(date[2])));
            } else if (field.equals("area")) {
                String[] area = (value + "--").split("-", -1);
                member.put("province", area[0]);
                member.put("city", area[1]);
                member.put("area", area[2]);
            } else {
                throw new CmsServer.Refused("Cannot change " + field);
            }
            return reply(member);
        });
        server.register("editPassword", request -> {
            JSONObject member = server.member(request);
            if (!member.getString("password").equals(request.get("oldpassword"))) {
                throw new CmsServer.Refused("The old password is wrong");
            }
            if (request.get("newpassword").length() < 6) {
                throw new CmsServer.Refused("The new password needs at least 6 characters");
            }
            member.put("password", request.get("newpassword"));
            return reply(member);
        });
        server.register("uploadAccountThumb", request -> {
            JSONObject member = server.member(request);
            JSONObject reply = new JSONObject();
            reply.put("thumb", server.storeFile("thumb_" + member.getString("memberid"), picture(request)));
            member.put("thumb", reply.getString("thumb"));
            return reply;
        });
        server.register("addRealNameAndIdentityNum", request -> {
            JSONObject member = server.member(request);
            if (request.get("truename").trim().isEmpty() || !request.get("idcard").matches("\\d{17}[\\dXx]")) {
                throw new CmsServer.Refused("Invalid name or identity number");
            }
            member.put("truename", request.get("truename").trim());
            member.put("idcard", request.get("idcard"));
            member.remove("idcard_front");
            member.remove("idcard_back");
            return member.getString("memberid");
        });
        // The front and the back photo, one a call; with both and the identity number the
        // verification waits for review (cert_state 2).
        server.register("uploadIDCardPhoto", request -> {
            JSONObject member = server.member(request);
            String side = request.get("side");
            if (!member.containsKey("idcard")) {
                throw new CmsServer.Refused("Please enter the name and identity number first");
            }
            if (!side.equals("front") && !side.equals("back")) {
                throw new CmsServer.Refused("Unknown side " + side);
            }
            member.put("idcard_" + side, server.storeFile("idcard_" + side + "_" + member.getString("memberid"), picture(request)));
            if (member.containsKey("idcard_front") && member.containsKey("idcard_back")) {
                member.put("cert_state", 2);
            }
            return MemberHandlers.info(member);
        });
    }

    private static byte[] picture(CmsServer.Request request) throws CmsServer.Refused {
        if (request.file == null || request.file.length == 0) {
            throw new CmsServer.Refused("No picture was sent");
        }
        return request.file;
    }

    private static JSONObject reply(JSONObject member) {
        JSONObject reply = new JSONObject();
        reply.put("memberid", member.getString("memberid"));
        return reply;
    }
}
