// Stand-in for the game's local player in its intermediary names (the game is not served here):
// shows each message in its chat.
package net.minecraft;

import java.util.function.Consumer;

public class class_746 {
    private final Consumer<String> chat;

    public class_746(Consumer<String> chat) {
        this.chat = chat;
    }

    /**
     * The overlay flag is ignored; in the game, true shows the message above the hotbar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        chat.accept(message.getString());
    }
}
