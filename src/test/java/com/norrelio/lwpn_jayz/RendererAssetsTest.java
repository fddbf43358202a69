/*
 * Checks the wallpaper's shipped assets and AnimatedSprite timing against the real files under
 * src/main/assets/data, with no GL context. atlas builds a TextureAtlas from the pack file, and
 * the sprite tests feed update explicit time steps, then read frameIndex, playing and the texture
 * coordinates.
 */
package com.norrelio.lwpn_jayz;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;

import java.io.File;

import org.junit.Test;

public class RendererAssetsTest {
	
	private static final File DATA = new File("src/main/assets/data");
	
	static TextureAtlas atlas() {
		FileHandle dir = new FileHandle(DATA);
		TextureAtlasData data = new TextureAtlasData(dir.child("pack"), dir, false);
		// Each page gets this same 256 by 256 mock, so the atlas uses it instead of loading the
		// page image, and region coordinates are computed against that size.
		Texture texture = mock(Texture.class);
		when(texture.getWidth()).thenReturn(256);
		when(texture.getHeight()).thenReturn(256);
		for (TextureAtlasData.Page page : data.getPages()) {
			page.texture = texture;
		}
		return new TextureAtlas(data);
	}
	
	@Test
	public void everyPictureHasTheFramesTheRendererAsksFor() {
		TextureAtlas atlas = atlas();
		// A null frame means the atlas lacks a region that pic + i asks for at that frame count.
		int[] frameCounts = {12, 7, 10};
		for (int i = 0; i < 3; i++) {
			for (TextureAtlas.AtlasRegion frame : new AnimatedSprite(atlas, "pic" + i, frameCounts[i]).frames) {
				assertNotNull("pic" + i, frame);
			}
		}
	}
	
	@Test
	public void spriteAdvancesAfterTheFrameDurationWrapsAndKeepsItsFlip() {
		AnimatedSprite sprite = new AnimatedSprite(atlas(), "pic1", 7);
		sprite.setFrameRate(2);
		sprite.flip(true, false);
		sprite.start();
		
		// At 2 frames per second a frame lasts 0.5 s: exactly 0.5 keeps frame 0, and the extra
		// 0.01 moves on to frame 1.
		sprite.update(0.5f);
		assertEquals(0, sprite.frameIndex);
		sprite.update(0.01f);
		assertEquals(1, sprite.frameIndex);
		// Flipped on x, the sprite's left U is the frame's right edge, U2.
		assertEquals(sprite.frames[1].getU2(), sprite.getU(), 0);
		assertTrue(sprite.isFlipX());
		for (int i = 0; i < 6; i++) {
			// One frame per step: 1 + 6 = 7 wraps to frame 0 of 7, with the sprite still playing.
			sprite.update(0.6f);
		}
		assertEquals(0, sprite.frameIndex);
		assertTrue(sprite.playing);
	}
	
	@Test
	public void nonLoopingSpriteStopsOnFrameZero() {
		AnimatedSprite sprite = new AnimatedSprite(atlas(), "pic2", 10);
		sprite.looping = false;
		sprite.start();
		for (int i = 0; i < 10; i++) {
			sprite.update(1.1f);
		}
		assertFalse(sprite.playing);
		assertEquals(0, sprite.frameIndex);
		assertEquals(sprite.frames[0].getV(), sprite.getV(), 0);
	}
	
	@Test
	public void snowEffectLoadsAndItsImageIsShipped() {
		ParticleEffect effect = new ParticleEffect();
		effect.loadEmitters(new FileHandle(new File(DATA, "snowparticle.p")));
		ParticleEmitter snow = effect.getEmitters().get(0);
		
		assertTrue(snow.getVelocity().getHighMax() > 0);
		assertTrue(snow.getLife().getHighMax() > 0);
		assertTrue(snow.getEmission().getHighMax() > 0);
		assertTrue(snow.getMaxParticleCount() > 0);
		// The image path in the .p file is resolved against the data folder.
		assertTrue(new File(DATA, snow.getImagePath()).isFile());
	}
}
