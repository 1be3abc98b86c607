package be.fennoza.instinct;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Bundle;

import be.fennoza.instinct.gl.ColorQuad;
import be.fennoza.instinct.gl.EntityIconRenderer;
import be.fennoza.instinct.gl.GridShape;
import be.fennoza.instinct.gl.LineSegment;
import be.fennoza.instinct.util.Point;
import be.fennoza.instinct.util.Vec3;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class controls all the rendering for the display. It is also responsible for generating the model matrices
 * and other OpenGL related tasks. Due to it being strictly the view part it does not very any data on its own, making
 * it inexpensive to instantiate.
 * 
 *
 */
public class WorldRenderer implements GLSurfaceView.Renderer 
{
	/**
	 * It is assumed that each cell is defined by a rectangle with the following dimensions.
	 */
	private static final float CELL_SIZE = 1.0f;
	/**
	 * This is the gap in between cells.
	 */
	private static final float CELL_GAP = 0.10f;
	/**
	 * RGBA Formatted background color for use by the GridShape.
	 */
	public static final float[] BACKGROUND_COLOR = { 0.95f, 0.95f, 0.95f, 1.0f };
	/**
	 * RGBA Formatted line color for use by the GridShape.
	 */
	public static final float[] LINE_COLOR = { 1.0f, 1.0f, 1.0f, 1.0f };
	
	/**
	 * RGBA Formatted clear color for use by OpenGL.
	 */
	public static final float[] CLEAR_COLOR = { 0.95f, 0.95f, 0.95f, 1.0f };
	/**
	 * If true, the secondary rendering method should be used.
	 */
	private boolean useSecondaryRenderer;
	/**
	 * The collection of EntityPlacements that are to be displayed.
	 */
	private ArrayList entities;
	/**
	 * The renderer used by default.
	 */
	private EntityIconRenderer primaryRenderer;
	/**
	 * The renderer used when the secondary rendering method is enabled.
	 */
	private ColorQuad secondaryRenderer;
	/**
	 * The renderer for the rectangle grid.
	 */
	private GridShape gridRenderer;
	/**
	 * The current zoom level. When increased, the view is zoomed in, lowering it will let us zoom out.
	 */
	private float zoom = 1.0f;
	/**
	 * The start X coordinate of dragging.
	 */
	private float dragX;
	/**
	 * The start Y coordinate of dragging.
	 */
	private float dragY;
	/**
	 * The current dimensions aspect ratio.
	 */
	private float aspectRatio;
	/**
	 * The horizontal size of the drawn grid, set automatically.
	 */
	private float gridWidth;
	/**
	 * The vertical size of the drawn grid, set automatically.
	 */
	private float gridHeight;
	/**
	 * The object used to hold information about the view (and used in the inverse matrix projection). 
	 */
	private Vec3 viewPosition;
	/**
	 * The model matrix that holds the model transformation matrix for the grid.
	 */
	private float[] modelMatrix = new float[16];
	/**
	 * The matrix that is used for the perspective lens.
	 */
	private float[] projectionMatrix = new float[16];
	/**
	 * The model-view-projection matrix that is the combination of the perspective matrix and the model matrix.
	 */
	private float[] mvpMatrix = new float[16];
	/**
	 * The inverse matrix that we use to calculate where the user held his finger at the screen surface into the world view.
	 */
	private final float[] inverseMatrix = new float[16];
	/**
	 * The cell which the user is currently hovering over.
	 */
	private Point hoverCell;
	/**
	 * The cell which we are (or were) pressing.
	 */
	private Point pressedCell;
	/**
	 * The listener that will notify when a click on a cell has occurred.
	 */
	private CellListener listener;
	/**
	 * The world that we are rendering.
	 */
	private World world;
	/**
	 * The view bounds.
	 */
	private Vec3 viewBounds;

