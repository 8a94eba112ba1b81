/*
 * Turns libGDX raw input and gesture events into camera moves, zoom changes and taps routed to
 * world entities. Drags pan the camera, scaled by zoom; pinches and mouse scrolling change zoom;
 * taps are mapped from screen space into world space and offered to entities and their modifiers.
 * touchDown records the zoom at the start of a gesture in zoomLevel, and zoom() scales from that
 * snapshot, so a touchDown must come before the pinch it belongs to. Most handlers return false,
 * which lets other processors in a chain see the same event.
 */
package app.input;

import app.core.util.MathUtil;
import app.game.GameApp;
import app.scene.camera.CameraSceneApi;
import app.view.bounds.BoundedObject;
import app.world.GameWorld;
import game.entities.Entity;
import game.world.entity.Structure;
import game.world.entity.Unit;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

public final class MapInputController implements MapInputListener, InputProcessor, GestureDetector.GestureListener {
	/**
	 * Camera zoom captured at touchDown. zoom() multiplies the pinch ratio by this value so each
	 * callback scales from the gesture's start, not from the previous callback's result.
	 */
	private float							zoomLevel				= 1f;
	private GameWorld						gameWorld;
	/**
	 * While this is non-null, pan leaves the camera still, and touchUp clears it and reports the
	 * event as consumed.
	 */
	private BoundedObject					draggedWidget			= null;
	/**
	 * Virtual-space position of the most recent touchDown, kept as a copy.
	 */
	private Vector2							lastTouch				= new Vector2(
																			0,
																			0);
	private CameraSceneApi	camera;

	public MapInputController(CameraSceneApi camera, GameWorld gameWorld) {
		this.camera = camera;
		this.gameWorld = gameWorld;
	}

	@Override
	public final boolean fling(float velocityX, float velocityY, int button) {
		for (BoundedObject widget : gameWorld.getWidgets()) {
			if (widget.getBounds().contains(lastTouch.x, lastTouch.y)) {
			}
		}
		return false;

	}

	@Override
	public final boolean longPress(float screenX, float screenY) {
		Vector2 tmp = GameApp.toVirtual(new Vector2(screenX, screenY));
		for (BoundedObject widget : gameWorld.getWidgets()) {
			if (widget.getBounds().contains(tmp.x, tmp.y)) {
			}
		}
		return false;

	}

	@Override
	public final boolean pan(float screenX, float screenY, float deltaX, float deltaY) {
		Vector2 tmp = GameApp.toVirtual(new Vector2(screenX, screenY));
		for (BoundedObject widget : gameWorld.getWidgets()) {
			if (widget.getBounds().contains(tmp.x, tmp.y)) {
			}
		}
		if (draggedWidget == null) {
			// Drag deltas arrive in real screen pixels. MathUtil.proportion converts them between
			// the real and virtual dimension, and multiplying by zoom makes one finger pixel move
			// the camera further when zoomed out.
			float pDeltaX = MathUtil.proportion(deltaX, GameApp.getRealWidth(), GameApp.getVirtualWidth())
					* camera.getZoom();
			float pDeltaY = MathUtil.proportion(deltaY, GameApp.getRealHeight(), GameApp.getVirtualHeight())
					* camera.getZoom();
			// libGDX screen y grows downward, so the y delta is negated before it reaches the
			// camera.
			camera.pan(new Vector2(pDeltaX, -pDeltaY));
		}
		return false;
	}

