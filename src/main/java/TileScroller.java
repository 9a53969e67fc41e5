import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileScroller {
    Image tileImage, bufferImage;
    Graphics g;
    GameCanvas game;
    byte[][][] m;
    byte[][] b;
    int w, h, tileSize, mapRows, mapCols, bufferHeight, bufferWidth, rows, columns, imageRows, imageColumns, xOffet, yOffet, tx, ty, mtx, mty;

    public TileScroller(GameCanvas game, int width, int height, int tileSize) {
		this.game = game;
		w = width;
		h = height;
		this.tileSize = tileSize;
		bufferWidth = (((width - 1) / tileSize) + 2) * tileSize;
		bufferHeight = (((height - 1) / tileSize) + 2) * tileSize;
		rows = bufferWidth / tileSize;
		columns = bufferHeight / tileSize;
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
		m = null;
		b = null;
		bufferImage = null;
		g = null;
    }

    void redrawBuffer(int imageX, int imageY) {
		xOffet = imageX % tileSize;
		yOffet = imageY % tileSize;
		tx = imageX / tileSize;
		ty = imageY / tileSize;
		mtx = imageX / tileSize;
		mty = imageY / tileSize;
		int startCol = mtx % rows;
		int startRow = mty % columns;
		int bx = startCol;
		int by = startRow;
		for (int mmy = 0; mmy < columns; mmy++) {
		    for (int mmx = 0; mmx < rows; mmx ++) {
			byte cellValues[] = m[ty + mmy][tx + mmx];
			for (int i = 0; i < cellValues.length; i++) {
			    int cell = toUnsigned(cellValues[i]);
			    drawTile(i, bx, by, cell);
			}
			bx++;
			bx %= rows;
		    }
		    by++;
		    by %= columns;
		}
    }

    public void fillTile(int bx, int by) {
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
    private void drawTile(int i, int bx, int by, int cell) {
    	  
		if (cell == 0) {
		    if (i == 0) {
			fillTile(bx, by);
		    }
		    return;
		} else {
		    cell--;
		}
		int x1 = bx * tileSize;
		int y1 = by * tileSize;
		g.setClip(x1, y1, tileSize, tileSize);
		int imageY = y1 - (cell / imageColumns) * tileSize;
		int imageX = x1 - (cell % imageColumns) * tileSize;
		g.drawImage(tileImage, imageX, imageY, 0);
	
    }

    void paint(Graphics w, int screenX, int screenY) {
		w.setClip(0, 0, this.w, this.h);
		int drawX = screenX + (-(tx % rows) * tileSize - xOffet);
		int drawY = screenY + (-(ty % columns) * tileSize - yOffet);
		w.drawImage(bufferImage, drawX, drawY, 0);
		drawX += bufferWidth;
		w.drawImage(bufferImage, drawX, drawY, 0);
		drawY += bufferHeight;
		w.drawImage(bufferImage, drawX, drawY, 0);
		drawX -= bufferWidth;
		w.drawImage(bufferImage, drawX, drawY, 0);
    }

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
		yOffet -= y;
		while (yOffet < 0) {
		    yOffet += tileSize;
		    if (ty > 0) {
		    	
			int startCol = tx % rows;
			int startRow = (ty - 1) % columns;
			int bx = startCol;
			int by = startRow;
			for (int i = 0; i < rows; i++) {
			  	 
			    byte cellValues[] = m[(ty - 1)][tx + i];
			    for (int j = 0; j < cellValues.length; j++) {
					int cell = toUnsigned(cellValues[j]);
					drawTile(j, bx, by, cell);
			    }
			    bx++;
			    bx %= rows;
			}
				 
			ty--;
		    } else {
			yOffet = 0;
		    }
		}
    }

    void scrollDown(int y) {
		yOffet += y;
		while (yOffet >= tileSize) {
		    yOffet -= tileSize;
		    if (ty < mapCols-columns) {
				int startCol = tx % rows;
				int startRow = ty % columns;
				int bx = startCol;
				int by = startRow;
				for (int i = 0; i < rows; i++) {
				    byte cellValues[] = m[(ty+columns)][tx + i];
			
				    for (int j = 0; j < cellValues.length; j++) {
						int cell = toUnsigned(cellValues[j]);
						drawTile(j, bx, by, cell);
					}
				    bx++;
				    bx %= rows;
				}
				ty++;
		    } else {
			yOffet = tileSize-1;
		    }
		}
        
    }

    void scrollRight(int x) {
		xOffet += x;
		while (xOffet >= tileSize) {
		    xOffet -= tileSize;
		    if (tx < mapRows-rows) {
			int startRow = ty % columns;
			int startCol = tx % rows;
			int bx = startCol;
			int by = startRow;
			for (int i = 0; i < columns; i++) {
			    byte cellValues[] = m[ty + i][tx + rows];
				 
			    for (int j = 0; j < cellValues.length; j++) {
				int cell = toUnsigned(cellValues[j]);
				drawTile(j, bx, by, cell);
			    }
			    by++;
			    by %= columns;
			}
			tx++;
		    } else {
			xOffet = tileSize-1;
		    }
		}
        
    }

    void scrollLeft(int x) {
		xOffet -= x;
		while (xOffet < 0) {
		    xOffet += tileSize;
		    if (tx > 0) {
			int startRow = ty % columns;
			int startCol = (tx - 1) % rows;
			int bx = startCol;
			int by = startRow;
			for (int i = 0; i < columns; i++) {
			    byte cellValues[] = m[ty + i][tx - 1];
			  
			    for (int j = 0; j < cellValues.length; j++) {
				
					int cell = toUnsigned(cellValues[j]);
					drawTile(j, bx, by, cell);
			    }
			    by++;
			    by %= columns;
			}
			tx--;
		    } else {
			xOffet = 0;
		    }
		}
        
    }

    public short getCell(int x, int y) {
		if (x < mapCols && x >= 0 && y < mapRows && y >= 0) {
		    return toUnsigned(b[x][y]);
		} else {
		    return 0;
		}
    }

    public void setCell(int x, int y, short tile) {
		if (x < mapCols && x >= 0 && y < mapRows && y >= 0) {
		    b[x][y] = (byte)tile;
		}
    }

    
    public void loadMap(int stage) {
		DataInputStream dIn = null;
		InputStream in = getClass().getResourceAsStream("map" + stage);		
		dIn = new DataInputStream(in);
		try {		    
		    short xx = toUnsigned(dIn.readByte());
		    short yy = toUnsigned(dIn.readByte());
		    mapRows = toUnsigned(dIn.readByte());
		    mapCols = toUnsigned(dIn.readByte());
		    m = new byte[mapCols][mapRows][];
		    b = new byte[mapCols][mapRows];  
			
		    for (int x = 0; x < mapCols; x++) {
				for (int y = 0; y < mapRows; y++) {
				    byte c0 = dIn.readByte();
				    byte c1 = dIn.readByte();
				    byte c2 = dIn.readByte();
				    byte c3 = dIn.readByte();
				    b[x][y] = dIn.readByte();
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
				    m[x][y] = d;   
				    int cd = 0;			   			
				}
		    }

		    System.gc();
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
		    imageColumns = tileImage.getWidth() / tileSize;
		    imageRows = tileImage.getHeight() / tileSize;
		    game.loadStage(stage, yy, xx);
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
