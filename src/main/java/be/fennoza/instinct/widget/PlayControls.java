package be.fennoza.instinct.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.fennoza.instinct.R;
import be.fennoza.instinct.WorldUpdater;

/**
 * The controls to play, pause, step and fast-forward the simulation.
 */
public class PlayControls extends LinearLayout implements View.OnClickListener
{
	/**
	 * Null until setWorldSimulator is called; until then every command and icon update does
	 * nothing.
	 */
	private WorldUpdater worldSimulator; // The updater to send the commands
	private ImageView playButton;
	private ImageView fastForwardButton;
	
	/**
	 * Constructor used by the XML inflater.
	 * @param context The context
	 * @param attrs The XML attributes
	 */
	public PlayControls(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(HORIZONTAL);
		
		// Inflate the layout
		inflate(context, R.layout.widget_play_controls, this);
		
		// Attach buttons
		playButton = (ImageView) findViewById(R.id.play);
		// The inflated layout must define play, step and fastForward, else findViewById returns
		// null and these calls throw.
		playButton.setOnClickListener(this);
		(((ImageView) findViewById(R.id.step))).setOnClickListener(this);
		fastForwardButton = (ImageView)findViewById(R.id.fastForward);
		fastForwardButton.setOnClickListener(this);
	}
	
	/**
	 * Toggle the play state of the simulation.
	 */
	private void togglePlay()
	{
		if(worldSimulator != null)
		{
			// Only mode 0 switches to 1; every other mode, including 3, switches to 0.
			if(worldSimulator.getMode() == 0)
				worldSimulator.setMode(1);
			else
				worldSimulator.setMode(0);
		}
		// Icons are refreshed after every command so they match the mode just set.
		updateIcons();
	}
	
	/**
	 * Step forward one tick.
	 */
	private void stepForward()
	{
		// Sets mode 2 whatever the current mode is.
		if(worldSimulator != null)
			worldSimulator.setMode(2);
		updateIcons();
	}
	
	/**
	 * Toggle the fast-forward state of the simulation.
	 */
	private void toggleFastForward()
	{
		if(worldSimulator != null)
		{
			// Leaving mode 3 always goes to mode 1, not back to the mode held before.
			if(worldSimulator.getMode() == 3)
				worldSimulator.setMode(1);
			else
				worldSimulator.setMode(3);
		}
		updateIcons();
	}
	
	/**
	 * Depending on the play/fast-forward state, update the button icons.
	 */
	public void updateIcons()
	{
		// Without a simulator the icons keep what they last showed.
		if(worldSimulator != null)
		{
			// Mode 1 is playing, mode 3 is fast-forwarding, other modes show the play icon
			switch(worldSimulator.getMode())
			{
			case 1:
				playButton.setImageResource(R.drawable.ic_pause);
				fastForwardButton.setImageResource(R.drawable.ic_fast_forward);
				break;
			case 3:
				playButton.setImageResource(R.drawable.ic_pause);
				fastForwardButton.setImageResource(R.drawable.ic_fast_forward_selected);
				break;
			default:
				playButton.setImageResource(R.drawable.ic_play);
				fastForwardButton.setImageResource(R.drawable.ic_fast_forward);
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Dispatch the commands
		switch(v.getId())
		{
		case R.id.play:
			togglePlay();
			break;
		case R.id.step:
			stepForward();
			break;
		case R.id.fastForward:
			toggleFastForward();
			break;
		}
	}
	
	/**
	 * Sets the world simulator to send the commands to.
	 * @param simulator The world simulator to send the commands to
	 */
	public void setWorldSimulator(WorldUpdater simulator)
	{
		worldSimulator = simulator;
	}
	
	/**
	 * The mode is passed on unchecked, then the icons follow it.
	 */
	public void setWorldState(int mode)
	{
		if(worldSimulator != null)
			worldSimulator.setMode(mode);
		updateIcons();
	}
}