	/**
	 * Constructs a new instance for the given world and cell listener.
	 * @param world The world that we are to render.
	 * @param listener The listener to notify about cell events.
	 */
	public WorldRenderer(World world, CellListener listener)
	{
		if (world == null)
		{
			throw new IllegalArgumentException("The reference to the world.");
		}
		if (world.getWidth() < 1 || world.getHeight() < 1)
		{
			throw new IllegalArgumentException("The grid must have a size of at least (1, 1).");
		}
		this.world = world;
		// Every cell has one gap before it, and one more gap closes the row. A width of 3 gives 3
		// * 1.0 + 4 * 0.10 = 3.4.
		this.gridWidth = (float) world.getWidth() * CELL_SIZE + (float) (world.getWidth() + 1) * CELL_GAP;
		this.gridHeight = (float) world.getHeight() * CELL_SIZE + (float) (world.getHeight() + 1) * CELL_GAP;
		// The camera starts centred, 20 units above the plane, which is inside the 5..30 depth
		// range of the frustum.
		this.viewPosition = new Vec3(0f, 0f, 20f);
		this.zoom = 1.0f;
		// Point.INVALID means nothing is hovered or pressed yet, so the first real cell always
		// counts as a change.
		this.hoverCell = Point.INVALID;
		this.pressedCell = Point.INVALID;
		this.listener = listener;
	}

	/**
	 * Converts a 32-bit RGBA formatted value (with 8 bits per component) to a float array with color values (values between the range [0, 1]). 
	 * @param colorValue A RGBA formatted color, with 8 bits per component.
	 * @param colorArray A reusable color array.
	 */
	private void colorToFloats(int colorValue, float[] colorArray)
	{
		// Alpha is always set to 1, whatever alpha the input carries.
		colorArray[0] = (float) Color.red(colorValue) / 255.0f;
		colorArray[1] = (float) Color.green(colorValue) / 255.0f;
		colorArray[2] = (float) Color.blue(colorValue) / 255.0f;
		colorArray[3] = 1.0f;
	}

	/**
	 * Calculates the perspective division of a 4 dimensional vector.
	 * @param vector A vector with a size of four elements.
	 */
	private void perspectiveDivide(float[] vector)
	{
		// Only x, y and z are scaled. The w component is left as it was.
		vector[0] = vector[0] / vector[3];
		vector[1] = vector[1] / vector[3];
		vector[2] = vector[2] / vector[3];
	}

	/**
	 * Converts a finger press into a world view coordinate, concretely: a ray going from the near-surface point to the far-surface point.
	 * @param deviceX The screen X coordinate.
	 * @param deviceY The screen Y coordinate.
	 * @return The line segment originating at the finger at the device surface and going inwards, towards the view.
	 */
	private LineSegment screenToRay(float deviceX, float deviceY)
	{
		// Inputs are normalized device coordinates, not pixels; updateViewBounds passes (1, 1) for
		// a corner. z -1 and 1 pick the near and far planes.
		float near[] = { deviceX, deviceY, -1f, 1f};
		float far[] = { deviceX, deviceY, 1f, 1f};
		float nearWorld[] = new float[4];
		float farWorld[] = new float[4];
		Matrix.multiplyMV(nearWorld, 0, this.inverseMatrix, 0, near, 0);
		Matrix.multiplyMV(farWorld, 0, this.inverseMatrix, 0, far, 0);
		this.perspectiveDivide(nearWorld);
		this.perspectiveDivide(farWorld);
		return new LineSegment(new Vec3(nearWorld), new Vec3(farWorld));
	}

	/**
	 * Calculates the dimensions of the grid based on the current world dimensions. Call this after you have updated the world dimensions so the world object remains consistent.
	 */
	public void resetGrid()
	{
		// gridRenderer is created in onSurfaceCreated, so this method must not run before the
		// surface exists.
		this.gridWidth = (float) this.world.getWidth() * CELL_SIZE + (float) (this.world.getWidth() + 1) * CELL_GAP;
		this.gridHeight = (float) this.world.getHeight() * CELL_SIZE + (float) (this.world.getHeight() + 1) * CELL_GAP;
		// Line thickness is a fraction of the grid size. A gap of 0.10 on a width of 3.4 gives
		// about 0.029.
		float scaledCellWidth = WorldRenderer.CELL_GAP / this.gridWidth;
		float scaledCellHeight = WorldRenderer.CELL_GAP / this.gridHeight;
		// The matrix is reset before scaling, so repeated calls do not compound the scale.
		this.gridRenderer.resetMatrix();
		this.gridRenderer.scale(this.gridWidth / 2.0f, this.gridHeight / 2.0f, 1.0f);
		this.gridRenderer.configure(
			WorldRenderer.BACKGROUND_COLOR,
			WorldRenderer.LINE_COLOR,
			scaledCellWidth,
			scaledCellHeight,
			this.world.getWidth(),
			this.world.getHeight()
		);
	}

