/*
 * Drives one player-controlled character: it loads animation and collision tables through the game
 * canvas, draws the current frame, and on each update advances a numeric state machine from the
 * key bits in game.keyMask. Position is kept in screen pixels (posX, posY). Adding
 * game.cameraX/cameraY gives map pixels, and dividing by game.tileSize gives the cells that the
 * collision probes read with game.tileMap.getCell(row, col). The move helpers shift the actor on
 * screen only until it reaches a home point and otherwise ask the game to scroll, while
 * adjustCamera pans back toward that point each update. The probes both answer a question and
 * correct position or state, so the order in which updateState calls them decides the outcome.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every frame-dependent probe looks up its box through animIndex[state][frame], so state and frame
 * must stay inside the loaded tables whenever a probe or draw runs.
 */
public class Actor {

	/**
	 * Probes compare each cell against every entry in a linear loop, so a stage may list several
	 * ids; resetForStage replaces the array for each stage group.
	 */
	public int[] blockingTiles;  // tiles that block the actor's movement
	int[] solidTiles;  // floor tiles the actor can land on

	/**
	 * Recomputed at the end of each update() from the actor's centre point plus the camera offset;
	 * the jump start passes it to the new Sprite.
	 */
	int row;				// tile row of the actor in the map
	int tileCol;				// tile column of the actor in the map
	/**
	 * Adding game.cameraX turns it into a map pixel, and tile-snapping probes set it back with i *
	 * tileSize + tileSize / 2 - cameraX, the centre of column i.
	 */
	int posX;			// pixel x position on the screen
	int posY;				// pixel y position on the screen

	/**
	 * Subtracted from the position when drawing and when placing frame boxes; drawMirrored adds
	 * scrollX instead, so the offset also flips with facing.
	 */
	int scrollX = 0, scrollY = 0;			// drawing offset of the actor

	/**
	 * Row per state, each entry a frame id; the row length is the frame count that nextFrame wraps
	 * on and that many states treat as the end of their animation.
	 */
	int[][] animIndex;		// Animation Index table
	/**
	 * Indexed by frame id; each entry lists modules as {module index, dx, dy} with offsets from
	 * the actor's anchor point.
	 */
	int[][][] frameSets;	// Frame information
	/**
	 * Indexed by module; {source x, source y, width, height} of the module inside the sprite
	 * sheet.
	 */
	int[][] frameRects;	// Frame's module information
	/**
	 * Indexed by frame id as {left, top, right, bottom} offsets from the anchor, so width is [2] -
	 * [0]; the movement and head probes read it.
	 */
	int[][] hitBoxes;
	/**
	 * Same layout as hitBoxes; attackEnemies, the trigger, rope, flag and ceiling probes read
	 * these boxes instead.
	 */
	int[][] bodyBoxes;

	/**
	 * Selects both the animIndex row and the case in updateState; draw skips the actor while it is
	 * negative.
	 */
	int state = 0;				// current state
	int frame;				// current frame of the movement
	/**
	 * 0 draws normally and places boxes to the right of the anchor; any other value draws
	 * mirrored. The code itself sets only 0 and 1.
	 */
	int facing;			// direction the actor is facing
	/**
	 * Horizontal direction of a jump or fall: 0 straight, 1 left, 2 right; setState clears it on
	 * entering states 0 and 1.
	 */
	int jumpDir;
	/**
	 * Screen point the actor walks to before the view scrolls instead; when facing left,
	 * adjustCamera and moveLeft use the mirrored x, screenWidth - homeX.
	 */
	int homeX = 64, homeY = 160;
	Image sprite;	// the image used for drawing the actor
	/**
	 * Time of the last setState; the idle case switches to an idle animation once 3000 ms pass
	 * without another state change.
	 */
	long stateStart;

	int health;
	int ammo;
	/**
	 * The attack state ends once frame exceeds this; with 3, frames 0 through 3 run, so
	 * attackEnemies is checked on four updates.
	 */
	int hitFrames;
	/**
	 * Chooses what update does: 0 runs updateState, 1 and 2 freeze the actor, and other values
	 * only cycle animation frames.
	 */
	int mode;

	/**
	 * While onPlatform is true, walk accepts every step, mustFall reports false, and move only
	 * checks blocking tiles without any floor or slope handling.
	 */
	boolean onPlatform, hasRune;

	/**
	 * addScore raises expLevel by experience / 200; spending experience does not lower the level.
	 */
	int experience, expLevel;

	/**
	 * The floor, fall, slope and tile-membership probes use this fixed box rather than the frame
	 * boxes, so their result does not change with the animation.
	 */
	int hitW = 8, hitH = 4;	// small collision box centred on the actor's position
	int maxCameraStep = 16;	// largest camera step towards the home position
	/**
	 * Counts extra FIRE presses during an attack; once above 1, attackEnemies passes 1 instead of
	 * 0 as the second argument to enemy.hit.
	 */
	int comboCount;
	/**
	 * Tile the actor is placed on when state 9 finishes; checkTriggers records it next to the cell
	 * it touched.
	 */
	int targetCol, targetRow;

	// bits of GameCanvas.keyMask
	static final int FIRE = 0x40200;
	/**
	 * Like FIRE, RIGHT, LEFT, UP and DOWN each set two bits, so either key of a pair triggers the
	 * action; clearing with &= ~MASK drops both bits together.
	 */
	static final int RIGHT = 0x408;
	static final int LEFT = 0x104;
	static final int UP = 0x41;
	static final int DOWN = 0x1002;
	/**
	 * Single-bit diagonals; the idle case tests UP before them, so UP held together with a
	 * diagonal starts a straight jump.
	 */
	static final int UP_LEFT = 0x20;
	static final int UP_RIGHT = 0x80;

	/**
	 * Shared canvas supplying the loaders, camera offset, tile map, key mask, enemy and sprite
	 * lists; release() clears it.
	 */
	GameCanvas game;

	/**
	 * game is stored before loadFrames because every loader is reached through it; resetForStage
	 * then moves the actor to the home point, and r and c stay in row and tileCol only until the
	 * first update() recomputes them.
	 */
	public Actor(GameCanvas game, int stage, int r, int c) {
		row = r;
		tileCol = c;
		this.game = game;
		loadFrames("role");
		resetForStage(stage);
	}

	/**
	 * Drops every table and the canvas; after this, any draw, probe or update on this actor throws
	 * NullPointerException.
	 */
	public void release() {
		game = null;
		sprite = null;
		animIndex = null;
		frameSets = null;
		frameRects = null;
		hitBoxes = null;
		bodyBoxes = null;
		blockingTiles = null;
		solidTiles = null;

	}

	/**
	 * All six tables come from the same path and must agree in indexing: frame ids taken from
	 * animIndex index frameSets, hitBoxes and bodyBoxes alike.
	 */
	public void loadFrames(String path) {
		animIndex = game.loadActions(path);
		frameSets = game.loadFrames(path);
		frameRects = game.loadModules(path);
		hitBoxes = game.loadCollide(path);
		bodyBoxes = game.loadAttacks(path);
		sprite = game.loadSpriteImage(path);
	}

	/**
	 * Restores health to 3, clears the counters, moves to the home point and enters state 0, then
	 * picks the tile ids for the stage group. Stage numbers outside 0 to 12 match no case and keep
	 * the previous ids.
	 */
	public void resetForStage(int stage) {
		onPlatform = false;
		hasRune = false;
		posX = homeX;
		posY = homeY;
		health = 3;
		ammo = 0;
		experience = 0;
		expLevel = 0;
		// setState also records stateStart, so the idle timer counts from the reset.
		setState(0);
		// Each group assigns every tile field, so switching groups leaves none from the previous
		// one; -1 marks a kind of tile a group lacks and matches only if getCell returns -1.
		switch (stage) {
		case 0:
		case 4:
		case 5:
		case 6:
			mode = 0;
			blockingTiles = new int[] { 118 };
			solidTiles = new int[] { 115 };
			ladderTile = -1;
			deathTile = -1;
			groundTile = 114;
			wallTile = 117;
			slopeRightTile = 65;
			slopeLeftTile = 66;
			slopeRightLowerTile = 76;
			slopeLeftLowerTile = 77;
			ropeTile = 97;
			pipeTile = 75;
			flagTile = 129;
			break;
		case 1:
		case 2:
		case 3:
			mode = 0;
			blockingTiles = new int[] { 79 };
			solidTiles = new int[] { 90 };
			ladderTile = 53;
			deathTile = -1;
			groundTile = 89;
			wallTile = 92;
			slopeRightTile = 87;
			slopeLeftTile = 88;
			slopeRightLowerTile = 98;
			slopeLeftLowerTile = 99;
			ropeTile = 59;
			pipeTile = 48;
			flagTile = 54;
			break;
		case 7:
		case 8:
		case 9:
			mode = 0;
			blockingTiles = new int[] { 28 };
			solidTiles = new int[] { 2 };
			ladderTile = -1;
			deathTile = -1;
			groundTile = 1;
			wallTile = 4;
			slopeRightTile = 5;
			slopeLeftTile = 6;
			slopeRightLowerTile = 18;
			slopeLeftLowerTile = 19;
			ropeTile = 156;
			pipeTile = 130;
			flagTile = 68;
			break;
		case 10:
		case 11:
		case 12:
			mode = 0;
			blockingTiles = new int[] { 63 };
			solidTiles = new int[] { 90 };
			ladderTile = 72;
			deathTile = 20;
			groundTile = 89;
			wallTile = 93;
			slopeRightTile = 76;
			slopeLeftTile = 77;
			slopeRightLowerTile = 98;
			slopeLeftLowerTile = 99;
			ropeTile = 31;
			pipeTile = 40;
			flagTile = 140;
			break;
		}
	}

	/**
	 * x and y are not used; the actor is drawn at posX/posY in its current state and frame.
	 */
	public void draw(Graphics g, int x, int y) {
		if (state < 0)
			return;
		if (facing == 0)
			drawNormal(g, posX, posY, state, frame);
		else
			drawMirrored(g, posX, posY, state, frame);
	}

	/**
	 * Draws any state and frame at a given point without touching the actor's own state, for
	 * example for icons or previews.
	 */
	public void drawSprite(Graphics g, int x, int y, int facing, int state,
			int frame) {
		if (facing == 0)
			drawNormal(g, x, y, state, frame);
		else
			drawMirrored(g, x, y, state, frame);
	}

	/**
	 * Each module is drawn by clipping to its screen rectangle and then drawing the whole sheet
	 * shifted so that only the module shows.
	 */
	public void drawNormal(Graphics g, int x, int y, int state, int frame) {
		// Converts the state's frame slot into a frame id, then into that frame's module list.
		int f = animIndex[state][frame];
		int[][] frameSet = frameSets[f];
		x = x - scrollX;
		y = y - scrollY;
		for (int i = 0; i < frameSet.length; i++) {
			int fr = frameSet[i][0];

			int[] rt = frameRects[fr];
			int x1 = x + frameSet[i][1];
			int y1 = y + frameSet[i][2];
			int w = rt[2];
			int h = rt[3];
			// Modules that start at or past the right or bottom edge are skipped; ones that cross
			// it are trimmed, e.g. on a screen 176 wide, x1 170 with width 16 becomes width 6.
			if (x1 >= GameCanvas.screenWidth || y1 >= GameCanvas.screenHeight)
				continue;
			if (x1 + w > GameCanvas.screenWidth)
				w = GameCanvas.screenWidth - x1;
			if (y1 + h > GameCanvas.screenHeight)
				h = GameCanvas.screenHeight - y1;
			g.setClip(x1, y1, w, h);
			// The sheet origin goes to x1 - srcX so that the module's source corner lands exactly
			// at x1, y1 inside the clip.
			g.drawImage(sprite, x1 - rt[0], y1 - rt[1], 0);
		}

	}

