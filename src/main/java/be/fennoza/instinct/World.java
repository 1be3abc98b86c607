package be.fennoza.instinct;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.EntityCounter;
import be.fennoza.instinct.util.EntityMap;
import be.fennoza.instinct.util.IndexedEntitytypeMap;
import be.fennoza.instinct.util.Point;
import be.fennoza.instinct.util.Range;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * World holds the state of the world.
 * 
 */
public class World {

	int width;
	int height;
	boolean diagonal;
	boolean wrapAround;

	private boolean stable;
	private String name;

	IndexedEntitytypeMap entitytypes;

	int entitytypeCount;

	ArrayList rules;
	EntityMap entities;
	private HashMap rulesByState;

	public World() {
		this("Untitled", 50, 50, true, true);
	}

	/**
	 * Creates a new world based on loaded Properties
	 */
	@SuppressLint("UseSparseArrays")
	public World(Properties props, String name) {
		this(name, props.width, props.height, props.diagonal, props.wrapAround);
		entitytypeCount = props.entitytypeCount;
		generation = props.generation;
		rulesByState = new HashMap<Integer, List>();
	}

	@SuppressLint("UseSparseArrays")
	public World(String name, int width, int height, boolean diagonal,
			boolean wrapAround) {
		this.name = name;
		this.width = width;
		this.height = height;
		this.diagonal = diagonal;
		this.wrapAround = wrapAround;
		entitytypeCount = 0;

		entitytypes = new IndexedEntitytypeMap();
		rules = new ArrayList<EvolutionRule>();
		entities = new EntityMap();
		rulesByState = new HashMap<Integer, List>();
		buffers = new ArrayList[2];
		for(int i = 0; i < 2; i++) {
			buffers[i] = new ArrayList<EntityPlacement>();
		}
	}