	/**
	 * Sets the current zoom level, this is where we convert pure visual zoom into a change in for instance the near plane values and such. 
	 * @param zoom The new zoom value, less than 1: we are zooming out, more than 1: we are zooming in.
	 */
	public synchronized void setZoom(float zoom)
	{
		this.zoom = zoom;
		// Both bounds shrink as zoom grows. Zoom 2 with aspect 1.5 gives 0.75 and 0.5 at the near
		// plane, which is 5. zoom must not be 0.
		float left = -this.aspectRatio / zoom;
		float right = this.aspectRatio / zoom;
		float bottom = -1f / zoom;
		float top = 1f / zoom;
		Matrix.frustumM(this.projectionMatrix, 0, left, right, bottom, top, 5f, 30f);
		Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
		// screenToRay depends on the inverse, so it is rebuilt whenever the mvp matrix changes.
		Matrix.invertM(inverseMatrix, 0, this.mvpMatrix, 0);
		// The view bounds read the new inverse, so they are updated last.
		this.updateViewBounds();
	}

	public void pressAt(float x, float y)
	{
		// Stores the pressed cell for releaseTouch and the drag start for handleTouch.
		this.pressedCell = this.positionToCell(this.screenToRay(x, y).intersectXYPlane());
		this.dragX = x;
		this.dragY = y;
	}

	/**
	 * Keeps the world point under (x, y) fixed during the zoom. It samples the plane before and
	 * after the zoom and translates by the difference. On any axis where the touch lies outside
	 * the grid, the screen centre (0) is used instead.
	 */
	public void zoomAndPan(float postAnimationZoom, float x, float y)
	{
		float paddedX = x;
		float paddedY = y;
		LineSegment segment = this.screenToRay(x, y);
		Vec3 startIntersect = segment.intersectXYPlane();
		boolean offGridCoordinates = false;
		if (Math.abs(startIntersect.getX()) >= this.gridWidth / 2.0f)
		{
			paddedX = 0;
			offGridCoordinates = true;
		}
		if (Math.abs(startIntersect.getY()) >= this.gridHeight / 2.0f)
		{
			paddedY = 0;
			offGridCoordinates = true;
		}
		if (offGridCoordinates)
		{
			// The start sample is retaken with the padded coordinates, so both samples refer to
			// the same screen point.
			segment = this.screenToRay(paddedX, paddedY);
			startIntersect = segment.intersectXYPlane();
		}
		// The zoom must change between the two samples. Their difference is the drift the zoom
		// caused.
		this.setZoom(postAnimationZoom);
		Vec3 endIntersect = this.screenToRay(paddedX, paddedY).intersectXYPlane();
		// Calculate amount to translate by to match both coordinates.
		Vec3 matching = endIntersect.subtract(startIntersect);
		this.translateView(matching);
	}

	/**
	 * When dragging, the view pans by the world distance between the previous touch and the
	 * current one. Otherwise a hover is reported.
	 */
	public void handleTouch(float x, float y, boolean drag)
	{
		LineSegment segment = this.screenToRay(x, y);
		Vec3 intersect = segment.intersectXYPlane();
		if (drag)
		{
			Vec3 startIntersect = this.screenToRay(this.dragX, this.dragY).intersectXYPlane();
			Vec3 matching = intersect.subtract(startIntersect);
			// normalX and normalY are the view position after this move. A move is dropped on an
			// axis only if it would carry the view further out past half the grid size. Moving
			// back in is always allowed.
			float normalX = matching.getX() + viewPosition.getX();
			float normalY = matching.getY() + viewPosition.getY();
			if ((normalX < -this.gridWidth / 2.0f && matching.getX() < 0f) || (normalX > this.gridWidth / 2.0f && matching.getX() > 0f))
			{
				matching.setX(0f);
			}
			if ((normalY < -this.gridHeight / 2.0f && matching.getY() < 0f) || (normalY > this.gridHeight / 2.0f && matching.getY() > 0f))
			{
				matching.setY(0f);
			}
			this.translateView(matching);
			// The drag start advances on every event, so each pan step is incremental.
			this.dragX = x;
			this.dragY = y;
		}
		else
		{
			Point cell = this.positionToCell(intersect);
			// A hover is reported only when the cell changes. With no listener, hoverCell is never
			// updated.
			if (this.listener != null && !this.hoverCell.equals(cell))
			{
				this.listener.onCellEvent(cell, false);
				this.hoverCell = cell;
			}
		}
	}

