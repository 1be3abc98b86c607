/*
 * Declares an empty final class with no fields or methods.
 */
package be.fennoza.instinct;

public final class Placeholder {
}
