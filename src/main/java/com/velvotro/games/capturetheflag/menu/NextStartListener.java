/*
 * Clicking the next arrow starts the game straight away, whatever the current selection or focus.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class NextStartListener extends ClickListener {
	
	final MenuScreen menu ;
	
	NextStartListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		MenuScreen.startGame();
	}
}
