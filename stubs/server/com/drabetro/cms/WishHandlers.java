// The CMS server replacement's micro wish calls: the public list, my wishes, my claimed wishes,
// a wish's detail, claiming, the brand list and sending a wish (stored pending review, status 5, flagged
// when it holds a sensitive word).
package com.drabetro.cms;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class WishHandlers {
    // Status: 1 not passed, 2 awaiting claim, 3 claimed, 4 finished, 5 pending review.

    static void register(final CmsServer server) {
        server.register("requestMicroWishList", request -> page(server, request, "status", null));
        server.register("requestMyMicroWishList", request -> page(server, request, "memberid", request.get("memberid")));
        server.register("requestClaimMicroWishList", request -> page(server, request, "adopter", request.get("memberid")));
        server.register("requestMicroWishDetail", request -> detail(wish(server, request.get("contentid"))));
        server.register("claimMicroWish", request -> {
            String memberId = server.member(request).getString("memberid");
            JSONObject wish = wish(server, request.get("contentid"));
            if (wish.getIntValue("status") != 2) {
                throw new CmsServer.Refused("This wish is not awaiting a claim");
            }
            if (memberId.equals(wish.getString("memberid"))) {
                throw new CmsServer.Refused("You cannot claim your own wish");
            }
            wish.put("adopter", memberId);
            wish.put("status", 3);
            return wish.getString("wishid");
        });
        server.register("microWishBrandList", request -> {
            JSONObject data = new JSONObject();
            data.put("list", server.list("wish_brands"));
            return data;
        });
        server.register("sendMicroWish", request -> {
            JSONObject member = server.member(request);
            JSONObject brand = server.find("wish_brands", "brand_id", request.get("brandid"));
            if (request.get("title").trim().isEmpty() || brand == null) {
                throw new CmsServer.Refused("A title and a brand are needed");
            }
            JSONArray media = new JSONArray();
            JSONArray attachments = request.get("attachments").isEmpty() ? new JSONArray() : JSON.parseArray(request.get("attachments"));
            for (Object attachment : attachments) {
                Object data = ((JSONObject) attachment).get("data");
                if (data instanceof JSONObject) {
                    JSONObject image = new JSONObject();
                    image.put("type", 2);
                    image.put("url", ((JSONObject) data).getString("url"));
                    media.add(image);
                }
            }
            JSONObject wish = new JSONObject();
            wish.put("wishid", String.valueOf(5001 + server.list("wishes").size()));
            wish.put("memberid", member.getString("memberid"));
            wish.put("author", member.getString("nickname"));
            wish.put("title", request.get("title"));
            wish.put("content", request.get("content"));
            wish.put("contact_name", request.get("contactname"));
            wish.put("contact_phone", request.get("contactphone"));
            wish.put("brand_id", brand.getString("brand_id"));
            wish.put("brand_name", brand.getString("brand_name"));
            wish.put("status", 5);
            wish.put("published", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            wish.put("media", media);
            server.list("wishes").add(0, wish);
            return new JSONObject().fluentPut("hasSensitive", server.sensitive(request));
        });
    }

    private static JSONObject wish(CmsServer server, String wishId) throws CmsServer.Refused {
        JSONObject wish = server.find("wishes", "wishid", wishId);
        if (wish == null) {
            throw new CmsServer.Refused("No such wish");
        }
        return wish;
    }

    /** A page of the wishes whose field has the value; with no value, the public ones (status 2 to 4). */
    private static JSONObject page(CmsServer server, CmsServer.Request request, String field, String value) {
        List<JSONObject> items = new ArrayList<>();
        for (Object item : server.list("wishes")) {
            JSONObject wish = (JSONObject) item;
            int status = wish.getIntValue("status");
            if (value == null ? status >= 2 && status <= 4 : value.equals(wish.getString(field))) {
                items.add(listItem(wish));
            }
        }
        JSONObject data = CmsServer.page(items, request.getInt("page", 1), request.getInt("pagesize", 15));
        data.put("list", data.remove("lists"));
        return data;
    }

    private static JSONObject listItem(JSONObject wish) {
        JSONObject item = (JSONObject) wish.clone();
        JSONObject datas = new JSONObject();
        datas.put("media", item.remove("media"));
        item.put("datas", datas);
        item.put("brand", wish.getString("brand_name"));
        return item;
    }

    private static JSONObject detail(JSONObject wish) {
        // Each object once in a reply: fastjson writes a repeated one as a reference.
        JSONObject detail = listItem(wish);
        detail.remove("datas");
        detail.put("reportid", wish.getString("wishid"));
        JSONArray datainfo = new JSONArray();
        JSONObject text = new JSONObject();
        text.put("type", 1);
        text.put("text", wish.getString("content"));
        datainfo.add(text);
        datainfo.addAll(wish.getJSONArray("media"));
        detail.put("datainfo", datainfo);
        return detail;
    }
}
