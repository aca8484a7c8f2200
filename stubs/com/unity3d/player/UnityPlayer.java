// Stand-in for Unity's player (outside code that can't be had here): UnitySendMessage prints each
// message to the game and keeps it in messages, so tests can read what the game was sent.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent, in order: {object, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String obj, String method, String msg) {
        // Unity calls the named GameObject's method; this stub only prints and records.
        System.out.println("UnitySendMessage " + obj + "." + method + " " + msg);
        messages.add(new String[]{obj, method, msg});
    }
}
