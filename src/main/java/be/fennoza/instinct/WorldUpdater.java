package be.fennoza.instinct;

import be.fennoza.instinct.rule.EvolutionRule;
import be.fennoza.instinct.util.EntityCounter;
import be.fennoza.instinct.util.Point;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The world updater class is responsible for updating the world, where all changes within the world start from and
 * are modeled. This class runs on a separate thread from other UI updates.
 * 
 *
 */
public class WorldUpdater implements Runnable
{
	private volatile boolean running;
	private Thread thread;
	private World world;
	private WorldUpdateListener listener;
	private int delay;
	/**
	 * The modes as handled in run(): 0 runs posted tasks only, 1 plays with the delay, 2 takes one
	 * step, and 3 steps without delay.
	 */
	private volatile int mode;
	private EntityCounter neighbourhood;
	/**
	 * A concurrent queue, so other threads can post tasks while the updater thread drains it.
	 */
	private ConcurrentLinkedQueue pendingTasks;

	/**
	 * Instantiates the updater with a reference to the world (required) that it will be responsible for.
	 * @param world The world which we are running.
	 * @param delay The amount of time to sleep in milliseconds between each step when we are playing the world.
	 */
	public WorldUpdater(World world, WorldUpdateListener listener, int delay)
	{
		if (world == null)
		{
			throw new IllegalArgumentException("The world must be effective");
		}
		if (!WorldUpdater.isValidDelay(delay))
		{
			throw new IllegalArgumentException("The given play delay must be legal");
		}
		this.world = world;
		this.listener = listener;
		this.delay = delay;
		this.mode = 0;
		this.neighbourhood = new EntityCounter();
		this.pendingTasks = new ConcurrentLinkedQueue();
	}

	private void evolveEmptyCell(Point cell)
	{
		// No value algorithm is applied here: fetch all rules; find first that matches
		List matching = this.world.getRulesByState(-1);
		if (matching != null && matching.size() > 0)
		{
			// Count the neighbours of the cell
			this.neighbourhood.reset();
			// neighbourhood is one shared counter, so it is reset before each visit.
			this.world.visitNeighbours(cell.getX(), cell.getY(), this.neighbourhood);
			// Find the first matching rule and apply it
			EvolutionRule rule;
			for (Iterator iterator = matching.iterator(); iterator.hasNext();)
			{
				rule = (EvolutionRule) iterator.next();
				if (rule.matches(this.neighbourhood))
				{
					// The first matching rule wins, so list order is priority.
					this.world.putEntity(cell, new Entity(rule.getMaxValue()));
					break;
				}
			}
		}
	}

	/**
	 * Tests if a number is a valid sleep time.
	 * @param candidate The candidate to test for validity.
	 * @return True, if the candidate is a valid sleep time, false if it is not.
	 */
	public static boolean isValidDelay(int candidate)
	{
		return candidate >= 0;
	}

	/**
	 * Executes all pending tasks. Short hand for all available code that is typically executed in here.
	 * @return True, if after the run there was actually work to execute.
	 */
	private boolean runPendingTasks()
	{
		boolean worked;
		// Tasks posted during the drain are run too. Returns true only if the queue was non-empty
		// at the start.
		if (!this.pendingTasks.isEmpty())
		{
			while (!this.pendingTasks.isEmpty())
			{
				((Runnable) this.pendingTasks.poll()).run();
			}
			worked = true;
		}
		else
		{
			worked = false;
		}
		return worked;
	}

	private void updateEntities()
	{
		// Every entity is deactivated first, since evolveWorld skips active entities.
		for (Iterator iterator = this.world.getEntities().values().iterator(); iterator.hasNext();)
		{
			((Entity) iterator.next()).deactivate();
		}
	}

	private void evolveWorld()
	{
		// Scans the whole grid when the world is stable or the density is at least 0.35 (or NaN).
		// Otherwise only empty neighbours of existing entities are visited.
		if (this.world.isStable() || !(this.world.getDensity() < 0.35f))
		{
			for (int x = 0; x < this.world.getWidth(); x++)
			{
				for (int y = 0; y < this.world.getHeight(); y++)
				{
					Point cell = new Point(x, y);
					Entity entity = this.world.getEntities().get(cell);
					if (entity == null)
					{
						this.evolveEmptyCell(cell);
					}
					else if (!entity.isActive())
					{
						this.evolveEntity(cell, entity);
					}
				}
			}
		}
		else
		{
			// Determine the empty cells in the grid, we'll use the hash set to filter out duplicates
			HashSet emptyCells = new HashSet(this.world.getEntities().size() * 2);
			for (Iterator keys = this.world.getEntities().keySet().iterator(); keys.hasNext();)
			{
				Point cell = (Point) keys.next();
				this.world.collectEmptyNeighbours(cell.getX(), cell.getY(), emptyCells);
			}
			// Iterate through the hash set
			for (Iterator emptyPositions = emptyCells.iterator(); emptyPositions.hasNext();)
			{
				Point position = (Point) emptyPositions.next();
				this.evolveEmptyCell(position);
			}
			// Now apply the non-empty cells in the grid
			for (Iterator entityEntries = this.world.getEntities().entrySet().iterator(); entityEntries.hasNext();)
			{
				Map.Entry entry = (Map.Entry) entityEntries.next();
				if (!((Entity) entry.getValue()).isActive())
				{
					this.evolveEntity((Point) entry.getKey(), (Entity) entry.getValue());
				}
			}
		}
	}

