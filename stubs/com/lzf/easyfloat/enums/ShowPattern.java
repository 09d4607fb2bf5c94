// Stand-in for EasyFloat's ShowPattern enum (not served): ALL_TIME = a system-wide overlay.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
