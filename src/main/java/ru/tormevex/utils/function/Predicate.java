package ru.tormevex.utils.function;

import java.util.Objects;

/**
 * This is a functional interface whose functional method is test(Object).
 *
 * @param <T> the type of the input of the test
 */
@FunctionalInterface public interface Predicate<T> {
    /**
     *
     * Evaluates this predicate on the given argument.
     *
     * @param t the input param
     * @return {@code true} if the input argument matches the predicate,
     *         otherwise {@code false}
     */
    boolean test(T t);

    /**
     * Returns a composed predicate that represents a short-circuiting logical
     * AND of this predicate and another.  When evaluating the composed
     * predicate, if this predicate is {@code false}, then the {@code other}
     * predicate is not evaluated.
     *
     * @param other a predicate that will be logically-ANDed with this predicate
     * @return a composed predicate that represents the short-circuiting logical
     * AND of this predicate and the {@code other} predicate
     */
    default java.util.function.Predicate<T> and(final Predicate<? super T> other) {
        // A null other fails when the predicate is composed, not on the first test.
        Objects.requireNonNull(other);
        // The result is a java.util.function.Predicate, so further and/or calls on it use the JDK
        // defaults rather than this interface.
        return t -> test(t) && other.test(t);
    }

    /**
     * Returns a predicate that represents the logical negation of this predicate.
     *
     * @return a predicate that represents the logical negation of this predicate
     */
    default java.util.function.Predicate<T> negate() {
        return t -> !test(t);
    }

    /**
     * Returns a composed predicate that represents a short-circuiting logical
     * OR of this predicate and another.  When evaluating the composed
     * predicate, if this predicate is {@code true}, then the {@code other}
     * predicate is not evaluated.
     *
     * @param other a predicate that will be logically-ORed with this
     *              predicate
     * @return a composed predicate that represents the short-circuiting logical
     * OR of this predicate and the {@code other} predicate
     */
    default java.util.function.Predicate<T> or(final Predicate<? super T> other) {
        Objects.requireNonNull(other);
        return t -> test(t) || other.test(t);
    }

    /**
     * Returns a predicate that tests if two arguments are equal according
     * to {@link Objects#equals(Object, Object)}.
     *
     * @param <T> the type of arguments to the predicate
     * @param targetRef the object reference with which to compare for equality,
     *               which may be {@code null}
     * @return a predicate that tests if two arguments are equal according
     * to {@link Objects#equals(Object, Object)}
     */
    static <T> java.util.function.Predicate<T> isEqual(final Object targetRef) {
        // A null target matches only null. Otherwise targetRef.equals decides, so the tested value
        // may itself be null.
        return (null == targetRef) ? x -> (x == null) : object -> targetRef.equals(object);
    }
}
