// Stand-in for Cloth Config's entries and their builders (Cloth Config is not served here): a
// value with its default and tooltip, handed to its save consumer on Save.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;
import net.minecraft.class_2561;

public class AbstractConfigListEntry<T> {
    public final String name;
    private final Function<String, T> parser;
    private T value;
    private T defaultValue;
    private String tooltip = "";
    private Consumer<T> saveConsumer = value -> { };

    AbstractConfigListEntry(class_2561 name, T value, Function<String, T> parser) {
        this.name = name.getString();
        this.value = value;
        this.parser = parser;
    }

    public AbstractConfigListEntry<T> setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public AbstractConfigListEntry<T> setTooltip(class_2561 tooltip) {
        this.tooltip = tooltip.getString();
        return this;
    }

    public AbstractConfigListEntry<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    /**
     * In this stub, build hands back the same object that was configured, while Cloth Config's
     * builders make a new entry from their settings.
     */
    public AbstractConfigListEntry<T> build() {
        return this;
    }

    public void setValue(String typed) {
        value = parser.apply(typed.trim());
    }

    public void save() {
        saveConsumer.accept(value);
    }

    @Override
    public String toString() {
        return name + ": " + value + " (default " + defaultValue + ") - " + tooltip;
    }
}
