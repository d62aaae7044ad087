// Stand-in for NeoForge's player events (NeoForge is not served here): the host posts
// PlayerLoggedOutEvent when the player leaves the world.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {
    public static class PlayerLoggedOutEvent extends PlayerEvent {
    }
}