	/**
	 * Mirrors around the anchor: a module offset dx to the right appears dx to the left, and its
	 * left edge is x1 - width, so it grows leftward from that point.
	 */
	public void drawMirrored(Graphics g, int x, int y, int state, int frame) {
		int f = animIndex[state][frame];
		int[][] frameSet = frameSets[f];
		x = x + scrollX;
		y = y - scrollY;
		for (int i = 0; i < frameSet.length; i++) {
			int fr = frameSet[i][0];

			int[] rt = frameRects[fr];
			int x1 = x - frameSet[i][1];
			int y1 = y + frameSet[i][2];
			g.setClip(x1 - rt[2], y1, rt[2], rt[3]);
			// Transform 2 is Sprite.TRANS_MIRROR, which flips the region horizontally; anchor 0
			// counts as TOP|LEFT at the computed corner.
			g.drawRegion(sprite, rt[0], rt[1], rt[2], rt[3], 2, x1 - rt[2], y1,
					0);

		}
	}

	/**
	 * Health is capped at 6, e.g. 5 plus 3 gives 6.
	 */
	public void heal(int hp) {
		health += hp;
		if (health >= 6) {
			health = 6;
		}
	}

	/**
	 * Floors health at 0 but does not change the state, unlike takeHit, which also starts the hurt
	 * or die animation.
	 */
	public void damage(int hp) {
		health -= hp;
		if (health <= 0) {
			health = 0;
		}
	}

	/**
	 * The level is experience / 200 and heals only when it rises. From 390, adding 20 gives 410,
	 * level 2 over 1, and one heal. A gain that skips several levels still heals once.
	 */
	public void addScore(int score) {
		experience += score;
		int skill = experience / 200;
		if (skill > expLevel) {
			expLevel = skill;
			heal(1);
		}
		// At 9999 or more, both experience and level restart from 0.
		if (experience >= 9999) {
			experience = 0;
			expLevel = 0;
		}
	}

	/**
	 * Floors at 0 and leaves expLevel as it was, so addScore heals again only once experience /
	 * 200 passes the old level.
	 */
	public void spendExperience(int xp) {
		experience -= xp;
		if (experience <= 0)
			experience = 0;
	}

	/**
	 * Wraps to frame 0 after the state's last frame, so looping states repeat endlessly.
	 */
	public void nextFrame() {
		frame++;
		if (frame >= animIndex[state].length)
			frame = 0;
	}

	/**
	 * The actor moves on screen only while left of homeX; the remainder of the step becomes a
	 * scroll. With homeX 64, posX 60 and v 10, the actor steps 4 to reach 64 and the view scrolls
	 * 6.
	 */
	public void moveRight(int v) {
		if (posX < homeX) {
			int nx = posX + v;
			if (nx >= homeX) {
				v = homeX - posX;
				game.scrollRight(nx - homeX);
			}
			stepRight(v);
		} else {
			// At or right of the home point, the whole step scrolls the view and posX stays put.
			game.scrollRight(v);
		}
	}

	/**
	 * Same split as moveRight against homeY: from posY 155 with v 10, the actor steps 5 and the
	 * view scrolls 5.
	 */
	public void moveDown(int v) {
		if (posY < homeY) {
			int ny = posY + v;
			if (ny >= homeY) {
				v = homeY - posY;
				game.scrollDown(ny - homeY);
			}
			stepDown(v);
		} else {
			game.scrollDown(v);
		}
	}

	/**
	 * Mirror of moveRight against screenWidth - homeX: the actor moves left on screen only while
	 * right of that line.
	 */
	public void moveLeft(int v) {
		if (posX > game.screenWidth - homeX) {
			int nx = posX - v;
			if (nx <= (game.screenWidth - homeX)) {
				v = posX - (game.screenWidth - homeX);
				game.scrollLeft((game.screenWidth - homeX) - nx);
			}

			stepLeft(v);
		} else {
			game.scrollLeft(v);
		}
	}

	/**
	 * Moves the actor up on screen only while it is below homeY; above or at it, the whole step
	 * scrolls the view up.
	 */
	public void moveUp(int v) {
		if (posY > homeY) {
			int ny = posY - v;
			if (ny <= homeY) {
				v = posY - homeY;
				game.scrollUp(homeY - ny);
			}

			stepUp(v);
		} else {
			game.scrollUp(v);
		}
	}

	/**
	 * Screen bounds for the step helpers: marginX on both sides, minPosY at the top, and the
	 * screen height at the bottom.
	 */
	int marginX = 16, minPosY = 40;

	/**
	 * The bound is tested before adding, so one step can end up to v - 1 pixels past it; the next
	 * call sets posX back to the bound.
	 */
	public void stepRight(int v) {
		if (posX >= game.screenWidth - marginX) {
			posX = game.screenWidth - marginX;
		} else {
			posX += v;
		}
	}

	public void stepLeft(int v) {
		if (posX <= marginX) {
			posX = marginX;
		} else {
			posX -= v;
		}
	}

	public void stepUp(int v) {
		if (posY <= minPosY) {
			posY = minPosY;
		} else {
			posY -= v;
		}
	}

	public void stepDown(int v) {
		if (posY >= game.screenHeight) {
			posY = game.screenHeight;
		} else {
			posY += v;
		}
	}

	/**
	 * True for a fixed set of states, 0, 1, 2, 4, 5 and 18; all others report false.
	 */
	public boolean isMoving() {
		boolean test = false;
		switch (state) {
		case 0:
		case 1:
		case 2:
		case 4:
		case 5:
		case 18:
			test = true;
		}
		return test;
	}

	/**
	 * lastHit throttles takeHit to one accepted hit per second. setState resets hitStart, and
	 * checkTriggers waits 500 ms after it before grabbing a rope or flag.
	 */
	long hitStart, lastHit;

	/**
	 * A hit is ignored within 1000 ms of the last accepted one and while the actor is already hurt
	 * or dying (12, 13, 16); game.hitCount counts only accepted hits.
	 */
	public void takeHit(int damage, int facing) {
		if (System.currentTimeMillis() - lastHit < 1000)
			return;
		if (state != 12 && state != 13 && state != 16) {

			lastHit = System.currentTimeMillis();

			health -= damage;

			if (health <= 0) {
				health = 0;
				setState(13); // die
			} else {
				// On the rope (14 or 15) the hurt animation is state 16, which returns to hanging,
				// rather than 12, which returns to idle.
				if (state == 15 || state == 14)
					setState(16); // hurt while on the rope
				else
					setState(12); // take hit
			}
			game.hitCount++;
		}
	}

	/**
	 * Each update nudges the view so the actor drifts back toward its home point; the horizontal
	 * target depends on facing, while the vertical target is always homeY.
	 */
	public void adjustCamera() {
		int offset = 0;
		if (facing == 0) {
			if (posX > homeX) {
				offset = posX - homeX;
				// Catching up toward the facing direction moves at most maxCameraStep per update:
				// posX 90 against homeX 64 gives an offset of 26, capped to a pan of 16.
				if (offset >= maxCameraStep)
					game.panRight(maxCameraStep);
				else
					game.panRight(offset);
			} else if (posX < homeX) {
				offset = homeX - posX;
				// The other direction moves in steps of at most 4: offset % 4, or 4 when it is a
				// multiple of 4, so an offset of 10 pans 2, 8 pans 4, and 3 pans 3.
				if (offset % 4 == 0)
					offset = 4;
				else
					offset = offset % 4;
				game.panLeft(offset);
			}
		} else {

			if (posX < game.screenWidth - homeX) {
				offset = game.screenWidth - homeX - posX;
				if (offset >= maxCameraStep)
					game.panLeft(maxCameraStep);
				else
					game.panLeft(offset);
			} else if (posX > game.screenWidth - homeX) {
				offset = posX - (game.screenWidth - homeX);
				if (offset % 4 == 0)
					offset = 4;
				else
					offset = offset % 4;
				game.panRight(offset);
			}
		}
		// Vertical correction uses the same rule of at most 4 pixels, toward homeY.
		if (posY < homeY) {
			offset = homeY - posY;
			if (offset % 4 == 0)
				offset = 4;
			else
				offset = offset % 4;
			game.panUp(offset);
		} else if (posY > homeY) {
			offset = posY - homeY;
			if (offset % 4 == 0)
				offset = 4;
			else
				offset = offset % 4;
			game.panDown(offset);
		}
	}

	/**
	 * Per-update pixel distances: moveSpeed, runSpeed and brakeSpeed for walking, slopeSpeed for
	 * slopes and hops, fallDrift and fallSpeed while falling, jumpReach and jumpSpeed while
	 * jumping.
	 */
	int moveSpeed = 5, runSpeed = 10, brakeSpeed = 6, slopeSpeed = 10,
			fallDrift = 4, fallSpeed = 10, jumpReach = 8, jumpSpeed = 13;
	/**
	 * Added to the jump's horizontal and vertical steps; both start at 0.
	 */
	int extraJumpReach;
	int extraJump;

	/**
	 * Horizontal distance for the current state, which sizes the look-ahead of the blocking
	 * probes; states not listed get moveSpeed, e.g. state 6 gives jumpReach 8 plus extraJumpReach.
	 */
	public int getMoveSpeed() {
		int speed = moveSpeed;
		switch (state) {
		case 0:
		case 1:
			speed = moveSpeed;
			break;
		case 2:
			speed = runSpeed;
			break;
		case 3:
			speed = brakeSpeed;
			break;
		case 4:
			speed = moveSpeed;
			break;
		case 6:
			speed = jumpReach + extraJumpReach;
			break;
		case 7:
			speed = fallDrift;
			break;

		}
		return speed;
	}

	/**
	 * Vertical counterpart used by headClear, tryRight and tryLeft to size the look-above; state 6
	 * gives 13 plus extraJump and state 7 gives fallSpeed.
	 */
	public int getJumpStep() {
		int speed = moveSpeed;
		switch (state) {
		case 0:
		case 1:
			speed = moveSpeed;
			break;
		case 2:
			speed = runSpeed;
			break;
		case 3:
			speed = brakeSpeed;
			break;
		case 4:
			speed = moveSpeed;
			break;
		case 6:
			speed = jumpSpeed + extraJump;
			break;
		case 7:
			speed = fallSpeed;
			break;
		}
		return speed;
	}

	/**
	 * The actor's own hit box is placed in map pixels (the camera is added); the other box is
	 * placed relative to x, y without any camera, so callers pass map coordinates. The facing
	 * parameter orients the other box, this.facing orients the actor's.
	 */
	public boolean overlapsBox(int facing, int[] attacks, int x, int y) {

		boolean type = false;
		int a1x, a1y, w1, h1;
		if (this.facing == 0) {
			int[] box = hitBoxes[animIndex[state][frame]];
			a1x = posX - scrollX + game.cameraX + box[0];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		} else {
			int[] box = hitBoxes[animIndex[state][frame]];
			// Mirroring turns the right offset into a left one: the box spans posX - box[2] to
			// posX - box[0].
			a1x = posX - scrollX + game.cameraX - box[2];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		}

		int a2x, a2y, w2, h2;
		if ((facing) == 0) {
			int[] box = attacks;
			a2x = x + box[0];
			a2y = y + box[1];
			w2 = box[2] - box[0];
			h2 = box[3] - box[1];

		} else {
			int[] box = attacks;
			a2x = x - box[2];
			a2y = y + box[1];
			w2 = box[2] - box[0];
			h2 = box[3] - box[1];

		}
		// Overlap test on centres: the boxes intersect when the centre distance on each axis is at
		// most half the summed sizes. With widths 10 and 6, dx up to 8 counts, so touching edges
		// overlap; halving is integer.
		int dx = Math.abs((a1x + w1 / 2) - (a2x + w2 / 2));
		int dy = Math.abs((a1y + h1 / 2) - (a2y + h2 / 2));
		if (dx <= (w1 + w2) / 2 && dy <= (h1 + h2) / 2)
			type = true;
		return type;
	}

