// Stand-in for the game's command source in its Mojang names (the game is not served here).
package net.minecraft.commands;

public class CommandSourceStack {
}
