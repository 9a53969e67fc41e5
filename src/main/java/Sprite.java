/*
 * Models one placed world object whose behaviour is chosen by an integer kind. The kinds cover
 * pickups, an exit trigger, a pushable box, a timed collapsing bridge, riding platforms, a contact
 * hazard, two proximity-animated objects, a dialogue trigger and a one-shot animation. The
 * constructor sets the image, size and per-kind state. draw() renders the object clipped around
 * its centre relative to a world display origin, and update() runs the kind's behaviour on a
 * throttled tick. Every behaviour reads and moves the shared actor. Pickups remove themselves from
 * game.sprites, and the bridge rewrites two cells of game.tileMap. A finished kind 0 also calls
 * release(), which nulls its references, so no further draw or update may reach it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite
{

	/**
	 * The single Actor that every behaviour tests overlap against, moves, scores or damages.
	 */
	protected Actor 		actor;
	protected GameCanvas	game;
	/**
	 * tileRow/tileCol are the grid cell given at construction; pixelX/pixelY are the object's
	 * world position, which for most kinds is its centre and is what draw() and the overlap tests
	 * use.
	 */
	protected int			tileRow, tileCol, pixelX, pixelY;
	/**
	 * Per-kind stage: the animIndex row for kind 0, the approach stage for kinds 4 and 5, the
	 * cycle stage for the bridge, and a once-only latch for the dialogue trigger.
	 */
	protected int			phase;
	/**
	 * Column or row of the current image cell for most kinds, where -1 shifts the image out of the
	 * clip so nothing shows; for kinds 33/34 it is the index into path, and for kind 35 the orbit
	 * angle in degrees.
	 */
	protected int 			frame;
	protected int			width, height;
	/**
	 * For kind 0 it is passed to actor.drawSprite; for kinds 6, 12 and 30-32 a non-zero value
	 * makes draw() mirror the image.
	 */
	protected int			variant;
	protected Image			image;
	/**
	 * Selects the branch in the constructor, draw() and update(); kind 0 sets it to -1 when it
	 * finishes, so no case matches afterwards.
	 */
	protected int			kind;
	/**
	 * Per-step {dx, dy} displacements for kinds 33/34, walked one entry per call by followPath().
	 */
	protected int[][]		path;
	/**
	 * Start time for the timed waits: the 400 ms reboard delay, the 800 ms and 6000 ms bridge
	 * timers, and the 500 ms blink of kind 10.
	 */
	protected long			lastTime;
	/**
	 * Image row for kinds 3/8, image column for kind 9, the image suffix and resting frame for
	 * kinds 4/5, and the 0 free / 1 aboard / 2 cooldown (or 3 pushing) state for platforms and the
	 * box.
	 */
	protected int			subState;
	/**
	 * Horizontal or vertical direction for kinds 30/31 (0 right or down, 1 left or up), colour
	 * group for kind 9, and turning direction for kind 35.
	 */
	protected int				mode;
	/**
	 * One entry per tile of a kind 1 strip, 1 while the actor occupies that tile, which makes
	 * draw() sink that tile by 3 pixels.
	 */
	protected int[] flags;

    /**
     * Pixels moved per tick; kind 35 instead stores its orbit centre here and in speedY.
     */
    int speedX;
int speedY;
 /**
  * Travel half-length for kinds 30/31, orbit radius for kind 35, and a tick counter for chase()
  * and guard().
  */
 int range;
/**
 * update() compares against this for its throttle, but only orbit() assigns it.
 */
