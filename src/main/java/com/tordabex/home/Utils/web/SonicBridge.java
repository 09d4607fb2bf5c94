/*
 * Holds nothing: the constructor ignores both arguments, so creating the object has no effect
 * beyond the object itself.
 */
package com.tordabex.home.Utils.web;

import android.content.Intent;

/**
 * The page's "sonic" script object. No page script calls into it, so it offers no method; the
 * fragment still builds it from the preloaded page's session and the time the load was asked for.
 */
public class SonicBridge {
    public SonicBridge(WebHelper.SessionClient sessionClient, Intent intent) {
    }
}
