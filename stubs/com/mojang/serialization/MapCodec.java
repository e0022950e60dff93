// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization): one field of an object.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public interface MapCodec<A> {

    /** Decodes this field out of the object input. */
    DataResult<A> decode(DynamicOps<Object> ops, Object input);

    /** The getter is taken for the real signature's sake and not used, as no caller encodes. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }
}
