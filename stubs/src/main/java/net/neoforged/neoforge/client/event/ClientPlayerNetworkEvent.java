// Stand-in for NeoForge's client connection events (NeoForge is not served here): the host posts
// LoggingOut when the player leaves the world or server.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