	/**
	 * Same test against a plain rectangle given by its top-left corner x, y and size w, h in map
	 * pixels.
	 */
	public boolean overlapsHitBox(int facing, int x, int y, int w, int h) {

		boolean type = false;
		int a1x, a1y, w1, h1;

		if (this.facing == 0) {
			int[] box = hitBoxes[animIndex[state][frame]];
			a1x = posX - scrollX + game.cameraX + box[0];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		} else {
			int[] box = hitBoxes[animIndex[state][frame]];
			a1x = posX - scrollX + game.cameraX - box[2];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		}

		int a2x, a2y, w2, h2;
		a2x = x;
		a2y = y;
		w2 = w;
		h2 = h;

		int dx = Math.abs((a1x + w1 / 2) - (a2x + w2 / 2));
		int dy = Math.abs((a1y + h1 / 2) - (a2y + h2 / 2));
		if (dx <= (w1 + w2) / 2 && dy <= (h1 + h2) / 2)
			type = true;
		return type;
	}

	/**
	 * As overlapsHitBox, but measured with the actor's body box.
	 */
	public boolean overlapsBody(int facing, int x, int y, int w, int h) {

		boolean type = false;
		int a1x, a1y, w1, h1;

		if (this.facing == 0) {
			int[] box = bodyBoxes[animIndex[state][frame]];
			a1x = posX - scrollX + game.cameraX + box[0];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		} else {
			int[] box = bodyBoxes[animIndex[state][frame]];
			a1x = posX - scrollX + game.cameraX - box[2];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		}

		int a2x, a2y, w2, h2;
		a2x = x;
		a2y = y;
		w2 = w;
		h2 = h;

		int dx = Math.abs((a1x + w1 / 2) - (a2x + w2 / 2));
		int dy = Math.abs((a1y + h1 / 2) - (a2y + h2 / 2));
		if (dx <= (w1 + w2) / 2 && dy <= (h1 + h2) / 2)
			type = true;
		return type;
	}

	/**
	 * Tests the small hitW × hitH box centred on the actor against a rectangle whose centre is
	 * a2x, a2y: the parameters are shifted to a corner here and then back to a centre in the test.
	 */
	public boolean overlapsRect(int a2x, int a2y, int w2, int h2) {

		boolean type = false;
		int a1x, a1y, w1, h1;
		a1x = posX - hitW / 2 + game.cameraX;
		a1y = posY - hitH / 2 + game.cameraY;
		w1 = hitW;
		h1 = hitH;
		a2x = a2x - w2 / 2;
		a2y = a2y - h2 / 2;
		int dx = Math.abs((a1x + w1 / 2) - (a2x + w2 / 2));
		int dy = Math.abs((a1y + h1 / 2) - (a2y + h2 / 2));
		if (dx <= (w1 + w2) / 2 && dy <= (h1 + h2) / 2)
			type = true;
		return type;
	}

	/**
	 * Small centred box of the actor against an oriented box given relative to x, y, with the same
	 * mirroring rule as overlapsBox.
	 */
	public boolean overlapsShape(int facing, int[] attacks, int x, int y) {

		boolean type = false;
		int a1x, a1y, w1, h1;

		a1x = posX - hitW / 2 + game.cameraX;
		a1y = posY - hitH / 2 + game.cameraY;
		w1 = hitW;
		h1 = hitH;

		int a2x, a2y, w2, h2;
		if ((facing) == 0) {
			int[] box = attacks;
			a2x = x + box[0];
			a2y = y + box[1];
			w2 = box[2] - box[0];
			h2 = box[3] - box[1];

		} else {
			int[] box = attacks;
			a2x = x - box[2];
			a2y = y + box[1];
			w2 = box[2] - box[0];
			h2 = box[3] - box[1];

		}
		int dx = Math.abs((a1x + w1 / 2) - (a2x + w2 / 2));
		int dy = Math.abs((a1y + h1 / 2) - (a2y + h2 / 2));
		if (dx <= (w1 + w2) / 2 && dy <= (h1 + h2) / 2)
			type = true;
		return type;
	}

	/**
	 * Scans a single column at the body box's right offset, added whatever the facing, across the
	 * box's rows, and reports whether any cell there is the flag tile.
	 */
	public boolean touchesFlag() {
		boolean exit = false;
		int index = animIndex[state][frame];
		int[] coordinate = bodyBoxes[index];

		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1 = (a + coordinate[2]) / game.tileSize;
		int r1 = (b + coordinate[1]) / game.tileSize;

		int c2 = (a + coordinate[2]) / game.tileSize;
		int r2 = (b + coordinate[3]) / game.tileSize;

		int rows = 0, cols = 0;

		for (int i = c1; i <= c2; i++) {
			for (int j = r1; j <= r2; j++) {
				short tile = game.tileMap.getCell(j, i);

				if (tile == flagTile) {

					exit = true;
					return exit;
				}
			}
		}
		return exit;
	}

	/**
	 * Reports whether tile (r, c) lies in the span of the small box. The far edge x1 + hitW is
	 * included, so with 16-pixel tiles a box from x 24 to 32 covers columns 1 and 2.
	 */
	public boolean occupiesTile(int r, int c) {
		int x1 = posX - hitW / 2 + game.cameraX;
		int y1 = posY - hitH / 2 + game.cameraY;
		int x2, y2;
		x2 = x1 + hitW;
		y2 = y1 + hitH;
		x1 /= game.tileSize;
		y1 /= game.tileSize;
		x2 /= game.tileSize;
		y2 /= game.tileSize;
		for (int i = x1; i <= x2; i++) {
			for (int j = y1; j <= y2; j++) {
				if (j == r && i == c)
					return true;
			}
		}

		return false;
	}

	/**
	 * Scans the small box's cells, starting from the leading column for the current facing; the
	 * first slope or solid cell found snaps posY to that row's centre.
	 */
	public boolean onFloor() {
		boolean lastCheck = false;
		int x1 = posX - hitW / 2 + game.cameraX;
		int y1 = posY - hitH / 2 + game.cameraY;
		int x2, y2;
		x2 = x1 + hitW;
		y2 = y1 + hitH;
		x1 /= game.tileSize;
		y1 /= game.tileSize;
		x2 /= game.tileSize;
		y2 /= game.tileSize;
		if (facing == 0) {
			for (int i = x2; i >= x1; i--) {
				for (int j = y1; j <= y2; j++) {
					short tile = game.tileMap.getCell(j, i);
					// A slope cell also snaps posY but returns false, so callers treat it as not
					// standing on flat floor.
					if (tile == slopeLeftLowerTile || tile == slopeRightTile
							|| tile == slopeLeftTile || tile == slopeRightLowerTile) {
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						return false;
					}
					for (int k = 0; k < solidTiles.length; k++) {
						if (tile == solidTiles[k]) {
							posY = j * game.tileSize + game.tileSize / 2
									- game.cameraY;
							return true;
						}
					}
				}
			}
		} else {
			for (int i = x1; i <= x2; i++) {
				for (int j = y1; j <= y2; j++) {
					short tile = game.tileMap.getCell(j, i);
					if (tile == slopeRightTile || tile == slopeLeftTile
							|| tile == slopeRightLowerTile || tile == slopeLeftLowerTile) {
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						return false;
					}
					for (int k = 0; k < solidTiles.length; k++) {
						if (tile == solidTiles[k]) {
							posY = j * game.tileSize + game.tileSize / 2
									- game.cameraY;
							return true;
						}
					}
				}
			}
		}
		return lastCheck;
	}

