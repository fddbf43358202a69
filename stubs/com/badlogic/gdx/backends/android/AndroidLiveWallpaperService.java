package com.badlogic.gdx.backends.android;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.badlogic.gdx.ApplicationListener;

/**
 * Stand-in for libGDX's older live wallpaper service, whose GL surface and native library can't
 * run here. It draws nothing: each engine only asks for the config and listener, keeps the
 * listener and hands offset changes on to it.
 */
public abstract class AndroidLiveWallpaperService extends WallpaperService {
	
	public abstract ApplicationListener createListener();
	
	public abstract AndroidApplicationConfiguration createConfig();
	
	public abstract void offsetChange(ApplicationListener listener, float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset);
	
	@Override
	public Engine onCreateEngine() {
		return new AndroidWallpaperEngine();
	}
	
	public class AndroidWallpaperEngine extends Engine {
		
		public ApplicationListener listener;
		
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// The stub drops the config; libGDX passes it to its application.
			createConfig();
			listener = createListener();
		}
		
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			offsetChange(listener, xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}
	}
}
