/*
 * Payment helpers built around one pending order id, stored in ConfigPrefs under "pay_order_id".
 * showAlipayQr and launchWxMiniProgram save the id from the order reply and hand the user off to a
 * web page or a mini program. queryOrderStatus later posts that id to the status endpoint, clears
 * it once a valid reply arrives, and closes the paying Activity through onPayComplete, sometimes
 * after a result dialog. AlipayWebDialog hosts the payment page in an AgentWeb view and dismisses
 * itself when the page redirects to an "alipay" scheme.
 */
package com.tordabex.home.Utils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tordabex.AssistantApp;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.HttpResponse;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.utils.DataUtils;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.dialog.CourseDialog;
import com.tordabex.home.dialog.PayResultDialog;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.loadodo.tkhelper.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class PayUtils {
    public static void queryOrderStatus(final Activity activity) {
        String orderId = getSavedOrderId();
        // With no pending order, no request is sent and the Activity is left as it is.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("orderId", orderId);
        HttpClient.postJson("https://api.service.example/tkhelper/order/getOrderStatus", JSON.toJSONString(map), new ResponseCallback(new ResponseCallback.ResponseListener() {
            @Override
            public void onSuccess(HttpResponse httpResponse) {
                if (DataUtils.isValidData(httpResponse.getData())) {
                    JSONObject fromResponse = JSON.parseObject(httpResponse.getData());
                    int state = fromResponse.getIntValue("state");
                    // The id is cleared for any valid reply, whatever the state, so a later call
                    // returns early instead of querying the same order again. On onError the id
                    // stays saved, so the next call retries.
                    saveOrderId("");
                    // State 0 shows PayResultDialog first and runs onPayComplete only when it
                    // closes. Every other state completes at once, and invalid data leaves both
                    // the id and the Activity untouched.
                    if (state == 0) {
                        PayResultDialog dialog = new PayResultDialog(activity);
                        dialog.setOnCloseAction(() -> {
                            onPayComplete(activity);
                        });
                        dialog.show();
                        return;
                    }
                    onPayComplete(activity);
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        }));
    }

    public static String getSavedOrderId() {
        return ConfigPrefs.getString(AssistantApp.getApp().getApplicationContext(), "pay_order_id", "");
    }

    private static void onPayComplete(Activity activity) {
        // -1 is the value of Activity.RESULT_OK, so the caller that started this Activity for a
        // result sees success.
        activity.setResult(-1);
        // Both video flags are set to 1 only while the stored flag reads -1. After that the flag
        // reads 1, so later payments skip this block.
        if (ConfigPrefs.getInt(activity, "show_first_video_dialog") == -1) {
            ConfigPrefs.putInt2(activity, "show_first_video_dialog", 1);
            ConfigPrefs.putInt2(activity, "show_to_video_key", 1);
        }
        // When the course dialog is due, finishing waits for its onFinish callback. Otherwise the
        // Activity finishes right away.
        if (CourseDialog.checkFirstShow()) {
            CourseDialog dialog = new CourseDialog(activity);
            dialog.setListener(new CourseDialog.CourseListener(){

                @Override
                public void onFinish() {
                    activity.finish();
                }
            });
            dialog.show();
            return;
        }
        activity.finish();
    }

    public static void showAlipayQr(HttpResponse httpResponse, Activity activity) {
        JSONObject fromResponse = JSON.parseObject(httpResponse.getData());
        String alipayUrl = fromResponse.getString("qrCode");
        // The id is saved before the dialog opens, so queryOrderStatus can find it when the user
        // comes back.
        saveOrderId(fromResponse.getString("orderId"));
        AlipayWebDialog webview_dialog = new AlipayWebDialog(activity, activity, alipayUrl);
        webview_dialog.show();
    }

    /**
     * call mini program
     */
    public static void launchWxMiniProgram(IWXAPI api, HttpResponse httpResponse) {
        JSONObject fromResponse = JSON.parseObject(httpResponse.getData());
        String orderId = fromResponse.getString("orderId");
        String miniProgramId = fromResponse.getString("cmbMiniAppId");
        String wxPath = fromResponse.getString("wxPath");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = miniProgramId;
        req.path = wxPath;
        // The request targets the release build of the mini program, with userName carrying the
        // mini program id from the reply. The order id is saved after sendReq.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        api.sendReq(req);
        saveOrderId(orderId);
    }

    public static void saveOrderId(String orderId) {
        ConfigPrefs.putString2(AssistantApp.getApp().getApplicationContext(),  "pay_order_id", orderId);
    }

    public static class AlipayWebDialog extends per.goweii.anylayer.DialogLayer {

        private Context context;
        private Activity activity;
        protected AgentWeb agentWeb;
        protected FrameLayout container;
        public AlipayWebDialog(Context context, Activity activity, String url) {
            super(context);
            // url is declared below with a "" initializer, but field initializers run before this
            // constructor body, so the passed URL is the one onAttach loads.
            this.url = url;
            this.context = context;
            this.activity = activity;
            contentView(R.layout.ali_pay_web_layout);
        }

        private String url = "";

        public static boolean isAlipayInstalled(Context context){
            Uri uri = Uri.parse("alipays://platformapi/startApp");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            return intent.resolveActivity(context.getPackageManager()) != null;
        }

        /**
         * Both shouldOverrideUrlLoading overloads apply the same rules. Any URL containing ".apk"
         * is blocked by returning true. A URL starting with "alipay" shows a toast when no
         * activity resolves that scheme, and closes the dialog before the default handling runs.
         * The String overload serves older platform levels, and the WebResourceRequest one serves
         * newer levels.
         */
        private WebViewClient webClient = new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(".apk")) {
                    return true;
                }
                if (url.startsWith("alipay")) {
                    if (!isAlipayInstalled(context)) {
                        ToastUtils.show("支付宝未安装");
                    }
                    dismiss();
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().contains(".apk")) {
                    return true;
                }
                if (request.getUrl().toString().startsWith("alipay")) {
                    if (!isAlipayInstalled(context)) {
                        ToastUtils.show("支付宝未安装");
                    }
                    dismiss();
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

        };

        @Override
        public void onAttach() {
            super.onAttach();
            container = (FrameLayout) getView(R.id.container);
            agentWeb = AgentWeb.with(activity)
                    .setAgentWebParent(container, new LinearLayout.LayoutParams(0, 0))
                    .useDefaultIndicator()
                    .setWebViewClient(webClient)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                    .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                    .createAgentWeb()
                    .ready()
                    .go(url);
            WebSettings webSettings = agentWeb.getWebCreator().getWebView().getSettings();
            // JavaScript and DOM storage are enabled on the WebView that AgentWeb created. Focus
            // is then requested so the page takes input.
            webSettings.setJavaScriptEnabled(true);  //启用js
            webSettings.setDomStorageEnabled(true);  //启用DOM存储
            webSettings.setUseWideViewPort(true); //支持viewport
            webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
            agentWeb.getWebCreator().getWebView().requestFocus();
        }

    }
}
