/*
 * Declares an empty package-private class with no members.
 */
package be.fennoza.instinct.fragment;

class EmptyPlaceholder {
}
