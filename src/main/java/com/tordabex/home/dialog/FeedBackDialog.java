/*
 * Collects a star rating from one to five plus chosen reasons and posts them as JSON to a feedback
 * endpoint. Tapping a star sets level to its index and swaps the adapter's reason list between a
 * low-rating set and a high-rating set. The item click handler toggles selection and adds or
 * removes the join-group row and the free-text input. Submit requires a rating and gathers the
 * selected items into one slash-separated string. showIfDue limits automatic display to once per
 * thirty days through a stored timestamp, which a high-rating submit also refreshes.
 */
package com.tordabex.home.dialog;

import com.alibaba.fastjson.JSON;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tordabex.AssistantApp;
import com.tordabex.bean.ConfigBean;
import com.tordabex.common.AppConfig;
import com.tordabex.core.http.ApiResponse;
import com.tordabex.core.net.HttpClient;
import com.tordabex.core.net.ResponseCallback;
import com.tordabex.util.ToastUtils;
import com.tordabex.home.Utils.ClipboardUtils;
import com.tordabex.home.Utils.ConfigPrefs;
import com.tordabex.home.adapter.FeedBackAdapter;
import com.tordabex.home.bean.FeedBackBean;
import com.tordabex.home.fragments.MineFragment;
import com.loadodo.tkhelper.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import per.goweii.anylayer.DialogLayer;

public class FeedBackDialog extends DialogLayer {


    private View otherInputContainer;
    private Context context;
    /**
     * Index of the tapped star, 0 to 4, or -1 while no star has been tapped; submit refuses -1.
     */
    private int level = -1;
    private FeedBackAdapter adapter;
    private EditText otherInput;
    private TextView submitView;
    private FeedBackListener listener;

    private RecyclerView recyclerView;

