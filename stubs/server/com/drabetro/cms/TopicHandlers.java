// The CMS server replacement's topic-square calls: the square (approved topics that are public or
// of the viewer's unit), my topics, a topic's detail, sending (stored pending review, flagged when
// it holds a sensitive word), deleting my topics, the view count; and the file upload that
// FileUploader posts (the file is kept and served by CmsServer; its id and URL are returned as
// data.common, a JSON string).
package com.drabetro.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class TopicHandlers {

    static void register(final CmsServer server) {
        server.register("topicSquareNewsList", request -> {
            JSONObject viewer = server.find("members", "memberid", request.get("memberid"));
            List<Object> rows = new ArrayList<>();
            for (Object item : server.list("topics")) {
                JSONObject topic = (JSONObject) item;
                if (topic.getIntValue("status") == 2 && ("1".equals(topic.getString("ispublic"))
                        || viewer != null && viewer.getString("description").equals(unit(server, topic)))) {
                    rows.add(row(server, topic));
                }
            }
            JSONObject data = page(rows, request);
            data.put("banner", server.state.get("topic_banner"));
            return data;
        });
        server.register("myTopicSquareNewsList", request -> {
            String memberId = server.member(request).getString("memberid");
            List<Object> rows = new ArrayList<>();
            for (Object item : server.list("topics")) {
                if (memberId.equals(((JSONObject) item).getString("memberid"))) {
                    rows.add(row(server, (JSONObject) item));
                }
            }
            return page(rows, request);
        });
        server.register("requestTopicDetail", request -> {
            JSONObject topic = server.find("topics", "contentid", request.get("contentid"));
            if (topic == null) {
                throw new CmsServer.Refused("The topic does not exist");
            }
            JSONObject detail = row(server, topic);
            JSONObject author = server.find("members", "memberid", topic.getString("memberid"));
            detail.put("reportid", topic.getString("contentid"));
            detail.put("memberid", topic.getString("memberid"));
            detail.put("avatar", author == null ? "" : author.getString("thumb"));
            detail.put("brand", unit(server, topic));
            detail.put("url", "http://127.0.0.1/topic/" + topic.getString("contentid"));
            detail.put("stat_url", "http://127.0.0.1/tj/" + topic.getString("contentid"));
            detail.put("datainfo", topic.get("datainfo"));
            return detail;
        });
        server.register("sendTopic", request -> {
            JSONObject member = server.member(request);
            String title = request.get("title");
            if (title.isEmpty()) {
                throw new CmsServer.Refused("Please enter a title");
            }
            JSONArray datainfo = new JSONArray();
            if (!request.get("content").isEmpty()) {
                datainfo.add(JSON.parseObject("{\"type\":1}").fluentPut("text", request.get("content")));
            }
            for (Object item : request.get("attachments").isEmpty() ? new JSONArray() : JSON.parseArray(request.get("attachments"))) {
                JSONObject attachment = (JSONObject) item;
                String type = attachment.getString("type");
                if ("image".equals(type)) {
                    datainfo.add(JSON.parseObject("{\"type\":2}").fluentPut("url", attachment.getJSONObject("data").getString("url")));
                } else {
                    JSONObject data = new JSONObject().fluentPut("transcode", 0).fluentPut("vid", attachment.getString("data"));
                    datainfo.add(new JSONObject().fluentPut("type", "audio".equals(type) ? 3 : 4).fluentPut("data", data));
                }
            }
            JSONObject topic = new JSONObject();
            server.state.put("topic_seq", server.state.getIntValue("topic_seq") + 1);
            topic.put("contentid", String.valueOf(1000 + server.state.getIntValue("topic_seq")));
            topic.put("memberid", member.getString("memberid"));
            topic.put("title", title);
            topic.put("published", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            topic.put("status", 5);
            topic.put("ispublic", request.get("ispublic"));
            topic.put("datainfo", datainfo);
            server.list("topics").add(0, topic);
            return new JSONObject().fluentPut("hasSensitive", server.sensitive(request)).fluentPut("id", topic.getString("contentid"));
        });
        server.register("deleteMyTopic", request -> {
            String memberId = server.member(request).getString("memberid");
            List<String> ids = Arrays.asList(request.get("ids").split(","));
            int before = server.list("topics").size();
            server.list("topics").removeIf(item -> ids.contains(((JSONObject) item).getString("contentid"))
                    && memberId.equals(((JSONObject) item).getString("memberid")));
            int deleted = before - server.list("topics").size();
            if (deleted == 0) {
                throw new CmsServer.Refused("Nothing was deleted");
            }
            return String.valueOf(deleted);
        });
        server.register("requestStartTJ", request -> {
            String url = request.get("url");
            JSONObject topic = server.find("topics", "contentid", url.substring(url.lastIndexOf('/') + 1));
            if (topic != null) {
                topic.put("views", topic.getIntValue("views") + 1);
            }
            return topic == null ? 0 : topic.getIntValue("views");
        });
        server.register("upload", request -> {
            if (request.file == null || request.file.length == 0) {
                throw new CmsServer.Refused("No file");
            }
            String url = server.storeFile("upload", request.file);
            JSONObject file = new JSONObject();
            file.put("id", url.substring(url.lastIndexOf('/') + 1));
            file.put("vid", file.getString("id"));
            file.put("file_identifier", request.get("file_identifier"));
            file.put("url", url);
            JSONObject data = new JSONObject();
            data.put("common", file.toJSONString());
            return data;
        });
    }

    /** The author's unit (the member's description). */
    private static String unit(CmsServer server, JSONObject topic) {
        JSONObject author = server.find("members", "memberid", topic.getString("memberid"));
        return author == null ? "" : author.getString("description");
    }

    /**
     * A topic as a list row: its first text as the summary, its pictures as thumb(s), and
     * thumb_ratio 2 (one picture, big), 0 (a gallery) or 1 (none).
     */
    private static JSONObject row(CmsServer server, JSONObject topic) {
        JSONObject author = server.find("members", "memberid", topic.getString("memberid"));
        JSONArray thumbs = new JSONArray();
        String summary = "";
        for (Object item : topic.getJSONArray("datainfo")) {
            JSONObject media = (JSONObject) item;
            if (media.getIntValue("type") == 2) {
                thumbs.add(media.getString("url"));
            } else if (media.getIntValue("type") == 1 && summary.isEmpty()) {
                summary = media.getString("text");
            }
        }
        JSONObject row = new JSONObject();
        for (String key : new String[]{"contentid", "title", "published", "status"}) {
            row.put(key, topic.get(key));
        }
        row.put("author", author == null ? "" : author.getString("nickname"));
        row.put("summary", summary);
        row.put("thumb_ratio", thumbs.isEmpty() ? 1 : thumbs.size() == 1 ? 2 : 0);
        row.put("thumb", thumbs.size() == 1 ? thumbs.get(0) : "");
        row.put("thumbs", thumbs.size() > 1 ? thumbs : null);
        return row;
    }

    /** The request's page of the rows, as TopicSquareNewsListData: list and nextpage. */
    private static JSONObject page(List<Object> rows, CmsServer.Request request) {
        JSONObject data = CmsServer.page(rows, request.getInt("page", 1), request.getInt("pagesize", 20));
        data.put("list", data.remove("lists"));
        return data;
    }
}
