// Stand-in for Fabric Loader's side marker (Fabric is not served here).
package net.fabricmc.api;

public enum EnvType {
    /**
     * Fabric Loader also has SERVER.
     */
    CLIENT
}
