/*
 * Fixes the order for drawing any Actor. First it saves the batch's alpha and blend functions and
 * applies the entity's own. Then the subclass's drawEntity runs, followed by the view overlay for
 * a Unit's sorted modifiers or an Entity's sorted children. Finally the saved alpha and blend
 * functions are put back.
 */
package app.render.entity;

import app.scene.camera.CameraHolder;
import app.scene.camera.CameraSceneApi;
import game.entities.Entity;
import game.world.entity.Actor;
import game.world.entity.Unit;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public abstract class EntityRenderer<T extends Actor> extends CameraHolder {

	public EntityRenderer(CameraSceneApi view) {
		super(view);
	}
	
	public final void render(final T entity, final SpriteBatch canvas) {
        // Saving these lets each entity's blend and alpha settings end with its own render call.
        float a = canvas.getColor().a;
        int src = canvas.getBlendSrcFunc();
        int dst = canvas.getBlendDstFunc();
        	canvas.setBlendFunction(entity.getSrcBlend(), entity.getDstBlend());
        	// The tint is set to white with the entity's alpha, so drawing code sees only the
        	// opacity change.
        	canvas.setColor(1, 1, 1, entity.getAlpha());

        // draw game entity
        drawEntity(entity, canvas);

        // draw object overlay effects
        if (entity instanceof Unit) {
	        // The Unit check comes first, so an actor that is both a Unit and an Entity gets only
	        // its modifiers drawn, not its children.
	        for (final Entity e : ((Unit)entity).getSortedModifiers()) {
	            getView().getOverlay().render(e, canvas);
	        }
        }
        
        // draw entity overlay effects
        else if (entity instanceof Entity) {
	        for (final Entity e : ((Entity)entity).getSortedChildren()) {
	            getView().getOverlay().render(e, canvas);
	        }
        }

        // restore previous opacity and blend function
        canvas.setColor(1, 1, 1, a);
        // Restoring the blend function last leaves the batch as the caller had it for the next
        // entity.
        canvas.setBlendFunction(src, dst);
	}

	public abstract void drawEntity(final T entity, final SpriteBatch canvas);
}