	@Override
	public final boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public final boolean tap(float screenX, float screenY, int count, int button) {
		// This stays false, so the method returns true only through an early return when an entity
		// or modifier accepts the tap.
		boolean inputConsumed = false;
		Vector2 tmp = GameApp.toVirtual(new Vector2(screenX, screenY));
		for (BoundedObject widget : gameWorld.getWidgets()) {
			if (widget.getBounds().contains(tmp.x, tmp.y)) {
			}
		}
		// minX..maxX is the visible span at the current zoom, centred on the screen. With virtual
		// width 800 and zoom 0.5, halfWidth is 400 and the span is 200..600. The (int) casts drop
		// fractions before remapping.
		float halfWidth = GameApp.getVirtualWidth() / 2;
		float minX = halfWidth - camera.getZoom() * halfWidth;
		float maxX = halfWidth + camera.getZoom() * halfWidth;
		// Shifting by the camera position minus halfWidth turns the remapped screen offset into a
		// world x coordinate.
		tmp.x = camera.getCameraPosition().x
				- halfWidth
				+ MathUtil.remap((int) tmp.x, GameApp.getVirtualWidth(), (int) minX, (int) maxX);
		float halfHeight = GameApp.getVirtualHeight() / 2;
		float minY = halfHeight - camera.getZoom() * halfHeight;
		float maxY = halfHeight + camera.getZoom() * halfHeight;
		tmp.y = camera.getCameraPosition().y
				- halfHeight
				+ MathUtil.remap((int) tmp.y, GameApp.getVirtualHeight(), (int) minY, (int) maxY);

		// The viewport origin is removed so the point is in the same space as the hit tests below.
		tmp.x -= camera.getViewport().x;
		tmp.y -= camera.getViewport().y;
		Array<Unit> entities = gameWorld.getAllEntities();
		// Entities are tried in getAllEntities order. The first entity or modifier whose onTap
		// returns true ends the search with true.
		for (int i = 0; i < entities.size; i++) {
			Unit entity = entities.get(i);

			// && binds tighter than ||. A structure is hit through its grid's cells, and any other
			// unit through its bounds rectangle.
			if (entity instanceof Structure
					&& ((Structure) entity).getGrid().containsPoint(tmp.x, tmp.y) || !(entity instanceof Structure)
					&& entity.getBounds().contains(tmp.x, tmp.y)) {
				// A hit entity whose onTap returns false is neither deselected nor checked for
				// modifier hits. The loop simply moves on to the next entity.
				if (entity.onTap(gameWorld)) {
					return true;
				}
			} else {
				// Every entity the tap missed loses its selection, though its modifiers may still
				// take the tap below.
				if (entity.isSelected()) {
					entity.deselect();
				}
				for (int j = 0; j < entity.getSortedModifiers().size; j++) {
					Entity component = entity.getSortedModifiers().get(j);

					// Edges are inclusive. For example, a modifier at x 10 with width 20 accepts
					// any tap with x from 10 to 30.
					if (component != null && tmp.x >= component.getPosition().x
							&& tmp.x <= component.getPosition().x + component.getWidth()
							&& tmp.y >= component.getPosition().y
							&& tmp.y <= component.getPosition().y + component.getHeight()) {
						if (component.onTap(gameWorld)) {
							return true;
						}
					}
				}
			}
		}
		return inputConsumed;

	}

	@Override
	public final boolean zoom(float initialDistance, float distance) {
		// The ratio is start distance over current distance. Fingers spreading from 100 to 200
		// with zoomLevel 1 give zoom 0.5, and pinching back to 50 gives 2.
		camera.setZoom((initialDistance / distance) * zoomLevel);
		return true;

	}

	@Override
	public final boolean keyDown(int keycode) {
		return false;

	}

	@Override
	public final boolean keyTyped(char character) {
		return false;

	}

	@Override
	public final boolean keyUp(int keycode) {
		return false;

	}

	@Override
	public final boolean mouseMoved(int screenX, int screenY) {
		Vector2 tmp = GameApp.toVirtual(new Vector2(screenX, screenY));
		for (BoundedObject widget : gameWorld.getWidgets()) {
			if (widget.getBounds().contains(tmp.x, tmp.y)) {
			}
		}
		return false;

	}

	@Override
	public final boolean scrolled(int amount) {
		// Each scroll unit changes zoom by 0.01. amount 3 adds 0.03, and negative amounts lower
		// it.
		camera.setZoom(camera.getZoom() + (amount / 100.0f));
		return true;

	}
	@Override
	public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
		Vector2 tmp = GameApp.toVirtual(new Vector2(screenX, screenY));
		lastTouch = tmp.cpy();
		for (BoundedObject widget : gameWorld.getWidgets()) {
			if (widget.getBounds().contains(tmp.x, tmp.y)) {
			}
		}
		// Snapshot used by zoom() for the pinch that may follow this touch.
		this.zoomLevel = camera.getZoom();
		return false;
	}

	@Override
	public final boolean touchDragged(int screenX, int screenY, int pointer) {
		Vector2 tmp = GameApp.toVirtual(new Vector2(screenX, screenY));
		for (BoundedObject widget : gameWorld.getWidgets()) {
			if (widget.getBounds().contains(tmp.x, tmp.y)) {
			}
		}
		return false;
	}

	@Override
	public final boolean touchDown(float screenX, float screenY, int pointer, int button) {
		// The gesture detector's float touchDown truncates to int and delegates here, so both
		// input paths record lastTouch and zoomLevel the same way.
		return touchDown((int) screenX, (int) screenY, pointer, button);
	}

	@Override
	public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
		Vector2 tmp = GameApp.toVirtual(new Vector2(screenX, screenY));
		// With no dragged widget the release is left unconsumed. Otherwise the drag ends and the
		// event is consumed.
		if (draggedWidget == null) {
			for (BoundedObject widget : gameWorld.getWidgets()) {
				if (widget.getBounds().contains(tmp.x, tmp.y)) {
				}
			}
			return false;
		}
		this.draggedWidget = null;
		return true;
	}

	@Override
	public final boolean panStop(float x, float y, int pointer, int button) {
		return false;

	}
}
