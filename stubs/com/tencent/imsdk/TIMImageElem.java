// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private static final int LARGE_SIDE = 720;
    private static final int THUMB_SIDE = 198;

    private final String path;
    /** The Original, Thumb and Large images that the server gives receivers. */
    private final List<TIMImage> imageList = new ArrayList<>();

    public TIMImageElem(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }

    /**
     * The server keeps one copy of the file; the Thumb and Large images name it at the sizes to
     * which a client scales it down.
     */
    @Override
    void upload(IMServer server) throws IOException {
        String url = server.keep(path);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        long size = new File(path).length();
        imageList.add(new TIMImage(TIMImageType.Original, url, bounds.outWidth, bounds.outHeight, size));
        // All three images report the original file's length, unlike the SDK, whose thumbnail and
        // large images are smaller files.
        imageList.add(scaled(TIMImageType.Thumb, url, bounds, THUMB_SIDE, size));
        imageList.add(scaled(TIMImageType.Large, url, bounds, LARGE_SIDE, size));
    }

    private static TIMImage scaled(TIMImageType type, String url, BitmapFactory.Options bounds, int side, long size) {
        double scale = Math.min(1.0, (double) side / Math.max(1, Math.max(bounds.outWidth, bounds.outHeight)));
        return new TIMImage(type, url, Math.round(bounds.outWidth * scale), Math.round(bounds.outHeight * scale), size);
    }
}
