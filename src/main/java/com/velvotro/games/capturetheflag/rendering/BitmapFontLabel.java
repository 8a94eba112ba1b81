/*
 * Draws a text string as one row of fixed-size glyph images cut from a sprite atlas region, as a
 * scene2d actor. The constructor picks one of three font sheets by size and slices it into a grid.
 * Each draw maps every cached character to a cell of that grid and places it on a single line, and
 * setText replaces the characters used by the next draw.
 */
package com.velvotro.games.capturetheflag.rendering;

import com.velvotro.games.capturetheflag.ui.GameAssets;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class BitmapFontLabel extends Actor {

    /**
     * Picks both the sheet and the cell size: 0 and 1 use 6x6 cells and 2 uses 8x12, while any
     * other value leaves glyphs unset.
     */
    private int fontSize = 0; //0..2 - SM, mid, big

    private char[] chars;
    private String text;
    /**
     * Indexed as [row][column]: row 0 holds A to M, row 1 holds N to Z and row 2 holds the digits,
     * plus a dot at column 10 for sizes 0 and 1.
     */
    private TextureRegion[][] glyphs;

    private static int SMALL_GLYPH_SIZE = 6;
    private static int BIG_GLYPH_WIDTH = 8;
    private static int BIG_GLYPH_HEIGHT = 12;

    /**
     * text must be non-null, because its characters are cached here.
     */
    public BitmapFontLabel(String text, int size) {
        super();
        this.fontSize = size;
        switch(fontSize) {
            case 0:
                glyphs = GameAssets.atlas.findRegion("font-sm").split(SMALL_GLYPH_SIZE, SMALL_GLYPH_SIZE);
                break;
            case 1:
                glyphs = GameAssets.atlas.findRegion("font-mid").split(SMALL_GLYPH_SIZE, SMALL_GLYPH_SIZE);
                break;
            case 2:
                glyphs = GameAssets.atlas.findRegion("font-big").split(BIG_GLYPH_WIDTH, BIG_GLYPH_HEIGHT);
                break;
        }

        this.text = text;
        chars = this.text.toCharArray();
    }

    @Override
    public final void draw(SpriteBatch batch, float parentAlpha) {

        // Glyph j sits (cell width + 1) * (j + 1) to the right of getX, so even the first glyph is
        // offset by one cell plus its gap. Characters with no glyph draw nothing but still take
        // their slot. Example: "A1" at size 2 draws A from glyphs[0][0] at x+9 and 1 from
        // glyphs[2][1] at x+18.
        for (int j = 0; j < chars.length; j++) {

            if (fontSize == 2) {
                if (chars[j] >= 65 && chars[j] <=77) {
                    batch.draw(glyphs[0][chars[j] - 65], getX() + (BIG_GLYPH_WIDTH + 1) * (j + 1), getY(), BIG_GLYPH_WIDTH, BIG_GLYPH_HEIGHT); //1 ROW
                }
                if (chars[j] >= 78 && chars[j] <=90) {
                    batch.draw(glyphs[1][chars[j] - 78], getX() + (BIG_GLYPH_WIDTH + 1) * (j + 1), getY(), BIG_GLYPH_WIDTH, BIG_GLYPH_HEIGHT); //2 ROW
                }
                if (chars[j] >= 48 && chars[j] <=57) {
                    batch.draw(glyphs[2][chars[j] - 48], getX() + (BIG_GLYPH_WIDTH + 1) * (j + 1), getY(), BIG_GLYPH_WIDTH, BIG_GLYPH_HEIGHT); //3 NUMBERS ROW
                }
            } else {
                if (chars[j] >= 65 && chars[j] <=77) {
                    batch.draw(glyphs[0][chars[j] - 65], getX() + (SMALL_GLYPH_SIZE + 1) * (j + 1), getY(), SMALL_GLYPH_SIZE, SMALL_GLYPH_SIZE); //1 ROW
                }
                if (chars[j] >= 78 && chars[j] <=90) {
                    batch.draw(glyphs[1][chars[j] - 78], getX() + (SMALL_GLYPH_SIZE + 1) * (j + 1), getY(), SMALL_GLYPH_SIZE, SMALL_GLYPH_SIZE); //2 ROW
                }
                if (chars[j] >= 48 && chars[j] <=57) {
                    batch.draw(glyphs[2][chars[j] - 48], getX() + (SMALL_GLYPH_SIZE + 1) * (j + 1), getY(), SMALL_GLYPH_SIZE, SMALL_GLYPH_SIZE); //3 NUMBERS ROW
                }
                // Only sizes 0 and 1 map the dot to a glyph.
                if (chars[j] == 46) {
                    batch.draw(glyphs[2][10], getX() + (SMALL_GLYPH_SIZE + 1) * (j + 1), getY(), SMALL_GLYPH_SIZE, SMALL_GLYPH_SIZE); //4 "." dot
                }
            }
        }
    }
    
    /**
     * draw reads only the character array, so it is rebuilt here, and newText must be non-null.
     */
    public final void setText(String newText) {
        text = newText;
        chars = text.toCharArray();  
    }

}
