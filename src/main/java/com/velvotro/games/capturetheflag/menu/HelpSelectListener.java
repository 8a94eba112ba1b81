/*
 * Handles a mouse click on the HELP item: it highlights HELP, then shows only the help image on
 * the right. The visibility calls come after setSelection so they override the idle layout it
 * applies, which would otherwise show the credits again.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class HelpSelectListener extends ClickListener {
	
	final MenuScreen menu ;
	
	HelpSelectListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		menu.setSelection(MenuSelection.HELP);
		menu.creditsImage.setVisible(false);
		menu.creditsGroup.setVisible(false);
		menu.setPlayerButtonsVisible(false);
		menu.setSfxVisible(false);
		menu.helpImage.setVisible(true);
	}
}
