package app.view.bounds;

import com.badlogic.gdx.math.Rectangle;

/**
 * Represents an object that can be bounded
 * by a {@link #getBounds() rectangle}.
 * 
 */
public abstract class BoundedObject {

    /**
     * Specifies a rectangle that represents the boundaries of this
     * object
     */
    private Rectangle bounds = new Rectangle();
    
    /**
     * Returns the bounding rectangle associated with this
     * object
     * 
     * @return The bounding rectangle associated with this object
     */
    public final Rectangle getBounds() {
        // Returns the stored rectangle itself, so a caller that changes it changes this object's
        // bounds.
        return bounds;
    }

}
