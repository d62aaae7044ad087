// Stand-in for the game's basic packet codecs in their intermediary names (the game is not served
// here): a boolean as one byte, an int as four.
package net.minecraft;

public interface class_9135 {
    class_9139<class_9129, Boolean> field_48547 = new class_9139<>() {
        public Boolean decode(class_9129 buf) { return buf.data.get() != 0; }
        public void encode(class_9129 buf, Boolean value) { buf.data.put((byte) (value ? 1 : 0)); }
    };
    class_9139<class_9129, Integer> field_48550 = new class_9139<>() {
        public Integer decode(class_9129 buf) { return buf.data.getInt(); }
        public void encode(class_9129 buf, Integer value) { buf.data.putInt(value); }
    };
}
