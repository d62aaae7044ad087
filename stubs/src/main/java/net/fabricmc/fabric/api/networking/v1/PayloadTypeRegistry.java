// Stand-in for Fabric API's payload type registry (Fabric is not served here): the codec of each
// server-to-client payload type, by its id, that the host encodes and decodes with.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<class_9129> PLAY_S2C = new PayloadTypeRegistry<>();
    private final Map<class_2960, class_9139<? super B, ?>> codecs = new ConcurrentHashMap<>();

    public static PayloadTypeRegistry<class_9129> playS2C() {
        return PLAY_S2C;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        // Here a repeated id overwrites; Fabric API throws.
        codecs.put(id.id(), codec);
    }

    public Map<class_2960, class_9139<? super B, ?>> codecs() {
        return codecs;
    }
}
