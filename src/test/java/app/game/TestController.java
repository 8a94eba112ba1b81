/*
 * Stands in for a gamepad by sitting in Controllers' list, so code that walks that list adds its
 * listeners here. press and move set the state that getButton and getAxis report, then notify
 * every registered listener on the render thread through GameHarness.run. The remaining Controller
 * queries return fixed neutral values.
 */
package app.game;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * A pad that the tests plug in, since none is attached here: it sits in Controllers' list, so the
 * screens register with it, and it sends its events to those listeners on the render thread.
 */
public final class TestController implements Controller {

	private final Array<ControllerListener> listeners = new Array<ControllerListener>();
	/**
	 * Button codes 0–255 and axis codes 0–7; larger codes throw ArrayIndexOutOfBoundsException.
	 */
	private final boolean[] buttons = new boolean[256];
	private final float[] axes = new float[8];

	/** Plugs a new pad in; screens shown from now on take it. */
	public static TestController plugIn() {
		return GameHarness.run(() -> {
			TestController controller = new TestController();
			Controllers.getControllers().add(controller);
			return controller;
		});
	}

	public void press(final int button) {
		GameHarness.run(() -> {
			buttons[button] = true;
			// The button reads as pressed during buttonDown and released during buttonUp, as with
			// a real press. Each loop walks a copy, so a listener may add or remove listeners
			// while it is being notified.
			for (ControllerListener listener : new Array<ControllerListener>(listeners)) listener.buttonDown(this, button);
			buttons[button] = false;
			for (ControllerListener listener : new Array<ControllerListener>(listeners)) listener.buttonUp(this, button);
		});
	}

	public void move(final int axis, final float value) {
		GameHarness.run(() -> {
			// The value stays until the next move on the same axis.
			axes[axis] = value;
			for (ControllerListener listener : new Array<ControllerListener>(listeners)) listener.axisMoved(this, axis, value);
		});
	}

	public int listenerCount() {
		// Read on the render thread, the same thread that adds and removes listeners.
		return GameHarness.run(() -> listeners.size);
	}

	@Override
	public boolean getButton(int buttonCode) {
		return buttons[buttonCode];
	}

	@Override
	public float getAxis(int axisCode) {
		return axes[axisCode];
	}

	@Override
	public PovDirection getPov(int povCode) {
		return PovDirection.center;
	}

	@Override
	public boolean getSliderX(int sliderCode) {
		return false;
	}

	@Override
	public boolean getSliderY(int sliderCode) {
		return false;
	}

	@Override
	public Vector3 getAccelerometer(int accelerometerCode) {
		return Vector3.Zero;
	}

	@Override
	public void setAccelerometerSensitivity(float sensitivity) {
	}

	@Override
	public String getName() {
		return "test pad";
	}

	@Override
	public void addListener(ControllerListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(ControllerListener listener) {
		// Removal is by identity, so only that exact listener instance is dropped.
		listeners.removeValue(listener, true);
	}
}
