// The CMS server replacement's topic-square calls, and the file upload that FileUploader posts
// (the file is kept in memory; its id and URL are returned as data.common, a JSON string).
package com.drabetro.cms;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

class TopicHandlers {

    static void register(final CmsServer server) {
        final Map<String, byte[]> files = new HashMap<>();
        server.register("upload", request -> {
            if (request.file == null || request.file.length == 0) {
                throw new CmsServer.Refused("No file");
            }
            String id = String.valueOf(files.size() + 1);
            files.put(id, request.file);
            JSONObject file = new JSONObject();
            file.put("id", id);
            file.put("vid", id);
            file.put("file_identifier", request.get("file_identifier"));
            file.put("url", "http://127.0.0.1/v2/files/" + id + ".jpg");
            JSONObject data = new JSONObject();
            data.put("common", file.toJSONString());
            return data;
        });
    }
}
