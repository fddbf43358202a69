/*
 * Draws the wallpaper, with one animated picture filling a 32×48-unit camera view and an optional
 * snow particle layer drawn over it in screen pixels. create() builds the sprites and the particle
 * effect first, then reads every preference, because that handler needs both to exist. Preference
 * changes rescale the snow emitters starting from base values copied once from emitter 0, so
 * repeated changes do not build on each other. render() draws the active sprite and the snow, then
 * sleeps to pace frames. A tap in the upper quarter of the screen starts or stops the song.
 */
package com.norrelio.lwpn_jayz;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

public final class SnowRenderer extends InputAdapter implements SharedPreferences.OnSharedPreferenceChangeListener, ApplicationListener {
	
	private Context context;
	
	private SpriteBatch batch;
	private int fps;
	/**
	 * Target milliseconds per frame, set by the preference handler. render() sleeps off any part
	 * of it not yet used.
	 */
	private long frameDelayMs;
	private long frameTime;
	private long frameEnd;
	private TextureAtlas atlas;
	private Array<ParticleEmitter> emitters;
	/**
	 * The animations named pic0 to pic2. The frame count for each comes from the matching entry in
	 * frameCounts.
	 */
	private AnimatedSprite[] sprites = new AnimatedSprite[3];
	private int[] frameCounts = new int[] {12, 7, 10};
	private Music music;

	protected OrthographicCamera camera;

	private SharedPreferences prefs;
	private float snowSize;
	private float snowSpeed;
	private float snowDensity;
	private int imageIndex;
	private boolean snowEnabled;

	private ParticleEffect snowEffect;
	/**
	 * Base emitter values read once in create(). Each rebuild multiplies or divides these, not the
	 * current values.
	 */
	private float minVelocity, maxVelocity;
	private float maxLife, minLife;
	private int maxParticleCount;
	private float maxEmission;
	
	/**
	 * End time of the previous frame, including its sleep, so frameTime also counts the time
	 * between render calls.
	 */
	private long lastFrameTime = System.currentTimeMillis();
	
	public SnowRenderer(Context context) {		
		this.context = context;
	}
	
	public void render() {
		
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		
		camera.update();
		camera.apply(Gdx.gl10);
		// The camera matrix is set again each frame because the snow pass below replaces the batch
		// projection with pixel coordinates.
		batch.setProjectionMatrix(camera.combined);
		
		batch.begin();
		
		// Restarts a sprite whenever it has stopped, so every picture keeps repeating.
		if (!sprites[imageIndex].playing) {
			sprites[imageIndex].start();
		}
		
		sprites[imageIndex].update(Gdx.graphics.getDeltaTime());
		
		// The camera is centred at (0, 24) with a view of 32×48, so it covers x from -16 to 16 and
		// y from 0 to 48. A 32×48 sprite placed at (-16, 0) fills it exactly.
		sprites[imageIndex].setPosition(-16, 0);
		sprites[imageIndex].draw(batch);		
		
		batch.end();
		
		if (snowEnabled) {
			batch.getProjectionMatrix().setToOrtho2D(0,0,Gdx.graphics.getWidth(),Gdx.graphics.getHeight());
			
			batch.begin();
			
			// Settings change on the main thread and rebuild the emitter list, so drawing holds the
			// renderer's lock, as the change listener does.
			synchronized (this) {
				snowEffect.draw(batch, Gdx.graphics.getDeltaTime());
			}
			
			batch.end();			
		}
		
		frameEnd = System.currentTimeMillis();
		frameTime = (frameEnd - lastFrameTime);

		// With a 55 ms target, a frame that took 20 ms sleeps for 35 ms. A frame that took longer
		// than the target does not sleep.
		if(frameTime < frameDelayMs) {
			try {
				Thread.sleep(frameDelayMs - frameTime);
			}
			catch(InterruptedException ex) { }
		}			
		
		lastFrameTime = System.currentTimeMillis();
	}