long lastUpdate;

	/**
	 * variant and data are kind-specific: counts, sizes, directions or an explicit pixel X, as
	 * each case below reads them.
	 */
	public Sprite(GameCanvas game, Actor actor, int row, int col, int kind, int variant, int data)
	{
		this.game = game;
		this.actor = actor;
		tileRow = row;
		tileCol = col;
        // Centres the object in its cell; for example tileSize 16 and row 3 give pixelY 3*16+8 =
        // 56.
        pixelY = tileRow * game.tileSize + game.tileSize / 2;
		pixelX = tileCol * game.tileSize + game.tileSize / 2;
		this.kind = kind;
		switch (this.kind)
		{
			case 0:
				image = null;
				width = 30;
				height = 30;
				this.variant = variant;
				phase = 25;
				// Kind 0 takes its X directly from data as a pixel coordinate, overriding the tile
				// centre.
				pixelX = data;
				break;
            case 1:
                image = GameCanvas.loadImage("/v7.png");

				width = image.getWidth();
				height = image.getHeight();
				// variant gives the strip length in tiles, starting at tileCol and running to the
				// right.
				flags = new int[variant];
				break;

			case 2:
				 image = GameCanvas.loadImage("/v8.png");
				width = 16;
				height = 16;
				break;
			case 3:
				image = GameCanvas.loadImage("/v9.png");
				width = 15;
				height = 15;
				subState = variant;
				break;
			case 4:
				subState = variant;
				// The image file is chosen by the variant number, and frame -1 keeps the object
				// invisible until guard() reveals it.
				image = GameCanvas.loadImage("/v1" + subState + ".png");
				width = 16;
				height = 16;
				frame = -1;
				break;
			case 5:
				subState = variant;
				image = GameCanvas.loadImage("/v20.png");
				width = 22;
				height = 22;
				frame = -1;
				break;
			case 6:
				image = GameCanvas.loadImage("/v10.png");
				width = image.getWidth();
				height = image.getHeight();
				speedX = 6;
				break;

			case 7:
				image = null;
				width = 16;
				height = 16;
				// Kind 7 sits on the top edge of its cell rather than its centre.
				pixelY = tileRow  * game.tileSize;
				pixelX = tileCol * game.tileSize + game.tileSize / 2;
				break;

			case 8:
				image = GameCanvas.loadImage("/v41.png");
				width = 18;
				height = 18;
				subState = variant;
				break;
			case 9:
				image = GameCanvas.loadImage("/v23.png");
				width = 22;
				height = 22;
				mode = data;
				// data selects which two-column pair kind 9 cycles through: 0 uses columns 0/1, 1
				// uses 2/3 and 2 uses 4/5; any other value leaves subState at 0.
				if (mode == 0)
					subState = 0;
				else if (mode == 1)
					subState = 2;
				else if (mode == 2)
					subState = 4;
				break;
			case 10:
				image = GameCanvas.loadImage("/v21.png");
				width = image.getWidth();
				height = image.getHeight();
				this.variant = 0;
				phase = 0;
				break;
			case 11:
				image = GameCanvas.loadImage("/v22.png");
				width = image.getWidth();
				height = image.getHeight();
				this.variant = 0;
				phase = 0;
				break;
			case 12:
				image = GameCanvas.loadImage("/v9.png");
				width = image.getWidth();
				height = image.getHeight();
				this.variant = 0;
				phase = 0;
				break;

			case 30:
				image = GameCanvas.loadImage("/v5.png");
				width = image.getWidth();
				height = image.getHeight();
				speedX = 2;
				phase = 0;
				subState = 0;
				range = variant;
				mode = data;
				break;

			case 31:
				image = GameCanvas.loadImage("/v5.png");
				width = image.getWidth();
				height = image.getHeight();
				speedY = 2;
				phase = 0;
				subState = 0;
				range = variant;
				mode = data;
				break;


			case 32:
				image = GameCanvas.loadImage("/v6.png");
				width = 32;
				height = 16;
				phase = 1;
				// The bridge spans cells tileCol and tileCol+1, so its centre is the boundary
				// between them.
				pixelX = tileCol * game.tileSize + game.tileSize;
                // Both cells are made solid with the actor's first solid tile so the map itself
                // supports the actor; cycleTimed() clears and restores exactly these two cells.
                game.tileMap.setCell(tileRow, tileCol, (short) actor.solidTiles[0]);
                game.tileMap.setCell(tileRow, tileCol + 1, (short) actor.solidTiles[0]);
				break;
			case 33:
			case 34:
				image = GameCanvas.loadImage("/v5.png");
				width = image.getWidth();
				height = image.getHeight();
				speedX = 2;
				speedY = 2;
				phase = 0;
				// Builds a clockwise rectangle of equal steps; for example variant 32 and data 16
				// at speed 2 give 16 steps right, 8 down, 16 left and 8 up, 48 in all, and any
				// remainder of the division is dropped.
				int hStepCount = variant / speedX;
				int vStepCount = data / speedY;
				int nSteps = 2 * hStepCount + 2 * vStepCount;
				path = new int[nSteps][2];
				for (int i = 0; i < nSteps; i++)
				{
					if (i < hStepCount) // 1: start to right edge
						path[i] = new int[]{speedX,0};
					else if (i < hStepCount + vStepCount) // 2: right edge to bottom edge
						path[i] = new int[]{0,speedY};
					else if (i < hStepCount + vStepCount + hStepCount) // 3: bottom edge to left edge
						path[i] = new int[]{-speedX,0};
					else if (i < nSteps) // 4: left edge to start
						path[i] = new int[]{0,-speedY};
				}
				// Kind 34 begins at the start of the leftward leg, so from the same start point it
				// traces a rectangle to the left and above instead of to the right and below.
				if (kind == 33)
					frame = 0;
				else
					frame = hStepCount + vStepCount;
				break;

			case 35:
				image = GameCanvas.loadImage("/v5.png");
				width = image.getWidth();
				height = image.getHeight();
				range = variant;
				mode = data;
				pixelY = tileRow * game.tileSize + game.tileSize / 2;
				pixelX = tileCol * game.tileSize + game.tileSize / 2;
				// The orbit centre is kept in speedX/speedY because pixelX/pixelY are overwritten
				// each tick by centre plus offset.
				speedX = pixelX;
				speedY = pixelY;
				break;
		}
	}

	/**
	 * displayX/displayY is the world position of the screen's top-left corner; each visibility
	 * test keeps a margin of one object width and height on every side so partly visible objects
	 * still draw.
	 */
	public void draw(Graphics graphics, int displayX, int displayY)
	{
		switch (kind)
		{
			case 0:
				if (pixelX > displayX - width && pixelX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
					actor.drawSprite(graphics, pixelX - displayX, pixelY - displayY, variant, phase, frame);
				break;
			case 1:
				for (int i = 0; i < flags.length; i++)
				{
					// An occupied tile is drawn 3 pixels lower; clip and image move together, so
					// the same tile region is shown.
					int offset = flags[i] * 3;
					int drawX = pixelX + i * game.tileSize;
					if (drawX > displayX - width && drawX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
                    {
						int clipX = drawX - game.tileSize / 2 - displayX;
						int clipY = pixelY - game.tileSize / 2 - displayY;
						graphics.setClip(clipX, clipY + offset, game.tileSize, game.tileSize);
						graphics.drawImage(image, clipX, clipY + offset, 0);
					}
				}
				break;
			case 2:
			case 4:
			case 5:
				if (pixelX > displayX - width && pixelX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
				{
					// Converts the world centre to the screen top-left of the object.
					int drawX = pixelX - displayX - width / 2;
					int drawY = pixelY - displayY - height / 2;
					graphics.setClip(drawX, drawY, width, height);
					// A horizontal strip: frame 1 with width 16 shifts the image 16 pixels left so
					// the second cell falls inside the clip, and frame -1 pushes it past the clip.
					graphics.drawImage(image, drawX  - frame * width, drawY, 0);
				}
				break;
			case 3:
			case 8:
				if (pixelX > displayX - width && pixelX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
				{
					int drawX = pixelX - displayX - width / 2;
					int drawY = pixelY - displayY - height / 2;
					graphics.setClip(drawX, drawY, width, height);
					// A two-dimensional sheet, with frame picking the column and subState the row.
					graphics.drawImage(image, drawX - frame * width, drawY - subState * height, 0);
				}
				break;
			case 6:
			case 12:
			case 30:
			case 31:
			case 32:
				if (pixelX > displayX - width && pixelX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
				{
					int drawX = pixelX - displayX - width / 2;
					int drawY = pixelY - displayY - height / 2;
					if (variant == 0)
					{
						graphics.setClip(drawX, drawY, width, height);
						// A vertical strip indexed by frame rows.
						graphics.drawImage(image, drawX, drawY - frame * height, 0);
					}
					else
					{
						graphics.setClip(drawX, drawY, width, height);
						// transform 2 draws the image mirrored horizontally
						graphics.drawRegion(image, 0, 0, width, height, 2, drawX, drawY - frame * height, 0);
					}
				}
				break;
			case 9:
				if (pixelX > displayX - width && pixelX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
				{
					int drawX = pixelX - displayX - width / 2;
					int drawY = pixelY - displayY - height / 2;
					graphics.setClip(drawX, drawY, width, height);
					// The column comes from subState alone, so kind 9 animates through subState
					// rather than frame.
					graphics.drawImage(image, drawX - subState * width, drawY - 0 * height, 0);
				}
				break;
			case 10:
			case 11:
				if (pixelX > displayX - width && pixelX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
				{
					int drawX = pixelX - displayX - width / 2;
					int drawY = pixelY - displayY - height / 2;
					graphics.setClip(drawX, drawY, width, height);
					graphics.drawImage(image, drawX, drawY - frame * height, 0);
					// Once the actor has the rune, the exit also shows an overlay at offset (7,
					// 25); images[21] is loaded on first use and reused after that.
					if (kind == 11 && actor.hasRune)
					{
						if (game.images[21] == null)
							game.images[21] = GameCanvas.loadImage("/v21.png");
						graphics.drawImage(game.images[21], drawX + 7, drawY + 25 - frame * height, 0);
					}
				}
				break;
			case 33:
			case 34:
			case 35:
				if (pixelX > displayX - width && pixelX < displayX + GameCanvas.screenWidth + width && pixelY > displayY - height && pixelY < displayY + GameCanvas.screenHeight + height)
				{
					int drawX = pixelX - displayX - width / 2;
					int drawY = pixelY - displayY - height / 2;
					graphics.setClip(drawX, drawY, width, height);
					graphics.drawImage(image, drawX, drawY, 0);
				}
				break;
		}
	}

	protected void update()
	{
		// The tick interval shrinks by 30 ms for each unit of hardModeUnlocked; for example 1
		// gives 70 ms.
		if (System.currentTimeMillis() - lastUpdate > 100 - 30 * game.hardModeUnlocked)
		{
			switch (kind)
			{
				case 0:
					frame++;
					// Kind 0 plays its animIndex row once and then removes itself. Removal must
					// come before release(), because release() nulls game, and kind -1 stops any
					// later call from acting.
					if (frame >= actor.animIndex[phase].length)
					{
						game.sprites.removeElement(this);
						kind = -1;
						frame = 0;
						release();
					}
					break;
				case 1:
					// Occupancy is recomputed every tick, so a tile rises again as soon as the
					// actor leaves it.
					for (int i = 0; i < flags.length; i++)
						if (actor.occupiesTile(tileRow, tileCol + i))
							flags[i] = 1;
						else
							flags[i] = 0;
					break;
				case 2:
					frame++;
					if (frame > 1)
						frame = 0;
					collect();
					break;
				case 3:
					frame++;
					if (frame > 5)
						frame = 0;
					collect();
					break;
				case 4:
					guard();
					break;
				case 5:
					chase();
					break;
				case 6:
					interact();
					break;
				case 7:
					grab();
					break;
				case 8:
					frame++;
					if (frame > 2)
						frame = 0;
					collect();
					break;
				case 9:
					frame++;
					if (frame > 5)
						frame = 0;
					// subState advances on frames 0, 2 and 4 and wraps inside its pair; for
					// example mode 1 goes 2, 3, 2, 3.
					if (frame % 2 == 0)
					{
						subState++;
						switch (mode)
						{
							case 0:
								if (subState > 1)
									subState = 0;
								break;
							case 1:
								if (subState > 3)
									subState = 2;
								break;
							case 2:
								if (subState > 5)
									subState = 4;
								break;
						}
					}
					collect();
					break;
				case 10:
					// Blinks between frames 0 and 1 every 500 ms, independent of the update
					// throttle.
					if (System.currentTimeMillis() - lastTime > 500)
					{
						lastTime = System.currentTimeMillis();
						frame++;
						if (frame > 1)
							frame = 0;
					}
					// Facing 0 uses the hitbox as stored; the other facing mirrors it about posX,
					// taking hx - hb[2] as its left edge. Overlap is a centre-distance test: a
					// 10-wide box and a 16-wide object touch when the centres are at most 13
					// apart.
					if (actor.facing == 0)
					{
						int ha = actor.animIndex[actor.state][actor.frame];
						int[] hb = actor.hitBoxes[ha];
						int hx = actor.posX - actor.scrollX;
						int hy = actor.posY - actor.scrollY;
						int left = hx + hb[0];
						int top = hy + hb[1];
						int w = hb[2] - hb[0];
						int h = hb[3] - hb[1];
						int distX = Math.abs(left + w / 2 + game.cameraX - pixelX);
						int distY = Math.abs(top + h / 2 + game.cameraY - pixelY);
						if (distX <= (w + width) / 2 && distY <= (h + height) / 2)
						{
							// Picking up the rune is what lets the kind 11 exit react.
							actor.hasRune = true;
							game.sprites.removeElement(this);
						}
					}
					else
					{
						int ha = actor.animIndex[actor.state][actor.frame];
						int[] hb = actor.hitBoxes[ha];
						int hx = actor.posX + actor.scrollX;
						int hy = actor.posY - actor.scrollY;
						int left = hx - hb[2];
						int top = hy + hb[1];
						int w = hb[2] - hb[0];
						int h = hb[3] - hb[1];
						int distX = Math.abs(left + w / 2 + game.cameraX - pixelX);
						int distY = Math.abs(top + h / 2 + game.cameraY - pixelY);
						if (distX <= (w + width) / 2 && distY <= (h + height) / 2)
						{
							actor.hasRune = true;
							game.sprites.removeElement(this);
						}
					}
					break;
				case 11:
					// The exit does nothing until the rune is held, then starts the results wipe
					// on every tick the actor overlaps it.
					if (actor.hasRune)
					{
						if (actor.facing == 0)
						{
							int ha = actor.animIndex[actor.state][actor.frame];
							int[] hb = actor.hitBoxes[ha];
							int hx = actor.posX - actor.scrollX;
							int hy = actor.posY - actor.scrollY;
							int left = hx + hb[0];
							int top = hy + hb[1];
							int w = hb[2] - hb[0];
							int h = hb[3] - hb[1];
							int distX = Math.abs(left + w / 2 + game.cameraX - pixelX);
							int distY = Math.abs(top + h / 2 + game.cameraY - pixelY);
							if (distX <= (w + width) / 2 && distY <= (h + height) / 2)
								game.startResultsWipe();
						}
						else
						{
							int ha = actor.animIndex[actor.state][actor.frame];
							int[] hb = actor.hitBoxes[ha];
							int hx = actor.posX + actor.scrollX;
							int hy = actor.posY - actor.scrollY;
							int left = hx - hb[2];
							int top = hy + hb[1];
							int w = hb[2] - hb[0];
							int h = hb[3] - hb[1];
							int distX = Math.abs(left + w / 2 + game.cameraX - pixelX);
							int distY = Math.abs(top + h / 2 + game.cameraY - pixelY);
							if (distX <= (w + width) / 2 && distY <= (h + height) / 2)
								game.startResultsWipe();
						}
					}
					break;
				case 12:
					// The trigger faces the actor, and variant also decides which side of the
					// object the trigger zone lies on.
					variant = actor.facing == 0 ? 1 : 0;
					int actorRow = actor.row;
					int actorCol = actor.tileCol;
					switch (phase)
					{
						case 0:
							if (variant == 0)
							{
								// Fires when the actor is one row below and, for variant 0, in
								// columns tileCol to tileCol+3 (for variant 1, tileCol-3 to
								// tileCol).
								if (actorRow == tileRow + 1 && actorCol <= tileCol + 3 && actorCol >= tileCol)
								{
									if (game.difficulty == 0)
										game.startDialogue(23);
									else
										game.startDialogue(26);
									// Phase 1 has no case, so the dialogue starts only once.
									phase = 1;
								}
							}
							else if (actorRow == tileRow + 1 && actorCol >= tileCol - 3 && actorCol <= tileCol)
							{
								if (game.difficulty == 0)
									game.startDialogue(23);
								else
									game.startDialogue(26);
								phase = 1;
							}
							break;
					}
					break;

				case 30:
					patrolShuttle();
					break;
				case 31:
					bobVertical();
					break;
				case 32:
					cycleTimed();
					break;
				case 33:
				case 34:
					followPath();
					break;
				case 35:
					orbit();
					break;

			}
		}
	}

	/**
	 * Kind 5 waits until the actor is within two columns, shows its resting frame, and after 10
	 * ticks flashes frame 20 on every third tick. At range 12 frame becomes 20, at 13 it returns
	 * to subState, and at 15 it is 20 again. After 25 ticks it hides and waits for the actor to
	 * leave.
	 */
	private void chase()
	{
		int actorRow = actor.row;
		int actorCol = actor.tileCol;
		switch (phase)
		{
			case 0:
				if (actorCol < tileCol + 3 && actorCol > tileCol - 3)
				{
					phase = 1;
					range = 0;
					frame = subState;
				}
				break;
			case 1:
				range++;
				if (range > 10)
				{
					if (frame != subState)
						frame = subState;
					else if (range % 3 == 0)
						frame = 20;
					if (range > 25)
					{
						phase = 2;
						range = 0;
						frame = -1;
					}
				}
				break;
			case 2:
				// Resets only when the actor is outside both the row band and the column band of
				// four tiles; being far away in just one direction is not enough.
				if (!(actorRow <= tileRow + 4 && actorRow >= tileRow - 4) && !(actorCol <= tileCol + 4 && actorCol >= tileCol - 4))
				{
					phase = 0;
					range = 0;
					frame = -1;
				}
				break;
		}
	}

	/**
	 * Kind 4 wakes when the actor is within three rows and one column, then toggles frames 0 and 1
	 * on every third tick after tick 5, and hides after tick 20 until the actor leaves the same
	 * area that chase() uses.
	 */
	private void guard()
	{
		int actorRow = actor.row;
		int actorCol = actor.tileCol;
		switch (phase)
		{
			case 0:
				if (actorRow < tileRow + 4 && actorRow > tileRow - 4 && actorCol < tileCol + 2 && actorCol > tileCol - 2)
				{
					phase = 1;
					range = 0;
					frame = 0;
				}
				break;
			case 1:
				range++;
				if (range > 5)
				{
					if (range % 3 == 0)
						frame++;
					if (frame > 1)
						frame = 0;
					if (range > 20)
					{
						phase = 2;
						// range is not cleared here, only when the object returns to phase 0.
						frame = -1;
					}
				}
				break;
			case 2:
				if (!(actorRow <= tileRow + 4 && actorRow >= tileRow - 4) && !(actorCol <= tileCol + 4 && actorCol >= tileCol - 4))
				{
					phase = 0;
					range = 0;
					frame = -1;
				}
				break;
		}
	}

	private void orbit()
	{
		// orbit() has its own fixed 100 ms throttle, independent of hard mode.
		if (System.currentTimeMillis() - lastUpdate < 100)
			return;
		lastUpdate = System.currentTimeMillis();
		// Adding 90 degrees turns the sine into a cosine for X, and the shift right by 10 divides
		// the product by 1024.
		int moveX= (range *  game.getSin((90 + frame) % 360)) >> 10 ;
		int moveY= (range *  game.getSin((frame) % 360))  >> 10;
		// The angle steps 9 degrees per tick, so one turn takes 40 ticks; mode 0 counts down and
		// wraps to 360, and other modes count up and wrap to 0.
		if (mode == 0)
		{
			frame = frame - 9;
			if (frame <= 0)
				frame = 360;
		}
		else
		{
			frame = frame + 9;
			if (frame >= 360)
				frame = 0;
		}
		// The deltas are taken before pixelX/pixelY change, so they are exactly this tick's
		// platform movement, which is then applied to a riding actor.
		int deltaX = speedX + moveX - pixelX;
		int deltaY = speedY + moveY - pixelY;
		pixelX = speedX + moveX;
		pixelY = speedY + moveY;

		switch (subState)
		{
			case 0:
				// Boarding is possible only in actor states 6 or 7: the actor is snapped to the
				// platform height, marked onPlatform and put in state 8.
				if (actor.state == 6 || actor.state == 7)
					if (actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.posY = pixelY - game.cameraY;
						actor.onPlatform = true;
						actor.setState(8);
						subState = 1;
                        System.out.println("ok is aboard repair");
					}
				break;
			case 1:
				if (deltaX >= 0)
					actor.moveRight(deltaX);
				else
					actor.moveLeft(-deltaX);
				if (deltaY >= 0)
					actor.moveDown(deltaY);
				else
					actor.moveUp(-deltaY);

				// The ride ends when the actor re-enters state 6 or 7 or stops overlapping; the
				// 400 ms cooldown in subState 2 keeps it from reboarding at once.
				if (actor.state == 6 || actor.state == 7)
				{
					subState = 2;
					actor.onPlatform = false;
					lastTime = System.currentTimeMillis();
                    System.out.println("no is aboard");
				}
				else
				{
					if (!actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.onPlatform = false;
						subState = 2;
						lastTime = System.currentTimeMillis();
                        System.out.println("111 no is aboard");
					}
				}
				break;
			case 2:
				if (System.currentTimeMillis() - lastTime > 400)
					subState = 0;
				break;
		}
	}

	/**
	 * Uses the same mirrored hitbox test as kind 10, then applies the pickup's effect and removes
	 * it from game.sprites without calling release().
	 */
	private void collect()
	{
		if (actor.facing == 0)
		{
			int ha = actor.animIndex[actor.state][actor.frame];
			int[] hb = actor.hitBoxes[ha];
			int hx = actor.posX - actor.scrollX;
			int hy = actor.posY - actor.scrollY;
			int left = hx + hb[0];
			int top = hy + hb[1];
			int w = hb[2] - hb[0];
			int h = hb[3] - hb[1];
			int distX = Math.abs(left + w / 2 + game.cameraX - pixelX);
			int distY = Math.abs(top + h / 2 + game.cameraY - pixelY);
			if (distX <= (w + width) / 2 && distY <= (h + height) / 2)
			{
				switch (kind)
				{
					case 2:
						actor.heal(1);
						game.sprites.removeElement(this);
						break;
					case 3:
						// Score grows with the row: subState 2 gives 10*3 = 30.
						actor.addScore(10 * (subState + 1));
						game.sprites.removeElement(this);
						break;
					case 8:
						// Records the pickup in game.flags and extends game.countdown by 10, 20,
						// 30 and so on, depending on subState.
						game.flags[subState] = 1;
						game.countdown += 10 * (subState + 1);
						game.sprites.removeElement(this);
						break;
					case 9:
						actor.addScore(10 * (mode + 1));
						game.sprites.removeElement(this);
						break;
				}
			}
		}
		else
		{
			int ha = actor.animIndex[actor.state][actor.frame];
			int[] hb = actor.hitBoxes[ha];
			int hx = actor.posX + actor.scrollX;
			int hy = actor.posY - actor.scrollY;
			int left = hx - hb[2];
			int top = hy + hb[1];
			int w = hb[2] - hb[0];
			int h = hb[3] - hb[1];
			int distX = Math.abs(left + w / 2 + game.cameraX - pixelX);
			int distY = Math.abs(top + h / 2 + game.cameraY - pixelY);
			if (distX <= (w + width) / 2 && distY <= (h + height) / 2)
				switch (kind)
				{
					case 2:
						actor.heal(1);
						game.sprites.removeElement(this);
						break;
					case 3:
						actor.addScore(10 * (subState + 1));
						game.sprites.removeElement(this);
						break;
					case 8:
						game.flags[subState] = 1;
						game.countdown += 10 * (subState + 1);
						game.sprites.removeElement(this);
						break;
					case 9:
						actor.addScore(10 * (mode + 1));
						game.sprites.removeElement(this);
						break;
				}
		}
	}

    /**
     * Bridge cycle: standing on it starts an 800 ms timer, then the two cells clear one per tick,
     * and after 6000 ms both cells turn solid again and the cycle restarts.
     */
    public void cycleTimed()
    {
        switch (phase)
        {
            case 1:
                switch (subState)
                {
                    case 0:
                        if (actor.overlapsRect(pixelX, pixelY, width, height))
                        {
                            subState =1;

                            lastTime = System.currentTimeMillis();
                        }
                        break;
                    case 1:

                        if (System.currentTimeMillis() - lastTime > 800)
                        {

                            phase=2;
                            frame = 0;
                            subState = 0;
                        }
                        break;
                }
                break;
            case 2:

                // frame doubles as the draw row, so rows 0 to 2 show the collapse while the left
                // cell clears at frame 0 and the right cell at frame 1.
                if (frame == 0)
                    game.tileMap.setCell(tileRow, tileCol, (short) 0);
                else if (frame == 1)
                    game.tileMap.setCell(tileRow, tileCol + 1, (short) 0);
                frame++;
                if (frame >= 3)
                {
                    phase=3;
                    lastTime = System.currentTimeMillis();
                }
                break;
            case 3:
                if (System.currentTimeMillis() - lastTime > 6000)
                {
                    phase=1;
                    frame = 0;
                    subState = 0;
                    game.tileMap.setCell(tileRow, tileCol, (short) actor.solidTiles[0]);
                    game.tileMap.setCell(tileRow, tileCol + 1, (short) actor.solidTiles[0]);
                }
                break;
        }
    }

	/**
	 * Kind 7 hurts the actor on contact with the hitbox selected by variant, then knocks the actor
	 * away from the object depending on facing. For width 16 and a hitbox centre offset of 6,
	 * facing 0 puts posX at pixelX - cameraX - 30.
	 */
	public void grab()
	{
		if (actor.overlapsHitBox(variant, pixelX, pixelY, width, height))
		{
			actor.takeHit(1, 0);
			int[] hb = actor.hitBoxes[actor.animIndex[actor.state][actor.frame]];
			if (actor.facing == 0)
				actor.posX = -width - width / 2 - (hb[2] + hb[0]) / 2 + pixelX - game.cameraX;
			else
				actor.posX = width * 2 + width / 2 + (hb[2] + hb[0]) / 2 + pixelX - game.cameraX;
		}
	}

	/**
	 * Kind 6 is a box that the actor can either push or stand on; subState 3 is the pushing state
	 * and is held while the actor stays in state 28 or 29.
	 */
	public void interact()
	{
		switch (subState)
		{
			case 0:
				// Pushing can start only from the ground states 1, 2, 3 or 21; the actor is placed
				// so its body centre sits half a box width to the side of the box centre.
				if (!actor.onPlatform && (actor.state == 1 || actor.state == 2 || actor.state == 3 || actor.state == 21) && actor.overlapsBody(variant, pixelX, pixelY, width, height))
				{
					actor.setState(28);
					subState = 3;
					int[] hb = actor.bodyBoxes[actor.animIndex[actor.state][actor.frame]];
					if (actor.facing == 0)
						actor.posX = -width / 2 - (hb[2] + hb[0]) / 2 + pixelX - game.cameraX;
					else
						actor.posX = width / 2 + (hb[2] + hb[0]) / 2 + pixelX - game.cameraX;
				}
				else if (actor.state == 6 || actor.state == 7)
					if (actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.posY = pixelY - game.cameraY;
						actor.onPlatform = true;
						actor.setState(8);
						subState = 1;
                        System.out.println("box in");
					}
				break;
			case 1:
				if (actor.state == 6 || actor.state == 7)
				{
					subState = 2;
					actor.onPlatform = false;
					lastTime = System.currentTimeMillis();
                    System.out.println("no is box");
				}
				else
				{
					if (!actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.onPlatform = false;
						subState = 2;
						lastTime = System.currentTimeMillis();
                        System.out.println("no is boxxxx");
					}
				}
				break;
			case 2:
				if (System.currentTimeMillis() - lastTime > 400)
					subState = 0;
				break;
			case 3:
				// Only state 29 moves the box; state 28 keeps the grip without moving, and any
				// other state releases it.
				if (actor.state == 28 || actor.state == 29)
				{
					if (actor.state == 29)
					{
						// push the box only while no blocking tile lies in its way
						boolean clear = true;
						if (actor.facing == 0)
						{
							int left = pixelX - width / 2;
							int top = pixelY - height / 2;
							// Scans every tile cell the box would cover after moving speedX
							// pixels; tx and right are that shifted span in columns, ty and bottom
							// the box's rows.
							int tx = (left + speedX) / game.tileSize;
							int ty = top / game.tileSize;
							int right = (left + width + speedX) / game.tileSize;
							int bottom = (top + height) / game.tileSize;
                            tiles:
							for (int ix = tx; ix <= right; ix++)
								for (int iy = ty; iy <= bottom; iy++)
								{
									short tile = game.tileMap.getCell(iy, ix);
									for (int i = 0; i < actor.blockingTiles.length; i++)
										if (tile == actor.blockingTiles[i])
										{
											clear = false;
											break tiles;
										}
								}
							// Besides tiles, the box stops 16 pixels short of the right edge of
							// the scroll range, and on the left at minScrollX.
							if (clear && pixelX < game.maxScrollX + GameCanvas.screenWidth - 16)
							{
								pixelX += speedX;
								// Box and actor advance by the same speedX, which keeps them
								// together.
								actor.moveRight(speedX);
							}
						}
						else
						{
							int left = pixelX - width / 2;
							int top = pixelY - height / 2;
							int tx = (left - speedX) / game.tileSize;
							int ty = top / game.tileSize;
							int right = (left + width - speedX) / game.tileSize;
							int bottom = (top + height) / game.tileSize;
                            tiles:
							for (int ix = right; ix >= tx; ix--)
								for (int iy = ty; iy <= bottom; iy++)
								{
									short tile = game.tileMap.getCell(iy, ix);
									for (int i = 0; i < actor.blockingTiles.length; i++)
										if (tile == actor.blockingTiles[i])
										{
											clear = false;
											break tiles;
										}
								}
							if (clear && pixelX > game.minScrollX)
							{
								pixelX -= speedX;
								actor.moveLeft(speedX);
							}
						}
					}

				}
				else
					subState = 0;
				break;
		}
	}

	public void followPath()
	{
        // Moves by one path step on every call, with no throttle of its own beyond update()'s.
        pixelX += path[frame][0];
		pixelY += path[frame][1];
		switch (subState)
		{
			case 0:
				if (actor.state == 6 || actor.state == 7)
					if (actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.posY = pixelY - game.cameraY;
						actor.onPlatform = true;
						actor.setState(8);
						subState = 1;
                        System.out.println("ok is aboard repair");
					}
				break;
			case 1:
				int dx = path[frame][0];
				int dy = path[frame][1];
				if (dx >= 0)
				{
					// While carrying, horizontal movement is applied to the actor only if
					// clearAhead allows it, so the platform can slide out from under a blocked
					// actor; vertical movement is not checked.
					if (actor.clearAhead(0, dx))
						actor.moveRight(dx);
				}
				else
				{
					if (actor.clearAhead(1, -dx))
						actor.moveLeft(-dx);
				}
				if (dy >= 0)
					actor.moveDown(dy);
				else
					actor.moveUp(-dy);

				if (actor.state == 6 || actor.state == 7)
				{
					subState = 2;
					actor.onPlatform = false;
					lastTime = System.currentTimeMillis();
                    System.out.println("no is aboard");
				}
				else
				{
					if (!actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.onPlatform = false;
						subState = 2;
						lastTime = System.currentTimeMillis();
                        System.out.println("111 no is aboard");
					}
				}
				break;
			case 2:
				if (System.currentTimeMillis() - lastTime > 400)
					subState = 0;
				break;
		}

        frame++;
		// Wrapping to 0 closes the rectangle, because the four legs sum to zero displacement.
		if (frame >= path.length)
			frame = 0;
	}

	/**
	 * Kind 30 shuttles horizontally between the tile centre minus range and plus range; for
	 * tileCol 5, tileSize 16 and range 32 it turns at 120 and 56. A range of 0 keeps it still, and
	 * the platform keeps moving in every subState.
	 */
	public void patrolShuttle()
	{
		switch (subState)
		{
			case 0:
				if (range > 0)
					switch (mode)
					{
						case 0:
							pixelX += speedX;
							if (pixelX >= tileCol * game.tileSize + game.tileSize / 2 + range)
								mode = 1;
							break;
						case 1:
							pixelX -= speedX;
							if (pixelX <= tileCol * game.tileSize + game.tileSize / 2 - range)
								mode = 0;
							break;
					}
				// State 24 may also board and is kept as it is, while 6 or 7 switch to state 8.
				if (actor.state == 6 || actor.state == 7 || actor.state == 24)
				{
					if (actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.posY = pixelY - game.cameraY;
						actor.onPlatform = true;
						if (actor.state == 24)
							actor.setState(24);
						else
							actor.setState(8);
						subState = 1;
                        System.out.println("ok is aboard repair");
					}
				}
				break;
			case 1:
				if (range > 0)
					switch (mode)
					{
						case 0:
							pixelX += speedX;
							// The rider is moved by the same step as the platform, so it stays in
							// place relative to it.
							actor.moveRight(speedX);
							if (pixelX >= tileCol * game.tileSize + game.tileSize / 2 + range)
								mode = 1; // left
							break;
						case 1:
							pixelX -= speedX;
							actor.moveLeft(speedX);
							if (pixelX <= tileCol * game.tileSize + game.tileSize / 2 - range)
								mode = 0; // right
							break;
					}

				if (actor.state == 6 || actor.state == 7)
				{
					subState = 2;
					actor.onPlatform = false;
					lastTime = System.currentTimeMillis();
                    System.out.println("no is aboard");

				}
				else
				{
					if (!actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.onPlatform = false;
						subState = 2;
						lastTime = System.currentTimeMillis();
                        System.out.println("111 no is aboard");
					}
				}
				break;
			case 2:
				if (range > 0)
					switch (mode)
					{
						case 0:
							pixelX += speedX;
							if (pixelX >= tileCol * game.tileSize + game.tileSize / 2 + range)
								mode = 1; // left
							break;
						case 1:
							pixelX -= speedX;
							if (pixelX <= tileCol * game.tileSize + game.tileSize / 2 - range)
								mode = 0; // right
							break;
					}

				if (System.currentTimeMillis() - lastTime > 400)
					subState = 0;
				break;
		}
	}

	/**
	 * Kind 31 moves vertically around the tile centre like patrolShuttle() but has no range check:
	 * with range 0 it flips every tick, alternating between the centre and 2 pixels below it.
	 */
	public void bobVertical()
	{
		switch (subState)
		{
			case 0:
				switch (mode)
				{
					case 0:
						pixelY += speedY;
						if (pixelY >= tileRow * game.tileSize + game.tileSize / 2 + range)
							mode = 1; // up
						break;
					case 1:
						pixelY -= speedY;
						if (pixelY <= tileRow * game.tileSize + game.tileSize / 2 - range)
							mode = 0; // down
						break;
				}
				if (actor.state == 6 || actor.state == 7)
					if (actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.posY = pixelY - game.cameraY;
						actor.onPlatform = true;
						actor.setState(8);
						subState = 1;
                        System.out.println("ok is aboard repair");

					}
				break;
			case 1:
				switch (mode)
				{
					case 0:
						pixelY += speedY;
						// While aboard, the actor follows the platform's vertical step in the same
						// direction.
						actor.moveDown(speedY);
						if (pixelY >= tileRow * game.tileSize + game.tileSize / 2 + range)
							mode = 1; // up
						break;
					case 1:
						pixelY -= speedY;
						actor.moveUp(speedY);
						if (pixelY <= tileRow * game.tileSize + game.tileSize / 2 - range)
							mode = 0; // down
						break;
				}

				if (actor.state == 6 || actor.state == 7)
				{
					subState = 2;
					actor.onPlatform = false;
					lastTime = System.currentTimeMillis();
					System.out.println("no is aboard");

                }
				else
					if (!actor.overlapsRect(pixelX, pixelY, width, height))
					{
						actor.onPlatform = false;
						subState = 2;
						lastTime = System.currentTimeMillis();
                        System.out.println("111 no is aboard");
					}
				break;
			case 2:
				switch (mode)
				{
					case 0:
						pixelY += speedY;
						if (pixelY >= tileRow * game.tileSize + game.tileSize / 2 + range)
							mode = 1; // up
						break;
					case 1:
						pixelY -= speedY;
						if (pixelY <= tileRow * game.tileSize + game.tileSize / 2 - range)
							mode = 0; // down
						break;
				}
				if (System.currentTimeMillis() - lastTime > 400)
					subState = 0;
				break;
		}
	}

	/**
	 * Drops the references so the removed object holds nothing; no method may be called on it
	 * afterwards, because they dereference these fields.
	 */
	protected void release()
	{
		actor = null;
		game = null;
		image = null;
		path = null;
	}
}
