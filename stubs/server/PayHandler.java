// Stand-in for the app's backend (a server that can't be had): payment plans, member comments and orders.
// Billing stays unpaid: orders are stored with state 0 and only a test's own call can pay one.
package server;

import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import static server.BackendServer.ApiError;
import static server.BackendServer.obj;

class PayHandler {
    static void register(BackendServer s) {
        s.route("config/getpayment", r -> obj("rechargeItem", s.list("rechargeItem"), "paymentList", s.list("paymentList")));
        s.route("config/comment", r -> obj("comments", s.list("memberComments")));
        s.route("order/createorder", r -> createOrder(s, r, false));
        s.route("order/unionpaycreateorder", r -> createOrder(s, r, true));
        s.route("order/getOrderStatus", r -> {
            JSONObject o = BackendServer.find(s.stored("orders"), "orderId", r.str("orderId"));
            if (o == null) throw new ApiError(1, "订单不存在");
            return obj("orderId", o.getString("orderId"), "state", o.getIntValue("state"));
        });
        s.route("pay/page", r -> {
            JSONObject o = BackendServer.find(s.stored("orders"), "orderId", r.str("orderId"));
            String text = o == null ? "订单不存在" : "订单 " + o.getString("orderId") + "：" + o.getString("name") + " ¥"
                    + o.getString("amount") + (o.getIntValue("state") == 1 ? "，已支付" : "，待支付");
            return new BackendServer.Raw("text/html; charset=utf-8", "<html><body><h3>" + text + "</h3></body></html>");
        });
    }

    private static Object createOrder(BackendServer s, BackendServer.Req r, boolean union) {
        JSONObject u = r.user();
        JSONObject item = BackendServer.find(s.list("rechargeItem"), "id", r.num("rechargeItemId"));
        if (item == null) throw new ApiError(1, "套餐不存在");
        JSONObject mode = BackendServer.find(s.list("paymentList"), "id", r.num("paymentId"));
        if (mode == null) throw new ApiError(1, "支付方式不存在");
        String id = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + s.nextSeq();
        s.stored("orders").add(obj("orderId", id, "userId", u.getString("id"), "rechargeItemId", item.getIntValue("id"),
                "name", item.getString("name"), "amount", item.getString("cost"), "paymentId", mode.getIntValue("id"),
                "paymentCode", r.str("paymentCode"), "union", union, "state", 0, "createTime", System.currentTimeMillis()));
        boolean ali = mode.getString("paymentName").contains("支付宝");
        JSONObject wx = s.data.getJSONObject("wx");
        if (union) return ali ? obj("orderId", id, "qrCode", s.baseUrl() + "/pay/page?orderId=" + id)
                : obj("orderId", id, "cmbMiniAppId", wx.getString("miniAppId"), "wxPath", "pages/pay/index?orderId=" + id);
        // An unsigned query string; a real Alipay app order string also carries method,
        // biz_content and an RSA sign, so the Alipay SDK would not accept this one.
        if (ali) return obj("orderId", id, "body", "app_id=" + wx.getString("alipayAppId") + "&out_trade_no=" + id
                + "&total_amount=" + item.getString("cost") + "&subject=" + item.getString("name"));
        String nonce = UUID.randomUUID().toString().replace("-", ""), ts = String.valueOf(System.currentTimeMillis() / 1000);
        // The prepayid is made from the order id rather than got from WeChat Pay, and the MD5 has
        // no merchant key appended, so WeChat cannot pay it.
        String sign = "appid=" + wx.getString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + wx.getString("partnerid") + "&prepayid=wx" + id + "&timestamp=" + ts;
        return obj("orderId", id, "appid", wx.getString("appid"), "partnerid", wx.getString("partnerid"), "prepayid", "wx" + id,
                "noncestr", nonce, "timestamp", ts, "package", "Sign=WXPay", "sign", md5(sign));
    }

    private static String md5(String text) {
        try {
            byte[] h = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, h));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
