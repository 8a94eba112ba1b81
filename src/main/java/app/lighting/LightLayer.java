/*
 * Abstract light layer. LightRenderer calls update and then draw on it each frame, and disposes
 * both of its meshes on shutdown.
 */
package app.lighting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.physics.box2d.Filter;

public abstract class LightLayer {

    protected Mesh vertexMesh, quadMesh;
    static final Color ambientColor = new Color(0.75f, 0.75f, 0.5f, 0.75f);
    abstract void update();
    abstract void draw();
    static final float clearBits = Color.toFloatBits(0f, 0f, 0f, 0f);
    private static Filter filter = null;

}
