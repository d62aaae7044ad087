package io.qzz.kxvi.mistyradioMod;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(MistyRadioCommon.MOD_ID)
public class MistyRadioNeoForge {

    /**
     * The config loads before the listeners are registered, so commands and volume start from the
     * saved settings.
     */
    public MistyRadioNeoForge(IEventBus modEventBus) {
        MistyRadioCommon.init(FMLPaths.CONFIGDIR.get());
        NeoForge.EVENT_BUS.addListener(MistyRadioNeoForge::registerCommands);
        NeoForge.EVENT_BUS.addListener(MistyRadioNeoForge::onLogout);
    }

    private static void registerCommands(RegisterClientCommandsEvent event) {
        MistyRadioCommon.registerCommands(event.getDispatcher());
    }

    /**
     * On logout the radio stops, so audio does not keep playing after leaving a world or server.
     * This is the client's own event, so it also comes when leaving a remote server.
     */
    private static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        MistyRadioCommon.onClientLogout();
    }
}
