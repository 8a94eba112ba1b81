/*
 * Builds and runs one two-player capture-the-flag match. onShow creates a new GameWorld and tile
 * map and paints the floor, the two team bases, the centre, and the teleport, heal and ice tiles.
 * It then adds the knights with their star effects, the gold flag, bounce blocks, interior walls
 * and a ring of border walls. Finally it binds up to two controllers and an input multiplexer, and
 * installs world, renderer and map controller as model, view and controller. Each render first
 * checks whether either knight is winning and, if so, switches to GameOverScreen with that
 * knight's team. Otherwise it renders the frame and tries to spawn a coin every 3 seconds. onHide
 * detaches the two player listeners from the controllers.
 */
package com.velvotro.games.capturetheflag.menu;

import com.velvotro.games.capturetheflag.tile.Knight;
import com.velvotro.games.capturetheflag.tile.PlayerInput;
import com.velvotro.games.capturetheflag.tile.ProximityTrigger;
import com.velvotro.games.capturetheflag.tile.effect.StarEffect;
import com.velvotro.games.capturetheflag.tile.entities.DamageableBody;
import com.velvotro.games.capturetheflag.tile.entities.SolidBody;
import com.velvotro.games.capturetheflag.tile.entities.StarDropper;
import com.velvotro.games.capturetheflag.tile.special.FlagCaptureTile;
import com.velvotro.games.capturetheflag.tile.special.HealTile;
import com.velvotro.games.capturetheflag.tile.special.IceTile;
import com.velvotro.games.capturetheflag.tile.special.TeleportTile;
import com.velvotro.games.capturetheflag.tile.special.block.BounceBlock;
import com.velvotro.games.capturetheflag.tile.special.block.WallBlock;
import com.velvotro.games.capturetheflag.rendering.GameRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.game.BaseScreen;
import app.game.GameApp;
import app.input.MapInputController;
import app.input.MapInputListener;
import app.world.GameWorld;
import game.world.entity.Creep;
import game.physics.CollisionCategory;
import app.tilemap.impl.SimpleTile;
import app.tilemap.impl.SimpleTileMap;
import app.core.util.Point;
import app.scene.camera.CameraSceneApi;

import java.util.Date;
import java.util.Random;

public final class GameScreen extends BaseScreen<GameWorld, CameraSceneApi, MapInputListener> {

    /**
     * Assigned at the end of each onShow from the renderer batch's colour.
     */
    public static Color clearColor;

    /**
     * Collision categories are defined once, when the class is initialised, each under its own
     * name.
     */
    public static final CollisionCategory
            knight1Asset = CollisionCategory.define("knight1"),
            knight2Asset = CollisionCategory.define("knight2"),
            projectilesAsset = CollisionCategory.define("projectiles"),
            tokenAsset = CollisionCategory.define("token"),
            sceneryAsset = CollisionCategory.define("scenery"),
            wallAsset = CollisionCategory.define("wall");

    /**
     * Flag spawn point in world units: 144/16 = 9 and 65/16 is about 4, over the silver centre
     * tile at (9,4); onShow passes a cpy() so the flag never holds this shared vector.
     */
    public static final Vector2 flagPosition = new Vector2(144, 65);

    public static boolean gameOver = false;

    private MapInputController inputHandler;
    private GameRenderer renderer;
    private GameWorld world;
    private PlayerInput player1, player2;

    /**
     * Seconds since the last spawn attempt; reset to 0 after every attempt, whether or not a coin
     * was added.
     */
    private float coinSpawnTimer = 0;

    private boolean active = true;

    public GameScreen() {
        super();
    }

