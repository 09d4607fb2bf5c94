// Stand-in for Boxing's IBoxingMediaLoader (bilibili media picker, not served): the thumbnail loader the app
// registers; the system's picker that the stand-in hands over to draws its own thumbnails.
package com.bilibili.boxing.loader;

/**
 * This stub declares no methods, whereas Boxing's interface has the thumbnail and raw-image
 * display methods the app implements.
 */
public interface IBoxingMediaLoader {
}
