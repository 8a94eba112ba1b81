/*
 * Draws one Actor, treated as a Unit, either as the current frame of its animation or as its named
 * texture region, and gives Structures their own size and pivot handling. Structure sizes make up
 * for scaling, and their pivot is adjusted on non-square grids. When the debug overlay flag is set
 * it also marks each STATIC or reserved cell of a Structure's grid. Callers reach drawEntity
 * through EntityRenderer.render, which has already set the batch's blend function and alpha.
 */
package app.render.entity;

import app.game.GameApp;
import app.game.GameFlags;
import app.scene.camera.CameraSceneApi;
import game.world.entity.Actor;
import game.world.entity.CellState;
import game.world.entity.Grid;
import game.world.entity.Structure;
import game.world.entity.Unit;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public final class ActorRenderer extends EntityRenderer<Actor> {

		private CameraSceneApi context;
		
        public ActorRenderer(final CameraSceneApi context) {
        	super(context);
            this.context = context;
            this.font = GameApp.getInstance().getResources().getFont("data/fonts/num-chancery.ttf");
        }

        private BitmapFont font;
		
	    @Override
	    public final void drawEntity(final Actor entity, final SpriteBatch canvas) {
	        

	    	// The cast throws ClassCastException for any Actor that is not a Unit, so only Units
	    	// may be routed to this renderer.
	    	Unit unit = (Unit)entity;
	    	
	        // With neither a name nor an animation, no image is drawn, but the debug overlay below
	        // still runs.
	        if (unit.getName() != null || unit.getAnimation() != null) {

	        	// The origin is the pivot when one is set, otherwise the centre, e.g. width 64
	        	// gives originX 32.
	        	float originX = (unit.getPivot() != null) ? unit.getPivot().x : unit.getWidth() / 2;
	        	float originY = (unit.getPivot() != null) ? unit.getPivot().y : unit.getHeight() / 2;
	        	
		        // An animation wins over the named region, so a unit with both is drawn from its
		        // animation.
		        if (unit.hasAnimation()) {
		        	context.getWidgets();
		            // The position is copied before it is handed over, so the unit's own vector is
		            // not passed to the drawing call.
		            AnimationRenderer.drawAnimation(canvas, unit.getAnimation(), unit.getStateTime(), 
		            		unit.getPosition().cpy(), 
		            		unit.getWidth(), unit.getHeight(),
		            		originX, originY,
		                unit.getScale(), unit.getScale(), unit.getRotation());
		        } else {
		        	
		          final TextureRegion region = getView().getAssets().getRegion(unit.getName());
		          // Returning here also skips the debug overlay further down for this unit.
		          if (region == null) {
		        	  return;
		          }
		          
		        	  // Structures are drawn at scale 1 below. Their scale instead shows up in the
		        	  // offset and the enlarged draw size.
		        	  if (unit instanceof Structure) {
		        		  Structure s = (Structure)unit;
		        		  
		        		  // the size lost by scaling, e.g. a 64-wide region at scale 0.5 loses 32,
		        		  // so offX is 16: the image moves right by 16 and drawWidth grows by 16.
		        		  float regW = region.getRegionWidth() - (region.getRegionWidth() * s.getScale());
		        		  float regH = region.getRegionHeight() - (region.getRegionHeight() * s.getScale());
		        		  
		        		  float offX = regW / 2f;
		        		  float offY = regH / 2f;
		        		  
		        		  // The draw size starts from the structure's own width and height, not
		        		  // the region's, and adds the offset.
		        		  float drawWidth = s.getWidth() + offX;
		        		  float drawHeight = s.getHeight() + offY;
		        		  
		        		  // The pivot defaults to the structure's centre, e.g. width 96 gives pivX
		        		  // 48.
		        		  float pivX = s.getWidth() / 2;
		        		  float pivY = s.getHeight() / 2;

				          // Only non-square grids change the pivot, and only at exactly 90 or 270
				          // degrees. Any other angle keeps the centre.
				          if (!s.getGrid().isSquare()) {

				        	  if (s.getRotation() == 90) {
				        		  // At 90 degrees both pivot axes become half a tile, e.g. 16 for
				        		  // tileSize 32.
				        		  pivX = GameApp.tileSize / 2;
				        		  pivY = GameApp.tileSize / 2;
				        	  } else if (s.getRotation() == 270) {
				        		  // e.g. tileSize 32 and grid width 128: 128 - (16 * 4 - 1) = 65.
				        		  pivY = s.getGrid().getWidth() - ((GameApp.tileSize / 2) * (s.getGrid().getWidth() / GameApp.tileSize) - 1); 
				        	  }
				          }

				          canvas.draw(region, 
				      			s.getPosition().x + offX, 
				      			s.getPosition().y + offY,
				      			pivX, 
				      			pivY,
				      			drawWidth,
				      			drawHeight,
				      			1, 1, 
				      			s.getRotation() + 0); 
		        	  } else {

	            	  canvas.draw(region, 
		    			  unit.getPosition().x, 
		    			  unit.getPosition().y, 
		    			  originX, 
		    			  originY, 
		    			  unit.getWidth(), 
		    			  unit.getHeight(), 
		    			  unit.getScale(), unit.getScale(), 
		    			  unit.getRotation()
	            	  );
		        	  }
	          }
	        }
	       
	        unit.getLifetime();
	        boolean showText = GameApp.ready;
	        
	        // Grid cells are drawn only while the debug overlay flag is on.
	        if (GameFlags.debugOverlay) {
	        	if (unit instanceof Structure) {
	            	Structure structure = (Structure)unit;
	
		            if (structure.getGrid() != null) {
		
		            	Grid grid = structure.getGrid();
		          
		            	// Walks every row and column of the grid's cell array, skipping null
		            	// cells.
		            	for (int rows = 0; rows < grid.getCells().length; rows++) {
		            		for (int cols = 0; cols < grid.getCells()[rows].length; cols++) {
		            		
		            			if (grid.getCells()[rows] != null) {
		            				if (grid.getCells()[rows][cols] != null) {
		                  
			            				Rectangle bounds = grid.getCells()[rows][cols].getBounds();

			            				
			            				// STATIC cells get the edge image and reserved cells,
			            				// active or inactive, get the blueprint image. Cells in
			            				// any other state draw nothing. Each image fills the cell
			            				// bounds and is rotated about the cell's centre by the
			            				// structure's rotation.
			            				if (grid.getCells()[rows][cols].getState() == CellState.STATIC) {

								           canvas.draw(getView().getAssets().getRegion("data/bounding_box_edge.png"), 
				                			bounds.getX(), bounds.getY(),
				                			bounds.getWidth() / 2, 
				                			bounds.getHeight() / 2,
				                			bounds.getWidth(), 
				                			bounds.getHeight(),
		                					1, 1, 
		                					structure.getRotation()
		                				);
	
			            				} else if (grid.getCells()[rows][cols].getState() == CellState.RESERVED_ACTIVE ||
			            						grid.getCells()[rows][cols].getState() == CellState.RESERVED_INACTIVE) {
			            					
								           canvas.draw(getView().getAssets().getRegion("data/blueprint_white.png"), 
				                			bounds.getX(), bounds.getY(),
				                			bounds.getWidth() / 2, 
				                			bounds.getHeight() / 2,
				                			bounds.getWidth(), 
				                			bounds.getHeight(),
		                					1, 1, 
		                					structure.getRotation()
		                				);
			            				}
			            			}
			            		}
			            	}
		            	}
		            }
	            }
	        }
	    }
		
}