    @Override
    public void onShow () {

        // A new world on every show, so returning from GameOverScreen starts a fresh match with no
        // leftover entities.
        world = new GameWorld(new Date());

        final SimpleTileMap tileMap = new SimpleTileMap();
        world.setTileMap(tileMap);

        // fill all tiles with the blue base texture by default.
        for (int x = 0; x < tileMap.getWidth(); x++) {
            for (int y = 0; y < tileMap.getHeight(); y++) {
                tileMap.setTile(x, y, new SimpleTile("blue-base", x, y));
            }
        }

        // Knight 1 starts at (32,96), tile (2,6), the team 1 FlagCaptureTile; knight 2 at
        // (256,32), tile (16,2), the team 2 FlagCaptureTile.
        Knight knight1 = new Knight(1, "player-green_A", new Vector2(32,96), Point.of(16,16));
        Knight knight2 = new Knight(2, "player-red_A", new Vector2(256,32), Point.of(16,16));
        player1 = new PlayerInput(1, knight1);
        player2 = new PlayerInput(2, knight2);
        world.addEntity(player1.getKnight());
        world.addEntity(new StarEffect("stars", player1.getKnight().getPosition(), true, -2));
        world.addEntity(player2.getKnight());
        world.addEntity(new StarEffect("stars", player2.getKnight().getPosition(), true, -2));
        SolidBody flag = new SolidBody("flag-gold", flagPosition.cpy(), Point.of(16, 16));
        world.addEntity(flag);
        knight2.addModifier(new ProximityTrigger(knight2));
        knight1.addModifier(new ProximityTrigger(knight1));

        // Puts a WallBlock entity on every edge cell before the interior layout is added.
        addBorderWalls(tileMap);

        // Green base: a team 1 FlagCaptureTile at (2,6), with its eight neighbours replaced by
        // split and corner tiles around it.
        tileMap.setTile(2, 5, new SimpleTile("blue-green-split-h", 2, 5));
        tileMap.setTile(2, 6, new FlagCaptureTile(1, "green-base", 2, 6));
        tileMap.setTile(2, 7, new SimpleTile("green-blue-split-h", 2, 7));
        tileMap.setTile(3, 6, new SimpleTile("blue-green-split-v", 3, 6));
        tileMap.setTile(1, 6, new SimpleTile("green-blue-split-v", 1, 6));
        tileMap.setTile(1, 7, new SimpleTile("blue-green-corner-se", 1, 7));
        tileMap.setTile(3, 5, new SimpleTile("blue-green-corner-nw", 3, 5));
        tileMap.setTile(3, 7, new SimpleTile("blue-green-corner-sw", 3, 7));
        tileMap.setTile(1, 5, new SimpleTile("blue-green-corner-ne", 1, 5));

        // Red base: a team 2 FlagCaptureTile at (16,2), framed by its eight neighbours in the same
        // pattern.
        tileMap.setTile(16, 1, new SimpleTile("blue-red-split-h", 16, 1));
        tileMap.setTile(16, 2, new FlagCaptureTile(2, "red-base", 16, 2));
        tileMap.setTile(16, 3, new SimpleTile("red-blue-split-h", 16, 3));
        tileMap.setTile(17, 2, new SimpleTile("blue-red-split-v", 17, 2));
        tileMap.setTile(15, 2, new SimpleTile("red-blue-split-v", 15, 2));
        tileMap.setTile(17, 3, new SimpleTile("blue-red-corner-sw", 17, 3));
        tileMap.setTile(17, 1, new SimpleTile("blue-red-corner-nw", 17, 1));
        tileMap.setTile(15, 3, new SimpleTile("blue-red-corner-se", 15, 3));
        tileMap.setTile(15, 1, new SimpleTile("blue-red-corner-ne", 15, 1));

        // Silver centre tile at (9,4), beneath the flag, framed by gold and silver split and
        // corner tiles.
        tileMap.setTile(9, 3, new SimpleTile("gold-silver-split-h", 9, 3));
        tileMap.setTile(9, 4, new SimpleTile("silver-base", 9, 4));
        tileMap.setTile(9, 5, new SimpleTile("silver-gold-split-h", 9, 5));
        tileMap.setTile(10, 4, new SimpleTile("gold-silver-split-v", 10, 4));
        tileMap.setTile(8, 4, new SimpleTile("silver-gold-split-v", 8, 4));
        tileMap.setTile(10, 5, new SimpleTile("gold-silver-corner-sw", 10, 5));
        tileMap.setTile(10, 3, new SimpleTile("gold-silver-corner-nw", 10, 3));
        tileMap.setTile(8, 5, new SimpleTile("gold-silver-corner-se", 8, 5));
        tileMap.setTile(8, 3, new SimpleTile("gold-silver-corner-ne", 8, 3));

        // Bounce blocks at tiles (9,1), (9,7), (6,4) and (12,4): above, below, left and right of
        // the centre.
        BounceBlock block1 = new BounceBlock("silver-block", new Vector2(144,16), Point.of(16, 16));
        world.addEntity(block1);
        BounceBlock block2 = new BounceBlock("silver-block", new Vector2(144,112), Point.of(16, 16));
        world.addEntity(block2);
        BounceBlock block3 = new BounceBlock("silver-block", new Vector2(96,64), Point.of(16, 16));
        world.addEntity(block3);
        BounceBlock block4 = new BounceBlock("silver-block", new Vector2(192,64), Point.of(16, 16));
        world.addEntity(block4);

        // Interior walls: four near the green base at tiles (3,4), (4,4), (4,5), (4,7), and four
        // near the red base at (14,1), (14,3), (14,4), (15,4).
        WallBlock wall1 = new WallBlock("blue-block", new Vector2(48,64), Point.of(16, 16));
        world.addEntity(wall1);
        WallBlock wall2 = new WallBlock("blue-block", new Vector2(64,64), Point.of(16, 16));
        world.addEntity(wall2);
        WallBlock wall3 = new WallBlock("blue-block", new Vector2(64,80), Point.of(16, 16));
        world.addEntity(wall3);
        WallBlock wall4 = new WallBlock("blue-block", new Vector2(64,112), Point.of(16, 16));
        world.addEntity(wall4);
        WallBlock wall5 = new WallBlock("blue-block", new Vector2(16*14,16), Point.of(16, 16));
        world.addEntity(wall5);
        WallBlock wall6 = new WallBlock("blue-block", new Vector2(16*14,16*3), Point.of(16, 16));
        world.addEntity(wall6);
        WallBlock wall7 = new WallBlock("blue-block", new Vector2(16*14,16*4), Point.of(16, 16));
        world.addEntity(wall7);
        WallBlock wall8 = new WallBlock("blue-block", new Vector2(16*15,16*4), Point.of(16, 16));
        world.addEntity(wall8);

        // Teleport and heal tiles get the world reference, unlike the plain and ice tiles.
        tileMap.setTile(5, 2, new TeleportTile("silver-gold-teleport-highlight", 5, 2, world));
        tileMap.setTile(13, 6, new TeleportTile("silver-gold-teleport-highlight", 13, 6, world));
        tileMap.setTile(12, 2, new HealTile("silver-gold-heal", 12, 2, world));
        tileMap.setTile(6, 6, new HealTile("silver-gold-heal", 6, 6, world));

        // Ice tiles come in pairs near each base, and more ice surrounds the centre further down.
        tileMap.setTile(1, 3, new IceTile("gold-base", 1, 3));
        tileMap.setTile(2, 3, new IceTile("gold-base", 2, 3));
        tileMap.setTile(5, 6, new IceTile("gold-base", 5, 6));
        tileMap.setTile(5, 7, new IceTile("gold-base", 5, 7));

        tileMap.setTile(5, 5, new IceTile("gold-blue-corner-se", 5, 5));
        tileMap.setTile(6, 7, new SimpleTile("blue-gold-corner-nw", 6, 7));
        tileMap.setTile(3, 3, new IceTile("gold-blue-corner-se", 3, 3));
        tileMap.setTile(1, 2, new SimpleTile("blue-gold-corner-nw", 1, 2));

        tileMap.setTile(13, 1, new IceTile("gold-base", 13, 1));
        tileMap.setTile(13, 2, new IceTile("gold-base", 13, 2));
        tileMap.setTile(16, 5, new IceTile("gold-base", 16, 5));
        tileMap.setTile(17, 5, new IceTile("gold-base", 17, 5));

        tileMap.setTile(12, 1, new SimpleTile("blue-gold-corner-se", 12, 1));
        tileMap.setTile(13, 3, new IceTile("gold-blue-corner-nw", 13, 3));
        tileMap.setTile(17, 6, new SimpleTile("blue-gold-corner-se", 17, 6));
        tileMap.setTile(15, 5, new IceTile("gold-blue-corner-nw", 15, 5));

        tileMap.setTile(9, 2, new SimpleTile("blue-gold-split-h", 9, 2));
        tileMap.setTile(9, 6, new IceTile("gold-blue-split-h", 9, 6));
        tileMap.setTile(11, 4, new IceTile("gold-base", 11, 4));
        tileMap.setTile(7, 4, new IceTile("gold-base", 7, 4));

        tileMap.setTile(8, 2, new SimpleTile("blue-gold-corner-ne", 8, 2));
        tileMap.setTile(10, 2, new SimpleTile("blue-gold-corner-nw", 10, 2));
        tileMap.setTile(8, 6, new SimpleTile("blue-gold-corner-se", 8, 6));
        tileMap.setTile(10, 6, new SimpleTile("blue-gold-corner-sw", 10, 6));

        tileMap.setTile(7, 5, new IceTile("gold-blue-corner-nw", 7, 5));
        tileMap.setTile(7, 3, new IceTile("gold-blue-corner-sw", 7, 3));
        tileMap.setTile(11, 5, new IceTile("gold-blue-corner-ne", 11, 5));
        tileMap.setTile(11, 3, new IceTile("gold-blue-corner-se", 11, 3));

        // Only the first two connected controllers are bound, in order, to player1 and player2;
        // with fewer, the unbound players rely on the multiplexer below.
        final Array<Controller> controllers = Controllers.getControllers();
        if (controllers.size > 0) {
            controllers.get(0).addListener(player1);
        }
        if (controllers.size > 1) {
            controllers.get(1).addListener(player2);
        }
        /// setup input stuff.
        this.renderer = new GameRenderer(world, new Rectangle(8,32,GameApp.getVirtualWidth(), GameApp.getVirtualHeight()));
        this.inputHandler = new MapInputController(renderer, world);
        this.renderer.setInputListener(inputHandler);
        GestureDetector gestureDetector = new GestureDetector(inputHandler);
        // InputMultiplexer offers each event to these in array order and stops at the first that
        // returns true, so the two players see input before the gesture detector and the map
        // controller.
        InputProcessor[] processors = { player1, player2, gestureDetector, inputHandler };
        InputMultiplexer multiplexer = new InputMultiplexer(processors);
        Gdx.input.setInputProcessor(multiplexer);

        // build caches after tiles are placed.
        world.getTileMap().buildCache(GameApp.getInstance().getResources());

        // The world, renderer and map controller become model, view and controller only after the
        // map caches are built.
        setModel(world);
        setView(renderer);
        setController(inputHandler);

        // Read after setView so getView() returns this renderer.
        clearColor = getView().getBatch().getColor();
    }