	/**
	 * Step check used while walking after a slope: a sweep for blocking tiles, then a probe of the
	 * small box shifted by the step for walls, slopes and blocks. It returns true when the step
	 * may go ahead, although it may already have switched to the falling state.
	 */
	public boolean walk() {
		if (onPlatform)
			return true;
		boolean canMove = true;
		if (facing == 0) {
			int index = animIndex[state][frame];
			int[] coordinate = hitBoxes[index];
			int a = posX - scrollX + game.cameraX;
			int b = posY - scrollY + game.cameraY;
			int c1 = (a + coordinate[2]) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			// The sweep runs from the hit box's right edge to the edge plus one step, over the
			// box's rows.
			int c2 = (a + coordinate[2] + getMoveSpeed()) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int cols = (c2 - c1) + 1;
			int rows = (r2 - r1) + 1;

			for (int i = c1; i <= c2; i++) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);

					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							// Snaps the hit box's right edge onto the tile's left edge: tile 10 at
							// 16 pixels, right offset 6, camera 100 and no scroll give posX 54,
							// and 54 + 100 + 6 = 160.
							posX = (i * game.tileSize + scrollX
									- coordinate[2] - game.cameraX);
							setState(31);
							return false;
						}
				}
			}

			// Second probe: the small box moved ahead by the step, shown by adding speed to both x
			// ends before converting to columns.
			int x1 = posX - hitW / 2 + game.cameraX;
			int y1 = posY - hitH / 2 + game.cameraY;
			int x2, y2;
			int speed = getMoveSpeed();
			x2 = x1 + speed;
			y2 = y1 + hitH;
			x2 = (x2 + hitW) / game.tileSize;
			y2 = y2 / game.tileSize;
			x1 = x1 + speed;
			x1 /= game.tileSize;
			y1 /= game.tileSize;
			boolean onGround = true;
			for (int i = x1; i <= x2; i++) {
				for (int j = y1; j <= y2; j++) {
					short tile = game.tileMap.getCell(j, i);
					// A wall tile ahead starts the hop state 24 instead of walking into it.
					if (tile == wallTile) {
						setState(24);
						return false;
					}
					if (tile == slopeLeftTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(23);
						return false;
					}
					if (tile == slopeRightTile || tile == slopeRightLowerTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(22);
						return false;
					}
					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							// Puts the small box's right edge on the blocking tile's left edge.
							posX = (i * game.tileSize - hitW / 2 - game.cameraX);
							return false;
						}
					// onGround stays true only while every cell is 0 or groundTile; in that case
					// the state becomes 7 and the actor starts falling after this step.
					if (tile != 0 && tile != groundTile && tile != wallTile) {
						onGround = false;
					}
				}
				
			}
			if (onGround)
				setState(7);
		} else {
			int index = animIndex[state][frame];
			int[] coordinate = hitBoxes[index];
			int a = posX - scrollX + game.cameraX;
			int b = posY - scrollY + game.cameraY;
			int c1 = (a - coordinate[2] - getMoveSpeed()) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			int c2 = (a - coordinate[2]) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int cols = (c1 - c2) + 1;
			int rows = (r2 - r1) + 1;

			for (int i = c2; i >= c1; i--) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);

					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							// Mirror snap: the hit box's left edge, a - right offset, lands on the
							// tile's right edge (i + 1) * tileSize.
							posX = (i * game.tileSize + scrollX
									+ coordinate[2] - game.cameraX + game.tileSize);
							setState(31);
							return false;
						}
				}
			}

			int x1, y1, x2, y2;
			x1 = posX - hitW / 2 + game.cameraX;
			y1 = posY - hitH / 2 + game.cameraY;
			x2 = x1 - getMoveSpeed();
			y2 = y1 + hitH;
			x2 = (x2 + hitW) / game.tileSize;
			y2 = y2 / game.tileSize;
			x1 = x1 - getMoveSpeed();
			x1 /= game.tileSize;
			y1 /= game.tileSize;
			boolean onGround = true;
			for (int i = x2; i >= x1; i--) {
				for (int j = y1; j <= y2; j++) {
					short tile = game.tileMap.getCell(j, i);
					// When facing left, groundTile rather than wallTile starts the hop, and the
					// slope tiles map to 23 for the left pair and 22 for slopeRightTile.
					if (tile == groundTile) {
						setState(24);
						return false;
					}
					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							posX = (i * game.tileSize + hitW / 2
									- game.cameraX + game.tileSize);
							return false;
						}
					if (tile == slopeLeftTile || tile == slopeLeftLowerTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(23);
						return false;
					}
					if (tile == slopeRightTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(22);
						return false;
					}

					if (tile != 0 && tile != groundTile && tile != wallTile) {
						onGround = false;
					}
				}
				
			}
			if (onGround)
				setState(7);
		}
		return canMove;
	}

	public boolean canClimb() {
		return true;
	}

	public boolean canJump() {
		return false;
	}

	/**
	 * Direction of the current ladder climb, 0 up and 1 down, read by state 27.
	 */
	int ladderDir;

	/**
	 * Looks one tile above (direction 0) or below (any other value) the cell under the actor's
	 * anchor point; a ladder there snaps the actor to that tile's centre and starts the climb
	 * state 27. ladderDir is set even when no ladder is found.
	 */
	public boolean grabLadder(int direction) {
		int x1 = 0, y1 = 0;
		if (direction == 0) {
			ladderDir = 0;

			x1 = posX + game.cameraX;
			y1 = posY + game.cameraY;
			x1 = x1 / game.tileSize;
			y1 = y1 / game.tileSize - 1;

			short tile = game.tileMap.getCell(y1, x1);

			if (tile == ladderTile) {
				posY = y1 * game.tileSize + game.tileSize / 2 - game.cameraY;
				posX = x1 * game.tileSize + game.tileSize / 2 - game.cameraX;
				setState(27);
				return true;
			}
		} else {
			ladderDir = 1;

			x1 = posX + game.cameraX;
			y1 = posY + game.cameraY;
			x1 = x1 / game.tileSize;
			y1 = y1 / game.tileSize + 1;

			short tile = game.tileMap.getCell(y1, x1);

			if (tile == ladderTile) {
				posY = y1 * game.tileSize + game.tileSize / 2 - game.cameraY;
				posX = x1 * game.tileSize + game.tileSize / 2 - game.cameraX;
				setState(27);
				return true;
			}
		}
		return false;
	}

	/**
	 * During the fall half of a jump, any slope tile inside the small box snaps the actor to its
	 * centre and starts the landing state 8; scan order by facing decides which slope wins when
	 * several are touched.
	 */
	public boolean landOnSlope() {
		boolean test = false;
		int x1, y1, x2, y2, rows, cols;
		int tile;
		if (facing == 0) {
			x1 = posX - hitW / 2 + game.cameraX;
			y1 = posY - hitH / 2 + game.cameraY;
			x2 = x1 + hitW;
			y2 = y1 + hitH;
			x1 /= game.tileSize;
			y1 /= game.tileSize;
			x2 /= game.tileSize;
			y2 /= game.tileSize;
			rows = 0;
			cols = 0;
			for (int j = x1; j <= x2; j++) {
				for (int i = y1; i <= y2; i++) {
					tile = game.tileMap.getCell(i, j);
					if (tile == slopeLeftTile || tile == slopeLeftLowerTile || tile == slopeRightTile
							|| tile == slopeRightLowerTile) {
						posX = j * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = i * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(8);
						return true;
					}
				}

			}
		} else {
			x1 = posX - hitW / 2 + game.cameraX;
			y1 = posY - hitH / 2 + game.cameraY;
			x2 = x1 + hitW;
			y2 = y1 + hitH;
			x1 /= game.tileSize;
			y1 /= game.tileSize;
			x2 /= game.tileSize;
			y2 /= game.tileSize;
			rows = 0;
			cols = 0;
			for (int j = x2; j >= x1; j--) {
				for (int i = y1; i <= y2; i++) {
					tile = game.tileMap.getCell(i, j);
					if (tile == slopeLeftTile || tile == slopeLeftLowerTile || tile == slopeRightTile
							|| tile == slopeRightLowerTile) {
						posX = j * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = i * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(8);
						return true;
					}
				}

			}
		}
		return test;
	}

	/**
	 * Looks where the next fall step will reach: the small box widened by shift toward the facing
	 * and lengthened by fallSpeed downward. It returns 0 for nothing, 1 for solid ground, 2 for a
	 * death tile and 3 for a slope; 1 and 2 snap posY, and 3 also snaps posX and sets state 8.
	 */
	public int probeFloor(int shift) {
		int type = 0;
		int c1, r1, c2, r2, x1, y1;
		int rows = 0, cols = 0;

		if (facing == 0) {
			x1 = posX - hitW / 2 + game.cameraX;
			y1 = posY - hitH / 2 + game.cameraY;
			c1 = x1 / game.tileSize;
			r1 = y1 / game.tileSize;

			c2 = (x1 + hitW + shift) / game.tileSize;
			r2 = (y1 + hitH + fallSpeed) / game.tileSize;

			for (int j = c1; j <= c2; j++) {
				for (int i = r1; i <= r2; i++) {
					short tile = game.tileMap.getCell(i, j);
					// Within a cell the death tile is tested first, so a stage where the death and
					// solid ids coincide reports 2.
					if (tile == deathTile) {
						posY = i * game.tileSize + game.tileSize / 2
								- game.cameraY;
						return 2;
					}
					if (tile == slopeLeftTile || tile == slopeLeftLowerTile || tile == slopeRightTile
							|| tile == slopeRightLowerTile) {
						posX = j * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = i * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(8);
						return 3;
					}

					for (int k = 0; k < solidTiles.length; k++) {
						if (tile == solidTiles[k]) {
							posY = i * game.tileSize + game.tileSize / 2
									- game.cameraY;
							return 1;
						}
					}
				}
			}
		} else {
			x1 = posX - hitW / 2 + game.cameraX;
			y1 = posY - hitH / 2 + game.cameraY;
			// Facing left, the box widens to the left by shift instead, and columns are scanned
			// from right to left.
			c1 = (x1 - shift) / game.tileSize;
			r1 = y1 / game.tileSize;
			c2 = (x1 + hitW) / game.tileSize;
			r2 = (y1 + hitH + fallSpeed) / game.tileSize;

			for (int j = c2; j >= c1; j--) {
				for (int i = r1; i <= r2; i++) {
					short tile = game.tileMap.getCell(i, j);
					if (tile == deathTile) {
						posY = i * game.tileSize + game.tileSize / 2
								- game.cameraY;
						return 2;
					}
					if (tile == slopeLeftTile || tile == slopeLeftLowerTile || tile == slopeRightTile
							|| tile == slopeRightLowerTile) {
						posX = j * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = i * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(8);
						return 3;
					}

					for (int k = 0; k < solidTiles.length; k++) {
						if (tile == solidTiles[k]) {
							posY = i * game.tileSize + game.tileSize / 2
									- game.cameraY;
							return 1;
						}
					}
				}
			}
		}
		return type;
	}

	/**
	 * Hits every enemy whose collide box overlaps the actor's body box. Enemy positions are
	 * compared directly with the map-pixel a1x, so they are taken as map pixels; the method
	 * returns false whether or not anything was hit.
	 */
	public boolean attackEnemies() {
		boolean type = false;
		int a1x, a1y, w1, h1;
		if (facing == 0) {
			int[] box = bodyBoxes[animIndex[state][frame]];
			a1x = posX - scrollX + game.cameraX + box[0];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		} else {
			int[] box = bodyBoxes[animIndex[state][frame]];
			a1x = posX - scrollX + game.cameraX - box[2];
			a1y = posY - scrollY + game.cameraY + box[1];
			w1 = box[2] - box[0];
			h1 = box[3] - box[1];
		}

		int a2x, a2y, w2, h2;
		Vector sp = game.enemies;
		for (int i = 0; i < sp.size(); i++) {
			Enemy enemy = (Enemy) (sp.elementAt(i));
			// The enemy's orientation rule is the reverse of the actor's: facing 1 keeps the box
			// to the right, any other value mirrors it.
			if (enemy.facing == 1) {
				int[] box = enemy.currentCollideBox();
				a2x = enemy.posX + box[0];
				a2y = enemy.posY + box[1];
				w2 = box[2] - box[0];
				h2 = box[3] - box[1];
			} else {
				int[] box = enemy.currentCollideBox();
				a2x = enemy.posX - box[2];
				a2y = enemy.posY + box[1];
				w2 = box[2] - box[0];
				h2 = box[3] - box[1];
			}
			int dx = Math.abs((a1x + w1 / 2) - (a2x + w2 / 2));
			int dy = Math.abs((a1y + h1 / 2) - (a2y + h2 / 2));
			if (dx <= (w1 + w2) / 2 && dy <= (h1 + h2) / 2) {

				// Two or more extra FIRE presses during the attack (comboCount 2 or more) pass 1
				// as the second argument instead of 0.
				if (comboCount > 1)
					enemy.hit(1, 1);
				else
					enemy.hit(1, 0);
			}

		}
		return type;
	}

	// false if the small collision box touches a tile of the given id
	public boolean clearOfTile(int tileId) {
		// The box's far edges are included in the tile span, as in occupiesTile.
		int x1 = posX - hitW / 2 + game.cameraX;
		int y1 = posY - hitH / 2 + game.cameraY;
		int c1 = x1 / game.tileSize;
		int r1 = y1 / game.tileSize;
		int c2 = (x1 + hitW) / game.tileSize;
		int r2 = (y1 + hitH) / game.tileSize;
		for (int i = c1; i <= c2; i++) {
			for (int j = r1; j <= r2; j++) {
				if (game.tileMap.getCell(j, i) == tileId)
					return false;
			}
		}
		return true;
	}

	// false if the body box touches a tile of the given id
	public boolean bodyClearOfTile(int tileId) {
		// The body box is mirrored for facing left, so columns run from a - right offset to a -
		// left offset.
		int[] coordinate = bodyBoxes[animIndex[state][frame]];
		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1, r1, c2, r2;
		if (facing == 0) {
			c1 = (a + coordinate[0]) / game.tileSize;
			c2 = (a + coordinate[2]) / game.tileSize;
		} else {
			c1 = (a - coordinate[2]) / game.tileSize;
			c2 = (a - coordinate[0]) / game.tileSize;
		}
		r1 = (b + coordinate[1]) / game.tileSize;
		r2 = (b + coordinate[3]) / game.tileSize;
		for (int i = c1; i <= c2; i++) {
			for (int j = r1; j <= r2; j++) {
				if (game.tileMap.getCell(j, i) == tileId)
					return false;
			}
		}
		return true;
	}

	/**
	 * Same sweep as the first part of walk, from the hit box's leading edge over shift pixels, but
	 * it neither snaps the position nor changes state; it only reports whether a blocking tile
	 * lies ahead.
	 */
	public boolean clearAhead(int facing, int shift) {
		boolean exit = true;
		int c1, r1, c2, r2, a, b;
		if (facing == 0) {
			int index = animIndex[state][frame];
			int[] coordinate = hitBoxes[index];
			a = posX - scrollX + game.cameraX;
			b = posY - scrollY + game.cameraY;
			c1 = (a + coordinate[2]) / game.tileSize;
			r1 = (b + coordinate[1]) / game.tileSize;

			c2 = (a + coordinate[2] + shift) / game.tileSize;
			r2 = (b + coordinate[3]) / game.tileSize;

			int cols = (c2 - c1) + 1;
			int rows = (r2 - r1) + 1;

			for (int i = c1; i <= c2; i++) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);

					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							System.out.println("xxx1");
							return false;
						}
				}
			}

		} else {
			int index = animIndex[state][frame];
			int[] coordinate = hitBoxes[index];
			a = posX - scrollX + game.cameraX;
			b = posY - scrollY + game.cameraY;
			c1 = (a - coordinate[2] - shift) / game.tileSize;
			r1 = (b + coordinate[1]) / game.tileSize;

			c2 = (a - coordinate[2]) / game.tileSize;
			r2 = (b + coordinate[3]) / game.tileSize;

			int cols = (c1 - c2) + 1;
			int rows = (r2 - r1) + 1;

			for (int i = c2; i >= c1; i--) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);

					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							System.out.println("xxx2");
							return false;
						}
				}
			}
		}
		return exit;
	}

	/**
	 * Step check for walking and running. On a platform only the blocking sweep applies; otherwise
	 * it repeats walk's two probes without the wall and ground hop, and without state 31 on a
	 * block. A step onto cells that are all 0 or ground still returns true but switches to
	 * falling.
	 */
	public boolean move() {
		if (onPlatform) {
			if (facing == 0) {
				int index = animIndex[state][frame];
				int[] coordinate = hitBoxes[index];
				int a = posX - scrollX + game.cameraX;
				int b = posY - scrollY + game.cameraY;
				int c1 = (a + coordinate[2]) / game.tileSize;
				int r1 = (b + coordinate[1]) / game.tileSize;

				int c2 = (a + coordinate[2] + getMoveSpeed()) / game.tileSize;
				int r2 = (b + coordinate[3]) / game.tileSize;

				int cols = (c2 - c1) + 1;
				int rows = (r2 - r1) + 1;

				for (int i = c1; i <= c2; i++) {
					for (int j = r1; j <= r2; j++) {
						short tile = game.tileMap.getCell(j, i);

						for (int k = 0; k < blockingTiles.length; k++)
							if (tile == blockingTiles[k]) {
								// Blocked while on a platform, the actor is placed flush against
								// the tile and the caller skips the step; the state is left
								// unchanged.
								posX = (i * game.tileSize + scrollX
										- coordinate[2] - game.cameraX);
								return false;
							}
					}
				}

			} else {
				int index = animIndex[state][frame];
				int[] coordinate = hitBoxes[index];
				int a = posX - scrollX + game.cameraX;
				int b = posY - scrollY + game.cameraY;
				int c1 = (a - coordinate[2] - getMoveSpeed()) / game.tileSize;
				int r1 = (b + coordinate[1]) / game.tileSize;

				int c2 = (a - coordinate[2]) / game.tileSize;
				int r2 = (b + coordinate[3]) / game.tileSize;

				int cols = (c1 - c2) + 1;
				int rows = (r2 - r1) + 1;

				for (int i = c2; i >= c1; i--) {
					for (int j = r1; j <= r2; j++) {
						short tile = game.tileMap.getCell(j, i);

						for (int k = 0; k < blockingTiles.length; k++)
							if (tile == blockingTiles[k]) {
								posX = (i * game.tileSize + scrollX
										+ coordinate[2] - game.cameraX + game.tileSize);
								return false;
							}
					}
				}

			}
			return true;
		}
		boolean canMove = true;
		if (facing == 0) {
			int index = animIndex[state][frame];
			int[] coordinate = hitBoxes[index];
			int a = posX - scrollX + game.cameraX;
			int b = posY - scrollY + game.cameraY;
			int c1 = (a + coordinate[2]) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			int c2 = (a + coordinate[2] + getMoveSpeed()) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int cols = (c2 - c1) + 1;
			int rows = (r2 - r1) + 1;

			for (int i = c1; i <= c2; i++) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);

					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							posX = (i * game.tileSize + scrollX
									- coordinate[2] - game.cameraX);
							return false;
						}
				}
			}

			int x1 = posX - hitW / 2 + game.cameraX;
			int y1 = posY - hitH / 2 + game.cameraY;
			int x2, y2;
			int speed = getMoveSpeed();
			x2 = x1 + speed;
			y2 = y1 + hitH;
			x2 = (x2 + hitW) / game.tileSize;
			y2 = y2 / game.tileSize;
			x1 = x1 + speed;
			x1 /= game.tileSize;
			y1 /= game.tileSize;
			boolean onGround = true;
			for (int i = x1; i <= x2; i++) {
				for (int j = y1; j <= y2; j++) {
					short tile = game.tileMap.getCell(j, i);

					// Here blocking tiles are tested before slopes, so a block in the same scan
					// cell wins over a slope.
					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							posX = (i * game.tileSize - hitW / 2 - game.cameraX);
							return false;
						}

					if (tile == slopeLeftTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(23);
						return false;
					}
					if (tile == slopeRightTile || tile == slopeRightLowerTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(22);
						return false;
					}

					if (tile != 0 && tile != groundTile && tile != wallTile) {
						onGround = false;
					}
				}
				
			}
			// Callers still take this step after the switch to 7, and the fall starts on the next
			// update.
			if (onGround)
				setState(7);
		} else {
			int index = animIndex[state][frame];
			int[] coordinate = hitBoxes[index];
			int a = posX - scrollX + game.cameraX;
			int b = posY - scrollY + game.cameraY;
			int c1 = (a - coordinate[2] - getMoveSpeed()) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			int c2 = (a - coordinate[2]) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int cols = (c1 - c2) + 1;
			int rows = (r2 - r1) + 1;

			for (int i = c2; i >= c1; i--) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);

					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							posX = (i * game.tileSize + scrollX
									+ coordinate[2] - game.cameraX + game.tileSize);
							return false;
						}
				}
			}

			int x1, y1, x2, y2;
			x1 = posX - hitW / 2 + game.cameraX;
			y1 = posY - hitH / 2 + game.cameraY;
			x2 = x1 - getMoveSpeed();
			y2 = y1 + hitH;
			x2 = (x2 + hitW) / game.tileSize;
			y2 = y2 / game.tileSize;
			x1 = x1 - getMoveSpeed();
			x1 /= game.tileSize;
			y1 /= game.tileSize;
			boolean onGround = true;
			for (int i = x2; i >= x1; i--) {
				for (int j = y1; j <= y2; j++) {
					short tile = game.tileMap.getCell(j, i);
					for (int k = 0; k < blockingTiles.length; k++)
						if (tile == blockingTiles[k]) {
							posX = (i * game.tileSize + hitW / 2
									- game.cameraX + game.tileSize);
							return false;
						}
					if (tile == slopeLeftTile || tile == slopeLeftLowerTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(23);
						return false;
					}
					if (tile == slopeRightTile) {
						posX = i * game.tileSize + game.tileSize / 2
								- game.cameraX;
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						setState(22);
						return false;
					}

					if (tile != 0 && tile != groundTile && tile != wallTile) {
						onGround = false;
					}
				}
				
			}
			if (onGround)
				setState(7);
		}
		return canMove;
	}

	/**
	 * Reports whether nothing below holds the actor: false on a platform, on any slope cell, or on
	 * a solid cell, which also snaps posY to that row's centre. It is true only when the small box
	 * touches none of them.
	 */
	public boolean mustFall() {
		if (onPlatform)
			return false;
		boolean canFall = true;
		int x1 = posX - hitW / 2 + game.cameraX;
		int y1 = posY - hitH / 2 + game.cameraY;
		int x2, y2;
		x2 = x1 + hitW;
		y2 = y1 + hitH;
		x1 /= game.tileSize;
		y1 /= game.tileSize;
		x2 /= game.tileSize;
		y2 /= game.tileSize;
		for (int i = x1; i <= x2; i++) {
			for (int j = y1; j <= y2; j++) {
				short tile = game.tileMap.getCell(j, i);
				if (tile == slopeRightTile || tile == slopeLeftTile || tile == slopeRightLowerTile
						|| tile == slopeLeftLowerTile)
					return false;
				for (int k = 0; k < solidTiles.length; k++) {
					if (tile == solidTiles[k]) {
						posY = j * game.tileSize + game.tileSize / 2
								- game.cameraY;
						return false;
					}
				}
			}
		}
		return canFall;
	}

	/**
	 * Scans the body box's right-offset column for a pipe tile; finding one places the body box's
	 * bottom on the tile's bottom edge, (j + 1) * tileSize, and returns false, so the rope climb
	 * skips its upward step.
	 */
	public boolean checkCeiling() {
		boolean ceiling = true;
		int index = animIndex[state][frame];
		int[] coordinate = bodyBoxes[index];
		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1 = (a + coordinate[2]) / game.tileSize;
		int r1 = (b + coordinate[1]) / game.tileSize;

		int c2 = (a + coordinate[2]) / game.tileSize;
		int r2 = (b + coordinate[3]) / game.tileSize;

		int rows = 0, cols = 0;

		for (int i = c1; i <= c2; i++) {
			for (int j = r1; j <= r2; j++) {
				short tile = game.tileMap.getCell(j, i);
				if (tile == pipeTile) {
					posY = (j * game.tileSize + game.tileSize + scrollY
							- game.cameraY - coordinate[3]);
					return false;
				}
			}
		}
		return ceiling;
	}

	/**
	 * Same single-column scan as checkCeiling, looking for the rope tile without moving the actor.
	 */
	public boolean touchesRope() {
		boolean exit = false;
		int index = animIndex[state][frame];
		int[] coordinate = bodyBoxes[index];

		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1 = (a + coordinate[2]) / game.tileSize;
		int r1 = (b + coordinate[1]) / game.tileSize;

		int c2 = (a + coordinate[2]) / game.tileSize;
		int r2 = (b + coordinate[3]) / game.tileSize;

		int rows = 0, cols = 0;

		for (int i = c1; i <= c2; i++) {
			for (int j = r1; j <= r2; j++) {
				short tile = game.tileMap.getCell(j, i);

				if (tile == ropeTile) {

					exit = true;
					return exit;
				}
			}
		}
		return exit;
	}

	/**
	 * Returns false once a solid cell is found in the body box, after snapping posY to it; slope
	 * states then switch to level walking. Facing right, the box is shifted slopeSpeed right and
	 * down first; facing left it is not shifted.
	 */
	public boolean noFloorAhead() {
		boolean exit = true;
		if (facing == 0) {
			int index = animIndex[state][frame];
			int[] coordinate = bodyBoxes[index];
			int a = posX - scrollX + game.cameraX + slopeSpeed;
			int b = posY - scrollY + game.cameraY + slopeSpeed;
			int c1 = (a + coordinate[0]) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			int c2 = (a + coordinate[2]) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int rows = 0, cols = 0;

			for (int i = c1; i <= c2; i++) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);
					for (int k = 0; k < solidTiles.length; k++) {
						if (tile == solidTiles[k]) {
							posY = j * game.tileSize + game.tileSize / 2
									- game.cameraY;
							System.out.println("ddd");
							return false;
						}
					}
				}
			}

		} else {
			int index = animIndex[state][frame];
			int[] coordinate = bodyBoxes[index];
			int a = posX - scrollX + game.cameraX;
			int b = posY - scrollY + game.cameraY;
			int c1 = (a - coordinate[2]) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			int c2 = (a - coordinate[0]) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int rows = 0, cols = 0;

			for (int i = c1; i <= c2; i++) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);
					for (int k = 0; k < solidTiles.length; k++) {
						if (tile == solidTiles[k]) {
							posY = j * game.tileSize + game.tileSize / 2
									- game.cameraY;
							return false;
						}
					}
				}
			}
		}
		return exit;
	}

	/**
	 * Scans the body box for cells that start a special move: rope leads to state 15 and flag to
	 * 18, both only 500 ms after the last state change, while a ground or wall edge leads to state
	 * 9 at once. It returns true when it switched state.
	 */
	public boolean checkTriggers() {
		boolean exit = false;
		if (facing == 0) {
			int index = animIndex[state][frame];
			int[] coordinate = bodyBoxes[index];
			int a = posX - scrollX + game.cameraX;
			int b = posY - scrollY + game.cameraY;
			int c1 = (a + coordinate[0]) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			int c2 = (a + coordinate[2]) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int rows = 0, cols = 0;

			for (int i = c1; i <= c2; i++) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);
					if (tile == ropeTile) {
						if (System.currentTimeMillis() - hitStart > 500) {
							// setState runs before the box lookup so that the new state's first
							// frame is the one centred on the tile.
							setState(15);
							int[] coor = bodyBoxes[animIndex[state][frame]];
							// Centres the body box on the tile: its midpoint offset (right + left)
							// / 2 is subtracted from the tile centre, with scroll and camera
							// undone.
							posX = (i * game.tileSize + game.tileSize / 2
									+ scrollX - game.cameraX - (coor[2] + coor[0]) / 2);
							posY = (j * game.tileSize + game.tileSize / 2
									+ scrollY - game.cameraY - (coor[3] + coor[1]) / 2);
							exit = true;
							return exit;
						}
					}
					if (tile == flagTile) {
						if (System.currentTimeMillis() - hitStart > 500) {
							setState(18);
							int[] coor = bodyBoxes[animIndex[state][frame]];
							posX = (i * game.tileSize + game.tileSize / 2
									+ scrollX - game.cameraX - (coor[2] + coor[0]) / 2);
							posY = (j * game.tileSize + game.tileSize / 2
									+ scrollY - game.cameraY - (coor[3] + coor[1]) / 2);
							exit = true;
							return exit;
						}
					}
					if (tile == groundTile) {
						setState(9);
						// The edge move aims one column ahead of the touched cell; state 9 places
						// the actor there when its animation ends.
						targetCol = (i + 1);
						targetRow = j;
						int[] coor = bodyBoxes[animIndex[state][frame]];
						posX = (i * game.tileSize + game.tileSize / 2
								+ scrollX - game.cameraX - (coor[2] + coor[0]) / 2);
						posY = (j * game.tileSize + game.tileSize / 2
								+ scrollY - game.cameraY - (coor[3] + coor[1]) / 2);
						exit = true;
						return exit;
					}

				}
			}
		} else {
			int index = animIndex[state][frame];
			int[] coordinate = bodyBoxes[index];
			int a = posX - scrollX + game.cameraX;
			int b = posY - scrollY + game.cameraY;
			int c1 = (a - coordinate[2]) / game.tileSize;
			int r1 = (b + coordinate[1]) / game.tileSize;

			int c2 = (a - coordinate[0]) / game.tileSize;
			int r2 = (b + coordinate[3]) / game.tileSize;

			int rows = 0, cols = 0;

			for (int i = c1; i <= c2; i++) {
				for (int j = r1; j <= r2; j++) {
					short tile = game.tileMap.getCell(j, i);

					if (tile == ropeTile) {
						if (System.currentTimeMillis() - hitStart > 500) {
							setState(15);
							int[] coor = bodyBoxes[animIndex[state][frame]];
							// Mirrored boxes span a - right to a - left, so their midpoint is a -
							// (right + left) / 2 and the offset is added instead.
							posX = (i * game.tileSize + game.tileSize / 2
									+ scrollX - game.cameraX + (coor[2] + coor[0]) / 2);
							posY = (j * game.tileSize + game.tileSize / 2
									+ scrollY - game.cameraY - (coor[3] + coor[1]) / 2);
							exit = true;
							return exit;
						}
					}
					if (tile == flagTile) {
						if (System.currentTimeMillis() - hitStart > 500) {
							setState(18);
							int[] coor = bodyBoxes[animIndex[state][frame]];
							posX = (i * game.tileSize + game.tileSize / 2
									+ scrollX - game.cameraX + (coor[2] + coor[0]) / 2);
							posY = (j * game.tileSize + game.tileSize / 2
									+ scrollY - game.cameraY - (coor[3] + coor[1]) / 2);
							exit = true;
							return exit;
						}
					}
					// Facing left, the wall tile rather than the ground tile starts the edge move,
					// and the target column is the one to the left.
					if (tile == wallTile) {
						setState(9);
						targetCol = (i - 1);
						targetRow = j;
						int[] coor = bodyBoxes[animIndex[state][frame]];
						posX = (i * game.tileSize + game.tileSize / 2
								+ scrollX - game.cameraX + (coor[2] + coor[0]) / 2);
						posY = (j * game.tileSize + game.tileSize / 2
								+ scrollY - game.cameraY - (coor[3] + coor[1]) / 2);
						exit = true;
						return exit;
					}

				}

			}
		}
		return exit;
	}

	/**
	 * Checks the single column under the anchor from the hit box's top up by one jump step,
	 * nearest row first. A blocking tile pulls the actor up until its head touches the tile's
	 * underside, but never pushes it downward, and starts the fall.
	 */
	public boolean headClear() {
		boolean clear = true;
		int[] coordinate = hitBoxes[animIndex[state][frame]];
		int a = posX + game.cameraX;
		int b = posY + game.cameraY;
		int c1 = a / game.tileSize;
		int r1 = (b + coordinate[1] - getJumpStep()) / game.tileSize;

		int c2 = c1;
		int r2 = (b + coordinate[1]) / game.tileSize;

		int cols = (c2 - c1) + 1;
		int rows = (r2 - r1) + 1;
		for (int i = c1; i <= c2; i++) {
			for (int j = r2; j >= r1; j--) {
				short tile = game.tileMap.getCell(j, i);
				for (int k = 0; k < blockingTiles.length; k++)
					if (tile == blockingTiles[k]) {
						int dy = (j * game.tileSize + scrollY - coordinate[1]
								- game.cameraY + game.tileSize);
						if (dy <= posY)
							posY = dy;
						setState(7);
						return false;
					}
			}
		}
		return clear;

	}

	/**
	 * Used while drifting right in a fall: a blocking tile in the sweep places the actor flush
	 * against it and sets jumpDir to 0 so the fall continues straight down; it returns true when
	 * it bumped.
	 */
	public boolean bumpsBlockRight() {
		boolean canMove = false;
		int[] coordinate = hitBoxes[animIndex[state][frame]];
		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1 = (a + coordinate[2]) / game.tileSize;
		int r1 = (b + coordinate[1]) / game.tileSize;

		int c2 = (a + coordinate[2] + getMoveSpeed()) / game.tileSize;
		int r2 = (b + coordinate[3]) / game.tileSize;

		int cols = (c2 - c1) + 1;
		int rows = (r2 - r1) + 1;
		for (int i = c1; i <= c2; i++) {
			for (int j = r1; j <= r2; j++) {
				short tile = game.tileMap.getCell(j, i);

				for (int k = 0; k < blockingTiles.length; k++)
					if (tile == blockingTiles[k]) {
						posX = (i * game.tileSize + scrollX - coordinate[2] - game.cameraX);
						jumpDir = 0;
						return true;
					}
			}
		}
		return canMove;
	}

	/**
	 * Left mirror of bumpsBlockRight, placing the hit box's left edge on the tile's right edge.
	 */
	public boolean bumpsBlockLeft() {
		boolean canMove = false;
		int[] coordinate = hitBoxes[animIndex[state][frame]];
		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1 = (a - coordinate[2] - getMoveSpeed()) / game.tileSize;
		int r1 = (b + coordinate[1]) / game.tileSize;

		int c2 = (a - coordinate[2]) / game.tileSize;
		int r2 = (b + coordinate[3]) / game.tileSize;

		int cols = (c1 - c2) + 1;
		int rows = (r2 - r1) + 1;
		for (int i = c2; i >= c1; i--) {
			for (int j = r1; j <= r2; j++) {
				short tile = game.tileMap.getCell(j, i);

				for (int k = 0; k < blockingTiles.length; k++)
					if (tile == blockingTiles[k]) {
						posX = (i * game.tileSize + scrollX + coordinate[2] - game.cameraX + game.tileSize);
						jumpDir = 0;
						return true;
					}
			}
		}
		return canMove;
	}

	/**
	 * Jump step to the right, in two checks: first the hit box's full width up by one jump step
	 * for a ceiling, then its right edge ahead by one move step for a wall. Either hit aligns the
	 * actor with the tile, starts the fall and returns false.
	 */
	public boolean tryRight() {

		boolean canMove = true;
		int[] coordinate = hitBoxes[animIndex[state][frame]];
		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1 = (a + coordinate[0]) / game.tileSize;
		int r1 = (b + coordinate[1] - getJumpStep()) / game.tileSize;

		int c2 = (a + coordinate[2]) / game.tileSize;
		int r2 = (b + coordinate[1]) / game.tileSize;

		int cols = (c2 - c1) + 1;
		int rows = (r2 - r1) + 1;
		for (int i = c1; i <= c2; i++) {
			for (int j = r2; j >= r1; j--) {
				short tile = game.tileMap.getCell(j, i);
				for (int k = 0; k < blockingTiles.length; k++)
					if (tile == blockingTiles[k]) {
						int dy = (j * game.tileSize + scrollY - coordinate[1]
								- game.cameraY + game.tileSize);
						if (dy <= posY)
							posY = dy;
						setState(7);
						return false;
					}
			}
		}
		a = posX - scrollX + game.cameraX;
		b = posY - scrollY + game.cameraY;
		c1 = (a + coordinate[2]) / game.tileSize;
		r1 = (b + coordinate[1]) / game.tileSize;

		c2 = (a + coordinate[2] + getMoveSpeed()) / game.tileSize;
		r2 = (b + coordinate[3]) / game.tileSize;

		cols = (c2 - c1) + 1;
		rows = (r2 - r1) + 1;
		for (int i = c1; i <= c2; i++) {
			for (int j = r1; j <= r2; j++) {
				short tile = game.tileMap.getCell(j, i);

				for (int k = 0; k < blockingTiles.length; k++)
					if (tile == blockingTiles[k]) {
						posX = (i * game.tileSize + scrollX - coordinate[2] - game.cameraX);
						setState(7);
						return false;
					}
			}
		}
		return canMove;
	}

	/**
	 * Left mirror of tryRight: the ceiling check spans the mirrored box from a - right to a -
	 * left, and the wall check places the left edge on the tile's right edge.
	 */
	public boolean tryLeft() {
		boolean canMove = true;
		int[] coordinate = hitBoxes[animIndex[state][frame]];
		int a = posX - scrollX + game.cameraX;
		int b = posY - scrollY + game.cameraY;
		int c1 = (a - coordinate[2]) / game.tileSize;
		int r1 = (b + coordinate[1] - getJumpStep()) / game.tileSize;

		int c2 = (a - coordinate[0]) / game.tileSize;
		int r2 = (b + coordinate[1]) / game.tileSize;

		int cols = (c1 - c2) + 1;
		int rows = (r2 - r1) + 1;
		for (int i = c1; i <= c2; i++) {
			for (int j = r2; j >= r1; j--) {
				short tile = game.tileMap.getCell(j, i);
				for (int k = 0; k < blockingTiles.length; k++)
					if (tile == blockingTiles[k]) {
						int dy = (j * game.tileSize + scrollY - coordinate[1]
								- game.cameraY + game.tileSize);
						if (dy <= posY)
							posY = dy;
						setState(7);
						return false;
					}
			}
		}

		a = posX - scrollX + game.cameraX;
		b = posY - scrollY + game.cameraY;
		c1 = (a - coordinate[2] - getMoveSpeed()) / game.tileSize;
		r1 = (b + coordinate[1]) / game.tileSize;

		c2 = (a - coordinate[2]) / game.tileSize;
		r2 = (b + coordinate[3]) / game.tileSize;

		cols = (c1 - c2) + 1;
		rows = (r2 - r1) + 1;
		for (int i = c2; i >= c1; i--) {
			for (int j = r1; j <= r2; j++) {
				short tile = game.tileMap.getCell(j, i);

				for (int k = 0; k < blockingTiles.length; k++)
					if (tile == blockingTiles[k]) {
						posX = (i * game.tileSize + scrollX + coordinate[2] - game.cameraX + game.tileSize);
						setState(7);
						return false;
					}
			}
		}

		return canMove;
	}

	/**
	 * Changes only the facing, not the state or frame, so the current animation simply continues
	 * mirrored.
	 */
	public void setFacing(int direction) {
		facing = direction;

	}

	/**
	 * Each call restarts the state even when it is the same one: frame goes back to 0 and both
	 * timers restart. Callers needing another starting frame set frame afterwards, as the rope
	 * jump does with frame = 1.
	 */
	public void setState(int action) {
		GameCanvas.debugLog("" + action);
		state = action;
		frame = 0;
		stateStart = System.currentTimeMillis();
		hitStart = System.currentTimeMillis();
		switch (state) {
		case 0:
		case 1:
			targetCol = 0;
			targetRow = 0;
			jumpDir = 0;
			break;
		}

	}

	/**
	 * Stage-specific tile ids set by resetForStage; -1 marks a kind the stage group lacks.
	 */
	private int ladderTile, deathTile, groundTile, wallTile, slopeRightTile, slopeLeftTile,
			slopeRightLowerTile, slopeLeftLowerTile, ropeTile, pipeTile, flagTile;

	/**
	 * The camera is nudged first, the state machine then moves the actor, and the tile cell is
	 * recomputed last from the new position.
	 */
	public void update() {
		adjustCamera();
		switch (mode) {
		case 0:
			updateState();
			break;
		case 1:
		case 2:
			break;
		default:
			nextFrame();
		}

		// Uses the anchor point plus the camera, so row and tileCol name the cell under the
		// actor's anchor.
		row = (posY + game.cameraY) / game.tileSize;
		tileCol = (posX + game.cameraX) / game.tileSize;

	}

	/**
	 * One step of the state machine per call; most cases advance frame themselves and decide on
	 * the frame count of the current row.
	 */
	public void updateState() {

		switch (state) {

		// Idle states. A fall check comes first, then input in fixed priority: FIRE, RIGHT, LEFT,
		// UP, UP_LEFT, UP_RIGHT, DOWN; without input, state 0 turns into an idle animation after
		// 3000 ms.
		case 10: // idle animation
		case 0: // idle
		case 30:
			nextFrame();
			if (mustFall()) {
				setState(7);
				break;
			}
			if ((game.keyMask & FIRE) != 0) {
				// The FIRE bits are cleared so this press starts only one attack.
				game.keyMask &= ~FIRE;
				hitFrames = 3;
				comboCount = 0;
				setState(11); // attack
				break;
			} else if ((game.keyMask & RIGHT) != 0) {
				// Pressing toward the other side only turns the actor, and the next update with
				// the key still held starts walking.
				if (facing == 0) {
					setState(1);
					if (move())
						moveRight(moveSpeed);

				} else {
					setFacing(0);
					setState(0); // idle
				}
			} else if ((game.keyMask & LEFT) != 0) {
				if (facing == 1) {
					setState(1);
					if (move())
						moveLeft(moveSpeed);
				} else {
					setFacing(1);
					setState(0); // idle
				}
			} else if ((game.keyMask & UP) != 0) {
				if (grabLadder(0))
					break;
				jumpDir = 0;
				setState(5);
			} else if ((game.keyMask & UP_LEFT) != 0) {
				jumpDir = 1;
				setFacing(1);
				setState(5);
			} else if ((game.keyMask & UP_RIGHT) != 0) {
				jumpDir = 2;
				setFacing(0);
				setState(5);
			} else if ((game.keyMask & DOWN) != 0) {
				if (grabLadder(1))
					break;
				setState(4);
			} else if (state == 0
					&& System.currentTimeMillis() - stateStart > 3000) {
				// Stages above 9 use the alternate idle animation 30 instead of 10.
				if (game.stage > 9) {
					setState(30);
				} else {
					setState(10);
				}
			} else if (state == 10 && frame == 0) { // idle animation finished
				setState(0);
			}
			break;
		// Walk start: after its last frame the actor switches to running, and move's look-ahead
		// for this same update is sized by the new state's speed, while the step itself is still
		// moveSpeed.
		case 1:

			if (facing == 0) {
				if ((game.keyMask & RIGHT) != 0) {
					frame = frame + 1;
					if (frame >= animIndex[state].length)
						setState(2); // running
					if (move())
						moveRight(moveSpeed);
				} else
					setState(0); // idle
			} else {
				if ((game.keyMask & LEFT) != 0) {
					frame = frame + 1;
					if (frame >= animIndex[state].length)
						setState(2); // running
					if (move())
						moveLeft(moveSpeed);
				} else
					setState(0); // idle
			}
			break;
		// Running at runSpeed while the key is held; releasing it starts braking.
		case 2:

			if (facing == 0) {
				if ((game.keyMask & RIGHT) != 0) {
					nextFrame();
					if (move())
						moveRight(runSpeed);
				} else
					setState(3); // slow down
			} else {
				if ((game.keyMask & LEFT) != 0) {
					nextFrame();
					if (move())
						moveLeft(runSpeed);
				} else
					setState(3); // slow down
			}
			break;
		// Braking slides brakeSpeed - 2 * frame pixels: 4 on frame 1, 2 on frame 2, 0 on frame 3,
		// then idle once the animation ends.
		case 3:
			if (facing == 0) {

				frame = frame + 1;
				if (frame >= animIndex[state].length) {
					setState(0);
					break;
				}
				if (move())
					moveRight(brakeSpeed - frame * 2);
			} else {
				frame = frame + 1;
				if (frame >= animIndex[state].length) {
					setState(0);
					break;
				}

				if (move())
					moveLeft(brakeSpeed - frame * 2);

			}

			break;
		// Held until RIGHT, LEFT or UP clears it, each consuming its key; RIGHT and LEFT also set
		// the facing on the way back to idle.
		case 4:
			nextFrame();
			if (mustFall()) {
				setState(7);
				break;
			}
			if ((game.keyMask & RIGHT) != 0) {
				game.keyMask &= ~(RIGHT);
				setFacing(0);
				setState(0); // idle
			} else if ((game.keyMask & LEFT) != 0) {
				game.keyMask &= ~(LEFT);
				setFacing(1);
				setState(0); // idle
			} else if ((game.keyMask & UP) != 0) {
				game.keyMask &= ~(UP);
				setState(0); // idle
			}
			break;
		// Jump wind-up: once its animation ends, the airborne state begins and a Sprite object is
		// created at the actor's map position and facing.
		case 5:

			// jump
			frame = frame + 1;
			if (frame >= animIndex[state].length) {
				setState(6); // jumping
				game.sprites.addElement(new Sprite(game, this, row, tileCol,
						0, facing, posX + game.cameraX));
			}
			break;
		case 6:
			// In the air, RIGHT or LEFT changes the jump direction and facing and consumes the
			// key, giving one change per press.
			if ((game.keyMask & RIGHT) != 0) {
				game.keyMask &= ~RIGHT;
				jumpDir = 2;
				setFacing(0);
			} else if ((game.keyMask & LEFT) != 0) {
				game.keyMask &= ~LEFT;
				jumpDir = 1;
				setFacing(1);
			}

			// The arc is indexed by frame: frames 0 to 3 rise by 13 - 2 * frame (13, 11, 9, 7) and
			// frames 4 to 7 sink by 13 - 2 * (7 - frame) (7, 9, 11, 13), both plus extraJump.
			switch (jumpDir) {
			case 0:

				// Slopes are checked only in the sinking half, from frame 4, so a slope crossed
				// while rising does not end the jump.
				if (frame > 3)
					if (landOnSlope())
						break;
				// Triggers come first, so grabbing a rope or flag or starting the edge move ends
				// this update before any movement.
				if (checkTriggers())
					break;
				if (!headClear()) {
					break;
				}
				if (frame < 4)
					moveUp(jumpSpeed + extraJump - frame * 2);
				else
					moveDown(jumpSpeed + extraJump - (7 - frame) * 2);
				// After the step, frames past 1 end the jump as soon as onFloor finds a solid
				// tile; at the end of the animation the actor lands or falls.
				frame++;
				if (frame >= animIndex[state].length) {
					if (onFloor())
						setState(8);// land
					else
						setState(7); // falling

				} else if (frame > 1)
					if (onFloor()) {
						setState(8);// land

					}
				break;
			case 1:
				if (frame > 3)
					if (landOnSlope())
						break;
				if (checkTriggers())
					break;
				// tryLeft runs before the vertical step and stops this update when a ceiling or
				// wall was hit, already in the falling state.
				if (!tryLeft())
					break;
				if (frame < 4)
					moveUp(jumpSpeed + extraJump - frame * 2);
				else
					moveDown(jumpSpeed + extraJump - (7 - frame) * 2);
				// The horizontal reach is taken after the vertical step in the same update,
				// jumpReach plus extraJumpReach.
				moveLeft(jumpReach + extraJumpReach);
				frame++;

				if (frame >= animIndex[state].length) {
					if (onFloor())
						setState(8);// land
					else
						setState(7); // falling
				} else if (frame > 1)
					if (onFloor()) {
						setState(8);// land

					}
				break;
			case 2:
				if (frame > 3)
					if (landOnSlope())
						break;
				if (checkTriggers())
					break;
				if (!tryRight())
					break;
				if (frame < 4)
					moveUp(jumpSpeed + extraJump - frame * 2);
				else
					moveDown(jumpSpeed + extraJump - (7 - frame) * 2);
				moveRight(jumpReach + extraJumpReach);
				frame++;
				if (frame >= animIndex[state].length) {
					if (onFloor())
						setState(8);// land
					else
						setState(7); // falling
				} else if (frame > 1)
					if (onFloor()) {
						setState(8);// land

					}

				break;
			}
			break;
		// Falling: straight down by fallSpeed, or drifting fallDrift sideways while jumpDir is 1
		// or 2. probeFloor gets the same drift so it scans the area this step will reach.
		case 7:
			nextFrame();
			if ((game.keyMask & RIGHT) != 0) {
				game.keyMask &= ~RIGHT;
				jumpDir = 2;
				setFacing(0);
			} else if ((game.keyMask & LEFT) != 0) {
				game.keyMask &= ~LEFT;
				jumpDir = 1;
				setFacing(1);
			}

			switch (jumpDir) {
			case 0:
				if (checkTriggers())
					break;
				// Result 3 (slope) has no case because probeFloor has already set the landing
				// state.
				switch (probeFloor(0)) {
				case 0:
					moveDown(fallSpeed);
					break;
				case 1:
					setState(8);
					break;
				case 2:
					setState(13);// die
					break;
				}
				break;
			case 1:
				if (checkTriggers())
					break;
				// Bumping a block clears jumpDir, so later updates take the straight-down branch.
				if (bumpsBlockLeft()) {
					break;
				}
				switch (probeFloor(fallDrift)) {
				case 0:
					moveLeft(fallDrift);
					moveDown(fallSpeed);
					break;
				case 1:
					setState(8);
					break;
				case 2:
					setState(13);// die
					break;
				}
				break;
			case 2:
				if (checkTriggers())
					break;
				if (bumpsBlockRight()) {
					break;
				}
				switch (probeFloor(fallDrift)) {
				case 0:
					moveRight(fallDrift);
					moveDown(fallSpeed);
					break;
				case 1:
					setState(8);
					break;
				case 2:
					setState(13);// die
					break;
				}
				break;
			}
			break;
		// Landing plays once, then idle.
		case 8:
			frame++;
			if (frame >= animIndex[state].length) {
				setState(0); // idle
			}
			break;
		// The edge move plays its animation, then the actor is placed on the centre of the tile
		// checkTriggers recorded.
		case 9:
			frame++;
			if (frame >= animIndex[state].length) {
				posX = targetCol * game.tileSize + game.tileSize / 2
						- game.cameraX;
				posY = targetRow * game.tileSize + game.tileSize / 2
						- game.cameraY;
				setState(0); // idle
			}
			break;
		// Attack: extra FIRE presses raise comboCount, enemies are checked on every frame, and
		// idle returns once frame passes hitFrames.
		case 11:
			if ((game.keyMask & FIRE) != 0) {
				game.keyMask &= ~FIRE;
				comboCount++;
			}
			GameCanvas.debugLog("c0 = " + comboCount);
			attackEnemies();
			frame++;
			if (frame > hitFrames) {
				setState(0); // idle
			}
			break;
		case 12: // hurt
			frame = frame + 1;
			if (frame >= animIndex[state].length)
				setState(0); // idle
			break;
		// Stops on the last frame and, from then on, sets game.playPhase to 2 on every update.
		case 13: // die
			frame = frame + 1;
			if (frame >= animIndex[state].length) {
				frame = animIndex[state].length - 1;
				game.playPhase = 2;
			}
			break;
		// UP climbs 4 pixels unless checkCeiling found a pipe; DOWN descends 4 while the rope
		// still touches the body box and otherwise drops straight down; no key returns to hanging.
		case 14: // climbing the rope
			nextFrame();
			if ((game.keyMask & UP) != 0) {
				if (checkCeiling())
					moveUp(4);
			} else if ((game.keyMask & DOWN) != 0) {
				if (touchesRope())
					moveDown(4);
				else {
					game.keyMask &= ~UP;
					setState(7); // falling
					jumpDir = 0;
				}
			} else
				setState(15); // hanging on the rope
			break;
		// Falls as soon as the rope no longer touches the body box; otherwise input turns the
		// actor, jumps off, or starts climbing.
		case 15: // hanging on the rope
			nextFrame();
			if (!touchesRope()) {
				setState(7); // falling
				jumpDir = 0;
				break;
			}
			if ((game.keyMask & RIGHT) != 0) {
				game.keyMask &= ~RIGHT;
				if (facing == 0) {
					jumpDir = 2;
					// A rope jump starts at frame 1, so the first rise is 11 pixels and landing
					// checks begin on the next update.
					setState(6); // jump
					frame = 1;
				} else {
					setFacing(0);
				}
			} else if ((game.keyMask & LEFT) != 0) {
				game.keyMask &= ~LEFT;
				if (facing == 1) {
					jumpDir = 1;
					setState(6); // jump
					frame = 1;
				} else {
					setFacing(1);
				}
			} else if ((game.keyMask & UP) != 0) {
				setState(14);// climbing the rope
				break;
			} else if ((game.keyMask & DOWN) != 0) {
				setState(14); // climbing the rope
				break;
			} else if ((game.keyMask & UP_LEFT) != 0) {
				jumpDir = 1;
				setFacing(1);
				setState(6); // jump

				frame = 1;
				break;
			} else if ((game.keyMask & UP_RIGHT) != 0) {
				jumpDir = 2;
				setFacing(0);
				setState(6); // jump

				frame = 1;
			}
			break;
		case 16: // hurt while on the rope
			frame = frame + 1;
			if (frame >= animIndex[state].length) {
				setState(15); // hanging on the rope
			}
			break;
		// Moves 4 pixels per update while the flag tile stays in the scanned column, and falls
		// once it is gone; no key returns to holding.
		case 17: // moving along the flag tiles
			nextFrame();
			if ((game.keyMask & RIGHT) != 0) {
				if (facing == 0) {
					if (touchesFlag()) {
						moveRight(4);
					} else {
						setState(7); // falling
					}
				} else {
					setFacing(0);
				}
			} else if ((game.keyMask & LEFT) != 0) {
				if (facing == 1) {
					if (touchesFlag()) {
						moveLeft(4);
					} else {
						setState(7); // falling
					}
				} else {
					setFacing(1);
				}
			} else {
				setState(18); // holding flagTile pole
			}
			break;
		// Holding: a direction first turns the actor, then moves it along; FIRE attacks and DOWN
		// lets go, each consuming its key.
		case 18: // hold flag pole
			nextFrame();
			if ((game.keyMask & RIGHT) != 0) {
				if (facing == 0) {
					setState(17);
				} else {
					setFacing(0);
				}
			} else if ((game.keyMask & LEFT) != 0) {
				if (facing == 1) {
					setState(17);
				} else {
					setFacing(1);
				}
			} else if ((game.keyMask & FIRE) != 0) {
				game.keyMask &= ~FIRE;
				comboCount = 0;
				setState(19); // attack while hanging
			} else if ((game.keyMask & DOWN) != 0) {
				game.keyMask &= ~DOWN;
				setState(7); // falling
			}
			break;
		// Attack while hanging: enemies are checked on every frame, then back to holding when the
		// animation ends.
		case 19: // attacking while hanging
			attackEnemies();
			frame++;
			if (frame >= animIndex[state].length) {
				setState(18);
			}
			break;
		case 20:
			frame++;
			if (frame >= animIndex[state].length) {
				setState(18);
			}
			break;

		// Continues while the key for the facing is held or no key at all is down; any other key
		// stops it. Each step goes through walk at slopeSpeed.
		case 21: // keep walking after a diagonal move
			if (facing == 0) {
				if ((game.keyMask & RIGHT) != 0 || (game.keyMask) == 0) {
					nextFrame();
					if (walk()) {
						moveRight(slopeSpeed);
					}
				} else
					setState(0); // idle
			} else {
				if ((game.keyMask & LEFT) != 0 || (game.keyMask) == 0) {
					nextFrame();
					if (walk()) {
						moveLeft(slopeSpeed);
					}
				} else
					setState(0); // idle
			}
			break;
		// Facing left goes down this slope, while facing right needs RIGHT held to climb it; once
		// noFloorAhead finds solid floor, a last sideways step hands over to level walking.
		case 22: // diagonal move, rising to the right
			nextFrame();
			if (mustFall()) {
				setState(7);
				break;
			}
			if (facing == 1) {
				if (noFloorAhead()) {
					moveLeft(slopeSpeed);
					moveDown(slopeSpeed);
					break;
				} else {
					moveLeft(slopeSpeed);
					setState(21); // keep walking
					break;
				}
			} else if ((game.keyMask & RIGHT) != 0) {
				if (noFloorAhead()) {
					moveRight(slopeSpeed);
					moveUp(slopeSpeed);
					break;
				} else {
					moveRight(slopeSpeed);
					setState(21); // keep walking
					break;
				}
			} else {
				setState(0); // go to idle state
			}
			break;
		// Mirror of state 22: facing right goes down, while facing left needs LEFT held to climb;
		// every branch ends the case itself.
		case 23: // diagonal move, rising to the left
			nextFrame();
			if (mustFall()) {
				setState(7);
				break;
			}
			if (facing == 0) {
				if (noFloorAhead()) {
					moveRight(slopeSpeed);
					moveDown(slopeSpeed);
					break;
				} else {
					moveRight(slopeSpeed);
					setState(21); // keep walking
					break;
				}
			} else if ((game.keyMask & LEFT) != 0) {
				if (noFloorAhead()) {
					moveLeft(slopeSpeed);
					moveUp(slopeSpeed);
					break;
				} else {
					moveLeft(slopeSpeed);
					setState(21); // keep walking
					break;
				}
			} else {
				setState(0); // go to idle state
				break;
			}
		// Hop over a wall: rises slopeSpeed per update for frames 0 to 3 and then sinks, moving
		// slopeSpeed + 1 forward; it ends in level walking on floor, or falling at the end of the
		// animation.
		case 24: // hop forward
			if (facing == 0) {
				if (checkTriggers())
					break;
				if (!tryRight())
					break;
				if (frame < 4)
					moveUp(slopeSpeed);
				else
					moveDown(slopeSpeed);
				moveRight(slopeSpeed + 1);
				frame++;
				if (frame >= animIndex[state].length) {
					if (onFloor())
						setState(21);// keep walking
					else
						setState(7); // falling
				} else if (frame > 1)
					if (onFloor()) {
						setState(21);// keep walking

					}
			} else {
				if (checkTriggers())
					break;
				if (!tryLeft())
					break;
				if (frame < 4)
					moveUp(slopeSpeed);
				else
					moveDown(slopeSpeed);
				moveLeft(slopeSpeed + 1);
				frame++;
				if (frame >= animIndex[state].length) {
					if (onFloor())
						setState(21);// keep walking
					else
						setState(7); // falling
				} else if (frame > 1)
					if (onFloor()) {
						setState(21);// keep walking

					}
			}
			break;
		// Climbs 5 pixels per update in ladderDir and lands as soon as onFloor finds a solid tile,
		// which also snaps posY.
		case 27: // climbing a ladder
			frame++;
			if (frame >= animIndex[state].length)
				frame = 0;
			if (ladderDir == 0)
				moveUp(5);
			else
				moveDown(5);
			if (onFloor())
				setState(8);
			break;
		// Held until input: FIRE or UP returns to idle, consuming the key, and a direction
		// matching the facing starts state 29.
		case 28:
			nextFrame();
			if ((game.keyMask & FIRE) != 0) {
				game.keyMask &= ~FIRE;
				setState(0);
				break;
			} else if ((game.keyMask & RIGHT) != 0) {
				if (facing == 0) {
					setState(29);
				} else {
					setState(0);
				}
			} else if ((game.keyMask & LEFT) != 0) {
				if (facing == 1) {
					setState(29);
				} else {
					setState(0);
				}
			} else if ((game.keyMask & UP) != 0) {
				game.keyMask &= ~UP;
				setState(0);
			}
			break;
		// Lasts while the key for the facing is held, then returns to state 28.
		case 29:
			nextFrame();
			if (facing == 0) {
				if ((game.keyMask & RIGHT) == 0) {
					setState(28);
				}
			} else if ((game.keyMask & LEFT) == 0) {
				setState(28);
			}
			break;
		// Recoil after walk found a blocking tile ahead; back to idle when the animation ends.
		case 31: // bumped into a blocking tile
			frame = frame + 1;
			if (frame >= animIndex[state].length) {
				setState(0); // idle
			}
			break;
		}
	}
}
