// Stand-in for the app's backend (a server that can't be had): login, user info, account, feedback, trial,
// app config and update info.
package server;

import com.alibaba.fastjson.JSONObject;

import static server.BackendServer.ApiError;
import static server.BackendServer.obj;

class UserConfigHandler {
    static void register(BackendServer s) {
        s.route("user/login", r -> {
            JSONObject cur = r.userOrNull();
            int type = r.p.getIntValue("type");
            if (type == 4) {
                if (cur != null) return obj("accessToken", r.token, "userId", cur.getString("id"));
                JSONObject u = newUser(s);
                return obj("accessToken", s.newToken(u), "userId", u.getString("id"));
            }
            if (type != 1) throw new ApiError(1, "不支持的登录方式");
            String phone = r.str("phone"), pwd = r.str("password");
            if (!phone.matches("1\\d{10}")) throw new ApiError(1, "手机号格式不正确");
            if (pwd.isEmpty()) throw new ApiError(1, "请输入密码");
            JSONObject u = null;
            for (JSONObject o : s.users.values()) if (phone.equals(o.getString("phone"))) u = o;
            if (u != null && !pwd.equals(u.getString("password"))) throw new ApiError(1, "密码错误");
            if (u == null) {
                u = cur != null && cur.getString("phone").isEmpty() ? cur : newUser(s);
                u.put("phone", phone);
                u.put("password", pwd);
                u.put("nickname", phone.substring(0, 3) + "****" + phone.substring(7));
            }
            return obj("accessToken", s.newToken(u), "userId", u.getString("id"));
        });
        s.route("user/info", r -> {
            JSONObject u = r.user();
            return obj("id", u.getString("id"), "nickname", u.getString("nickname"), "isVip", BackendServer.isVip(u) ? 1 : 0,
                    "etm", u.getLongValue("etm"), "phone", u.getString("phone"), "trialEtm", u.getLongValue("trialEtm"));
        });
        s.route("user/signOut", r -> { r.user(); s.sessions.remove(r.token); return null; });
        s.route("user/delete", r -> {
            String id = r.user().getString("id");
            s.users.remove(id);
            s.sessions.values().removeIf(id::equals);
            return null;
        });
        s.route("user/reset", r -> {
            JSONObject u = r.user();
            if (u.getString("phone").isEmpty()) throw new ApiError(1, "请先绑定手机号");
            if (r.str("password").isEmpty()) throw new ApiError(1, "请输入密码");
            u.put("password", r.str("password"));
            return null;
        });
        s.route("user/submitFeedback", r -> {
            s.stored("feedback").add(obj("userId", r.user().getString("id"), "level", r.p.getIntValue("level"),
                    "question", r.str("question"), "other", r.str("other"), "time", BackendServer.now()));
            return null;
        });
        s.route("user/adfreeTrial", r -> {
            JSONObject u = r.user(), rule = s.data.getJSONObject("freeTrial");
            if (rule.getIntValue("open") != 1) throw new ApiError(1, "试用活动已结束");
            if (BackendServer.isVip(u)) throw new ApiError(1, "您已是会员，无需试用");
            if (u.getLongValue("trialEtm") != 0) throw new ApiError(1, "您已领取过试用，每个账号限领一次");
            u.put("trialEtm", System.currentTimeMillis() + rule.getLongValue("minutes") * 60000);
            return obj("trialEtm", u.getLongValue("trialEtm"));
        });
        s.route("config/app", r -> s.data.getJSONObject("config"));
        s.route("config/update", r -> s.data.getJSONObject("update"));
        // Every WeChat OAuth call gets WeChat's invalid-code error, so a WeChat login never
        // succeeds here; the real API exchanges a valid code for an access token and user info.
        BackendServer.Route sns = r -> new BackendServer.Raw("application/json", "{\"errcode\":40029,\"errmsg\":\"invalid code\"}");
        for (String k : new String[]{"oauth2/access_token", "sns/auth", "oauth2/refresh_token", "sns/userinfo"}) s.route(k, sns);
    }

    private static JSONObject newUser(BackendServer s) {
        String id = String.valueOf(++s.lastUserId);
        JSONObject u = obj("id", id, "nickname", "游客" + id, "isVip", 0, "etm", 0L, "phone", "", "password", "",
                "trialEtm", 0L, "downloads", 0);
        s.users.put(id, u);
        return u;
    }
}
