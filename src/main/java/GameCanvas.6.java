import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public class GameCanvas extends Canvas implements Runnable {

	public final int bufferSize;
	public int stage; // 0 stop
						// 1 initial setup
						// 2 run
						// 3 destroy and build score
						// 4 restart
						// 5 impact
						// 6 shop

	// Actor
	public Actor map;
	public Vector sprites, sprites2;

	int highlightIndex, dirty;
	String[] labels;

	int frame;

	public void buildLevel1() {
		sprites = new Vector();
		
		  sprites.addElement(new Enemy(this, map, 14, 46, 1, 64, 1));
		  sprites.addElement(new Enemy(this, map, 27, 113, 1, 64, 2));
		  sprites.addElement(new Enemy(this, map, 31, 2, 1, 95, 2));
		 
		
		sprites.addElement(new Enemy(this, map, 29, 8, 3, 20, 0));
		sprites.addElement(new Enemy(this, map, 15, 27, 2, 30, 0));
		sprites.addElement(new Enemy(this, map, 33, 28, 2, 30, 0));
		sprites.addElement(new Enemy(this, map, 52, 21, 2, 50, 0));
		sprites.addElement(new Enemy(this, map, 51, 55, 3, 20, 0));
		sprites.addElement(new Enemy(this, map, 14, 79, 2, 20, 0));
		sprites.addElement(new Enemy(this, map, 19, 123, 2, 30, 0));
		sprites.addElement(new Enemy(this, map, 35, 82, 2, 30, 0));
		sprites.addElement(new Enemy(this, map, 43, 95, 2, 40, 0));
		sprites.addElement(new Enemy(this, map, 43, 118, 2, 40, 0));
		sprites.addElement(new Enemy(this, map, 35, 65, 2, 40, 0));

		sprites2 = new Vector();
		sprites2.addElement(new Sprite(this, map, 9, 47, 8, 0, 0)); // enter1
		sprites2.addElement(new Sprite(this, map, 39, 14, 8, 1, 0)); // enter2
		sprites2.addElement(new Sprite(this, map, 25, 109, 8, 2, 0)); // enter3
		sprites2.addElement(new Sprite(this, map, 20, 83, 8, 3, 0)); // enter4

		sprites2.addElement(new Sprite(this, map, 43, 22, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 18, 57, 32, 0, 0));

		
		// bricks
		sprites2.addElement(new Sprite(this, map, 11, 26, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 21, 46, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 26, 23, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 27, 28, 30, 0, 0));
		
		sprites2.addElement(new Sprite(this, map, 43, 14, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 43, 18, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 43, 26, 30, 0, 0));
		
		sprites2.addElement(new Sprite(this, map, 46, 52, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 45, 57, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 35, 104, 30, 0, 0));
		
		sprites2.addElement(new Sprite(this, map, 27, 75, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 26, 80, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 25, 84, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 24, 89, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 22, 83, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 21, 89, 30, 70, 0));
		sprites2.addElement(new Sprite(this, map, 12, 92, 30, 40, 0));

		// portal and key
		sprites2.addElement(new Sprite(this, map, 7, 74, 33, 112, 80));
		sprites2.addElement(new Sprite(this, map, 16, 115, 34, 112, 80));
		
		// portal and key
		sprites2.addElement(new Sprite(this, map, 12, 109, 33, 112, 80));
		sprites2.addElement(new Sprite(this, map, 11, 80, 34, 112, 80));
		
		// coin10
		sprites2.addElement(new Sprite(this, map, 41, 77, 10, 0, 0));
		
		// key11
		sprites2.addElement(new Sprite(this, map, 5, 65, 11, 0, 0));
		
		// coin
		sprites2.addElement(new Sprite(this, map, 23, 47, 2, 0, 0));
		sprites2.addElement(new Sprite(this, map, 32, 23, 2, 0, 0));
		sprites2.addElement(new Sprite(this, map, 51, 2, 2, 0, 0));
		sprites2.addElement(new Sprite(this, map, 16, 58, 2, 0, 0));
		sprites2.addElement(new Sprite(this, map, 10, 101, 2, 0, 0));
		sprites2.addElement(new Sprite(this, map, 27, 90, 2, 0, 0));
		sprites2.addElement(new Sprite(this, map, 26, 109, 2, 0, 0));
		sprites2.addElement(new Sprite(this, map, 49, 61, 2, 0, 0));
		
		// ladder
		sprites2.addElement(new Sprite(this, map, 5, 11, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 8, 39, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 19, 46, 9, 0, 2));
		

		sprites2.addElement(new Sprite(this, map, 21, 18, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 20, 2, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 40, 26, 9, 0, 2));

		sprites2.addElement(new Sprite(this, map, 44, 44, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 40, 72, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 44, 89, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 40, 124, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 23, 120, 9, 0, 1));
		
		sprites2.addElement(new Sprite(this, map, 32, 63, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 24, 67, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 11, 65, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 9, 77, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 8, 100, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 7, 121, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 14, 113, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 20, 100, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 41, 23, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 44, 101, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 21, 59, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 29, 124, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 41, 122, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 33, 59, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 22, 58, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 8, 123, 9, 0, 2));
				
		// puzzle
		sprites2.addElement(new Sprite(this, map, 32, 27, 6, 3, 0));

		// item
		sprites2.addElement(new Sprite(this, map, 9, 28, 5, 0, 0)); // poison
		sprites2.addElement(new Sprite(this, map, 10, 43, 5, 3, 0)); // brick
		sprites2.addElement(new Sprite(this, map, 22, 44, 5, 1, 0)); // spike
		sprites2.addElement(new Sprite(this, map, 28, 5, 5, 3, 0)); // brick
		sprites2.addElement(new Sprite(this, map, 40, 5, 5, 0, 0)); // poison
		sprites2.addElement(new Sprite(this, map, 42, 35, 5, 0, 0)); // poison
		sprites2.addElement(new Sprite(this, map, 41, 60, 5, 0, 0)); // poison
		sprites2.addElement(new Sprite(this, map, 40, 110, 5, 2, 0)); // metal
		sprites2.addElement(new Sprite(this, map, 29, 120, 5, 1, 0)); // spike
		sprites2.addElement(new Sprite(this, map, 33, 94, 5, 1, 0)); // spike
		sprites2.addElement(new Sprite(this, map, 22, 60, 5, 0, 0)); // poison
		sprites2.addElement(new Sprite(this, map, 16, 107, 5, 2, 0)); // metal
		sprites2.addElement(new Sprite(this, map, 9, 98, 5, 1, 0)); // spike
		sprites2.addElement(new Sprite(this, map, 13, 72, 5, 2, 0)); // metal

	}

	public void buildLevel2() {
		sprites = new Vector();
		sprites.addElement(new Enemy(this, map, 4, 39, 1, 80, 0)); // bat
		sprites.addElement(new Enemy(this, map, 8, 96, 1, 40, 2)); // bat
		sprites.addElement(new Enemy(this, map, 29, 79, 1, 50, 2));
		sprites.addElement(new Enemy(this, map, 29, 83, 1, 50, 1));
		sprites.addElement(new Enemy(this, map, 29, 87, 1, 50, 2));

		sprites.addElement(new Enemy(this, map, 6, 22, 2, 40, 0));
		sprites.addElement(new Enemy(this, map, 19, 9, 2, 40, 0));
		sprites.addElement(new Enemy(this, map, 19, 32, 3, 60, 0)); // slime
		sprites.addElement(new Enemy(this, map, 56, 9, 2, 48, 0));
		sprites.addElement(new Enemy(this, map, 14, 56, 2, 20, 0));
		sprites.addElement(new Enemy(this, map, 22, 61, 2, 40, 0));
		sprites.addElement(new Enemy(this, map, 25, 103, 2, 80, 0));
		sprites.addElement(new Enemy(this, map, 32, 70, 3, 20, 0));
		sprites.addElement(new Enemy(this, map, 33, 98, 2, 80, 0));
		sprites.addElement(new Enemy(this, map, 55, 85, 2, 20, 0));
		sprites.addElement(new Enemy(this, map, 55, 103, 2, 40, 0));

		sprites2 = new Vector();
		sprites2.addElement(new Sprite(this, map, 12, 12, 33, 80, 64));
		sprites2.addElement(new Sprite(this, map, 16, 17, 34, 80, 64));
		sprites2.addElement(new Sprite(this, map, 15, 66, 33, 80, 80)); // portal
		sprites2.addElement(new Sprite(this, map, 19, 71, 34, 80, 80)); // key

		// bricks
		sprites2.addElement(new Sprite(this, map, 42, 13, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 42, 18, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 42, 23, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 38, 22, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 35, 25, 30, 0, 0));		
		sprites2.addElement(new Sprite(this, map, 34, 30, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 33, 35, 30, 0, 0));		
		sprites2.addElement(new Sprite(this, map, 40, 26, 30, 0, 0));
		
		sprites2.addElement(new Sprite(this, map, 51, 32, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 13, 95, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 14, 99, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 18, 99, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 22, 99, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 42, 84, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 43, 88, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 44, 92, 30, 0, 0));
		
		sprites2.addElement(new Sprite(this, map, 49, 29, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 53, 29, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 8, 49, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 8, 51, 30, 0, 0));
		sprites2.addElement(new Sprite(this, map, 8, 53, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 8, 55, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 8, 57, 32, 0, 0));

		sprites2.addElement(new Sprite(this, map, 22, 89, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 22, 91, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 22, 93, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 22, 95, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 16, 102, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 20, 102, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 50, 54, 32, 0, 0));

		sprites2.addElement(new Sprite(this, map, 44, 29, 31, 48, 0)); // boss
		sprites2.addElement(new Sprite(this, map, 35, 85, 30, 48, 0));
		sprites2.addElement(new Sprite(this, map, 38, 85, 30, 48, 1));
		
		// items
		sprites2.addElement(new Sprite(this, map, 18, 102, 10, 0, 0)); // coin
		sprites2.addElement(new Sprite(this, map, 7, 107, 11, 0, 0)); // key
		sprites2.addElement(new Sprite(this, map, 40, 24, 8, 0, 0)); // enter1
		sprites2.addElement(new Sprite(this, map, 45, 107, 8, 1, 0)); // enter2
		sprites2.addElement(new Sprite(this, map, 27, 60, 8, 2, 0)); // enter3
		sprites2.addElement(new Sprite(this, map, 3, 89, 8, 3, 0)); // enter4
		
		sprites2.addElement(new Sprite(this, map, 17, 3, 2, 0, 0)); // coin
		sprites2.addElement(new Sprite(this, map, 53, 2, 2, 0, 0)); // coin
		sprites2.addElement(new Sprite(this, map, 6, 59, 2, 0, 0)); // coin
		sprites2.addElement(new Sprite(this, map, 55, 56, 2, 0, 0)); // coin
		sprites2.addElement(new Sprite(this, map, 39, 61, 2, 0, 0)); // coin
		sprites2.addElement(new Sprite(this, map, 40, 107, 2, 0, 0)); // coin
		sprites2.addElement(new Sprite(this, map, 46, 107, 2, 0, 0)); // coin

		// ladder
		sprites2.addElement(new Sprite(this, map, 3, 5, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 4, 5, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 3, 48, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 4, 48, 9, 0, 1));

		sprites2.addElement(new Sprite(this, map, 14, 15, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 16, 2, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 16, 43, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 27, 41, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 27, 42, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 32, 19, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 36, 43, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 36, 44, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 36, 3, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 37, 3, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 38, 3, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 52, 39, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 53, 14, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 53, 15, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 6, 57, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 6, 56, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 19, 60, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 19, 61, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 19, 82, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 19, 81, 9, 0, 1));

		sprites2.addElement(new Sprite(this, map, 3, 91, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 4, 91, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 5, 91, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 21, 109, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 22, 108, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 29, 91, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 29, 73, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 25, 63, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 26, 63, 9, 0, 1));
		
		sprites2.addElement(new Sprite(this, map, 38, 60, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 38, 61, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 38, 62, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 52, 90, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 52, 92, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 52, 94, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 49, 73, 9, 0, 1));
		sprites2.addElement(new Sprite(this, map, 40, 104, 9, 0, 0));
		sprites2.addElement(new Sprite(this, map, 40, 84, 9, 0, 2));
		sprites2.addElement(new Sprite(this, map, 33, 85, 9, 0, 0));
		
		// item
		sprites2.addElement(new Sprite(this, map, 29, 13, 5, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 24, 42, 5, 2, 0)); 
		sprites2.addElement(new Sprite(this, map, 14, 37, 5, 6, 0)); 
		sprites2.addElement(new Sprite(this, map, 10, 16, 5, 1, 0)); 
		sprites2.addElement(new Sprite(this, map, 6, 8, 2, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 4, 22, 5, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 5, 50, 5, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 46, 26, 5, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 49, 53, 5, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 12, 68, 5, 4, 0)); 
		sprites2.addElement(new Sprite(this, map, 20, 89, 5, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 17, 97, 5, 2, 0)); 
		sprites2.addElement(new Sprite(this, map, 47, 78, 5, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 43, 94, 5, 6, 0)); 
		sprites2.addElement(new Sprite(this, map, 36, 82, 5, 2, 0)); 
		 
		
	}

	public void buildLevel3() {
		sprites = new Vector();
		sprites.addElement(new Enemy(this, map, 22, 20, 4, 0, 0));
		
		sprites2 = new Vector();
		sprites2.addElement(new Sprite(this, map, 18, 10, 31, 50, 1));
		sprites2.addElement(new Sprite(this, map, 5, 12, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 5, 14, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 5, 16, 32, 0, 0));
		sprites2.addElement(new Sprite(this, map, 5, 20, 32, 0, 0));
				
		sprites2.addElement(new Sprite(this, map, 3, 4, 2, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 9, 15, 2, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 6, 25, 2, 0, 0)); 
		sprites2.addElement(new Sprite(this, map, 12, 23, 2, 0, 0)); 		
	}

}
