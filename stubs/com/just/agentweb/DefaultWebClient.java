// Stand-in for AgentWeb's DefaultWebClient (not served): only its choice of how links to other apps open.
package com.just.agentweb;

public class DefaultWebClient {
    public enum OpenOtherPageWays {
        /**
         * AgentWeb's own enum has more ways to open other apps than the single ASK value kept
         * here.
         */
        ASK
    }
}
