/*
 * Shows an animation by swapping among atlas regions that share one name, indexed 0 to
 * frameCount-1, and keeps any requested flip across frame changes. After start() arms it, each
 * update(delta) adds to the elapsed time and moves ahead at most one frame once that time passes
 * the frame duration. The new frame goes through setRegion, which applies the stored flip again.
 */
package com.norrelio.lwpn_jayz;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public final class AnimatedSprite extends Sprite {
	
	protected final TextureAtlas atlas;
	
	protected int frameIndex;
	/**
	 * Seconds since the last frame change. It is reset to 0 on each change, so any time over the
	 * frame duration is dropped.
	 */
	protected float elapsed;
	
	/**
	 * Seconds per frame. It stays at 1 until setFrameRate is called.
	 */
	protected float frameDuration;
	
	protected TextureAtlas.AtlasRegion[] frames;
	
	protected boolean playing;
	protected boolean looping;	
	
	/**
	 * The last flip passed to flip(), kept so setRegion can apply it to every new frame.
	 */
	protected boolean flipX;
	protected boolean flipY;
	
	public AnimatedSprite(TextureAtlas atlas, String name, int frameCount) {
		super(atlas.findRegion(name, 0));
		this.atlas = atlas;
		
		frameDuration = 1;
		playing = false;
		looping = true;
		flipX = false;
		flipY = false;
		
		frames = new TextureAtlas.AtlasRegion[frameCount];
		
		for (int i=0; i<frameCount; i++) {
			frames[i] = atlas.findRegion(name, i);
		}		
		frameIndex = 0;
	}
	
	public void setFrameRate(int frameRate) {
		// A rate of 6 gives about 0.1667 s per frame. A rate of 0 gives float infinity, so the
		// frame never changes.
		frameDuration = 1f / frameRate;
	}
	
	public void start() {
		playing = true;
		elapsed = 0;
	}
	
	public void update(float deltaTime) {
		if (playing) {
			boolean setRegion = false;
			elapsed += deltaTime;
			// At 6 frames per second and 60 updates per second (delta about 0.0167 s), the 11th
			// update passes 0.1667 s and moves one frame ahead.
			if (elapsed > frameDuration) {
				elapsed = 0;
				setRegion = true;
				frameIndex++;
				if (frameIndex >= frames.length) {
					// A non-looping run stops here and goes back to frame 0, which is still shown
					// because setRegion is already true.
					if (!looping) {
						playing = false;
						elapsed = 0;
						frameIndex = 0;
					}
					else {
						frameIndex = 0;
					}
				}
			}
			if (setRegion) {
				setRegion(frames[frameIndex]);
			}
		}
	}
	
	@Override
	public void setRegion(TextureRegion region) {
		super.setRegion(region);
		// Setting a new region would otherwise drop the flip, so the stored flags are applied
		// again each time.
		super.flip(flipX, flipY);
	}
	
	@Override
	public void flip(boolean x, boolean y) {
		flipX = x;
		flipY = y;
		super.flip(flipX, flipY);
	}
}
