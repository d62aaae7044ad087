/*
 * Builds a config screen with a volume slider and two notification toggles, taking their starting
 * values from MistyradioModClient each time the screen opens. Each entry's save consumer writes
 * back through a static setter, and the saving runnable writes all three settings to the
 * properties file.
 */
package io.qzz.kxvi.mistyradioMod.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The method reference builds a fresh screen on each open, so the widgets always start
        // from the current values.
        return this::buildConfigScreen;
    }

    private class_437 buildConfigScreen(class_437 parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43470("§6MistyRadio Mod - Instellingen"));

        ConfigEntryBuilder entry = builder.entryBuilder();

        // --- Algemeen tabblad ---
        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("Algemeen"));

        // The slider itself limits the value to 0-100, which is why setVolumeFromConfig needs no
        // clamping.
        general.addEntry(
            entry.startIntSlider(class_2561.method_43470("Volume"),
                    MistyradioModClient.getVolume(), 0, 100)
                .setDefaultValue(100)
                .setTooltip(class_2561.method_43470("Standaard afspeelvolume (0-100)"))
                .setSaveConsumer(val -> MistyradioModClient.setVolumeFromConfig(val))
                .build()
        );

        // --- Meldingen tabblad ---
        ConfigCategory notifications = builder.getOrCreateCategory(class_2561.method_43470("Meldingen"));

        notifications.addEntry(
            entry.startBooleanToggle(class_2561.method_43470("Nummer-melding"),
                    MistyradioModClient.isTrackNotify())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43470("Melding in de chat als er een nieuw nummer speelt"))
                .setSaveConsumer(val -> MistyradioModClient.setTrackNotify(val))
                .build()
        );

        notifications.addEntry(
            entry.startBooleanToggle(class_2561.method_43470("Live DJ-melding"),
                    MistyradioModClient.isDjNotify())
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43470("Melding in de chat als een DJ live gaat of stopt"))
                .setSaveConsumer(val -> MistyradioModClient.setDjNotify(val))
                .build()
        );

        // Writes all three current values to the properties file in one call.
        builder.setSavingRunnable(MistyradioModClient::saveConfig);
        return builder.build();
    }
}
