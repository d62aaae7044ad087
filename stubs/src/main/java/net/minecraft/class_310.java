// Stand-in for the game client, Minecraft in the game's intermediary names (the game is not
// served here): the running client, its client thread and the player in the world.
package net.minecraft;

import standin.ClientThread;

public class class_310 extends ClientThread {
    private static class_310 instance;
    public volatile class_746 field_1724;

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }
}