	public void saveState(Bundle savedInstanceState)
	{
		// These keys must match the ones read in restoreState.
		savedInstanceState.putParcelable("viewPosition", this.viewPosition);
		savedInstanceState.putFloat("zoom", this.zoom);
	}

	public void cellToPosition(Point cell, Vec3 position)
	{
		// Gives the centre of a cell on the plane. Row 0 is at the top because Y is flipped. For
		// cell (0, 0) on a width of 3, x = -1.7 + 0.05 + 0.55 = -1.1.
		position.setX(-this.gridWidth / 2.0f + CELL_GAP / 2.0f + (cell.getX() + 0.5f) * (CELL_SIZE + CELL_GAP));
		position.setY(this.gridHeight / 2.0f - CELL_GAP / 2.0f - (cell.getY() + 0.5f) * (CELL_SIZE + CELL_GAP));
		// z 0.01 places the quad just in front of the z = 0 plane.
		position.setZ(0.01f);
	}

	/**
	 * The list is stored as given, not copied. onDrawFrame iterates it under the same lock.
	 */
	public synchronized void setEntities(ArrayList placements)
	{
		this.entities = placements;
	}

	public synchronized void setUseSecondaryRenderer(boolean useSecondaryRenderer)
	{
		this.useSecondaryRenderer = useSecondaryRenderer;
	}

	public boolean isInView(Vec3 vector)
	{
		// Compares the view-relative position against the view bounds. The extra margin of one
		// cell size keeps cells at the border drawn.
		return (Math.abs(vector.getX() + this.viewPosition.getX()) - CELL_SIZE < this.viewBounds.getX()) 
			&& (Math.abs(vector.getY() + this.viewPosition.getY()) - CELL_SIZE < this.viewBounds.getY());
	}

	public void updateViewBounds()
	{
		// The plane point under the screen corner (1, 1) is added to the view position to give the
		// bounds that isInView tests against.
		this.viewBounds = this.screenToRay(1f, 1f).intersectXYPlane().add(viewPosition);
	}

	public void releaseTouch(float x, float y)
	{
		Vec3 coordinates = this.screenToRay(x, y).intersectXYPlane();
		if (this.listener != null)
		{
			Point releaseCell = this.positionToCell(coordinates);
			// A click fires only when the release lands on the pressed cell. Sliding off to
			// another cell cancels it.
			if (this.pressedCell.equals(releaseCell))
			{
				this.listener.onCellEvent(this.pressedCell, true);
			}
		}
		// Both cells are reset, so the next hover always reports.
		this.pressedCell = Point.INVALID;
		this.hoverCell = Point.INVALID;
	}

	public void restoreState(Bundle savedInstanceState)
	{
		if (savedInstanceState != null)
		{
			// Only the fields are restored here. The matrices use them at the next
			// onSurfaceChanged.
			this.viewPosition = (Vec3) savedInstanceState.getParcelable("viewPosition");
			this.zoom = savedInstanceState.getFloat("zoom");
		}
	}

	public synchronized void translateView(Vec3 vector)
	{
		// Translations accumulate in the model matrix. The mvp matrix and its inverse are rebuilt
		// so picking follows the pan.
		Matrix.translateM(this.modelMatrix, 0, vector.getX(), vector.getY(), vector.getZ());
		Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
		Matrix.invertM(inverseMatrix, 0, this.mvpMatrix, 0);
		this.viewPosition.add(vector);
	}

	public float getZoom()
	{
		return this.zoom;
	}

	public Point positionToCell(Vec3 position)
	{
		// The given position is shifted in place to the grid origin
		position.subtract(new Vec3(-this.gridWidth / 2.0f + CELL_GAP / 2.0f, this.gridHeight / 2.0f - CELL_GAP / 2.0f, 0f));
		// The cell pitch is 1.1. Both coordinates round down, so positions left of or above the
		// origin map to a negative column or row.
		return new Point((int) Math.floor(position.getX() / (CELL_SIZE + CELL_GAP)), (int) Math.floor(-(position.getY() / (CELL_SIZE + CELL_GAP))));
	}

