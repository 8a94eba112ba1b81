/*
 * Entry point that opens an LWJGL window and runs a GameApp with a 320x180 virtual screen,
 * starting on the main menu. The backend runs the game loop on its own thread, so main returns
 * once the application is created.
 */
package com.velvotro.games.capturetheflag;

import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import app.core.util.Point;
import app.game.GameApp;

/**
 * Starts the game on the desktop: a window four times the 320x180 virtual screen, opening on the
 * main menu.
 */
public final class DesktopLauncher {

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Capture the Flag";
		// The same factor of 4 on both axes keeps virtual pixels square.
		config.width = 4 * 320;
		config.height = 4 * 180;
		// GameScreen builds its own GameRenderer, so the app is handed none.
		new LwjglApplication(new GameApp(null, Point.of(320, 180), new MenuScreen()), config);
	}
}
