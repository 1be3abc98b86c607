/*
 * Mutable tally that starts at zero, steps by one and can be reset.
 */
package be.fennoza.instinct.util;

class Counter {
	private int count;
	
	public Counter() {
		count = 0;
	}
	
	public void increment() {
		count++;
	}
	
	public void reset() {
		count = 0;
	}
	
	public int getCount() {
		return count;
	}
	
}
