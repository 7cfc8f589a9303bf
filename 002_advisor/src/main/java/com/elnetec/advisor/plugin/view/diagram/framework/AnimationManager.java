/*
 * Drives a timed move animation. startAnimation records start and end times and starts a Swing
 * Timer; each 40 ms tick asks the AnimationListener to repaint, and the final tick stops the timer
 * and calls animationEnded before that repaint. Painting code calls calculateAnimationFactor once
 * per frame and then getAnimatedPosition for each item, which blends a start point toward a target
 * using the shared factor. Until the first calculateAnimationFactor call the factor is 0, which
 * yields the target itself.
 */
package com.elnetec.advisor.plugin.view.diagram.framework;

import com.elnetec.advisor.plugin.view.diagram.util.Java2DUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Timer;

public class AnimationManager
{
	private double animationFactor;
	private double startTime;
	private double endTime;
	private boolean animating;
	private Timer timer;
	
	private AnimationListener animationListener;
	
	public AnimationManager(AnimationListener animationListener)
	{
		this.animationListener = animationListener;
	}
	/**
	 * @return Returns the animationFactor.
	 */
	public double getAnimationFactor()
	{
		return animationFactor;
	}
	/**
	 * @return Returns the animating.
	 */
	public boolean isAnimating()
	{
		return animating;
	}
	/**
	 * A call made while an animation is running is ignored. animationLength counts in milliseconds
	 * because it is added to System.currentTimeMillis().
	 */
	public void startAnimation(double animationLength)
	{
		if (!animating)
		{
			startTime = System.currentTimeMillis();
			endTime = startTime + animationLength;
			timer = new Timer(40, new TimerListener());
			animating = true;
			timer.start();
		}
	}
	public Rectangle2D getAnimatedPosition(
		Point2D animationStart,
		Rectangle2D targetCoordinate)
	{
		return Java2DUtils.setLocation(targetCoordinate,
			getAnimatedCoordinate(targetCoordinate.getX(), animationStart.getX()),
			getAnimatedCoordinate(targetCoordinate.getY(), animationStart.getY()));
	}
	/**
	 * Maps the elapsed fraction to a factor that falls from 1 to 0: quadratic in the first half,
	 * square root in the second. At 25% elapsed it is 1-0.5²·0.5=0.875, at 50% it is 0.5, at 75%
	 * it is 0.5-√0.5·0.5≈0.146, and at the end it is 0. When not animating the factor is 1, so
	 * getAnimatedCoordinate then returns the start coordinate.
	 */
	public void calculateAnimationFactor()
	{
		if (animating)
		{
			double now = System.currentTimeMillis();
			double point = Math.min(1.0, (now - startTime) / (endTime - startTime));
			if (point <= .5)
			{
				double x = point / .5;
				animationFactor = 1.0 - x * x * 0.5;
			}
			else
			{
				double x = (point - 0.5) / 0.5;
				animationFactor = -Math.sqrt(x) * 0.5 + 0.5;
			}
		}
		else
		{
			animationFactor = 1;
		}
	}
	public Rectangle2D getAnimatedPosition2(
		Point2D animationStart,
		Rectangle2D finalCoordinates)
	{
		return Java2DUtils.setLocation(finalCoordinates,
			getAnimatedCoordinate(finalCoordinates.getX(), animationStart.getX()),
			getAnimatedCoordinate(finalCoordinates.getY(), animationStart.getY()));
	}
	
	/**
	 * Linear blend: factor 1 gives the start and 0 gives the final value. With final 100, start 40
	 * and factor 0.25 the result is 100+0.25·(40-100)=85.
	 */
	private double getAnimatedCoordinate(double finalCoordinate, double startCoordinate)
	{
		return finalCoordinate + animationFactor * (startCoordinate - finalCoordinate);
	}

	/**
	 * Runs on the Swing event thread. repaint is still called on the last tick, after the
	 * animation is marked ended.
	 */
	class TimerListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			double now = System.currentTimeMillis();
			if (now >= endTime)
			{
				timer.stop();
				animating = false;
				animationListener.animationEnded();
			}
			animationListener.repaint();
		}
	}
	public interface AnimationListener
	{
		void repaint();
		
		void animationEnded();
	}
}
