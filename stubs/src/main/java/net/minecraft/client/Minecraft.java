// Stand-in for the game client in the game's Mojang names (the game is not served here): the
// running client, its client thread, the player and the in-game overlay.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.player.LocalPlayer;
import standin.ClientThread;

public class Minecraft extends ClientThread {
    private static Minecraft instance;
    public volatile LocalPlayer player;
    public volatile Gui gui;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }
}
