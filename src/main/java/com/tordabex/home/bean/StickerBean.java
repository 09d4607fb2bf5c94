/*
 * Bare public fields with no constructor or checks.
 */
package com.tordabex.home.bean;

/**
 * A sticker placed over the video: position and size (surface pixels, then video pixels after
 * AddLogoActivity scales them) and the PNG/image file drawn there.
 */
public class StickerBean {
    /**
     * x and y are floats, so fractional positions survive scaling; width and height are whole
     * pixels.
     */
    public float x;
    public float y;
    public int width;
    public int height;
    public String path;
}
