/*
 * Handles a mouse click on the OPTIONS item: it highlights the item and shows only the audio
 * button on the right. active stays unchanged, so clicking the audio button is what gives the
 * panel focus.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class OptionsSelectListener extends ClickListener {
	
	final MenuScreen menu ;
	
	OptionsSelectListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		menu.setSelection(MenuSelection.OPTIONS);
		menu.creditsImage.setVisible(false);
		menu.creditsGroup.setVisible(false);
		menu.setPlayerButtonsVisible(false);
		menu.setSfxVisible(true);
		menu.helpImage.setVisible(false);
	}
}
