/*
 * Click handler that leaves for a newly built main menu screen through GameApp's single instance.
 */
package com.velvotro.games.capturetheflag.menu;

import app.game.GameApp;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

final class ReadyBackClickListener extends ClickListener {
    private final ReadyScreen screen;

    ReadyBackClickListener(ReadyScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        // The menu is a new instance on every click, not one reused from before.
        GameApp.getInstance().setScreen(
                new MenuScreen());
    }
}
