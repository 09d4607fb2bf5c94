package com.tordabex.home.Utils;

import com.bilibili.boxing.loader.IBoxingMediaLoader;

/** Boxing's thumbnail loader; the picker (the system's) draws its own thumbnails, so it has no members. */
public class GlideImageLoader implements IBoxingMediaLoader {
}
