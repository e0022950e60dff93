// Stand-in for DataFixerUpper's Codec (com.mojang.serialization): decoding only, as no caller here encodes.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public interface Codec<A> {

    Codec<String> STRING = DynamicOps::getStringValue;

    /** Decodes input, which is of the ops' own type. */
    DataResult<A> decode(DynamicOps<Object> ops, Object input);

    /**
     * DataFixerUpper's decode also returns the leftover input; here decode and parse both give the
     * bare value.
     */
    @SuppressWarnings("unchecked")
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return decode((DynamicOps<Object>) ops, input);
    }

    /** The encoder is taken for the real signature's sake and not used. */
    default <S> Codec<S> comapFlatMap(Function<? super A, DataResult<S>> to, Function<? super S, ? extends A> from) {
        return (ops, input) -> decode(ops, input).flatMap(to);
    }

    /** The first element that fails to decode fails the whole list. */
    default Codec<List<A>> listOf() {
        return (ops, input) -> ops.getStream(input).flatMap(elements -> {
            List<A> list = new ArrayList<>();
            for (Object element : elements.toList()) {
                DataResult<A> decoded = decode(ops, element);
                if (decoded.result().isEmpty()) {
                    return decoded.map(List::of);
                }
                list.add(decoded.result().get());
            }
            return DataResult.success(list);
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return (ops, input) -> ops.get(input, name).flatMap(value -> decode(ops, value));
    }
}
