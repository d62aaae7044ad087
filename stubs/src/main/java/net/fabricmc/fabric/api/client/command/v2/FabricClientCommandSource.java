// Stand-in for Fabric API's client command source (Fabric is not served here).
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
