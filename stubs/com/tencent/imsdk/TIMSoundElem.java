// Stand-in for the Tencent IM SDK, whose native core talks only to Tencent's cloud: part of a
// small in-memory IM server in the process (see IMServer), shared by the v2 and the older API.
package com.tencent.imsdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TIMSoundElem extends TIMElem {
    private final String path;
    private final int duration;
    /** The URLs that the server gives receivers. */
    private final List<String> urls = new ArrayList<>();

    public TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Sound;
    }

    @Override
    void upload(IMServer server) throws IOException {
        urls.add(server.keep(path));
    }
}
