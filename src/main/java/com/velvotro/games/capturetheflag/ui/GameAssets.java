package com.velvotro.games.capturetheflag.ui;

import app.game.ResourceManager;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

/**
 * Loads the atlas and every sound and music track into static fields that the whole game reads.
 */
public final class GameAssets extends ResourceManager {

	/** Different music instances and sound effects to be played during the game. */
	public static Sound winSound, hitSound;
	public static Music backgroundMusic;
	public static Sound coinPickSound, projectileHitSound, darkCoinSound, flagPickSound, explosionSound,
			shootSound, teleportSound, healSound, bounceSound;

	/**
	 * Generate the instance with the texture atlas and load the sound and
	 * music assets.
	 */
	public GameAssets() {
		// The texture atlas path is handed to ResourceManager.
		super("buch/gfxAtlas.txt");
		winSound = Gdx.audio.newSound(Gdx.files.internal("sound/winFlag.ogg"));
		hitSound = Gdx.audio.newSound(Gdx.files.internal("sound/hit.ogg"));
		// hitSound, projectileHitSound and darkCoinSound each load the same file as separate Sound
		// objects.
		projectileHitSound = Gdx.audio.newSound(Gdx.files.internal("sound/hit.ogg"));
		explosionSound = Gdx.audio.newSound(Gdx.files.internal("sound/explosion.ogg"));
		coinPickSound = Gdx.audio.newSound(Gdx.files.internal("sound/coinPick.ogg"));
		flagPickSound = Gdx.audio.newSound(Gdx.files.internal("sound/flagPick.ogg"));
		shootSound = Gdx.audio.newSound(Gdx.files.internal("sound/shoot.ogg"));
		darkCoinSound = Gdx.audio.newSound(Gdx.files.internal("sound/hit.ogg"));
		teleportSound = Gdx.audio.newSound(Gdx.files.internal("sound/teleport.ogg"));
		healSound = Gdx.audio.newSound(Gdx.files.internal("sound/heal.ogg"));
		bounceSound = Gdx.audio.newSound(Gdx.files.internal("sound/bounce.ogg"));
		// Music is streamed, unlike Sound, which is held in memory. Constructing again reassigns
		// every static here.
		backgroundMusic = Gdx.audio.newMusic(Gdx.files.internal("music/Klockworx.ogg"));
	}
}
