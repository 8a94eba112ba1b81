/*
 * Click listener that, on any click of the actor it is attached to, asks the GameApp singleton to
 * replace the current screen with a new GameScreen.
 */
package com.velvotro.games.capturetheflag.menu;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.GameApp;

final class NewGameClickListener extends ClickListener {

    final GameOverScreen screen;

    NewGameClickListener(GameOverScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void clicked(InputEvent event, float x, float y) {
        GameApp.getInstance().setScreen(new GameScreen());
    }
}
