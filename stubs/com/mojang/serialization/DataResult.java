// Stand-in for DataFixerUpper's DataResult (com.mojang.serialization), which no registry here serves.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of a decode: a value, or an error message. */
public final class DataResult<R> {

    public record Error<R>(String message) {
    }

    private final R value;
    private final String message;

    private DataResult(R value, String message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        // The message is built at once here; DataFixerUpper's DataResult keeps the supplier and
        // builds the message lazily.
        return new DataResult<>(null, message.get());
    }

    public Optional<R> result() {
        return message == null ? Optional.of(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return message == null ? Optional.empty() : Optional.of(new Error<>(message));
    }

    public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        return message == null ? success(function.apply(value)) : new DataResult<>(null, message);
    }

    public <R2> DataResult<R2> flatMap(Function<? super R, DataResult<R2>> function) {
        return message == null ? function.apply(value) : new DataResult<>(null, message);
    }
}
