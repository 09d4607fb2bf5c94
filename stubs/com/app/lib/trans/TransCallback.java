// Stand-in for the container's translation-hook download callback (a host program, not rebuilt).
package com.app.lib.trans;

public interface TransCallback {
    void onFailure(Exception e);

    void onSuccess(String response);
}
