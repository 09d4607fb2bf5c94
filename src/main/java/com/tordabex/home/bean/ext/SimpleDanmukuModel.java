package com.tordabex.home.bean.ext;

import com.tordabex.home.View.ext.widget.danmu.DanmuMessage;

/**
 * A purchase ticker item: nick, minutes ago and the plan bought, as DanmuMessage holds them.
 */
public class SimpleDanmukuModel extends DanmuMessage {
}
