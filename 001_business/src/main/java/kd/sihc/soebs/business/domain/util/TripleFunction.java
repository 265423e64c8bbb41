/*
 * Three-argument counterpart of BiFunction: maps three input values to one result.
 */
package kd.sihc.soebs.business.domain.util;

@FunctionalInterface
public interface TripleFunction<T, U, S, R> {

    R apply(T t, U u, S s);
}