	public void setDragStart(float dragX, float dragY)
	{
		this.dragX = dragX;
		this.dragY = dragY;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// Both buffers are cleared because depth testing is enabled in onSurfaceCreated.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
		// This is the same lock used by setEntities, setUseSecondaryRenderer, setZoom and
		// translateView, so the list and the matrices cannot change mid-frame.
		synchronized (this)
		{
			if (this.entities != null && this.entities.size() > 0)
			{
				this.gridRenderer.draw(this.mvpMatrix);
				// color and position are reused for every entity rather than allocated per entity.
				float[] color = { 0f, 0f, 0f, 1.0f };
				Vec3 position = new Vec3();
				Entitytype entitytype;
				if (this.useSecondaryRenderer)
				{
					for (Iterator iterator = this.entities.iterator(); iterator.hasNext();)
					{
						EntityPlacement placement = (EntityPlacement) iterator.next();
						this.cellToPosition(placement.getCell(), position);
						entitytype = this.world.getEntitytypes().get(placement.getType());
						// Placements whose type is no longer known to the world are skipped.
						if (this.isInView(position) && entitytype != null)
						{
							this.secondaryRenderer.resetMatrix();
							this.secondaryRenderer.translate(position.getX(), position.getY(), position.getZ());
							this.colorToFloats(entitytype.getColor(), color);
							this.secondaryRenderer.setColor(color);
							this.secondaryRenderer.draw(this.mvpMatrix);
						}
					}
				}
				else
				{
					for (Iterator iterator = this.entities.iterator(); iterator.hasNext();)
					{
						EntityPlacement placement = (EntityPlacement) iterator.next();
						this.cellToPosition(placement.getCell(), position);
						entitytype = this.world.getEntitytypes().get(placement.getType());
						if (this.isInView(position) && entitytype != null)
						{
							this.primaryRenderer.resetMatrix();
							// Icons are lifted by half a cell instead of using the z from
							// cellToPosition.
							this.primaryRenderer.translate(position.getX(), position.getY(), CELL_SIZE / 2.0f);
							this.colorToFloats(entitytype.getColor(), color);
							this.primaryRenderer.setColor(color);
							this.primaryRenderer.draw(this.mvpMatrix);
						}
					}
				}
			}
			else
			{
				// With no entities, only the grid is drawn.
				this.gridRenderer.draw(this.mvpMatrix);
			}
		}
	}

	@Override
	public synchronized void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
		this.aspectRatio = (float) width / height;
		float left = -this.aspectRatio / this.zoom;
		float right = this.aspectRatio / this.zoom;
		float bottom = -1f / this.zoom;
		float top = 1f / this.zoom;
		Matrix.frustumM(this.projectionMatrix, 0, left, right, bottom, top, 5f, 30f);
		// Rebuilds the model matrix from viewPosition, looking down -Z with Y up. This replaces
		// any translation accumulated in the model matrix so far.
		Matrix.setLookAtM(
			this.modelMatrix, 0, 
			-this.viewPosition.getX(), -this.viewPosition.getY(), this.viewPosition.getZ(),
			-this.viewPosition.getX(), -this.viewPosition.getY(), 0f,
			0f, 1f, 0f
		);
		Matrix.multiplyMM(this.mvpMatrix, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
		Matrix.invertM(inverseMatrix, 0, this.mvpMatrix, 0);
		this.updateViewBounds();
	}

	/**
	 * The renderers are created here, once a GL context exists. A recreated surface builds new
	 * ones.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// Setup OpenGL
		GLES20.glClearColor(CLEAR_COLOR[0], CLEAR_COLOR[1], CLEAR_COLOR[2], CLEAR_COLOR[3]);
		// Enable depth buffer
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// Create the shape that we will render for each entity
		this.primaryRenderer = new EntityIconRenderer();
		this.secondaryRenderer = new ColorQuad();
		// Create the world grid
		float scaledCellWidth = WorldRenderer.CELL_GAP / this.gridWidth;
		float scaledCellHeight = WorldRenderer.CELL_GAP / this.gridHeight;
		this.gridRenderer = new GridShape();
		this.gridRenderer.scale(this.gridWidth / 2.0f, this.gridHeight / 2.0f, 1.0f);
		this.gridRenderer.configure(
			WorldRenderer.BACKGROUND_COLOR,
			WorldRenderer.LINE_COLOR,
			scaledCellWidth,
			scaledCellHeight,
			this.world.getWidth(),
			this.world.getHeight()
		);
	}
}