	public void create() {
		
		camera = new OrthographicCamera(32, 48);
		camera.position.set(0, 24, 0);
					
		atlas = new TextureAtlas(Gdx.files.internal("data/pack"));

		for(int i = 0; i < sprites.length; i++) {
			// Each sprite uses the atlas regions named pic0, pic1 and pic2, with 12, 7 and 10
			// frames.
			sprites[i] = new AnimatedSprite(atlas, "pic" + i, frameCounts[i]);
			sprites[i].setSize(32, 48);
			sprites[i].setOrigin(0,24);
		}		

		snowEffect = new ParticleEffect();
		snowEffect.load(Gdx.files.internal("data/snowparticle.p"), Gdx.files.internal("data"));
		// Places the emitter origin half a screen to the left of the view and just above its top
		// edge, so flakes enter from above.
		snowEffect.setPosition(-0.5f * Gdx.graphics.getWidth(), 1.05f * Gdx.graphics.getHeight());

		// This is a separate list, so the emitters survive when the handler clears the effect's
		// own list and then adds each one back.
		emitters = new Array<ParticleEmitter>(snowEffect.getEmitters());

		minVelocity = emitters.get(0).getVelocity().getHighMin();
		maxVelocity = emitters.get(0).getVelocity().getHighMax();
		maxLife = emitters.get(0).getLife().getHighMax();
		minLife = emitters.get(0).getLife().getHighMin();
		maxParticleCount = emitters.get(0).getMaxParticleCount();
		maxEmission = emitters.get(0).getEmission().getHighMax();
		
		music = Gdx.audio.newMusic(Gdx.files.internal("music/song.mp3"));
		music.setLooping(false);

		prefs = context.getSharedPreferences("com.norrelio.lwpn_jayz", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// A null key makes the handler read every setting. The sprites and snowEffect must already
		// exist at this point, because the handler uses both.
		onSharedPreferenceChanged(prefs, null);

		batch = new SpriteBatch();
		Gdx.input.setInputProcessor(this);
	}
	
	public void dispose() {
		// The listener is removed first, so no later preference change can touch the effect after
		// it is disposed.
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		atlas.dispose();
		batch.dispose();
		snowEffect.dispose();
		music.dispose();
	}

	public boolean keyDown(int keycode) {
		return false;
	}

	public boolean keyTyped(char character) {
		return false;
	}

	public boolean keyUp(int keycode) {
		return false;
	}

	public boolean touchDown(int x, int y, int pointer, int button) {
		
		// Touch y is measured from the top of the screen. On an 800-pixel-high screen, only taps
		// with y under 200 toggle the music.
		boolean upperPart = y < Gdx.graphics.getHeight() / 4;

		if (upperPart) {
			if (!music.isPlaying()) {
				music.play();
			}
			else {
				music.stop();
			}
		}
		
		// Returning false leaves the touch event unconsumed.
		return false;
	}
	
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	public boolean scrolled(int amount) {
		return false;
	}

	public void pause() { }
	
	public void resume() { }

	public void resize(int width, int height) { }
		
	/**
	 * Synchronized to match the lock that render() holds while drawing the snow, because this
	 * method clears the emitter list and adds the emitters back.
	 */
	public synchronized void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		if (key == null || key.contentEquals("Snow")) {
			snowEnabled = prefs.getBoolean("Snow", true);
			// Turning snow on or off clears the key, so every setting below is read again,
			// including those changed while snow was off.
			key = null;
		}
		
		// read fps/image from preferenes 
		if (key == null || key.contentEquals("Image") || key.contentEquals("Fps")) {
			// Image must parse as 0, 1 or 2. Any other number throws
			// ArrayIndexOutOfBoundsException, and non-numeric text throws NumberFormatException.
			// Only the selected sprite gets the rate; the others keep their own.
			imageIndex = Integer.valueOf(prefs.getString("Image", "0"));
			fps = Integer.valueOf(prefs.getString("Fps", "6"));
			sprites[imageIndex].setFrameRate(fps);			
		}

		if(snowEnabled) {
			// With snow on, the delay uses at least 18 fps: fps 6 gives 1000/18 = 55 ms, and fps
			// 24 gives 41 ms. With snow off, fps 6 gives 166 ms, and fps 0 throws
			// ArithmeticException.
			frameDelayMs = (1000 / (fps > 18 ? fps : 18)) ;
		}
		else {
			frameDelayMs = (1000 / fps);
		}

		// Snow settings are read only while snow is on; turning it on clears the key above, so
		// changes made while it was off are read then.
		if (snowEnabled) {			
			if (key == null || key.contentEquals("Snow_size")) {
				snowSize = Float.valueOf(prefs.getString("Snow_size", "1"));
			}
			if (key == null || key.contentEquals("Snow_speed")) {
				snowSpeed = Float.valueOf(prefs.getString("Snow_speed", "1.3"));
			}
			if (key == null || key.contentEquals("Snow_density")) {
				snowDensity = Float.valueOf(prefs.getString("Snow_density", "4.5"));
			}
			if (key == null || key.contentEquals("Snow_size") || key.contentEquals("Snow_speed") || key.contentEquals("Snow_density")) {
				snowEffect.getEmitters().clear();
				for (ParticleEmitter e : emitters) {
					e.getSpawnWidth().setHigh(2 * Gdx.graphics.getWidth());
					// On a 720-pixel-wide screen at size 1, flake scale runs from 14.4 to 36
					// pixels.
					e.getScale().setHigh(0.02f * Gdx.graphics.getWidth() * snowSize, 0.05f * Gdx.graphics.getWidth() * snowSize);
					e.getScale().setLow(0.02f * Gdx.graphics.getWidth() * snowSize, 0.05f * Gdx.graphics.getWidth() * snowSize);
					// At speed 1.3, velocity is multiplied by 1.3 and life is divided by 1.3, so
					// flakes cover about the same distance before they expire.
					e.getVelocity().setHighMax(maxVelocity * snowSpeed);
					e.getVelocity().setHighMin(minVelocity * snowSpeed);
					e.getLife().setHighMin(minLife / snowSpeed);
					e.getLife().setHighMax(maxLife / snowSpeed);
					// At density 4.5, a base count of 100 becomes 450 (the result is truncated to
					// an int), and the emission rate is scaled by the same factor.
					e.setMaxParticleCount((int)(maxParticleCount * snowDensity));
					e.getEmission().setHighMax(maxEmission * snowDensity);					
					snowEffect.getEmitters().add(e);
				}
			}
		}		
	}
}
