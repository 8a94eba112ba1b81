/*
 * Handles a mouse click on the audio button: it cycles the audio setting, gives the panel focus,
 * then redraws through setSelection so the button background matches the new state.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class AudioToggleListener extends ClickListener {
	
	final MenuScreen menu ;
	
	AudioToggleListener (final MenuScreen menuScreen) {
		menu = menuScreen;
	}
	
	@Override
	public final void clicked(final InputEvent event, final float x, final float y) {
		menu.toggleAudio();
		MenuScreen.active = true;
		menu.setSelection(MenuScreen.selection);
	}
}
