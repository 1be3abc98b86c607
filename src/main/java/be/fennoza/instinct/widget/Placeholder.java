/*
 * Declares an empty package-private class with no members or behavior.
 */
package be.fennoza.instinct.widget;

class Placeholder 
{
}
