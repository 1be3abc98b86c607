package be.fennoza.instinct.util;

import android.annotation.SuppressLint;

import be.fennoza.instinct.Entity;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps a count per entity value plus a running total. reset zeroes the existing counters in place
 * rather than removing them.
 */
public class EntityCounter {
	private HashMap countsByType;
	private int total;
	
	@SuppressLint("UseSparseArrays")
	public EntityCounter() {
		countsByType = new HashMap();
	}
	
	/**
	 * Gets the total amount of recorded entities of a certain id.
	 * 
	 * @param type The type to get the count for.
   	 * @return The total amount of entities with the id or {@code 0} if no
     * entities of this type have been recorded.
	 */
	public int getCount(int type) {
		Counter counter = (Counter) countsByType.get(type);
		
		return (counter == null) ? 0 : counter.getCount();
	}
	
	/**
	 * Erases all previous recordings.
	 */
	public void reset() {
		// Zeroed counters and missing ones both read as 0 through getCount.
		Iterator iterator = countsByType.values().iterator();
		
		while(iterator.hasNext()) {
			((Counter) iterator.next()).reset();
		}
		
		total = 0;
	}
	
	/**
	 * Adds an entity to the counter.
	 * 
	 * @param entity The entity to be added.
	 */
	public void record(Entity entity) {
		// Null and active entities are skipped. Only inactive entities are counted, keyed by
		// getValue.
		if(entity != null && !entity.isActive()) {
			Counter counter = (Counter) countsByType.get(entity.getValue());
		
			if(counter == null) {
				counter = new Counter();
				countsByType.put(entity.getValue(), counter);
			}
			
			counter.increment();
			total++;
		}
	}
	
	public int getTotal() {
		return total;
	}
	
}
