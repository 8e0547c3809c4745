/*
 * Holds four values of independent types in public final fields, set once by the constructor; any
 * of them may be null.
 */
package me.garsavio.G7Annotation.Adapter;

/**
 * Four values kept together.
 */
public class Params<A, B, C, D> {
    public final A first;
    public final B second;
    public final C third;
    public final D four;

    public Params(A first, B second, C third, D four) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.four = four;
    }
}