	private void ageEntities()
	{
		for (Iterator iterator = this.world.getEntities().values().iterator(); iterator.hasNext();)
		{
			Entity entity = (Entity) iterator.next();
			// The pending value is committed before the blocked check.
			entity.commitPendingValue();
			if (entity.isBlocked())
			{
				// Kill the entity appropriately. Either remove it, or use its destiny rule.
				int destiny = this.world.getEntitytypes().get(entity.getValue()).getMinUses();
				if (destiny != -1)
				{
					entity.setValue(destiny);
				}
				else
				{
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Gets the current mode of the updater.
	 * @return The current playing mode.
	 */
	public int getMode()
	{
		return this.mode;
	}

	/**
	 * Sets the new playing mode to use.
	 * @param mode The new playing mode to use.
	 */
	public void setMode(int mode)
	{
		this.mode = mode;
	}

	/**
	 * Runs the application of the rules to a single entity.
	 * @param cell The cell where this rule is to be applied.
	 * @param entity The entity at that cell to apply the rule to.
	 */
	public void evolveEntity(Point cell, Entity entity)
	{
		// Count the neighbours of the cell
		this.neighbourhood.reset();
		this.world.visitNeighbours(cell.getX(), cell.getY(), this.neighbourhood);
		// Rules are consulted only when tryApply accepts. A matching rule without a max value
		// blocks the entity; otherwise its max value stays pending until ageEntities commits it.
		if (entity.tryApply(this.neighbourhood, this.world.getEntitytypes().get(entity.getValue())))
		{
			// Find the first matching rule and apply it
			List matching = this.world.getRulesByState(entity.getValue());
			if (matching != null)
			{
				EvolutionRule rule;
				for (Iterator iterator = matching.iterator(); iterator.hasNext();)
				{
					rule = (EvolutionRule) iterator.next();
					if (rule.matches(this.neighbourhood))
					{
						if (!rule.hasMaxValue())
						{
							entity.block();
						}
						else
						{
							entity.setPendingValue(rule.getMaxValue());
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * Posts a new pending task to execute.
	 * @param task The task to execute.
	 */
	public void postTask(Runnable task)
	{
		this.pendingTasks.add(task);
	}

	/**
	 * Order: deactivate, evolve, commit and age, then posted tasks, then notify. The tasks
	 * therefore see a settled world.
	 */
	public synchronized void step()
	{
		// Reset the activity of all entities
		this.updateEntities();
		// Iterate the grid
		this.evolveWorld();
		// Age the entities
		this.ageEntities();
		// Check for pending tasks
		this.runPendingTasks();
		// Final update
		if (this.listener != null)
		{
			this.listener.onWorldUpdated();
		}
	}

	/**
	 * Runs the pending tasks now and tells the listener when any ran. It holds the same lock as
	 * step(), so it never runs beside a step.
	 */
	public synchronized void tick()
	{
		if (this.runPendingTasks())
		{
			if (this.listener != null)
			{
				this.listener.onWorldUpdated();
			}
		}
	}

	/**
	 * Sets the new delay to use per evolution.
	 * @param delay The new delay to use.
	 */
	public void setDelay(int delay)
	{
		if (!WorldUpdater.isValidDelay(delay))
		{
			throw new IllegalArgumentException("The given play delay must be legal");
		}
		this.delay = delay;
	}

	/**
	 * Retries the join after an interrupt, so it returns only once the thread has ended. It must
	 * not be called from the updater thread, where join would never return.
	 */
	public void stop()
	{
		this.running = false;
		while (true)
		{
			try
			{
				if (this.thread != null)
				{
					this.thread.join();
				}
				break;
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		this.thread = null;
	}

	public void start()
	{
		this.running = true;
		// A new thread is created on every call.
		this.thread = new Thread(this);
		this.thread.start();
	}

	public void run()
	{
		long start;
		while (this.running)
		{
			switch (this.mode)
			{
				case 1:
					// Continuous play, waiting the delay between steps
					start = System.currentTimeMillis();
					this.step();
					// Sleeps only for the part of the delay the step did not use. A delay of 200
					// with a 50 ms step sleeps 150; a step longer than the delay does not sleep.
					long difference = start + this.delay - System.currentTimeMillis();
					if (difference > 0)
					{
						try
						{
							Thread.sleep(difference);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					break;
				case 2:
					// A single step, after which the mode falls back to 0
					this.mode = 0;
					this.step();
					break;
				case 3:
					// Stepping without delay
					this.step();
					break;
				default:
					// We need to run the tasks as fast as they come in, but we cannot sleep 0 seconds. That would be a busy wait
					// Those cause issues such as apps becoming unresponsive etc.
					start = System.currentTimeMillis();
					this.tick();
					// While idle, the loop polls about every 5 ms.
					difference = start + 5 - System.currentTimeMillis();
					if (difference > 0)
					{
						try
						{
							Thread.sleep(difference);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					break;
			}
		}
	}
}
