// Stand-in for the OPPO game-center SDK (not rebuilt): exit confirmation callback.
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