    public FeedBackDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        contentView(R.layout.feedback_dialog_layout);
    }

    /**
     * Reasons shown for one to three stars; the handler in setupAdapter matches on these exact
     * texts, so editing one here means editing the matching check there.
     */
    private List<FeedBackBean> createLowRatingItems() {
        List<FeedBackBean> data = new ArrayList<>();
        data.add(new FeedBackBean("网络IP总有问题"));
        data.add(new FeedBackBean("会员有点贵"));
        data.add(new FeedBackBean("其他"));
        return data;
    }

    /**
     * Reasons shown for four or five stars; none of their texts match a special branch in the
     * click handler, so tapping them only toggles selection.
     */
    private List<FeedBackBean> createHighRatingItems() {
        List<FeedBackBean> data = new ArrayList<>();
        data.add(new FeedBackBean("不用拔卡就能用了，赞"));
        data.add(new FeedBackBean("视频下载工具好用"));
        return data;
    }

    private void setupAdapter() {
        // One shared row instance, so the later remove() finds the same object that add()
        // inserted.
        FeedBackBean addQQGroupItem = new FeedBackBean("【点我加qq群】咨询群友如何处理网络IP问题");

        adapter = new FeedBackAdapter();
        adapter.setOnItemClickListener(new FeedBackAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FeedBackBean item) {
                // Every tapped row flips its selection first, the join-group row included; the
                // branches below then act on the new state.
                item.setSelect(!item.isSelect());

                // Selecting the network-IP reason inserts the join-group row at index 1, just
                // below it in the low-rating list; the adapter's groupItemAdded flag stops a
                // second insert.
                if (item.isSelect() && item.getText().contains("网络IP总有问题")) {
                    if (!adapter.groupItemAdded) {
                        adapter.getData().add(1, addQQGroupItem);
                        adapter.groupItemAdded = true;
                    }
                } else if (!item.isSelect() && item.getText().contains("网络IP总有问题")) {
                    if (adapter.groupItemAdded) {
                        adapter.getData().remove(addQQGroupItem);
                        adapter.groupItemAdded = false;
                    }
                } else if (item.getText().contains("qq群")) {
                    ConfigBean config = AppConfig.getConfig();
                    if (!TextUtils.isEmpty(config.getJoinQQKey())) {
                        MineFragment.joinQqGroup(context, config.getJoinQQKey());
                    } else {
                        ToastUtils.show("暂无群加入");
                    }
                } else if (item.isSelect() && item.getText().equals("其他")) {
                    otherInput.setVisibility(View.VISIBLE);
                    otherInputContainer.setVisibility(View.VISIBLE);
                } else if (!item.isSelect() && item.getText().equals("其他")) {
                    otherInput.setVisibility(View.GONE);
                    otherInputContainer.setVisibility(View.GONE);
                }

                // A full refresh, since rows can be inserted or removed as well as restyled.
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }


    public static void show(Context context, FeedBackListener listener) {
        FeedBackDialog d = new FeedBackDialog(context);
        d.setListener(listener);
        d.show();

    }

    /**
     * Shows the dialog only when more than 30 days (2,592,000 seconds) have passed since the
     * stored time, and stores the current time first; for example, a stored time 31 days back
     * gives 2,678,400 > 2,592,000, so it shows and returns true.
     */
    public static boolean showIfDue(Context context, FeedBackListener listener) {
        long lastSetTime = ConfigPrefs.getLong(AssistantApp.getApp(), "save_feed_back_key");
        long currentTime = System.currentTimeMillis() / 1000;
        long thirtyDays = 30 * 24 * 60 * 60;

        if (currentTime - lastSetTime > thirtyDays) {
            ConfigPrefs.putLong2(AssistantApp.getApp(), "save_feed_back_key", currentTime);
            FeedBackDialog d = new FeedBackDialog(context);
            d.setListener(listener);
            d.show();
            return true;
        }
        return false;
    }

    public interface FeedBackListener {
        void onSuccess();
    }

    public void setListener(FeedBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach() {
        super.onAttach();

        cancelableOnTouchOutside(false);
        cancelableOnKeyBack(false);
        cancelableOnClickKeyBack(false);

        LinearLayout stat_container = getView(R.id.evaluate_view);
        recyclerView = getView(R.id.feedback_rv);
        otherInput = getView(R.id.other_et);
        submitView = getView(R.id.submit_text);

        otherInputContainer = getView(R.id.input_other_view);

        setupAdapter();

        for (int i = 0; i < 5; i++) {
            // Inflating with a parent attaches each star view to stat_container, so the loop below
            // sees them as its children.
            LayoutInflater.from(context).inflate(R.layout.evaluate_start_item, stat_container);
        }

        for (int i = 0; i < stat_container.getChildCount(); i++) {
            View child = stat_container.getChildAt(i);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Each star gets an equal share of the container's current width; for example, 500 px
            // over 5 children gives 100 px each.
            int childWidth = stat_container.getWidth() / stat_container.getChildCount(); // 按子项数量平分父容器宽度
            params.width = childWidth;
            child.setLayoutParams(params);
            // Copied into an effectively final local so each listener keeps its own star's index.
            int position = i;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedBackDialog.this.level = position;

                    // All stars are cleared, then stars 0 through level are filled; tapping the
                    // third star (level 2) fills three.
                    for (int i = 0; i < stat_container.getChildCount(); i++) {
                        View child = stat_container.getChildAt(i);
                        ImageView imageView = child.findViewById(R.id.star);
                        imageView.setImageResource(R.drawable.feedback_stat_icon_no_select);
                    }

                    for (int i = 0; i <= FeedBackDialog.this.level; i++) {
                        View child = stat_container.getChildAt(i);
                        ImageView imageView = child.findViewById(R.id.star);
                        imageView.setImageResource(R.drawable.feedback_stat_icon_select);
                    }

                    // Levels 0 to 2 (one to three stars) load the low-rating reasons and levels 3
                    // to 4 the high-rating ones; replacing the list drops any selections made
                    // under the previous rating.
                    if (FeedBackDialog.this.level <= 2) {
                        adapter.setNewData(createLowRatingItems());
                    } else {
                        adapter.setNewData(createHighRatingItems());
                    }
                }
            });
        }

        submitView.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if (FeedBackDialog.this.level == -1) {
                                                  ToastUtils.show("您的建议对我们很重要，请点击星星表达您的态度吧");
                                                  return;
                                              }

                                              // Four or five stars copy the package name to the
                                              // clipboard and reset the 30-day timestamp, which
                                              // pushes back the next showIfDue prompt.
                                              if (FeedBackDialog.this.level > 2) {
                                                  ClipboardUtils.copyText(context, context.getPackageName());
                                                  ConfigPrefs.putLong2(AssistantApp.getApp(), "save_feed_back_key", System.currentTimeMillis() / 1000);
                                              }

                                              Map<String, Object> feedBackMap = new HashMap<>();
                                              feedBackMap.put("level", FeedBackDialog.this.level);
                                              String question = "";
                                              // Each selected row adds "/" plus its text, so
                                              // selected rows A and B give "/A/B". The free-text
                                              // reason is listed even when its box is empty, but
                                              // the "other" field is added only when the box has
                                              // text.
                                              for (int i = 0; i < adapter.getData().size(); i++) {
                                                  FeedBackBean item = adapter.getData().get(i);

                                                  if (item.isSelect() && item.getText().equals("其他") && !TextUtils.isEmpty(otherInput.getText().toString())) {
                                                      question += "/" + item.getText();
                                                      feedBackMap.put("other", otherInput.getText().toString());
                                                  } else if (item.isSelect()) {
                                                      question += "/" + item.getText();
                                                  }
                                              }
                                              feedBackMap.put("question", question);

                                              // Success and error both run dismiss() and onSuccess, so
                                              // the caller cannot tell them apart.
                                              ResponseCallback responseCallback = new ResponseCallback(new ResponseCallback.ResponseListener() {
                                                  @Override
                                                  public void onResponse(ApiResponse response) {
                                                      dismiss();
                                                      // listener is called without a null check, so
                                                      // setListener, show or showIfDue must supply one
                                                      // before submit.
                                                      listener.onSuccess();
                                                  }

                                                  public void onError(int code, String message) {
                                                      dismiss();
                                                      listener.onSuccess();
                                                  }

                                              });
                                              HttpClient.post("https://api.service.example/app/user/submitFeedback", JSON.toJSONString(feedBackMap), responseCallback);


                                          }
                                      }
        );
    }
}