    /**
     * Adds a 16x16 WallBlock on every edge cell; a W by H map gets 2W + 2H blocks, and each corner
     * cell is covered by both loops, so it receives two.
     */
    private void addBorderWalls(SimpleTileMap tileMap) {
        // top, bottom walls
        for (int x = 0; x < tileMap.getWidth(); x++) {
            WallBlock block1 =
                    new WallBlock("blue-block", new Vector2(x*16,(tileMap.getHeight()-1)*16), Point.of(16, 16));
            world.addEntity(block1);
            WallBlock block2 = new WallBlock("blue-block", new Vector2(x*16,0), Point.of(16, 16));
            world.addEntity(block2);
        }
        // left, right walls
        for (int y = 0; y < tileMap.getHeight(); y++) {
            WallBlock block1 = new WallBlock("blue-block", new Vector2(0,y*16), Point.of(16, 16));
            world.addEntity(block1);
            WallBlock block2 = new WallBlock("blue-block", new Vector2((tileMap.getWidth()-1)*16,y*16), Point.of(16, 16));
            world.addEntity(block2);
        }
    }

    @Override
    public void render(float delta) {

        // The win check runs before the frame is rendered, so a switching frame skips
        // super.render; player 1 is checked first and is reported if both are winning at once.
        if (player1.getKnight().isWinning()) {
            // player 1 wins the game

            GameApp.getInstance().setScreen(new GameOverScreen(player1.getKnight().getTeam()));

        } else if (player2.getKnight().isWinning()) {

            // player 2 wins the game
            GameApp.getInstance().setScreen(new GameOverScreen(player2.getKnight().getTeam()));

        }

        else {

            // Renders the world through the base screen before any spawn attempt this frame.
            super.render(delta);

            // spawn a coin every 3 seconds
            coinSpawnTimer += delta;
            // More than 3 seconds must pass; resetting to 0 afterwards drops any time beyond 3,
            // e.g. 3.02 becomes 0.
            if (coinSpawnTimer > 3) {
                Random rnd = new Random();
                // nextInt(17) gives 0..16, so X is a tile column 2..18, and Y is a row 1..8; both
                // are scaled by 16 into world units below.
                int randomSpawnX = rnd.nextInt(16+1)+2;
                int randomSpawnY = rnd.nextInt(8)+1;
                Creep creep = null;
                // Columns divisible by 4 (4, 8, 12, 16) give a dark DamageableBody, all others a
                // gold StarDropper; e.g. column 8, row 3 gives a dark coin at (128,48).
                if ((randomSpawnX % 4) != 0) {
                    creep =
                            new StarDropper("coin-gold-1", new Vector2(randomSpawnX * 16, randomSpawnY * 16), Point.of(16, 16));
                } else {
                    creep =
                            new DamageableBody("coin-dark-1", new Vector2(randomSpawnX * 16, randomSpawnY * 16), Point.of(16, 16));
                }
                // only spawn if position is not next to a knight and fewer than 10 obstacles exist
                if (player1.getKnight().getPosition().cpy().sub(creep.getPosition().cpy()).len() > 24
                        && player2.getKnight().getPosition().cpy().sub(creep.getPosition().cpy()).len() > 24) {

                    // A spawn rejected by either check is dropped rather than retried, and the
                    // timer still resets.
                    if (world.getObstacles().size < 10) {
                        world.addEntity(creep);
                    }
                }
                coinSpawnTimer = 0;
            }
        }
    }

    @Override
    public void onHide() {

        // Removes the players from the global Controllers listeners and then from each connected
        // controller, covering the per-controller adds in onShow.
        Controllers.removeListener(player1);
        Controllers.removeListener(player2);

        for(Controller controller : Controllers.getControllers()) {
            controller.removeListener(player1);
            controller.removeListener(player2);
        }
    }
}
