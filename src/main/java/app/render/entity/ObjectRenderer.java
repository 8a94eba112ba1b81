package app.render.entity;

import app.core.util.MathUtil;
import app.game.GameApp;
import app.scene.camera.CameraScene;
import app.scene.camera.CameraSceneApi;
import game.entities.Entity;
import game.entities.EffectEntity;
import game.entities.EffectObject;
import game.world.entity.Actor;
import game.world.entity.Structure;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

/**
 * draws an entity tree: effect types draw themselves, others are placed relative to their world
 * and parent, then their children are drawn.
 */
public final class ObjectRenderer extends EntityRenderer<Actor> {
	
    public ObjectRenderer(final CameraSceneApi view) {
        super(view);
    }

    // draw object and its entity children
    private void drawObject(final Entity object, final SpriteBatch canvas) {
        
        // effect types draw themselves here and their children are not visited by this renderer.
        if (object instanceof EffectObject) {
            ((EffectObject)object).draw(canvas);
            
        } else if (object instanceof EffectEntity) {
        	((EffectEntity)object).draw(canvas);
        	
        } else {

	        // an entity with neither a name nor an animation draws nothing itself, but its
	        // children are still drawn.
	        if (object.getName() != null || object.hasAnimation()) {

	            // the region is looked up on both paths but only the non-animated draw reads it.
	            final TextureRegion region = getView().getAssets().getRegion(object.getName());

	            final float rotation = object.getRotation(); 

	            // absolute position from the world position
	            final Vector2 basePoint = object.getWorld().getPosition().cpy().add(object.getPosition());

		        // rotate object position around parent center
		        Vector2 pos = MathUtil.rotateAround(object.getWorld().getRotation(), basePoint, 
		                object.getWorld().getCenter());

		        // rotate object position around its center
		        pos = MathUtil.rotateAround(object.getWorld().getRotation(), pos.cpy()
		        		.add(object.getPivot()), pos).cpy().sub(object.getPivot());

	            if (object.getWorld() instanceof Structure) {
	                if (!((Structure)object.getWorld()).getGrid().isSquare()) {

	                    final Structure struct = ((Structure)object.getWorld());
	                    // shift only on non-square grids at exactly 90 or 270 degrees, by half a
	                    // tile per extra tile of grid width, e.g. tileSize 32 and grid width 128
	                    // give 16 * 3 = 48 on both axes.
	                    if (object.getWorld().getRotation() == 90) {
	                        pos.sub(
	                            (GameApp.tileSize / 2) * ((struct.getGrid().getWidth() / GameApp.tileSize) - 1), 
	                            (GameApp.tileSize / 2) * ((struct.getGrid().getWidth() / GameApp.tileSize) - 1)
	                        );
	                    } else if (object.getWorld().getRotation() == 270) {
	                    	// 270 moves the other way from 90.
	                    	pos.add(
	                            (GameApp.tileSize / 2) * ((struct.getGrid().getWidth() / GameApp.tileSize) - 1), 
	                            (GameApp.tileSize / 2) * ((struct.getGrid().getWidth() / GameApp.tileSize) - 1)
	                        );
	                    }
	                }
	            }

	            // final rotation is object rotation plus parent rotation
	            float finalRotation = rotation + object.getWorld().getRotation();

		        // only the direct parent's center and rotation are applied here.
		        if (object.hasParent()) {

			        // get parent absolute position by adding parent position to any grand parent position
		        	Entity parent = object.getParent();
			        // a parent with both sizes at -1 is rotated about its world's center instead
			        // of its own.
			        final Vector2 parentCenter = (parent.getWidth() == -1 && parent.getHeight() == -1) ? 
			        		parent.getWorld().getCenter().cpy() : 
			        		parent.getWorld().getPosition().cpy().add(parent.getCenter());

			        // rotate object position around parent center
			        pos = MathUtil.rotateAround(parent.getRotation(), pos, parentCenter);
			        
			        // rotate object position around its center
			        pos = MathUtil.rotateAround(parent.getRotation(), pos.cpy()
			        		.add(object.getPivot()), pos).cpy().sub(object.getPivot());
			        
			        finalRotation += object.getParent().getRotation();
		        }

	            if (object.hasAnimation()) {
	                ((CameraScene)getView()).getWidgets();
		            // width or height of -1 makes drawAnimation use the key frame's size.
		            AnimationRenderer.drawAnimation(canvas, object.getAnimation(), object.getStateTime(), pos, 
		                object.getWidth(), object.getHeight(), 
		                object.getPivot().x, object.getPivot().y, 
		                object.getScale(), object.getScale(), finalRotation);
		        } else {
		            // draw entity
		            canvas.draw(region, 
	                    pos.x, 
	                    pos.y,
	                    object.getPivot().x,
	                    object.getPivot().y,
	                    object.getWidth(),
	                    object.getHeight(),
	                    object.getScale(), object.getScale(), 
	                    finalRotation); 	            
		        }
	        }

            // draw children entities
            for (Entity child : object.getSortedChildren()) {
                // children draw after the parent, so the batch puts them on top of it.
                drawObject(child, canvas);
            }
        }
    }

    @Override
    public final void drawEntity(final Actor entity, final SpriteBatch canvas) {
        // the cast requires every Actor handed here to be an Entity.
        drawObject((Entity)entity, canvas);
    }
    
}
