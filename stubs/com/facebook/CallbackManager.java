// Stand-in for the Facebook SDK's CallbackManager (not rebuilt): the game's Activity hands it each
// Activity result, and it passes the result on to the callback registered for its request code.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
