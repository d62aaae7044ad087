// Stand-in for the game's in-game overlay in its Mojang names (the game is not served here).
package net.minecraft.client.gui;

public class Gui {
}
