// Stand-in for Cloth Config's ConfigEntryBuilder (Cloth Config is not served here): starts the
// entries of a settings screen.
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_2561;

public class ConfigEntryBuilder {
    /** A slider keeps what is set within min..max. */
    public AbstractConfigListEntry<Integer> startIntSlider(class_2561 name, int value, int min, int max) {
        return new AbstractConfigListEntry<>(name, value, typed -> Math.max(min, Math.min(max, Integer.parseInt(typed))));
    }

    public AbstractConfigListEntry<Boolean> startBooleanToggle(class_2561 name, boolean value) {
        return new AbstractConfigListEntry<>(name, value, Boolean::parseBoolean);
    }
}
