/*
 * Declares three server-to-client payload types that control a client-side radio player, and
 * registers each with its ID and codec when the mod starts. Each ID is namespaced by MOD_ID, and
 * the client installs its receivers under these same ID constants.
 */
package io.qzz.kxvi.mistyradioMod;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public class MistyradioMod implements ModInitializer {
	public static final String MOD_ID = "mistyradio-mod";

	@Override
	public void onInitialize() {
		// These registrations cover only the play-phase, server-to-client direction, so a server
		// can send these payloads but a client cannot send them back.
		PayloadTypeRegistry.playS2C().register(PlayRadioPayload.ID, PlayRadioPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(StopRadioPayload.ID, StopRadioPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(VolumeRadioPayload.ID, VolumeRadioPayload.CODEC);
	}

	/**
	 * When toggle is true the client flips playback on or off. When it is false the client starts
	 * playback, and the request is ignored if the radio is already playing.
	 */
	public record PlayRadioPayload(boolean toggle) implements class_8710 {
		public static final class_8710.class_9154<PlayRadioPayload> ID = new class_8710.class_9154<>(
				class_2960.method_60655(MOD_ID, "play_radio")
		);
		/**
		 * The codec is built from the record's constructor and its toggle accessor.
		 */
		public static final class_9139<class_9129, PlayRadioPayload> CODEC = class_9135.field_48547.method_56432(
				PlayRadioPayload::new, PlayRadioPayload::toggle
		).method_56430();
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}

	public record StopRadioPayload() implements class_8710 {
		public static final class_8710.class_9154<StopRadioPayload> ID = new class_8710.class_9154<>(
				class_2960.method_60655(MOD_ID, "stop_radio")
		);
		/**
		 * This record has no fields, so its codec is built around one prebuilt instance.
		 */
		public static final class_9139<class_9129, StopRadioPayload> CODEC = class_9139.method_56431(
				new StopRadioPayload()
		);
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}

	/**
	 * The level is not range-checked here. The client clamps it to 0-100 before using it.
	 */
	public record VolumeRadioPayload(int level) implements class_8710 {
		public static final class_8710.class_9154<VolumeRadioPayload> ID = new class_8710.class_9154<>(
				class_2960.method_60655(MOD_ID, "volume_radio")
		);
		public static final class_9139<class_9129, VolumeRadioPayload> CODEC = class_9135.field_48550.method_56432(
				VolumeRadioPayload::new, VolumeRadioPayload::level
		).method_56430();
		@Override
		public class_8710.class_9154<? extends class_8710> method_56479() {
			return ID;
		}
	}
}
