// Stand-in for the game's screen in its intermediary names (the game is not served here).
package net.minecraft;

public class class_437 {
}
