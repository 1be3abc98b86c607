/*
 * Declares an empty class with no fields or methods.
 */
package be.fennoza.instinct;

class Sentinel 
{
}
