/*
 * Drives one enemy of a tile-based J2ME game: it keeps the enemy's world-pixel position, runs a
 * per-kind state machine and draws the current animation frame clipped to the screen. update runs
 * on a timed tick and hands control to actPatrol, actSlide or actChase for walkers, act for the
 * boss, or dash for the projectile the boss summons. hit is called from outside to take health and
 * switch to a hurt or dying state; dying walkers drop to state 0 and later respawn at their home
 * tile. stateFrames turns a state and frame into one frame index that also selects frameParts,
 * attackBoxes and collideBoxes, so loadSprites must run before paint, update or the box getters.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy
{
  /**
   * Supplies tile size, tile map, camera, random numbers and sprite data, and owns the enemy list
   * that summons are added to and that dash enemies remove themselves from.
   */
  protected GameCanvas world;
  /**
   * Target of every attack-box test and takeHit call, and the position source for facing, chasing
   * and respawn checks.
   */
  protected Actor player;
  
  /**
   * 0 draws normally and moves right, 1 draws mirrored and moves left; the move helpers flip it at
   * the map edges.
   */
  protected int facing;
  /**
   * Meaning depends on kind, since each act method has its own switch; together with frame it
   * indexes stateFrames.
   */
  protected int state;
  protected int damage;
  protected int health;
  /**
   * Index into stateFrames[state]; each handler either wraps it to 0 or changes state once it
   * reaches the row length.
   */
  protected int frame;
  /**
   * Anchor shift of the sprite relative to posX/posY; the X part is added instead of subtracted
   * when mirrored.
   */
  protected int offsetX;
  protected int offsetY;
  /**
   * Extra margin around the screen inside which the enemy is still drawn, so a sprite partly on
   * screen is not culled by its centre alone.
   */
  protected int rangeX;
  protected int rangeY;
  /**
   * Distance from the map edges that the move helpers keep posX and posY inside.
   */
  protected int marginX = 20;
  protected int marginY = 20;
  /**
   * World-pixel coordinates of the enemy's anchor; tileRow and tileCol are derived from them.
   */
  protected int posX;
  protected int posY;
  
  /**
   * Set by a type 1 hit; while true, update only loops the animation until player.state leaves 11.
   */
  public boolean finishing;
  /**
   * Horizontal step in pixels per tick, except in patrol modes 3 and 4 where it holds the centre X
   * of the circle.
   */
  protected int speed;
  /**
   * Vertical step in pixels, or the circle's centre Y in patrol modes 3 and 4.
   */
  protected int speedY;
  /**
   * Chooses stats and sprite set in the constructor, the act method in update, and the rules in
   * hit.
   */
  protected int kind;
  /**
   * Spawn tile: the centre of patrol and slide ranges and the respawn point after a death.
   */
  protected int homeRow;
  protected int homeCol;
  protected int tileRow;
  protected int tileCol;
  /**
   * Dying walkers set it to now + 2000 ms and respawn only 5000 ms after that, about 7 s in all;
   * the chaser uses it as the start of a 500 ms wait.
   */
  protected long pauseUntil;
  /**
   * Patrol pattern for kind 1: 0 horizontal, 1 and 2 moving down and up, 3 and 4 circling in
   * opposite directions.
   */
  protected int mode;
  /**
   * Half-width of a patrol or slide in pixels, or the circle radius in modes 3 and 4.
   */
  protected int range;
  /**
   * Degrees around the circle in patrol modes 3 and 4, the once-only intro flag for the boss, and
   * pixels travelled for a dash.
   */
  protected int angle;
  /**
   * Chase detection half-size in tiles, read by playerInRange.
   */
  protected int sightX;
  protected int sightY;
  /**
   * Boss cooldown clocks; each is zeroed when its action starts and set to now when it ends, so
   * the wait counts from the end of the action.
   */
  protected long lastAttackTime;
  protected long lastRestTime;
  protected long lastSpecialTime;
  protected long lastSummonTime;
  /**
   * Set when the boss drops to exactly 10 health; sends the end of the summon animation into state
   * 8 instead of 1.
   */
  protected boolean summonPending = false;
  
  /**
   * Per state, the list of frame indices played in order.
   */
  protected int[][] stateFrames;
  /**
   * Per frame index, a list of {partIndex, dx, dy} placing sprite-sheet parts relative to the
   * anchor.
   */
  protected int[][][] frameParts;
  /**
   * Per part, {srcX, srcY, width, height} within the sprite image.
   */
  protected int[][] partRects;
  protected int[][] collideBoxes;
  protected int[][] attackBoxes;
  
  protected Image sprite;
  
  /**
   * Starts at the centre of the given tile, e.g. tileSize 16, row 2, col 3 gives posY 40 and posX
   * 56.
   */
  public Enemy(GameCanvas world, Actor player, int row, int col, int kind, int range, int dir)
  {
    this.world = world;
    this.player = player;
    posY = row * this.world.tileSize + this.world.tileSize / 2;
    posX = col * this.world.tileSize + this.world.tileSize / 2;
    

    tileRow = row;
    tileCol = col;
    homeRow = tileRow;
    homeCol = tileCol;
    this.kind = kind;
    
    switch (this.kind)
    {
    case 1: 
      rangeX = 25;
      rangeY = 15;
      
      speed = 5;
      speedY = 6;
      health = 3;
      state = 1;
      damage = 1;
      // Walkers start with a facing drawn from world.randomInt(2).
      facing = this.world.randomInt(2);
      this.range = range;
      mode = dir;
      // Circular patrols keep the tile centre in speed and speedY, because actPatrol places
      // posX/posY relative to it every tick.
      if ((mode == 3) || (mode == 4))
      {
        posY = (row * this.world.tileSize + this.world.tileSize / 2);
        posX = (col * this.world.tileSize + this.world.tileSize / 2);
        speed = posX;
        speedY = posY;
      }
      
      loadSprites("npc");
      break;
    

    case 2: 
      rangeX = 25;
      rangeY = 30;
      
      speed = 6;
      health = 10;
      state = 4;
      damage = 1;
      facing = this.world.randomInt(2);
      this.range = range;
      loadSprites("npc");
      break;
    

    case 3: 
      rangeX = 50;
      rangeY = 30;
      sightX = 6;
      sightY = 6;
      health = 10;
      speed = 6;
      speedY = 6;
      state = 7;
      damage = 1;
      facing = this.world.randomInt(2);
      loadSprites("npc");
      break;
    

    case 4: 
      rangeX = 76;
      rangeY = 48;
      health = 15;
      speed = 3;
      state = 1;
      damage = 1;
      facing = 1;
      loadSprites("boss");
      break;
    

    case 5: 
      rangeX = 48;
      rangeY = 31;
      speed = 10;
      state = 7;
      damage = 1;
      // A summoned dash takes its facing from the dir argument, so it travels the way the boss
      // faced.
      facing = dir;
      loadSprites("boss");
    }
    
    // Each unit of hardModeUnlocked adds two health, e.g. value 1 turns a kind 1 walker's 3 into
    // 5.
    health += this.world.hardModeUnlocked * 2;
  }
  
  protected void paint(Graphics g, int cameraX, int cameraY)
  {
    // Skips drawing when the anchor lies outside the screen widened by rangeX/rangeY; camera
    // offsets convert world to screen coordinates.
    if ((posX <= cameraX - rangeX) || (posX >= cameraX + GameCanvas.screenWidth + rangeX) || 
      (posY <= cameraY - rangeY) || (posY >= cameraY + GameCanvas.screenHeight + rangeY)) {
      return;
    }
    
    if (facing == 0) {
      paintNormal(g, posX - cameraX, posY - cameraY);
    } else {
      paintMirrored(g, posX - cameraX, posY - cameraY);
    }
  }
  
  protected void paintNormal(Graphics g, int x, int y)
  {
    // Each part is drawn by clipping to its screen rectangle and placing the whole sheet so only
    // that part shows.
    int frameIdx = stateFrames[state][frame];
    int[][] parts = frameParts[frameIdx];
    int startX = x - offsetX;
    int startY = y - offsetY;
    
    for (int i = 0; i < parts.length; i++)
    {
      int[] part = partRects[parts[i][0]];
      int destX = startX + parts[i][1];
      int destY = startY + parts[i][2];
      int w = part[2];
      int h = part[3];
      

      // Parts wholly past the right or bottom edge are skipped, and those crossing it are
      // shortened; only these two edges are trimmed here.
      if ((destX >= GameCanvas.screenWidth) || (destY >= GameCanvas.screenHeight)) {
        continue;
      }
      
      if (destX + w > GameCanvas.screenWidth) {
        w = GameCanvas.screenWidth - destX;
      }
      
      if (destY + h > GameCanvas.screenHeight) {
        h = GameCanvas.screenHeight - destY;
      }
      
      g.setClip(destX, destY, w, h);
      // Shifting the sheet by the part's source position puts that source rectangle exactly inside
      // the clip.
      g.drawImage(sprite, destX - part[0], destY - part[1], 0);
    }
  }
  
  public void paintMirrored(Graphics g, int x, int y)
  {
    int frameIdx = stateFrames[state][frame];
    int[][] parts = frameParts[frameIdx];
    // Mirroring reflects the anchor offset, so it is added rather than subtracted.
    int startX = x + offsetX;
    int startY = y - offsetY;
    
    for (int i = 0; i < parts.length; i++)
    {
      int[] part = partRects[parts[i][0]];
      // Reflects each part about the anchor: with x 100, offsetX 0, dx 10 and width 20, the normal
      // draw covers 110..130 and the mirrored one 70..90.
      int destX = startX - parts[i][1] - part[2];
      int destY = startY + parts[i][2];
      int w = part[2];
      int h = part[3];
      

      if ((destX >= GameCanvas.screenWidth) || (destY >= GameCanvas.screenHeight)) {
        continue;
      }
      
      if (destX + w > GameCanvas.screenWidth) {
        w = GameCanvas.screenWidth - destX;
      }
      
      if (destY + h > GameCanvas.screenHeight) {
        h = GameCanvas.screenHeight - destY;
      }
      
      g.setClip(destX, destY, w, h);
      
      // transform 2 draws the region mirrored horizontally
      g.drawRegion(sprite, part[0], part[1], part[2], part[3], 2, destX, destY, 0);
    }
  }
  
  /**
   * Time of the last logic step, used to throttle update.
   */
  long lastTickTime;
  protected void update()
  {
    // The step interval is 100 ms minus 30 per hardModeUnlocked, e.g. 70 ms at value 1, so harder
    // modes act faster.
    if (System.currentTimeMillis() - lastTickTime > 100L - 30 * world.hardModeUnlocked) {
      lastTickTime = System.currentTimeMillis();
      
      if (finishing)
      {
        frame += 1;
        if (frame >= stateFrames[state].length)
        {
          frame = 0;
        }
        
        // Once player.state leaves 11 the enemy freezes on its last frame and returns to normal
        // behaviour on the next tick.
        if (player.state != 11)
        {
          finishing = false;
          frame = (stateFrames[state].length - 1);
        }
      }
      else
      {
        switch (kind)
        {
        case 1: 
          actPatrol();
          break;
        case 2: 
          actSlide();
          break;
        case 3: 
          actChase();
          break;
        case 4: 
          act();
          break;
        case 5: 
          dash();
        }
        
      }
    }
    // Tile coordinates are refreshed on every call, even between steps, so other code sees the
    // current tile.
    tileRow = (posY / world.tileSize);
    tileCol = (posX / world.tileSize);
  }
  
  public void act()
  {
    // Boss states: 0 dying, 1 deciding, 2 walking, 3 resting, 4 attacking, 5 summoning, 6 hurt, 8
    // special; state 7 has no case here.
    switch (state)
    {
    case 0: 
      // Each time the death animation wraps it starts the dialogue for stages 3, 6 or 9 and plays
      // again.
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        frame = 0;
        switch (world.stage)
        {
        case 3: 
          world.startDialogue(7);
          break;
        case 6: 
          world.startDialogue(13);
          break;
        case 9: 
          world.startDialogue(20);
        }
      }
      
      break;
    

    case 1: 
      // Until angle is raised the boss only waits for the player on its row within 4 tiles, then
      // starts the stage's intro dialogue once; on other stages it keeps waiting.
      if (angle == 0)
      {
        int row = player.row;
        int col = player.tileCol;
        if ((row == tileRow) && 
          (col <= tileCol + 4) && (col >= tileCol - 4))
        {
          switch (world.stage)
          {
          case 3: 
            world.startDialogue(1);
            angle += 1;
            break;
          case 6: 
            world.startDialogue(9);
            angle += 1;
            break;
          case 9: 
            world.startDialogue(17);
            angle += 1;
          }
        }
        break;
      }
      
      // Choices by column gap, in order: under 4 and 3 s since the last attack ends attacks; under
      // 7 and 2 s since the last summon summons; 8 or 9 walks; anything else idles, e.g. a gap of
      // exactly 7 idles.
      int delta = Math.abs(player.tileCol - tileCol);
      int dirDiff = player.tileCol - tileCol;
      if (dirDiff < 0) {
        facing = 1;
      } else if (dirDiff > 0) {
        facing = 0;
      }
      if ((delta < 4) && (System.currentTimeMillis() - lastAttackTime > 3000L))
      {
        lastAttackTime = 0L;
        setState(4);
      }
      else if ((delta < 7) && (System.currentTimeMillis() - lastSummonTime > 2000L))
      {
        setState(5);
        lastSummonTime = 0L;
      }
      else if ((delta < 10) && (delta > 7)) {
        setState(2);
      } else {
        // After an idle loop the boss rests if 1 s has passed since the last rest ended, otherwise
        // it idles again.
        frame += 1;
        if (frame >= stateFrames[state].length) {
          if (System.currentTimeMillis() - lastRestTime > 1000L)
          {
            setState(3);
            lastRestTime = 0L;
          }
          else
          {
            setState(1);
          }
        }
      }
      
      break;
    

    case 2: 
      // Steps one speed toward the player each tick until the walk animation ends or the columns
      // match.
      dirDiff = player.tileCol - tileCol;
      if (dirDiff < 0)
      {
        facing = 1;
        frame += 1;
        if (frame >= stateFrames[state].length) {
          setState(1);
        } else {
          moveLeft(speed);
        }
      }
      else if (dirDiff > 0)
      {
        facing = 0;
        frame += 1;
        if (frame >= stateFrames[state].length) {
          setState(1);
        } else {
          moveRight(speed);
        }
      }
      else {
        setState(1);
      }
      
      break;
    

    case 3: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        lastRestTime = System.currentTimeMillis();
        setState(1);
      }
      break;
    

    case 4: 
      // setState resets frame on wrap, so the attack-box lookup below never indexes past the row.
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        lastAttackTime = System.currentTimeMillis();
        setState(1);
      }
      
      // Damage is tested only on odd frames, so one attack loop can strike several times.
      if (frame % 2 == 1) {
        if (player.overlapsBox(facing, attackBoxes[stateFrames[state][frame]], posX, posY)) {
          player.takeHit(damage, 0);
        }
      }
      break;
    

    case 5: 
      frame += 1;
      // At the end of the summon animation a dash enemy appears two tiles ahead, facing the same
      // way.
      if (frame >= stateFrames[state].length)
      {
        if (summonPending)
        {
          setState(8);
          summonPending = false;
          if (facing == 1)
          {
            Enemy summon = new Enemy(world, player, tileRow, tileCol - 2, 5, 0, 1);
            world.enemies.addElement(summon);
          }
          else if (facing == 0)
          {
            Enemy summon = new Enemy(world, player, tileRow, tileCol + 2, 5, 0, 0);
            world.enemies.addElement(summon);
          }
          
        }
        else
        {
          lastSummonTime = System.currentTimeMillis();
          setState(1);
          Enemy summon;
          if (facing == 1)
          {
            summon = new Enemy(world, player, tileRow, tileCol - 2, 5, 0, 1);
            world.enemies.addElement(summon);
          }
          else if (facing == 0)
          {
            summon = new Enemy(world, player, tileRow, tileCol + 2, 5, 0, 0);
            world.enemies.addElement(summon);
          }
        }
      }
      
      break;
    

    case 6: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        setState(1);
      }
      break;
    

    case 8: 
      // The special state loops for 5 s from the time hit set lastSpecialTime, and hit ignores
      // blows meanwhile.
      if (System.currentTimeMillis() - lastSpecialTime > 5000L)
      {
        setState(1);
        lastSpecialTime = 0L;
      }
      else
      {
        frame += 1;
        if (frame >= stateFrames[state].length)
        {
          setState(8);
        }
      }
      
      break;
    }
  }
  
  public void dash()
  {
    // A dash enemy starts in state 7 and only that state does anything.
    switch (state)
    {
    case 7: 
      frame += 1;
      if (frame >= stateFrames[state].length) {
        setState(7);
      }
      else
      {
        // angle sums distance travelled at speed*2 per moving tick; the dash is removed once it
        // exceeds screenWidth, e.g. 13 steps of 20 for a 240 width, or when it passes the camera
        // edge.
        angle += speed * 2;
        if (angle > GameCanvas.screenWidth)
        {
          world.enemies.removeElement(this);
        }
        else
        {
          if (facing == 1)
          {
            if (posX <= world.cameraX)
            {
              world.enemies.removeElement(this);
            }
            else {
              moveLeft(speed * 2);
            }
          }
          else if (facing == 0)
          {
            if (posX >= world.cameraX + GameCanvas.screenWidth) {
              world.enemies.removeElement(this);
            } else {
              moveRight(speed * 2);
            }
          }
          // Odd frames test the attack box, as in the boss attack.
          if (frame % 2 == 1) {
            if (player.overlapsBox(facing, attackBoxes[stateFrames[state][frame]], posX, posY)) {
              player.takeHit(damage, 0);
            }
          }
        }
      }
      break;
    }
  }
  
  public void actPatrol()
  {
    // Patrol states: 0 dead and waiting, 1 moving, 2 hurt, 3 dying.
    switch (state)
    {
    case 0: 
      if (System.currentTimeMillis() - pauseUntil > 5000L)
      {
        // The camera offset is added to player.posX/posY so they are compared in the same frame as
        // the home tile's centre.
        int deltaX = Math.abs(player.posX + world.cameraX - (homeCol * 
          world.tileSize + world.tileSize / 2));
        int deltaY = Math.abs(player.posY + world.cameraY - (homeRow * 
          world.tileSize + world.tileSize / 2));
        // Respawn happens only when the player is more than a screen width or height from home, so
        // the enemy does not reappear in view.
        if ((deltaX > GameCanvas.screenWidth) || (deltaY > GameCanvas.screenHeight))
        {
          posY = (homeRow * world.tileSize + world.tileSize / 2);
          posX = (homeCol * world.tileSize + world.tileSize / 2);
          if ((mode == 3) || (mode == 4))
          {
            posY = (homeRow * world.tileSize + world.tileSize / 2);
            posX = (homeCol * world.tileSize + world.tileSize / 2);
            speed = posX;
            speedY = posY;
          }
          state = 1;
          frame = 0;
          // Health resets to the constructor value, including the hard-mode bonus.
          health = 3 + world.hardModeUnlocked * 2;
        }
      }
      break;
    

    case 1: 
      frame += 1;
      if (frame >= stateFrames[state].length) {
        frame = 0;
      }
      // While moving, the enemy damages the player on contact every tick.
      if (player.overlapsBox(facing, attackBoxes[stateFrames[state][frame]], posX, posY)) {
        player.takeHit(damage, 0);
      }
      
      switch (mode)
      {
      case 0: 
        // Mode 0 bounces between homeX - range and homeX + range, turning once it reaches either
        // limit.
        if (facing == 0)
        {
          posX += speed;
          if (posX >= homeCol * world.tileSize + world.tileSize / 2 + range) {
            facing = 1;
          }
        }
        else
        {
          posX -= speed;
          if (posX <= homeCol * world.tileSize + world.tileSize / 2 - range) {
            facing = 0;
          }
        }
        break;
      case 1: 
        // Vertical modes keep facing the player's column while they move.
        if (player.tileCol > tileCol) {
          facing = 0;
        } else if (player.tileCol < tileCol) {
          facing = 1;
        }
        posY += speedY;
        if (posY >= homeRow * world.tileSize + world.tileSize / 2 + range) {
          mode = 2;
        }
        break;
      case 2: 
        if (player.tileCol > tileCol) {
          facing = 0;
        } else if (player.tileCol < tileCol) {
          facing = 1;
        }
        posY -= speedY;
        if (posY <= homeRow * world.tileSize + world.tileSize / 2 - range) {
          mode = 1;
        }
        break;
      case 3: 
      case 4: 
        // The product is shifted right by 10, dividing by 1024 with floor rounding; the
        // 90-degree-shifted value gives the X offset and the plain one the Y offset around the
        // centre in speed and speedY.
        int dy = range * world.getSin((90 + angle) % 360) >> 10;
        int dx = range * world.getSin(angle % 360) >> 10;
        
        if (mode == 3)
        {
          // Steps of 9 degrees make a full circle in 40 ticks; mode 4 runs the other way and
          // mirrors the facing rule.
          angle += 9;
          if (angle >= 360) {
            angle = 0;
          }
          if ((angle > 0) && (angle < 180)) {
            facing = 1;
          } else {
            facing = 0;
          }
        }
        else
        {
          angle -= 9;
          if (angle <= 0) {
            angle = 360;
          }
          if ((angle > 0) && (angle < 180)) {
            facing = 0;
          } else {
            facing = 1;
          }
        }
        posX = speed + dy;
        posY = (speedY + dx);
      }
      
      
      break;
    

    case 2: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        frame = 0;
        state = 1;
      }
      break;
    

    case 3: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        pauseUntil = (System.currentTimeMillis() + 2000L);
        state = 0;
        frame = 0;
        // Each completed death gives 20 score and counts one defeat in the world.
        player.addScore(20);
        world.enemiesDefeated += 1;
      }
      break;
    }
  }
  
  public void actSlide()
  {
    // Slide states: 0 dead and waiting, 4 sliding, 5 hurt, 6 dying; respawn works as in actPatrol.
    switch (state)
    {
    case 0: 
      if (System.currentTimeMillis() - pauseUntil > 5000L)
      {
        int deltaX = Math.abs(player.posX + world.cameraX - (homeCol * 
          world.tileSize + world.tileSize / 2));
        int deltaY = Math.abs(player.posY + world.cameraY - (homeRow * 
          world.tileSize + world.tileSize / 2));
        if ((deltaX > GameCanvas.screenWidth) || (deltaY > GameCanvas.screenHeight))
        {
          posY = (homeRow * world.tileSize + world.tileSize / 2);
          posX = (homeCol * world.tileSize + world.tileSize / 2);
          state = 4;
          frame = 0;
          health = 10 + world.hardModeUnlocked * 2;
        }
      }
      break;
    

    case 4: 
      frame += 1;
      if (frame >= stateFrames[state].length) {
        frame = 0;
      }
      if (player.overlapsBox(facing, attackBoxes[stateFrames[state][frame]], posX, posY)) {
        player.takeHit(damage, -1);
      }
      // Bounces between homeX ± range like patrol mode 0, with contact damage every tick.
      if (facing == 0)
      {
        posX += speed;
        if (posX >= homeCol * world.tileSize + world.tileSize / 2 + range) {
          facing = 1;
        }
      }
      else
      {
        posX -= speed;
        if (posX <= homeCol * world.tileSize + world.tileSize / 2 - range) {
          facing = 0;
        }
      }
      break;
    

    case 5: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        frame = 0;
        state = 4;
      }
      break;
    

    case 6: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        pauseUntil = (System.currentTimeMillis() + 2000L);
        state = 0;
        frame = 0;
        player.addScore(20);
        world.enemiesDefeated += 1;
      }
      break;
    }
  }
  
  public void actChase()
  {
    // Chase states: 0 dead and waiting, 7 watching, 8 walking, 9 attacking, 10 hurt, 11 dying.
    switch (state)
    {
    case 0: 
      if (System.currentTimeMillis() - pauseUntil > 5000L)
      {
        int deltaX = Math.abs(player.posX + world.cameraX - (homeCol * 
          world.tileSize + world.tileSize / 2));
        int deltaY = Math.abs(player.posY + world.cameraY - (homeRow * 
          world.tileSize + world.tileSize / 2));
        if ((deltaX > GameCanvas.screenWidth) || (deltaY > GameCanvas.screenHeight))
        {
          posY = (homeRow * world.tileSize + world.tileSize / 2);
          posX = (homeCol * world.tileSize + world.tileSize / 2);
          state = 7;
          frame = 0;
          health = 10 + world.hardModeUnlocked * 2;
        }
      }
      break;
    

    case 7: 
      frame += 1;
      if (frame >= stateFrames[state].length) {
        frame = 0;
      }
      if (playerInRange())
      {
        int playerX = player.posX + world.cameraX;
        // Turning to face the player uses the whole tick, and no other choice is made.
        if ((playerX <= posX) && (facing != 1)) {
          facing = 1;
          break;
        }
        if ((playerX > posX) && (facing != 0)) {
          facing = 0;
          break;
        }
        // Holds off new choices for 500 ms after an attack ends or an edge bounce.
        if (System.currentTimeMillis() - pauseUntil < 500L) {
          break;
        }
        int numTurn = Math.abs(player.tileCol - tileCol);
        // Only result 0, which attacks when 2 or 3 tiles away, and result 2, which starts walking
        // when the tile ahead matches player.solidTiles, act; other results do nothing this tick.
        int randNum = world.randomInt(6);
        switch (randNum)
        {
        case 0: 
          if ((numTurn > 1) && (numTurn <= 3)) {
            setState(9);
          }
          break;
        case 2: 
          if (isAheadBlocked())
          {
            setState(8);
            if (facing == 0) {
              moveRight(speed);
            } else {
              moveLeft(speed);
            }
          }
          break;
        }
        
      }
      break;
    

    case 8: 
      frame += 1;
      if (frame >= stateFrames[state].length) {
        frame = 0;
      }
      if (facing == 0)
      {
        // numTurn is signed so positive means the player is ahead in the facing direction.
        int numTurn = player.tileCol - tileCol;
        int randNum = world.randomInt(3);
        switch (randNum)
        {
        case 0: 
          if ((numTurn > 1) && (numTurn <= 3)) {
            setState(9);
          } else if (numTurn < -3) {
            facing = 0;
          }
          break;
        // Two in three ticks keep walking while the tile ahead matches solidTiles; otherwise the
        // chaser goes back to watching with its facing reversed.
        default: 
          if (isAheadBlocked())
          {
            moveRight(speed);
          }
          else
          {
            setState(7);
            facing = 1;
          }
          break;
        }
      }
      else
      {
        int numTurn = tileCol - player.tileCol;
        int randNum = world.randomInt(3);
        switch (randNum)
        {
        case 0: 
          if ((numTurn > 1) && (numTurn <= 3)) {
            setState(9);
          } else if (numTurn < -3) {
            facing = 1;
          }
          break;
        default: 
          if (isAheadBlocked())
          {
            moveLeft(speed);
          }
          else
          {
            setState(7);
            facing = 0;
          }
          break;
        }
      }
      break;
    
    case 9: 
      // The box is tested before frame advances, so odd frames from 1 up to the last are checked.
      if (frame % 2 == 1) {
        if (player.overlapsBox(facing, attackBoxes[stateFrames[state][frame]], posX, posY)) {
          player.takeHit(damage, 0);
        }
      }
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        setState(7);
        // Marks the attack's end so state 7 waits 500 ms before choosing again.
        pauseUntil = System.currentTimeMillis();
      }
      break;
    

    case 10: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        setState(7);
      }
      break;
    

    case 11: 
      frame += 1;
      if (frame >= stateFrames[state].length)
      {
        pauseUntil = (System.currentTimeMillis() + 2000L);
        state = 0;
        frame = 0;
        player.addScore(20);
        world.enemiesDefeated += 1;
      }
      break;
    }
  }
  
  /**
   * Columns within ±sightX count, and rows from tileRow - sightY + 1 to tileRow + sightY, e.g.
   * sightY 6 at row 10 gives rows 5..16.
   */
  public boolean playerInRange()
  {
    boolean flag = false;
    int row = player.row;
    int col = player.tileCol;
    if ((col >= tileCol - sightX) && (col <= tileCol + sightX) && 
      (row <= tileRow + sightY) && (row > tileRow - sightY)) {
      flag = true;
    }
    return flag;
  }
  
  /**
   * Resetting frame makes the next stateFrames lookup start at the new state's first frame and
   * stay inside its row.
   */
  public void setState(int s)
  {
    frame = 0;
    state = s;
  }
  
  /**
   * Reads the tile one column ahead in the facing direction and reports whether its id appears in
   * player.solidTiles.
   */
  public boolean isAheadBlocked()
  {
    boolean flag = false;
    short id;
    if (facing == 0)
    {
      id = world.tileMap.getCell(tileRow, tileCol + 1);
    }
    else
    {
      id = world.tileMap.getCell(tileRow, tileCol - 1);
    }
    
    for (int i = 0; i < player.solidTiles.length; i++) {
      if (id == player.solidTiles[i]) {
        return true;
      }
    }
    return flag;
  }
  
  public void moveRight(int i)
  {
    // At the right limit, map width in pixels minus marginX, the enemy is clamped, turns around,
    // and a dash is removed.
    if (posX >= world.tileMap.mapWidth * world.tileSize - marginX)
    {
      posX = (world.tileMap.mapWidth * world.tileSize - marginX);
      facing = facing == 0 ? 1 : 0;
      if (kind == 5) {
        world.enemies.removeElement(this);
      }
      // The boss returns to deciding, others to state 7, and pauseUntil = now starts the chaser's
      // 500 ms wait.
      setState(kind == 4 ? 1 : 7);
      pauseUntil = System.currentTimeMillis();
    }
    else
    {
      posX += i;
    }
  }
  
  /**
   * Vertical moves only clamp to the map, without turning or changing state.
   */
  public void moveDown(int i)
  {
    if (posY >= world.tileMap.mapHeight * world.tileSize - marginY)
    {
      posY = (world.tileMap.mapHeight * world.tileSize - marginY);
    }
    else
    {
      posY += i;
    }
  }
  
  public void moveLeft(int i)
  {
    // The left limit is marginX, with the same turn, removal and state reset as moveRight.
    if (posX <= marginX)
    {
      posX = marginX;
      facing = facing == 0 ? 1 : 0;
      if (kind == 5) {
        world.enemies.removeElement(this);
      }
      setState(kind == 4 ? 1 : 7);
      pauseUntil = System.currentTimeMillis();
    }
    else
    {
      posX -= i;
    }
  }
  
  public void moveUp(int i)
  {
    if (posY <= marginY)
    {
      posY = marginY;
    }
    else
    {
      posY -= i;
    }
  }
  
  /**
   * Both box getters use the same frame index as drawing, so boxes follow the visible frame.
   */
  public int[] currentAttackBox()
  {
    int frameIdx = stateFrames[state][frame];
    return attackBoxes[frameIdx];
  }
  
  public int[] currentCollideBox()
  {
    int frameIdx = stateFrames[state][frame];
    return collideBoxes[frameIdx];
  }
  
  protected void hit(int dmg, int type)
  {
    // No damage while finishing, so a finishing blow counts only once.
    if (finishing) {
      return;
    }
    
    switch (kind)
    {
    case 1: 
      // Kind 1 ignores blows when dead or dying; each other blow takes 1 health.
      if ((state == 0) || (state == 3)) {
        return;
      }
      health -= 1;
      
      // A type 1 blow kills at once, sets finishing, puts player.hitFrames on the last frame index
      // of the player's current animation, and clears player.comboCount.
      if (type == 1)
      {
        GameCanvas.debugLog("pro = 1");
        health = 0;
        finishing = true;
        player.hitFrames = (player.animIndex[player.state].length - 1);
        player.comboCount = 0;
      }
      
      if (health <= 0)
      {
        state = 3;
        frame = 0;
      }
      else
      {
        state = 2;
        frame = 0;
      }
      break;
    

    case 2: 
      if ((state == 0) || (state == 6)) {
        return;
      }
      health -= 1;
      
      if (type == 1)
      {
        health = 0;
        finishing = true;
        player.hitFrames = (player.animIndex[player.state].length - 1);
        player.comboCount = 0;
      }
      
      if (health <= 0)
      {
        state = 6;
        frame = 0;
      }
      else
      {
        state = 5;
        frame = 0;
      }
      break;
    

    case 3: 
      if ((state == 0) || (state == 11)) {
        return;
      }
      health -= 1;
      
      if (type == 1)
      {
        health = 0;
        finishing = true;
        player.hitFrames = (player.animIndex[player.state].length - 1);
        player.comboCount = 0;
      }
      
      if (health <= 0)
      {
        state = 11;
        frame = 0;
      }
      else
      {
        state = 10;
        frame = 0;
      }
      break;
    

    case 4: 
      // The boss ignores blows for 5 s after a summon and while dead, summoning or in the special
      // state.
      if ((System.currentTimeMillis() - lastSpecialTime <= 5000L) || (state == 0) || (state == 5) || (state == 8)) {
        return;
      }
      health -= 1;
      
      if (type == 1)
      {
        // For the boss a type 1 blow takes only one extra point instead of killing.
        health -= 1;
        finishing = true;
        player.hitFrames = (player.animIndex[player.state].length - 1);
        player.comboCount = 0;
      }
      
      if (health <= 0)
      {
        state = 0;
        frame = 0;
      }
      else if (health == 10)
      {
        lastSpecialTime = System.currentTimeMillis();
        state = 5;
        frame = 0;
        summonPending = true;
      }
      else if (health > 0)
      {
        state = 6;
        frame = 0;
      }
      
      break;
    }
  }
  
  protected void dispose()
  {
    // After this the enemy must not be painted, updated or asked for boxes, as all of these read
    // the cleared fields.
    world = null;
    player = null;
    
    stateFrames = null;
    frameParts = null;
    partRects = null;
    collideBoxes = null;
    attackBoxes = null;
    sprite = null;
  }
  
  public void loadSprites(String name)
  {
    // All six tables load under the same name, so frame and part indices agree across them.
    stateFrames = world.loadActions(name);
    frameParts = world.loadFrames(name);
    partRects = world.loadModules(name);
    collideBoxes = world.loadCollide(name);
    attackBoxes = world.loadAttacks(name);
    sprite = world.loadSpriteImage(name);
  }
}
