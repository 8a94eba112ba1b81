package com.velvotro.games.capturetheflag.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * A widget that draws an animation's current frame at its atlas region offset and natural size.
 * Its preferred size comes from frame 0.
 */
public final class AnimatedActor extends Widget {

	/** Instance of currently selected animation. */
	protected Animation animation;

	/** State time of current frame. */
	public float stateTime;

	/** Shift and change sizes. */
	private float offsetX, offsetY;
	private float regionWidth, regionHeight;
	private TextureRegion currentFrame;

	/** The alignment of frame in bounds. */
	private int align = Align.center;

	/** Defines how the animation should scale. */
	protected Scaling scaling;

	/**
	 * Creates a new animation drawable widget.
	 * 
	 * @param animation
	 *            the animation to display.
	 */
	public AnimatedActor(Animation animation) {
		this(animation, Scaling.stretch);
	}

	/**
	 * Creates a new animation drawable widget.
	 */
	public AnimatedActor() {
		this(null);
	}

	/**
	 * Creates a new animation drawable widget.
	 * 
	 * @param animation
	 *            the animation to display.
	 * @param scaling
	 *            the scaling mode to use.
	 */
	private AnimatedActor(Animation animation, Scaling scaling) {
		// setAnimation runs before scaling is set, and the sizes come from the first frame's
		// region. Without an animation they are 0.
		setAnimation(animation);
		this.scaling = scaling;
		align = Align.center;
		this.setWidth(this.getPrefWidth());
		this.setHeight(this.getPrefHeight());
	}

	@Override
	public final void draw(SpriteBatch batch, float parentAlpha) {
		// Runs layout first if it is pending, so the region size and offsets are current before
		// drawing.
		validate();
		Color color = this.getColor();
		// The alpha is multiplied by parentAlpha so fading containers fade this widget too.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		float x = this.getX();
		float y = this.getY();
		float scaleX = this.getScaleX();
		float scaleY = this.getScaleY();
		float rotation;
		if (animation != null) {
			currentFrame = animation.getKeyFrame(stateTime);
			rotation = this.getRotation();
			// A frame is drawn only when scale is 1 and rotation is 0; otherwise this call draws
			// nothing.
			if (scaleX == 1 && scaleY == 1 && rotation == 0) {
				// Frames must be AtlasRegions, or the cast throws. Their offsets restore the
				// whitespace trimmed when the atlas was packed.
				batch.draw(currentFrame, x + ((AtlasRegion) animation.getKeyFrame(stateTime)).offsetX, y + ((AtlasRegion) animation
						.getKeyFrame(stateTime)).offsetY, animation.getKeyFrame(stateTime).getRegionWidth(), animation
						.getKeyFrame(stateTime).getRegionHeight());
			}
		}
		// This resets the batch tint to the actor color, without parentAlpha.
		batch.setColor(color);
	}

	@Override
	public final void layout() {
		if (animation == null) {
			return;
		}
		float regionWidth, regionHeight;
		// Frame 0 is taken as representative of every frame's size.
		regionWidth = animation.getKeyFrame(0).getRegionWidth();
		regionHeight = animation.getKeyFrame(0).getRegionHeight();
		this.regionWidth = regionWidth;
		this.regionHeight = regionHeight;
		if ((align & Align.left) != 0) {
			offsetX = 0;
		} else if ((align & Align.right) != 0) {
			offsetX = regionWidth - this.regionWidth;
		} else {
			offsetX = regionWidth / 2 - this.regionWidth / 2;
		}
		if ((align & Align.top) != 0) {
			offsetY = regionHeight - this.regionHeight;
		} else if ((align & Align.bottom) != 0) {
			offsetY = 0;
		} else {
			offsetY = regionHeight / 2 - this.regionHeight / 2;
		}
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		// stateTime only grows here. It is public and never reset by this class.
		stateTime += delta;
	}

	/**
	 * Returns the current animation.
	 * 
	 * @return the current animation reference.
	 */
	public final Animation getAnimation() {
		return animation;
	}

	/**
	 * Sets the animation displayed when this widget is drawn.
	 * 
	 * @param animation
	 *            the animation displayed on screen.
	 */
	public final void setAnimation(Animation animation) {
		if (animation != null) {
			// Setting the same animation again is a no-op, which avoids a needless relayout.
			if (this.animation == animation) {
				return;
			} else {
				invalidateHierarchy();
			}
		} else if (getPrefWidth() != 0 || getPrefHeight() != 0) {
			invalidateHierarchy();
		}
		this.animation = animation;
	}

	@Override
	public final float getMinWidth() {
		// A minimum of 0 lets containers shrink the widget freely.
		return 0;
	}

	@Override
	public final float getMinHeight() {
		return 0;
	}

	@Override
	public final float getPrefWidth() {
		return animation != null ? animation.getKeyFrame(0).getRegionWidth() : 0;
	}

	@Override
	public final float getPrefHeight() {
		return animation != null ? animation.getKeyFrame(0).getRegionHeight() : 0;
	}
}
