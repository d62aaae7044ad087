// Stand-in for Cloth Config's settings screen (Cloth Config is not served here): shows each entry,
// takes typed values, and Save hands them to their save consumers, then runs the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_437;

public class ClothConfigScreen extends class_437 {
    private final String title;
    private final Collection<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(String title, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        this.title = title;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<String> lines() {
        List<String> lines = new ArrayList<>(List.of(title));
        for (ConfigCategory category : categories) {
            lines.add("[" + category.name + "]");
            category.entries.forEach(entry -> lines.add("  " + entry));
        }
        return lines;
    }

    public void set(String name, String value) {
        for (ConfigCategory category : categories)
            for (AbstractConfigListEntry<?> entry : category.entries)
                if (entry.name.equals(name)) { entry.setValue(value); return; }
        throw new IllegalArgumentException("No entry " + name);
    }

    public void save() {
        categories.forEach(category -> category.entries.forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
    }
}
