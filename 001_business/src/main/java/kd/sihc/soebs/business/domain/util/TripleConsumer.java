/*
 * Three-argument counterpart of BiConsumer: takes three values and returns nothing.
 */
package kd.sihc.soebs.business.domain.util;

@FunctionalInterface
public interface TripleConsumer<T, U, R> {

    void accept(T t, U u, R r);
}
