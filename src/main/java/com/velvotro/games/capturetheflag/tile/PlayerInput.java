/*
 * Turns keyboard and controller events into one knight's movement flags and queued attacks.
 * keyDown and keyUp map player 1 to WASD with Q and E, and player 2 to the arrow keys with right
 * Shift and right Ctrl. axisMoved and buttonDown handle controllers; buttonDown also toggles
 * GameScreen.gameOver and switches screens through GameApp. Movement flags stay set until a
 * release or a new reading clears them, while shots are one-shot requests that the knight consumes
 * on its next update.
 */
package com.velvotro.games.capturetheflag.tile;

import com.velvotro.games.capturetheflag.menu.GameScreen;
import com.velvotro.games.capturetheflag.menu.MenuScreen;
import com.velvotro.games.capturetheflag.menu.ReadyScreen;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.math.Vector3;
import app.game.GameApp;

public final class PlayerInput implements InputProcessor, ControllerListener {
	
	/**
	 * A value of 1 selects the left-hand key set and 2 the right-hand one; any other value
	 * responds only to Escape.
	 */
	private int playerIndex;
	private Knight knight;
	
	public PlayerInput(int playerIndex, Knight unit) {

		this.playerIndex = playerIndex;
		this.knight = unit;
		
	}
	public final Knight getKnight() {
		return knight;
	}
	
	@Override
	public final boolean accelerometerMoved(final Controller controller, final int accelerometerCode, final Vector3 value) {
		return false;
	}

	@Override
	public final boolean axisMoved(Controller controller, int index, float value) {
		
		// Both stick axes are read on every axis event, whichever index moved, with a dead zone of
		// 0.3; e.g. x = 0.5 and y = -0.1 sets moveRight and clears the other three. A positive y
		// means down.
		float x = controller.getAxis(0);
		float y = controller.getAxis(1);
		
		if (x > 0.3) {
			this.knight.moveRight = true;
		} else {
			this.knight.moveRight = false;
		}
		
		if (x < -0.3) {
			this.knight.moveLeft = true;
		} else {
			this.knight.moveLeft = false;
		}
		if (y > 0.3) {
			this.knight.moveDown = true;
		} else {
			this.knight.moveDown = false;
		}
		
		if (y < -0.3) {
			this.knight.moveUp = true;
		} else {
			this.knight.moveUp = false;
		}
		
		return false;

	}

	@Override
	public final boolean buttonDown(Controller controller, int buttonCode) {
		
		// Button A, or button 2, toggles gameOver. If the game is already over, it opens a
		// new ReadyScreen first. It returns at once, so nothing below runs for this press.
		if (buttonCode == Ouya.BUTTON_A || buttonCode == 2) {
			if (GameScreen.gameOver) {
				GameApp.getInstance().setScreen(new ReadyScreen());
				GameScreen.gameOver = false;

			} else {
				GameScreen.gameOver = true;

			}
			return true;
		}
		
		// Button 1 first clears a game-over state, and otherwise queues a shot.
		if(buttonCode == 1){
			if (GameScreen.gameOver) {
				GameScreen.gameOver = false;

			} else {
				this.knight.queueProjectile();
			}

		}
		
		// On that console, each button press re-reads the whole d-pad and sets all four movement
		// flags from it, so pressing any other button while the d-pad is released also stops
		// movement.
		if(Ouya.runningOnOuya){
			// player specific
			if(controller.getButton(Ouya.BUTTON_DPAD_RIGHT)){
				this.knight.moveRight = true;
			}
			else{
				this.knight.moveRight = false;
			}
			
			if(controller.getButton(Ouya.BUTTON_DPAD_LEFT)){
				this.knight.moveLeft = true;
			}
			else{
				this.knight.moveLeft = false;
			}
			
			if(controller.getButton(Ouya.BUTTON_DPAD_DOWN)){
				this.knight.moveDown = true;
			}
			else{
				this.knight.moveDown = false;
			}
			
			if(controller.getButton(Ouya.BUTTON_DPAD_UP)){
				this.knight.moveUp = true;
			}
			else{
				this.knight.moveUp = false;
			}
			
			if(controller.getButton(Ouya.BUTTON_O)){
				if (GameScreen.gameOver) {
					GameScreen.gameOver = false;

				} else {
					this.knight.queueProjectile();
				}

			}
			
			// The bomb stays queued until the knight stands on a SimpleTile.
			if(controller.getButton(Ouya.BUTTON_U)){
				this.knight.queueBomb();
			}
		}

		return false;
	}

