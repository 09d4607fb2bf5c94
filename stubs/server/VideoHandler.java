// Stand-in for the app's backend (a server that can't be had): video categories and cases, comments,
// reports of comments and of case videos, special videos, the free-download rule and a word-table
// "translation" (it cannot translate).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static server.BackendServer.ApiError;
import static server.BackendServer.obj;

class VideoHandler {
    static void register(BackendServer s) {
        s.route("backstageConfig/videoCategoryList", r -> obj("nextId", 0, "list", s.list("categories")));
        s.route("backstageConfig/videoCaseList", r -> {
            List<JSONObject> vs = new ArrayList<>();
            for (JSONObject v : s.list("videos")) if (v.getLongValue("cId") == r.num("cId")) vs.add(v);
            return s.page(vs, r.num("nextId"));
        });
        commentRoutes(s, "videoCase", "vid", "videoComments");
        commentRoutes(s, "socialUpdates", "suid", "shareComments");
        s.route("videoCase/report", r -> {
            JSONObject u = r.user();
            if (BackendServer.find(s.list("videos"), "id", r.str("vid")) == null) throw new ApiError(1, "视频不存在");
            if (r.str("reason").trim().isEmpty()) throw new ApiError(1, "举报理由不能为空");
            s.stored("reports").add(obj("area", "videoCase", "vid", r.str("vid"), "reason", r.str("reason"),
                    "userId", u.getString("id"), "time", BackendServer.now()));
            return null;
        });
        s.route("config/video", r -> obj("videos", s.list("specialVideos")));
        s.route("tiktok/ifDownload", r -> {
            JSONObject u = r.user();
            int count = u.getIntValue("downloads"), limit = s.data.getIntValue("freeDownloads");
            return obj("ifDownload", BackendServer.isVip(u) || count < limit ? 1 : 0, "count", count, "limit", limit);
        });
        s.route("tiktok/reportDownloadCount", r -> {
            JSONObject u = r.user();
            u.put("downloads", u.getIntValue("downloads") + 1);
            return obj("count", u.getIntValue("downloads"));
        });
        s.route("user/translate", r -> {
            String q = r.str("query").trim();
            for (JSONObject w : s.list("words"))
                if (q.equals(w.getString(r.str("from"))) && w.containsKey(r.str("to"))) return obj("content", w.getString(r.str("to")));
            throw new ApiError(1, "翻译服务暂不支持该内容");
        });
    }

    /** commentList / comment / reportComment of one area; key is the owner field (vid or suid). */
    private static void commentRoutes(BackendServer s, String area, String key, String kind) {
        s.route(area + "/commentList", r -> {
            JSONObject page = s.page(comments(s, key, kind, r.str(key)), r.num("nextId"));
            page.put(key, key.equals("suid") ? (Object) r.p.getIntValue(key) : r.str(key));
            return page;
        });
        s.route(area + "/comment", r -> {
            JSONObject u = r.user();
            String owner = r.str(key), content = r.str("content").trim();
            List<JSONObject> owners = key.equals("vid") ? s.list("videos") : HomeHandler.feed(s);
            if (BackendServer.find(owners, "id", owner) == null) throw new ApiError(1, key.equals("vid") ? "视频不存在" : "动态不存在");
            if (content.isEmpty()) throw new ApiError(1, "评论内容不能为空");
            long id = s.nextSeq();
            s.stored(kind).add(obj("id", id, key, owner, "userId", u.getString("id"), "nickname", u.getString("nickname"),
                    "avatarUrl", s.baseUrl() + "/files/avatar.png", "content", content, "time", BackendServer.now()));
            return obj("id", id);
        });
        s.route(area + "/reportComment", r -> {
            JSONObject u = r.user();
            if (BackendServer.find(comments(s, key, kind, r.str(key)), "id", r.num("cid")) == null) throw new ApiError(1, "评论不存在");
            s.stored("reports").add(obj("area", area, key, r.str(key), "cid", r.num("cid"), "reason", r.str("reason"),
                    "userId", u.getString("id"), "time", BackendServer.now()));
            return null;
        });
    }

    private static List<JSONObject> comments(BackendServer s, String key, String kind, String owner) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : s.list(kind)) if (owner.equals(c.getString(key))) all.add(c);
        for (JSONObject c : s.stored(kind)) if (owner.equals(c.getString(key))) all.add(c);
        all.sort(BackendServer.byIdDesc());
        return all;
    }
}
