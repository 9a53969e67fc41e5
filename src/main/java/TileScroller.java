/*
 * Draws a scrolling tile map through an off-screen buffer one tile wider and taller than the view,
 * which is used as a wrap-around ring. loadMap reads the map's layer and attribute bytes and the
 * stage's tile sheet, then hands the start position to the game. redrawBuffer fills the whole
 * buffer for a position, and the scroll methods move the pixel offsets and redraw only the one row
 * or column of tiles that comes into view. paint blits the buffer four times so the wrapped seam
 * lines up on screen.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileScroller {
    Image tileImage, bufferImage;
    Graphics g;
    GameCanvas game;
    byte[][][] layers;
    byte[][] attributes;
    /**
     * tx and ty are the map tile at the view's top-left and xOffset and yOffset are the pixel
     * offset inside it; map tile (col, row) is kept at buffer cell (col % bufferCols, row %
     * bufferRows).
     */
    int viewWidth, viewHeight, tileSize, mapWidth, mapHeight, bufferHeight, bufferWidth, bufferCols, bufferRows, imageRows, imageColumns, xOffset, yOffset, tx, ty;

    public TileScroller(GameCanvas game, int width, int height, int tileSize) {
		this.game = game;
		viewWidth = width;
		viewHeight = height;
		this.tileSize = tileSize;
		// (width - 1) / tileSize + 1 is the number of tiles the view spans, and one more covers a
		// partly shown tile, e.g. width 176 and tileSize 16 give 12 columns, 192 pixels.
		bufferWidth = (((width - 1) / tileSize) + 2) * tileSize;
		bufferHeight = (((height - 1) / tileSize) + 2) * tileSize;
		bufferCols = bufferWidth / tileSize;
		bufferRows = bufferHeight / tileSize;
		try {
		    bufferImage = Image.createImage(bufferWidth, bufferHeight);
		    g = bufferImage.getGraphics();
		} catch (Exception e) {
		    GameCanvas.debugLog("Scroller Constructor Exception: " + e);
		}
    }

    public void release() {
		tileImage = null;
		game = null;
		layers = null;
		attributes = null;
		bufferImage = null;
		g = null;
    }

    /**
     * Needs loadMap first and a position where ty + bufferRows and tx + bufferCols stay within the
     * map, since every buffer cell is read from layers.
     */
    void redrawBuffer(int imageX, int imageY) {
		xOffset = imageX % tileSize;
		yOffset = imageY % tileSize;
		tx = imageX / tileSize;
		ty = imageY / tileSize;
		int startCol = tx % bufferCols;
		int startRow = ty % bufferRows;
		int bx = startCol;
		int by = startRow;
		for (int mmy = 0; mmy < bufferRows; mmy++) {
		    for (int mmx = 0; mmx < bufferCols; mmx ++) {
			byte cellValues[] = layers[ty + mmy][tx + mmx];
			for (int i = 0; i < cellValues.length; i++) {
			    int cell = toUnsigned(cellValues[i]);
			    drawTile(i, bx, by, cell);
			}
			bx++;
			bx %= bufferCols;
		    }
		    by++;
		    by %= bufferRows;
		}
    }

    public void fillTile(int bx, int by) {
		// Picks the background colour by stage group; stages outside 0 to 12 keep the current
		// colour.
		switch (game.stage) {
		    case 10:
		    case 11:
		    case 12:
			g.setColor(0x000000);
			break;
		    case 7:
		    case 8:
		    case 9:
			g.setColor(0x1DDCFF);
			break;
		    case 1:
		    case 2:
		    case 3:
			g.setColor(0x1DDCFF);
			break;
		    case 0:
		    case 4:
		    case 5:
		    case 6:
			g.setColor(0x7AFFF7);
			break;
		}
		int x1 = bx * tileSize;
		int y1 = by * tileSize;
		g.setClip(x1, y1, tileSize, tileSize);
		g.fillRect(x1, y1, tileSize, tileSize);
    }
    private void drawTile(int layer, int bx, int by, int cell) {
    	  
		// Cell 0 is empty: only layer 0 paints the background, so upper layers let lower tiles
		// show through.
		if (cell == 0) {
		    if (layer == 0) {
			fillTile(bx, by);
		    }
		    return;
		} else {
		    cell--;
		}
		int x1 = bx * tileSize;
		int y1 = by * tileSize;
		g.setClip(x1, y1, tileSize, tileSize);
		// Tile indices run row by row through the sheet, e.g. cell 6 with imageColumns 4 becomes
		// index 5, row 1, column 1; the whole sheet is drawn shifted so only that tile falls
		// inside the clip.
		int imageY = y1 - (cell / imageColumns) * tileSize;
		int imageX = x1 - (cell % imageColumns) * tileSize;
		g.drawImage(tileImage, imageX, imageY, 0);
	
    }

    void paint(Graphics target, int screenX, int screenY) {
		target.setClip(0, 0, viewWidth, viewHeight);
		// Shifts the buffer so the cell holding tile (tx, ty) lands at the view's corner; the
		// copies one buffer width and height further on fill the part past the wrap seam.
		int drawX = screenX + (-(tx % bufferCols) * tileSize - xOffset);
		int drawY = screenY + (-(ty % bufferRows) * tileSize - yOffset);
		target.drawImage(bufferImage, drawX, drawY, 0);
		drawX += bufferWidth;
		target.drawImage(bufferImage, drawX, drawY, 0);
		drawY += bufferHeight;
		target.drawImage(bufferImage, drawX, drawY, 0);
		drawX -= bufferWidth;
		target.drawImage(bufferImage, drawX, drawY, 0);
    }

    /**
     * Map bytes hold values 0 to 255, e.g. -31 becomes 225.
     */
    short toUnsigned(byte x) {
	   int value = 0;
		if (x < 0) {
		    value = 256 + x;
		} else {
		    value = x;
		}
	//Check value @ cell = 225 x = -31, value = 225
		return (short)value;
    }

    void scrollUp(int y) {
		yOffset -= y;
		// Each whole tile crossed draws map row ty - 1 into the buffer row that wraps above the
		// current top row; at the map's top edge the offset is held at 0.
		while (yOffset < 0) {
		    yOffset += tileSize;
		    if (ty > 0) {
		    	
			int startCol = tx % bufferCols;
			int startRow = (ty - 1) % bufferRows;
			int bx = startCol;
			int by = startRow;
			for (int i = 0; i < bufferCols; i++) {
			  	 
			    byte cellValues[] = layers[(ty - 1)][tx + i];
			    for (int j = 0; j < cellValues.length; j++) {
					int cell = toUnsigned(cellValues[j]);
					drawTile(j, bx, by, cell);
			    }
			    bx++;
			    bx %= bufferCols;
			}
				 
			ty--;
		    } else {
			yOffset = 0;
		    }
		}
    }

    void scrollDown(int y) {
		yOffset += y;
		while (yOffset >= tileSize) {
		    yOffset -= tileSize;
		    // The buffer row now leaving at the top, ty % bufferRows, is the same ring slot as row
		    // ty + bufferRows, so it is reused for the incoming bottom row; at the bottom edge the
		    // offset stops at tileSize - 1.
		    if (ty < mapHeight-bufferRows) {
				int startCol = tx % bufferCols;
				int startRow = ty % bufferRows;
				int bx = startCol;
				int by = startRow;
				for (int i = 0; i < bufferCols; i++) {
				    byte cellValues[] = layers[(ty+bufferRows)][tx + i];
			
				    for (int j = 0; j < cellValues.length; j++) {
						int cell = toUnsigned(cellValues[j]);
						drawTile(j, bx, by, cell);
					}
				    bx++;
				    bx %= bufferCols;
				}
				ty++;
		    } else {
			yOffset = tileSize-1;
		    }
		}
        
    }

    void scrollRight(int x) {
		xOffset += x;
		while (xOffset >= tileSize) {
		    xOffset -= tileSize;
		    // Mirrors scrollDown for columns: column tx + bufferCols is drawn into the slot of
		    // column tx, and the offset stops at tileSize - 1 at the right edge.
		    if (tx < mapWidth-bufferCols) {
			int startRow = ty % bufferRows;
			int startCol = tx % bufferCols;
			int bx = startCol;
			int by = startRow;
			for (int i = 0; i < bufferRows; i++) {
			    byte cellValues[] = layers[ty + i][tx + bufferCols];
				 
			    for (int j = 0; j < cellValues.length; j++) {
				int cell = toUnsigned(cellValues[j]);
				drawTile(j, bx, by, cell);
			    }
			    by++;
			    by %= bufferRows;
			}
			tx++;
		    } else {
			xOffset = tileSize-1;
		    }
		}
        
    }

    void scrollLeft(int x) {
		xOffset -= x;
		while (xOffset < 0) {
		    xOffset += tileSize;
		    // Mirrors scrollUp for columns: column tx - 1 is drawn into the slot just left of the
		    // current first column, and the offset is held at 0 at the left edge.
		    if (tx > 0) {
			int startRow = ty % bufferRows;
			int startCol = (tx - 1) % bufferCols;
			int bx = startCol;
			int by = startRow;
			for (int i = 0; i < bufferRows; i++) {
			    byte cellValues[] = layers[ty + i][tx - 1];
			  
			    for (int j = 0; j < cellValues.length; j++) {
				
					int cell = toUnsigned(cellValues[j]);
					drawTile(j, bx, by, cell);
			    }
			    by++;
			    by %= bufferRows;
			}
			tx--;
		    } else {
			xOffset = 0;
		    }
		}
        
    }

    /**
     * Reads the attribute byte, not the drawn layers; positions outside the map read as 0.
     */
    public short getCell(int row, int col) {
		if (row < mapHeight && row >= 0 && col < mapWidth && col >= 0) {
		    return toUnsigned(attributes[row][col]);
		} else {
		    return 0;
		}
    }

    public void setCell(int row, int col, short tile) {
		if (row < mapHeight && row >= 0 && col < mapWidth && col >= 0) {
		    // Positions outside the map are ignored, and only the low 8 bits of tile are stored.
		    attributes[row][col] = (byte)tile;
		}
    }

    
    public void loadMap(int stage) {
		DataInputStream dIn = null;
		// The resource holds start column, start row, width and height as one byte each, then per
		// cell, row by row, four layer bytes and one attribute byte.
		InputStream in = getClass().getResourceAsStream("map" + stage);		
		dIn = new DataInputStream(in);
		try {		    
		    short startCol = toUnsigned(dIn.readByte());
		    short startRow = toUnsigned(dIn.readByte());
		    mapWidth = toUnsigned(dIn.readByte());
		    mapHeight = toUnsigned(dIn.readByte());
		    layers = new byte[mapHeight][mapWidth][];
		    attributes = new byte[mapHeight][mapWidth];  
			
		    for (int x = 0; x < mapHeight; x++) {
				for (int y = 0; y < mapWidth; y++) {
				    byte c0 = dIn.readByte();
				    byte c1 = dIn.readByte();
				    byte c2 = dIn.readByte();
				    byte c3 = dIn.readByte();
				    attributes[x][y] = dIn.readByte();
				    // Layer 0 is always kept, but a zero byte in layers 1 to 3 is dropped, so e.g.
				    // bytes 3, 0, 7, 0 give the two-entry array {3, 7}.
				    byte[] bits = new byte[4];
				    int size = 0;
				    bits[size++] = c0;
				    if (c1 != 0) {
						bits[size++] = c1;
				    }
				    if (c2 != 0) {
				    	bits[size++] = c2;
				    }
				    if (c3 != 0) {
					bits[size++] = c3;
				    }
				    byte[] d = new byte[size];
				    for (int i = 0; i < size; i++) {
				    	d[i] = bits[i];
				    }
				    layers[x][y] = d;   
				    int cd = 0;			   			
				}
		    }

		    System.gc();
		    // Uses the same stage groups as fillTile, so background colour and tile sheet change
		    // together.
		    switch (stage) {
		    case 10:
		    case 11:
		    case 12:
			tileImage = GameCanvas.loadImage("/map3.png");
			break;
		    case 7:
		    case 8:
		    case 9:
			tileImage = GameCanvas.loadImage("/map2.png");
			break;
		    case 1:
		    case 2:
		    case 3:
			tileImage = GameCanvas.loadImage("/map1.png");
			break;
		    case 0:
		    case 4:
		    case 5:
		    case 6:
			tileImage = GameCanvas.loadImage("/map0.png");
			break;
		    }
		    // imageColumns must be set before any drawTile call, and game.loadStage runs only
		    // after the map and sheet are ready.
		    imageColumns = tileImage.getWidth() / tileSize;
		    imageRows = tileImage.getHeight() / tileSize;
		    game.loadStage(stage, startRow, startCol);
		    GameCanvas.debugLog("loadMap ok!");
		} catch (Exception e) {
			e.printStackTrace();
		    GameCanvas.debugLog("loadMap error!");
		} finally {
		    try {
			dIn.close();
		    } catch (Exception e) {
		    }
		}
    }
}
