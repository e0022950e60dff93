// Stand-in for DataFixerUpper's RecordCodecBuilder (com.mojang.serialization.codecs), for records of two fields.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {

    private final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) {
        this.field = field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).field::decode;
    }

    public static final class Instance<O> {

        /**
         * Only a two-field group exists here; DataFixerUpper's Instance also groups other numbers
         * of fields.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {
            return new P2<>(first, second);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> first, RecordCodecBuilder<O, F2> second) {

        /** Every field is required: the first one missing or malformed fails the record. */
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<F1, F2, O> constructor) {
            return new RecordCodecBuilder<>((ops, input) -> first.field.decode(ops, input)
                    .flatMap(a -> second.field.decode(ops, input).map(b -> constructor.apply(a, b))));
        }
    }
}
