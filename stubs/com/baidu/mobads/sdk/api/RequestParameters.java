// Stand-in for Baidu Mobads' RequestParameters (ad service, not rebuilt): request options, which a
// stand-in that answers "no ad" has no use for.
package com.baidu.mobads.sdk.api;

public class RequestParameters {
    public static class Builder {
        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
