// Stand-in for the app's backend (a server that can't be had): articles, the user share feed (with the
// links users submit), random links and the host ranking by region.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static server.BackendServer.ApiError;
import static server.BackendServer.obj;

class HomeHandler {
    static void register(BackendServer s) {
        s.route("backstageConfig/allArticleList", r -> s.page(s.list("articles"), r.num("nextId")));
        s.route("socialUpdates/list", r -> s.page(feed(s), r.num("nextId")));
        s.route("user/submitVideoUrl", r -> {
            JSONObject u = r.user();
            Matcher link = Pattern.compile("https?://\\S+").matcher(r.str("url"));
            if (!link.find()) throw new ApiError(1, "链接无效");
            String url = link.group();
            int id = (int) s.nextSeq();
            s.stored("shares").add(obj("id", id, "url", url, "userId", u.getString("id"), "time", BackendServer.now(), "ifTop", 0));
            return obj("id", id);
        });
        s.route("user/getRandomVideoUrl", r -> {
            List<JSONObject> f = feed(s);
            if (f.isEmpty()) throw new ApiError(1, "暂无视频链接");
            return obj("url", f.get(new Random().nextInt(f.size())).getString("url"));
        });
        s.route("tkrank/country", r -> s.list("countries"));
        s.route("tkrank/list", r -> {
            String region = r.str("region");
            List<JSONObject> hosts = new ArrayList<>();
            for (JSONObject h : s.list("hosts")) if (region.isEmpty() || region.equals(h.getString("region"))) hosts.add(h);
            hosts.sort(Comparator.comparingLong((JSONObject h) -> h.getLongValue("followers")).reversed());
            return s.page(hosts, r.num("nextId"));
        });
    }

    /** The share feed: data shares plus submitted links; pinned first, then newest first. */
    static List<JSONObject> feed(BackendServer s) {
        List<JSONObject> all = new ArrayList<>(s.list("shares"));
        all.addAll(s.stored("shares"));
        all.sort(Comparator.comparingInt((JSONObject o) -> -o.getIntValue("ifTop")).thenComparing(BackendServer.byIdDesc()));
        return all;
    }
}
