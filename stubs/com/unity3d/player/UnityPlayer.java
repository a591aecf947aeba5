// Stand-in for the Unity engine's player: it logs each message that the engine would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        // Nothing reaches a GameObject here, unlike Unity.
        Log.i("UnityPlayer", "UnitySendMessage(" + gameObject + ", " + method + ", " + arg + ")");
    }
}