	@Override
	public final boolean buttonUp(Controller controller, int buttonCode) {
		
		return false;
	}

	@Override
	public final void connected(Controller controller) {
		
	}

	@Override
	public final void disconnected(Controller controller) {
		
	}

	@Override
	public final boolean povMoved(Controller controller, int povCode, PovDirection value) {
		
		return false;
	}

	@Override
	public final boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		
		return false;
	}

	@Override
	public final boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		
		return false;
	}

	@Override
	public final boolean keyDown(int keycode) {
		
		// Escape returns to MenuScreen for either player.
		if (keycode == Keys.ESCAPE) {
			GameApp.getInstance().setScreen(new MenuScreen());
			return true;
		}

		if ((this.playerIndex == 1 && keycode == Keys.A) || (this.playerIndex == 2 && keycode == Keys.LEFT)) {
			this.knight.moveLeft = true;
			return true;
		}
		if ((this.playerIndex == 1 && keycode == Keys.D) || (this.playerIndex == 2 && keycode == Keys.RIGHT)) {
			this.knight.moveRight = true;
			return true;
		}
		if ((this.playerIndex == 1 && keycode == Keys.W) || (this.playerIndex == 2 && keycode == Keys.UP)) {
			this.knight.moveUp = true;
			return true;
		}
		if ((this.playerIndex == 1 && keycode == Keys.S) || (this.playerIndex == 2 && keycode == Keys.DOWN)) {
			this.knight.moveDown = true;
			return true;
		}
		// The fire keys have no keyUp case, because each press queues exactly one request.
		if ((this.playerIndex == 1 && keycode == Keys.Q) || (this.playerIndex == 2 && keycode == Keys.SHIFT_RIGHT)) {
			this.knight.queueProjectile();
			return true;
		}
		if ((this.playerIndex == 1 && keycode == Keys.E) || (this.playerIndex == 2 && keycode == Keys.CONTROL_RIGHT)) {
			this.knight.queueRocket();
			return true;
		}
		return false;
	}

	@Override
	public final boolean keyUp(int keycode) {
		
		// Releasing a movement key clears only that flag, so if both opposite keys are held and
		// one is released, the other keeps pushing.
		if ((this.playerIndex == 1 && keycode == Keys.A) || (this.playerIndex == 2 && keycode == Keys.LEFT)) {
			this.knight.moveLeft = false;
			return true;
		}
		if ((this.playerIndex == 1 && keycode == Keys.D) || (this.playerIndex == 2 && keycode == Keys.RIGHT)) {
			this.knight.moveRight = false;
			return true;
		}
		if ((this.playerIndex == 1 && keycode == Keys.W) || (this.playerIndex == 2 && keycode == Keys.UP)) {
			this.knight.moveUp = false;
			return true;
		}
		if ((this.playerIndex == 1 && keycode == Keys.S) || (this.playerIndex == 2 && keycode == Keys.DOWN)) {
			this.knight.moveDown = false;
			return true;
		}

		return false;
	}

	@Override
	public final boolean keyTyped(char character) {
		
		return false;
	}

	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		
		return false;
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		
		return false;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		
		return false;
	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		
			return false;
	}

	@Override
	public final boolean scrolled(int amount) {
		
		return false;
	}

}
