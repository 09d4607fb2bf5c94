// Stand-in for EasyFloat's SidePattern enum (not served): DEFAULT = no edge snapping.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT
}
