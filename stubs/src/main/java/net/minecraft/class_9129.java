// Stand-in for the game's packet buffer in its intermediary names (the game is not served here):
// bytes that codecs write and then read back.
package net.minecraft;

import java.nio.ByteBuffer;

public class class_9129 {
    /**
     * Fixed at 256 bytes; the game's buffer grows.
     */
    public final ByteBuffer data = ByteBuffer.allocate(256);
}
