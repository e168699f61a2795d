// Stand-in for the video player library's manager (com.zt.player): no player is ever in full
// screen here, so it never takes the back key.
package com.zt.player;

public class IjkVideoPlayerManager {
    private static final IjkVideoPlayerManager INSTANCE = new IjkVideoPlayerManager();

    public static IjkVideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public boolean onBackKeyPressed() {
        return false;
    }
}
