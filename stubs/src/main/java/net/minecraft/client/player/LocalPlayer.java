// Stand-in for the game's local player in its Mojang names (the game is not served here): shows
// each message in its chat.
package net.minecraft.client.player;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final Consumer<String> chat;

    public LocalPlayer(Consumer<String> chat) {
        this.chat = chat;
    }

    public void sendSystemMessage(Component message) {
        chat.accept(message.getString());
    }
}
