// Stand-in for com.jingchen.jcimagesdk.ImageParam of the label printer's image SDK (not served):
// own code written from its callers. A page raster, one byte per dot: 0 is black, 255 white.
package com.jingchen.jcimagesdk;

public class ImageParam {
    public byte[] data;
    public int width;
    public int height;
    public int errorCode;
    public String errorInfo = "";
}
