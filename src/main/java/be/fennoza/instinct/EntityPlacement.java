package be.fennoza.instinct;

import be.fennoza.instinct.util.Point;

/**
 * Instances of this class hold the rendering data that can be used to position the entity in the rendering environment. This class allows
 * storing position values (type, cell) in decoupled format, so that they mean nothing to the world renderer that uses this. This is useful
 * for preserving clean code with only one concern.
 * 
 *
 */
public class EntityPlacement 
{
	/**
	 * The reference to the entity that we are placed at a certain location. May be used to extract some of its properties. 
	 */
	final Entity entity;
	/**
	 * The cell where this placement is located, in a world-independent format.
	 */
	private Point cell;
	/**
	 * The type of the entity that we are to render.
	 */
	private int type;

	/**
	 * Constructs a new placement for the given entity, without a cell or type yet.
	 */
	public EntityPlacement(Entity entity)
	{
		// cell and type stay unset until setPlacement is called: getCell returns null and getType
		// returns 0 before that.
		this.entity = entity;
	}

	/**
	 * Returns the cell where this placement is located.
	 * @return The cell where this placement is located.
	 */
	public Point getCell()
	{
		return this.cell;
	}

	/**
	 * Sets a new placement for the entity that we are representing.
	 * @param cell The cell where this placement is located.
	 * @param type The type ID of the entity.
	 */
	public void setPlacement(Point cell, int type)
	{
		// The point is stored as given, not copied.
		this.cell = cell;
		this.type = type;
	}

	/**
	 * Returns the entitiy type ID of this placement.
	 * @return The entitiy type ID of this placement.
	 */
	public int getType()
	{
		return this.type;
	}
}
