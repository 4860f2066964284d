// Stand-in for the Unity engine's UnityPlayer (the engine is not in this code): it records and
// prints each message the SDK sends to the game, so that a run can be read.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, as "object.method(message)", in order. */
    public static final List<String> MESSAGES = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        synchronized (MESSAGES) {
            MESSAGES.add(line);
        }
        System.out.println("[Unity] " + line);
    }
}
