// Stand-in for the game's packet codec in its intermediary names (the game is not served here):
// writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    /** A codec of O that decodes through `to` and encodes through `from`. */
    default <O> class_9139<B, O> method_56432(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        class_9139<B, V> base = this;
        return new class_9139<>() {
            public O decode(B buf) { return to.apply(base.decode(buf)); }
            public void encode(B buf, O value) { base.encode(buf, from.apply(value)); }
        };
    }

    /** The same codec, for a narrower buffer type. */
    @SuppressWarnings("unchecked")
    default <O extends B> class_9139<O, V> method_56430() {
        return (class_9139<O, V>) this;
    }

    /** Writes nothing and always yields value. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            public V decode(B buf) { return value; }
            // Ignored here; the game throws when it differs from value.
            public void encode(B buf, V ignored) { }
        };
    }
}
