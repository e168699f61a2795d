// The CMS server replacement's calls of my notifications and my collections: the member's pages,
// deleting by ids, isCollected and collect (the detail screens' collect button adds a row, keeps the
// one there, or removes it), and studyUpload (the seconds read go to the member's study time and the row's).
package com.drabetro.cms;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class MineHandlers {

    static void register(final CmsServer server) {
        server.register("myNotificationListData", request -> page(server, request, "notifications"));
        server.register("myCollections", request -> page(server, request, "collections"));
        server.register("deleteMyNotification", request -> delete(server, request, "notifications", "msgid"));
        server.register("deleteMyCollections", request -> delete(server, request, "collections", "collectionid"));
        server.register("isCollected", request -> collection(server, request) == null ? "0" : "1");
        server.register("collect", request -> {
            JSONObject row = collection(server, request);
            if (!"1".equals(request.get("collect"))) {
                server.list("collections").remove(row);
            } else if (row == null) {
                row = new JSONObject();
                for (String key : new String[]{"contentid", "siteid", "appid", "title", "thumb"}) {
                    row.put(key, request.get(key));
                }
                row.put("memberid", server.member(request).getString("memberid"));
                row.put("collectionid", String.valueOf(8000 + server.calls.size()));
                row.put("thumb_ratio", 1);
                row.put("status", 2);
                row.put("timetotal", 0);
                server.list("collections").add(0, row);
            }
            return request.get("collect");
        });
        server.register("studyUpload", request -> {
            JSONObject member = server.member(request);
            int seconds = request.getInt("seconds", 0);
            if (seconds <= 0) {
                throw new CmsServer.Refused("No study time");
            }
            member.put("studytime", member.getIntValue("studytime") + seconds);
            for (JSONObject row : rows(server, request, "collections")) {
                if (row.getString("contentid").equals(request.get("contentid"))
                        && row.getString("siteid").equals(request.get("siteid"))) {
                    row.put("timetotal", row.getIntValue("timetotal") + seconds);
                }
            }
            return String.valueOf(member.getIntValue("studytime"));
        });
    }

    /** The member's rows of the list, newest first as seeded. */
    private static List<JSONObject> rows(CmsServer server, CmsServer.Request request, String key) throws CmsServer.Refused {
        String memberId = server.member(request).getString("memberid");
        List<JSONObject> rows = new ArrayList<>();
        for (Object item : server.list(key)) {
            if (memberId.equals(((JSONObject) item).getString("memberid"))) {
                rows.add((JSONObject) item);
            }
        }
        return rows;
    }

    /** The member's row of the item (contentid and appid), or null. */
    private static JSONObject collection(CmsServer server, CmsServer.Request request) throws CmsServer.Refused {
        for (JSONObject row : rows(server, request, "collections")) {
            if (row.getString("contentid").equals(request.get("contentid")) && row.getString("appid").equals(request.get("appid"))) {
                return row;
            }
        }
        return null;
    }

    /** A page as TopicSquareNewsListData reads it: list and nextpage. */
    private static JSONObject page(CmsServer server, CmsServer.Request request, String key) throws CmsServer.Refused {
        JSONObject data = CmsServer.page(rows(server, request, key), request.getInt("page", 1), request.getInt("pagesize", 20));
        data.put("list", data.remove("lists"));
        return data;
    }

    /** Removes the member's rows whose idField is one of the comma-joined ids. */
    private static String delete(CmsServer server, CmsServer.Request request, String key, String idField) throws CmsServer.Refused {
        List<String> ids = Arrays.asList(request.get("ids").split(","));
        List<JSONObject> gone = new ArrayList<>();
        for (JSONObject row : rows(server, request, key)) {
            if (ids.contains(row.getString(idField))) {
                gone.add(row);
            }
        }
        if (gone.isEmpty()) {
            throw new CmsServer.Refused("Nothing to delete");
        }
        server.list(key).removeAll(gone);
        return String.valueOf(gone.size());
    }
}
