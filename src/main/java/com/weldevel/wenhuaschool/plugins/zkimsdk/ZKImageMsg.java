/*
 * Holds an image message: a format code plus URL, size, width and height for the original,
 * thumbnail and large variants. The constructor fixes the message type to Image, and every setter
 * returns this so calls can be chained, as in new
 * ZKImageMsg().setFormat(TIM_IMAGE_FORMAT_PNG).setThumb_url(url). ZKIMSDK._sendMsg creates one for
 * each "Image" call without filling in any of these fields.
 */
package com.weldevel.wenhuaschool.plugins.zkimsdk;

public class ZKImageMsg extends ZKMsg {
    //未知图片格式
    public static final int TIM_IMAGE_FORMAT_UNKNOWN = 255;
    //jpg图片格式
    public static final int TIM_IMAGE_FORMAT_JPG = 0x1;
    //gif图片格式
    public static final int TIM_IMAGE_FORMAT_GIF = 0x2;
    //png图片格式
    public static final int TIM_IMAGE_FORMAT_PNG = 0x3;
    //bmp图片格式
    public static final int TIM_IMAGE_FORMAT_BMP = 0x4;

    /**
     * Starts at the unknown code 255 until setFormat runs; setFormat accepts any int, not only the
     * five constants.
     */
    private int format = TIM_IMAGE_FORMAT_UNKNOWN;

    public int getFormat() {
        return format;
    }

    public ZKImageMsg setFormat(int format) {
        this.format = format;
        return this;
    }

    public String getOriginal_url() {
        return original_url;
    }

    public ZKImageMsg setOriginal_url(String original_url) {
        this.original_url = original_url;
        return this;
    }

    public long getOriginal_size() {
        return original_size;
    }

    public ZKImageMsg setOriginal_size(long original_size) {
        this.original_size = original_size;
        return this;
    }

    public long getOriginal_width() {
        return original_width;
    }

    public ZKImageMsg setOriginal_width(long original_width) {
        this.original_width = original_width;
        return this;
    }

    public long getOriginal_height() {
        return original_height;
    }

    public ZKImageMsg setOriginal_height(long original_height) {
        this.original_height = original_height;
        return this;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public ZKImageMsg setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
        return this;
    }

    public long getThumb_size() {
        return thumb_size;
    }

    public ZKImageMsg setThumb_size(long thumb_size) {
        this.thumb_size = thumb_size;
        return this;
    }

    public long getThumb_width() {
        return thumb_width;
    }

    public ZKImageMsg setThumb_width(long thumb_width) {
        this.thumb_width = thumb_width;
        return this;
    }

    public long getThumb_height() {
        return thumb_height;
    }

    public ZKImageMsg setThumb_height(long thumb_height) {
        this.thumb_height = thumb_height;
        return this;
    }

    public String getLarge_url() {
        return large_url;
    }

    public ZKImageMsg setLarge_url(String large_url) {
        this.large_url = large_url;
        return this;
    }

    public long getLarge_size() {
        return large_size;
    }

    public ZKImageMsg setLarge_size(long large_size) {
        this.large_size = large_size;
        return this;
    }

    public long getLarge_width() {
        return large_width;
    }

    public ZKImageMsg setLarge_width(long large_width) {
        this.large_width = large_width;
        return this;
    }

    public long getLarge_height() {
        return large_height;
    }

    public ZKImageMsg setLarge_height(long large_height) {
        this.large_height = large_height;
        return this;
    }

    /**
     * Sets the type through the inherited setter, so sendMsg's type check takes the Image branch.
     */
    public ZKImageMsg() {
        setMessage_type(ZKMessageType.Image);
    }

    /**
     * Declared after the accessors; sizes and dimensions stay 0 and URLs null until their setters
     * run.
     */
    private String original_url;
    private long original_size;
    private long original_width;
    private long original_height;
    private String thumb_url;
    private long thumb_size;
    private long thumb_width;
    private long thumb_height;
    private String large_url;
    private long large_size;
    private long large_width;
    private long large_height;
}
