/*
 * Handles a mouse click on the back arrow: it clears active and redraws the current selection,
 * which hides every panel and shows the credits again.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class BackListener extends ClickListener {
	
	final MenuScreen menu ;
	
	BackListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		MenuScreen.active = false;
		menu.setSelection(MenuScreen.selection);
	}
}
