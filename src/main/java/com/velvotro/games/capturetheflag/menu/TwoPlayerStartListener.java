/*
 * Clicking the 2 PLAYER background starts the game; MenuScreen gives the 3 and 4 player
 * backgrounds no click listener.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class TwoPlayerStartListener extends ClickListener {
	
	final MenuScreen menu ;
	
	TwoPlayerStartListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		MenuScreen.startGame();
	}
}