	/**
	 * Loads only the properties from a file
	 */
	public static Properties loadProperties(FileInputStream fis) {
		Properties r = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			// save writes Properties first, so reading the first object alone is enough here. Any
			// failure is printed and null is returned.
			r = (Properties) ois.readObject();
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Determines if a cell is free and adds it to the set.
	 * 
	 * @param x
	 * @param y
	 * @param free
	 */
	private void addFreeCell(int x, int y, HashSet free) {
		// Without wrap-around, a cell past the edge is no neighbour.
		Point p = wrapAround ? toWrappedPoint(x, y) : new Point(x, y);
		if (isInBounds(p) && !entities.containsKey(p)) {
			free.add(p);
		}
	}

	/**
	 * Checks whether a given size is valid
	 * 
	 * @param width
	 * @param height
	 * @return true if valid size
	 */
	public static boolean isValidSize(int width, int height) {
		return width > 0 && height > 0;
	}

	/**
	 * Checks whether a given name is valid
	 * 
	 * @param name
	 * @return true if valid name
	 */
	public static boolean isValidName(String name) {
		// The pattern allows letters, digits, underscore and hyphen only. A null name throws
		// NullPointerException.
		return name.trim().length() > 0 && name.matches("[\\w\\-]+");
	}

	/**
	 * Loads the contents of a world from a file
	 * 
	 * @param fis
	 * @return Contents of World
	 */
	public static Contents loadContents(FileInputStream fis) {
		Contents c = null;
		try {
			ObjectInputStream ois = new ObjectInputStream(fis);
			// This skips the leading Properties object written by save. Any failure is silently
			// swallowed and null is returned.
			ois.readObject();
			c = (Contents) ois.readObject();
		} catch (Exception e) {

		}
		return c;
	}

	public static String toFileName(String title) {
		return title + ".gol";
	}

	/**
	 * Removes all rules that reference this entitytype
	 * 
	 * @param value
	 */
	private void removeRulesFor(int value) {
		for (Iterator<EvolutionRule> it = rules.iterator(); it.hasNext();) {
			EvolutionRule rule = it.next();
			// Ranges keyed by the removed state are dropped even when the rule itself survives.
			for (Iterator<Integer> it2 = rule.getRanges().keySet().iterator(); it2
					.hasNext();) {
				int state2 = it2.next();
				if (state2 == value) {
					it2.remove();
				}
			}
			// If min or max references the deleted state, remove the rule
			if (rule.getMinValue() == value || rule.getMaxValue() == value) {
				it.remove();
			}
		}
	}

	private void resetEntitytype(int state) {
		for (Entitytype entitytype : (Collection<Entitytype>) entitytypes.values()) {
			if (entitytype.getMinUses() == state) {
				// -1 is the same value that indexRules groups rule min values under.
				entitytype.setMinUses(-1);
			}
		}
	}

	/**
	 * Indexes the rules by their min value for faster lookup and determines
	 * whether the world is stable: there are rules with min value -1 and none
	 * of their ranges has a min above 0
	 */
	private void indexRules() {
		rulesByState.clear();
		for (EvolutionRule rule : (ArrayList<EvolutionRule>) rules) {
			int state = rule.getMinValue();
			if (!rulesByState.containsKey(state)) {
				rulesByState.put(state, new ArrayList<EvolutionRule>());
			}
			((List) rulesByState.get(state)).add(rule);
		}
		// The world counts as stable only if some rule has min value -1 and none of those rules'
		// ranges has a min above 0. With no such rules it is never stable. The break leaves only
		// the inner loop, but a false result is never reset.
		stable = true;
		if (rulesByState.containsKey(-1)
				&& ((List) rulesByState.get(-1)).size() > 0) {
			for (EvolutionRule rule : (List<EvolutionRule>) rulesByState.get(-1)) {
				for (Range range : (Collection<Range>) rule.getRanges().values()) {
					if (range.getMin() > 0) {
						stable = false;
						break;
					}
				}
			}
		} else {
			stable = false;
		}
	}

	/**
	 * Fills empty cells of the world randomly using given entitytypes
	 * 
	 * @param fillChance chance that an empty cell gets filled
	 * @param states entitytypes to choose from
	 * @return number of entities added
	 */
	public int randomFill(float fillChance, List<Integer> states) {
		Random r = new Random();
		int count = 0;
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (entities.getAt(x, y) == null) {
					if (r.nextFloat() < fillChance) {
						// states must not be empty once any cell is picked, since nextInt(0)
						// throws IllegalArgumentException. A fillChance of 0 or less fills nothing,
						// and 1 or more fills every empty cell.
						int state = states.get(r.nextInt(states.size()));
						entities.put(new Point(x, y), new Entity(state));
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Retrieves the rules indexed under the given min value
	 * 
	 * @param state
	 * @return list of rules or null
	 */
	public List getRulesByState(int state) {
		// Returns null when no rule has this min value.
		return (List) rulesByState.get(state);
	}

	/**
	 * Visits the neighbours of a cell, the diagonal ones only if enabled
	 * 
	 * @param x
	 * @param y
	 * @param counter
	 */
	public void visitNeighbours(int x, int y, EntityCounter counter) {
		if (wrapAround) {
			counter.record(entities.get(toWrappedPoint(x, y + 1)));
			counter.record(entities.get(toWrappedPoint(x, y - 1)));
			counter.record(entities.get(toWrappedPoint(x + 1, y)));
			counter.record(entities.get(toWrappedPoint(x - 1, y)));
			if (diagonal) {
				counter.record(entities.get(toWrappedPoint(x + 1, y + 1)));
				counter.record(entities.get(toWrappedPoint(x + 1, y - 1)));
				counter.record(entities.get(toWrappedPoint(x - 1, y - 1)));
				counter.record(entities.get(toWrappedPoint(x - 1, y + 1)));
			}
		} else {
			counter.record(entities.getAt(x, y + 1));
			counter.record(entities.getAt(x, y - 1));
			counter.record(entities.getAt(x + 1, y));
			counter.record(entities.getAt(x - 1, y));
			if (diagonal) {
				counter.record(entities.getAt(x + 1, y + 1));
				counter.record(entities.getAt(x + 1, y - 1));
				counter.record(entities.getAt(x - 1, y - 1));
				counter.record(entities.getAt(x - 1, y + 1));
			}
		}
	}

	/**
	 * Collects free neighbours of a cell
	 * 
	 * @param x
	 * @param y
	 * @param free
	 */
	public void collectEmptyNeighbours(int x, int y, HashSet free) {
		addFreeCell(x, y + 1, free);
		addFreeCell(x, y - 1, free);
		addFreeCell(x + 1, y, free);
		addFreeCell(x - 1, y, free);
		if (diagonal) {
			addFreeCell(x + 1, y + 1, free);
			addFreeCell(x + 1, y - 1, free);
			addFreeCell(x - 1, y - 1, free);
			addFreeCell(x - 1, y + 1, free);
		}
	}

	public void setEntitytype(int orderRank, Entitytype entitytype) {
		// orderRank is a position, turned into the existing key, so the type is replaced in place.
		entitytypes.put(entitytypes.keyAt(orderRank), entitytype);
	}

	public void setRule(int ruleIndex, EvolutionRule rule) {
		rules.set(ruleIndex, rule);
		// Every change to the rule list rebuilds rulesByState and the stable flag, so that lookups
		// stay in sync.
		indexRules();
	}

	public void addEntitytype(Entitytype entitytype, boolean root) {
		// Keys come from entitytypeCount, which only grows here, so a key freed by removal is not
		// reused by later additions.
		entitytypes.put(entitytypeCount, entitytype);
		if(root) {
			// A root entitytype's minUses points to its own key. resetEntitytype later sets it
			// back to -1 when that key is removed.
			entitytype.setMinUses(entitytypeCount);
		}
		entitytypeCount++;
	}

	public void applyContents(Contents c) {
		// Contents are merged into the existing maps and list rather than replacing them. The rule
		// index is rebuilt afterwards.
		entitytypes.putAll(c.entitytypes);
		rules.addAll(c.rules);
		entities.putAll(c.entities);
		indexRules();
	}

	public void applyProperties(Properties props) {

		this.diagonal = props.diagonal;
		this.wrapAround = props.wrapAround;

		boolean sizeChanged = false;
		// Only shrinking triggers the pruning. Growing keeps every entity, since all old
		// coordinates are still in bounds.
		if (width > props.width || height > props.height) {
			sizeChanged = true;
		}
		this.width = props.width;
		this.height = props.height;
		
		this.generation = props.generation;

		// This must run after width and height are assigned, because isInBounds checks against the
		// new size.
		if (sizeChanged) {
			removeOutOfBounds();
		}
		this.entitytypeCount = props.entitytypeCount;
	}
	private ArrayList<EntityPlacement>[] buffers;
	private int currentBuffer;
	int generation;
	
	public void advance(WorldRenderer renderer) {
		for (Map.Entry<Point, Entity> entry : getEntities().entrySet()) {
			
			// Each entity provides a separate placement object for each buffer side. The list
			// handed to the renderer keeps its own objects while the other list is refilled on the
			// next call.
			EntityPlacement placement = entry.getValue().getSide(currentBuffer);
			placement.setPlacement(entry.getKey(), entry.getValue().getValue());
			buffers[currentBuffer].add(placement);
		}
		renderer.setEntities(buffers[currentBuffer]);
		// The other buffer is cleared here so that it starts empty when the next call fills it.
		// The first call finds both buffers empty.
		buffers[(currentBuffer == 0)?1:0].clear();
		currentBuffer = (currentBuffer + 1) % 2;
	}

	public void addRule(EvolutionRule rule) {
		rules.add(rule);
		indexRules();
	}

	public void putEntity(Point p, Entity c) {
		entities.put(p, c);
	}

	public void save(FileOutputStream fos) throws IOException {
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		// The write order, Properties then Contents, is what loadProperties and loadContents rely
		// on.
		oos.writeObject(new Properties(this));
		oos.writeObject(new Contents(this));
	}
	

	/**
	 * Removes all references to entitytypes
	 * Including: rules, entitytype rules, entitys
	 * 
	 * @param entitytypes
	 */
	public void removeEntitytypes(Set entitytypes) {
		Object[] tempArray = new Integer[entitytypes.size()];
		entitytypes.toArray(tempArray);
		Integer[] states = (Integer[]) tempArray;
		// Remove in reverse order to avoid messing up index
		for (int i = states.length - 1; i >= 0; i--) {
			// The set holds order ranks, not keys. Each rank is resolved to its key through keyAt
			// before removeAt, because removing an entry shifts the ranks of those after it.
			removeRulesFor(this.entitytypes.keyAt(states[i]));
			resetEntitytype(this.entitytypes.keyAt(states[i]));
			removeEntitiesOfType(this.entitytypes.keyAt(states[i]));
			this.entitytypes.removeAt(states[i]);
		}
		indexRules();
	}
	
	/**
	 * Determines whether a given point is in bounds of the world
	 * 
	 * @param p
	 * @return true if in bounds
	 */
	public boolean isInBounds(Point p) {
		return p.getX() < width && p.getX() >= 0 && p.getY() < height
				&& p.getY() >= 0;
	}

	public int[] getCounts() {
		// The order is entitytypes, rules, entities, and it is stored as Properties.counts.
		return new int[] { entitytypes.size(), rules.size(), entities.size() };
	}

	public Entity removeEntity(Point p) {
		return entities.remove(p);
	}

	public Point toWrappedPoint(int x, int y) {
		// Adding the size before the modulo lets one step past either edge wrap around, e.g. width
		// 50: x = -1 gives 49 and x = 50 gives 0. It only holds for x >= -width and y >= -height.
		return new Point((width + x) % width, (height + y) % height);
	}

	public String getName() {
		return name;
	}

	public void removeEntitiesOfType(int state) {
		for (Iterator<Map.Entry<Point, Entity>> it = entities.entrySet()
				.iterator(); it.hasNext();) {
			Map.Entry<Point, Entity> entry = it.next();
			if (entry.getValue().getValue() == state) {
				it.remove();
			}
		}
	}

	public void removeRules(Set rules) {
		Object[] tempArray = new Integer[rules.size()];
		rules.toArray(tempArray);
		Integer[] index = (Integer[]) tempArray;
		// Remove in reverse order to avoid messing up index
		for (int i = index.length - 1; i >= 0; i--) {
			// The cast to int makes this call remove(int) by position; without it, remove(Object)
			// would look for an equal Integer element and leave the rule list unchanged.
			this.rules.remove((int) index[i]);
		}
		indexRules();
	}

	public static class Contents implements Parcelable, Serializable {

		public IndexedEntitytypeMap entitytypes;
		public ArrayList rules;
		public EntityMap entities;

		public Contents(World world) {
			// The fields share the world's own collections rather than copies.
			this.entitytypes = world.entitytypes;
			this.rules = world.rules;
			this.entities = world.entities;
		}

		private Contents(Parcel in) {
			entitytypes = in.readParcelable(IndexedEntitytypeMap.class
					.getClassLoader());
			// Rules are parcelled as a count followed by each rule. The reads must follow the same
			// order as writeToParcel.
			int rulesSize = in.readInt();
			rules = new ArrayList(rulesSize);
			for (int i = 0; i < rulesSize; i++) {
				rules.add((EvolutionRule) in
						.readParcelable(EvolutionRule.class.getClassLoader()));
			}
			entities = in.readParcelable(EntityMap.class.getClassLoader());
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator<Contents>() {
			public Contents createFromParcel(Parcel in) {
				return new Contents(in);
			}

			public Contents[] newArray(int size) {
				return new Contents[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeParcelable(entitytypes, 0);
			dest.writeInt(rules.size());
			for (EvolutionRule r : (ArrayList<EvolutionRule>) rules) {
				dest.writeParcelable(r, 0);
			}
			dest.writeParcelable(entities, 0);
		}

	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * Holds all "globals" for determining rule set and world size
	 *
	 */
	public static class Properties implements Parcelable, Serializable {
		public int width;
		public int height;
		public boolean diagonal;
		public boolean wrapAround;
		public int[] entitytypeOrder;
		public int[] counts;
		public int generation;
		public int entitytypeCount;
		
		public Properties() {
			// A default world is 50 by 50, with diagonals and wrap-around, starting at generation
			// 1.
			this(50, 50, true, true, 1);
		}

		public Properties(int width, int height, boolean diagonal,
				boolean wrapAround, int gen) {
			this.width = width;
			this.height = height;
			this.diagonal = diagonal;
			this.wrapAround = wrapAround;
			this.generation = gen;
			this.entitytypeOrder = null;
			this.counts = null;
			this.entitytypeCount = 0;
		}

		public Properties(World world) {
			this.width = world.width;
			this.height = world.height;
			this.diagonal = world.diagonal;
			this.wrapAround = world.wrapAround;
			this.entitytypeOrder = world.entitytypes.getColors(world.entitytypes
					.keySet());
			this.counts = world.getCounts();
			this.entitytypeCount = world.entitytypeCount;
			this.generation = world.generation;
		}

		private Properties(Parcel in) {
			this.width = in.readInt();
			this.height = in.readInt();
			// Booleans travel as bytes, 0x01 for true and 0x00 for false. Field order must match
			// writeToParcel.
			this.diagonal = in.readByte() == (byte) 0x01;
			this.wrapAround = in.readByte() == (byte) 0x01;
			this.entitytypeOrder = in.createIntArray();
			this.counts = in.createIntArray();
			this.entitytypeCount = in.readInt();
			this.generation = in.readInt();
		}

		public static final Parcelable.Creator CREATOR = new Parcelable.Creator<Properties>() {
			public Properties createFromParcel(Parcel in) {
				return new Properties(in);
			}

			public Properties[] newArray(int size) {
				return new Properties[size];
			}
		};

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(width);
			dest.writeInt(height);
			dest.writeByte((byte) (diagonal ? 0x01 : 0x00));
			dest.writeByte((byte) (wrapAround ? 0x01 : 0x00));
			dest.writeIntArray(entitytypeOrder);
			dest.writeIntArray(counts);
			dest.writeInt(entitytypeCount);
			dest.writeInt(generation);
		}
	}

	public IndexedEntitytypeMap getEntitytypes() {
		return entitytypes;
	}

	public Entitytype createEntitytype() {
		Entitytype entitytype = new Entitytype();

		Random r = new Random(System.currentTimeMillis());

		float[] hsv = new float[3];
		hsv[0] = r.nextFloat() * 360;
		// (nextFloat + 1) / 2 keeps saturation and value in [0.5, 1), e.g. 0.2 gives 0.6. Hue
		// spans [0, 360).
		hsv[1] = (r.nextFloat() + 1) / 2;
		hsv[2] = (r.nextFloat() + 1) / 2;
		entitytype.setColor(Color.HSVToColor(hsv));
		// The number is entitytypeCount + 1, so the first type is named "Untitled1".
		entitytype.setName("Untitled"
				+ Integer.valueOf(entitytypeCount+1).toString());
		return entitytype;
	}

	public List getRules() {
		return rules;
	}

	public boolean isStable() {
		return stable;
	}

	public EvolutionRule createRule() {
		return new EvolutionRule();
	}

	public EntityMap getEntities() {
		return entities;
	}

	public void clearEntities() {
		entities.clear();
		
	}

	public void removeOutOfBounds() {
		Iterator it = entities.keySet().iterator();
		while(it.hasNext()) {
			if(!isInBounds((Point) it.next())) {
				it.remove();
			}
		}
		
	}

	public float getDensity() {
		// The float cast avoids integer division, e.g. 250 / 2500 gives 0.1. A zero-sized world
		// yields NaN or Infinity.
		return entities.size() / (float) (width * height);
	}
}
