/*
 * Empty package-private class with no fields, methods or behavior.
 */
package be.fennoza.instinct.dialog;

class DialogPlaceholderQ {
}
