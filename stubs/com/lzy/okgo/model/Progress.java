// Stand-in for OkGo's Progress (not served): no caller reads it, so it has no members.
package com.lzy.okgo.model;

public class Progress {
}
