/*
 * Hosts the OpenGL ES 2.0 surface for the world and routes touch input to the WorldRenderer. A
 * second finger starts a pinch that scales from the zoom recorded at its start. Lifting back to
 * one finger passes the drag to the finger that stays. Every handled event ends with
 * requestRender, because frames are drawn only on request.
 */
package be.fennoza.instinct.widget;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import be.fennoza.instinct.WorldRenderer;

/**
 * The GL surface that shows the world. Touches are turned into normalized device coordinates
 * (-1 to 1, y up) and handed to the renderer: a tap clicks a cell, a drag pans the view (or,
 * while moving is off, reports the cells passed over) and a pinch zooms about the fingers.
 */
public class WorldView extends GLSurfaceView
{
	private WorldRenderer renderer;
	private boolean moveView;
	/**
	 * When false, onTouchEvent ignores every event and returns false.
	 */
	private boolean touchEnabled;
	/**
	 * Finger distance and zoom when the pinch started; a distance of 0 means no pinch.
	 */
	private float pinchDistance;
	private float pinchZoom;
	/**
	 * True once a second finger touched during this gesture, which then ends without a click.
	 */
	private boolean pinched;

	public WorldView(Context context, WorldRenderer renderer)
	{
		super(context);
		this.renderer = renderer;
		moveView = true;
		touchEnabled = true;
		// The context version must be set before setRenderer, which starts the GL thread.
		setEGLContextClientVersion(2);
		setRenderer(renderer);
		// Frames are drawn only when requestRender is called.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public WorldRenderer getRenderer()
	{
		return renderer;
	}

	/**
	 * Rebuilds the grid for the world's current size. The grid belongs to the GL thread, so the
	 * work is queued there.
	 */
	public void resetGrid()
	{
		queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				renderer.resetGrid();
			}
		});
		requestRender();
	}

	/**
	 * With moving off, a drag reports the cells it passes over instead of panning.
	 */
	public void setMoveView(boolean moveView)
	{
		this.moveView = moveView;
	}

	public void setTouchEnabled(boolean touchEnabled)
	{
		this.touchEnabled = touchEnabled;
	}

	private float toDeviceX(float x)
	{
		// Width 200 and x 150 give 2 * 150 / 200 - 1 = 0.5; x 0 gives -1 and x 200 gives 1.
		return 2f * x / getWidth() - 1f;
	}

	private float toDeviceY(float y)
	{
		// Screen y grows downward, so it is flipped: height 100 and y 25 give 1 - 0.5 = 0.5.
		return 1f - 2f * y / getHeight();
	}

	private static float distance(MotionEvent event)
	{
		// Reads pointer indices 0 and 1, so it is only called while at least two pointers are
		// down.
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The conversions divide by width and height, so a view that has not been laid out yet
		// handles no touches.
		if (!touchEnabled || getWidth() == 0 || getHeight() == 0)
			return false;
		// Only the position of pointer 0 is used for press, drag and release.
		float x = toDeviceX(event.getX());
		float y = toDeviceY(event.getY());
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			pinched = false;
			renderer.pressAt(x, y);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch; a third finger leaves the start distance and
			// zoom as they were.
			if (event.getPointerCount() == 2)
			{
				pinched = true;
				pinchDistance = distance(event);
				pinchZoom = renderer.getZoom();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A move zooms only while pinchDistance is set; once a pinch ends, the remaining
			// finger drags again.
			if (event.getPointerCount() >= 2 && pinchDistance > 0)
			{
				// Zoom about the point between the fingers
				float midX = toDeviceX((event.getX(0) + event.getX(1)) / 2f);
				float midY = toDeviceY((event.getY(0) + event.getY(1)) / 2f);
				// The zoom scales by the ratio of finger distances: a start zoom of 2, a start
				// distance of 100 and a current distance of 150 give 2 * 150 / 100 = 3.
				renderer.zoomAndPan(pinchZoom * distance(event) / pinchDistance, midX, midY);
			}
			else
				renderer.handleTouch(x, y, moveView);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The count still includes the lifting finger, so 2 means one finger stays; going from
			// three fingers to two changes nothing, and the pinch goes on.
			if (event.getPointerCount() == 2)
			{
				// The finger that stays becomes the start of the next drag, so the view does not jump
				pinchDistance = 0;
				// getActionIndex is the lifting finger, so the other of indices 0 and 1 is the one
				// that remains.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				renderer.setDragStart(toDeviceX(event.getX(remaining)), toDeviceY(event.getY(remaining)));
			}
			break;
		case MotionEvent.ACTION_UP:
			// A pinch ends without a click
			if (!pinched)
				renderer.releaseTouch(x, y);
			break;
		// Other actions, such as ACTION_CANCEL, are not handled and request no frame.
		default:
			return false;
		}
		requestRender();
		return true;
	}
}
