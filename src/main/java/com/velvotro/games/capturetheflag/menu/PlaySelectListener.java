/*
 * Handles a mouse click on the PLAY item: it highlights the item and reveals the player-count
 * buttons, hiding credits, help and audio. These calls follow setSelection so they replace the
 * idle layout it applies when not active.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class PlaySelectListener extends ClickListener {
	
	final MenuScreen menu ;
	
	PlaySelectListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		menu.setSelection(MenuSelection.PLAY);
		menu.creditsImage.setVisible(false);
		menu.creditsGroup.setVisible(false);
		menu.setPlayerButtonsVisible(true);
		menu.setSfxVisible(false);
		menu.helpImage.setVisible(false);
	}
}
