/*
 * Clicking the banner starts the game at once through the static startGame, whatever menu item is
 * selected or focused.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class BannerStartListener extends ClickListener {
	
	final MenuScreen menu ;
	
	BannerStartListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		MenuScreen.startGame();
	}
}
