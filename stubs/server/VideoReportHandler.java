// Stand-in for the app's backend (a server that can't be had): the report of a case video
// (VideoReportDialog), stored with the other reports.
package server;

import com.alibaba.fastjson.JSONObject;

import static server.BackendServer.ApiError;
import static server.BackendServer.obj;

class VideoReportHandler {
    static void register(BackendServer s) {
        s.route("videoCase/report", r -> {
            JSONObject u = r.user();
            if (BackendServer.find(s.list("videos"), "id", r.str("vid")) == null) throw new ApiError(1, "视频不存在");
            if (r.str("reason").trim().isEmpty()) throw new ApiError(1, "举报理由不能为空");
            s.stored("reports").add(obj("area", "videoCase", "vid", r.str("vid"), "reason", r.str("reason"),
                    "userId", u.getString("id"), "time", BackendServer.now()));
            return null;
        });
    }
}
