// Stand-in for NeoForge's game bus holder (NeoForge is not served here): a real bus from
// net.neoforged:bus, made anew by the host at each game start.
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

public class NeoForge {
    public static IEventBus EVENT_BUS = BusBuilder.builder().build();
}
