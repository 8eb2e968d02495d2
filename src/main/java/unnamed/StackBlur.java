/*
 * Blurs a bitmap into a new ARGB_8888 bitmap of the same size. Each pass sweeps the rows of a
 * pixel array and writes its output transposed, so two passes with width and height swapped blur
 * rows, then columns, and leave the result in the original layout. The integer radius drives
 * repeated box blurs; the fractional part drives a final three-tap pass.
 */
package unnamed;

import android.graphics.Bitmap;

public class StackBlur
{

   private static int clamp(int value, int min, int max){
      value = value < min ? min : value;
      value = value > max ? max : value;

      return value;
   }
   
   public static Bitmap blur(Bitmap sentBitmap, int radiusHorizontal, int radiusVertical, int times)
   {

      int w = sentBitmap.getWidth();
      int h = sentBitmap.getHeight();

      int originalPix[] = new int[w * h];

      int tmpPix[] = new int[w * h];      

      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

      sentBitmap.getPixels(originalPix, 0, w, 0, 0, w, h);

      for (int i = 0; i < times; i++)
      {
    	  
    	 blurBitmap(originalPix, tmpPix, w, h, radiusHorizontal);
    	 // tmpPix now holds w rows of length h, the original columns, and this call writes them
    	 // back into originalPix in the original layout.
    	 blurBitmap(tmpPix,originalPix, h, w, radiusVertical);

      }
      
      // The radius parameters are ints, so f is 0 and CF is 1, which leaves every pixel unchanged
      // and only transposes twice.
      blurFractional(originalPix,tmpPix, w, h, radiusHorizontal);
      blurFractional(tmpPix,originalPix, h, w, radiusVertical);
      

      bitmap.setPixels(originalPix, 0, w, 0, 0, w, h);

      return bitmap;
   }
   
   // Box blur of every row; the result is written transposed so the next pass blurs the columns.
   private static void blurBitmap(int pix[], int tmpPix[], int w, int h, float radius) {
	   
	   int asum, rsum, gsum, bsum, p, p1, p2, yi;
	    
	   int rad = (int)radius;
	    
	   int wm = w - 1;
	   int div = (rad * 2) + 1;	
	    
	   // Each channel sum is below 256 * div, so this table replaces a division: with rad 2, div
	   // is 5 and a sum of 640 maps to 128.
	   int divtable[] = new int[256 * div];
	    
	   for (int j = 0; j < (256 * div); j++) {
	      divtable[j] = (j / div);		
	   }
	    
	   yi = 0;
	    
	   for (int y = 0; y < h; y++) {
	      asum = rsum = gsum = bsum = 0;
	        
	      // Edge pixels repeat through clamp, so with rad 2 the first window holds the first pixel
	      // three times plus the next two.
	      for (int i = -rad; i <= rad; i++) {
	        p1 = pix[yi + clamp(i, 0, w - 1)];
	        asum += (p1 >> 24) & 0xff;
	        rsum += (p1 >> 16) & 0xff;
	        gsum += (p1 >> 8) & 0xff;
	        bsum += p1 & 0xff;
	      }
	      p = y;
	      for (int x = 0; x < w; x++) {
	    	  
	    	  tmpPix[p] = (divtable[asum] << 24) | (divtable[rsum] << 16) | (divtable[gsum] << 8) | divtable[bsum];

	          // Slides the window: the pixel entering at x + rad + 1 is added and the one leaving
	          // at x - rad removed, both clamped to the row ends.
	          p1 = x + rad + 1;
	          p1 = (p1 > wm) ? wm : p1;
	          p2 = x - rad;
	          p2 = (p2 < 0) ? 0 : p2;
	                  
	          p1 = pix[yi + p1];
	          p2 = pix[yi + p2];

	          asum += ((p1 >> 24) & 0xff) - ((p2 >> 24) & 0xff);
	          rsum += ((p1 & 0xff0000) - (p2 & 0xff0000)) >> 16;
	          gsum += ((p1 & 0x00ff00) - (p2 & 0x00ff00)) >> 8;
	          bsum += (p1 & 0x0000ff) - (p2 & 0x0000ff);
	          p += h;
	      }
	    
	      yi += w;
	   }
	   
   }
   private static void blurFractional(int pix[], int tmpPix[], int w, int h, float radius) {
	   
	   //get the fractional part from radius
	   float f = radius - (int)radius;
	   
	   //compute stronger kernel
	   float CF = (1f / (1f + (2f * f)));
	   
	   int yi = 0;
	   
	   for (int y = 0; y < h; y++) {
	      int p = y;
	      // Row ends are copied unchanged; interior pixels weight left, center and right as f, 1,
	      // f, scaled by CF.
	      tmpPix[p] = pix[yi];
	      p += h;
	      for (int x = 1; x < w - 1; x++) {
	         int i = yi + x;
	         int ML = pix[i - 1];
	         int MC = pix[i];
	         int MR = pix[i + 1];
	            
	         //Alpha
	         int Pa = (int) (((int) ((((ML >> 24) & 0xff) + ((MR >> 24) & 0xff)) * f) + ((MC >> 24) & 0xff)) * CF);
	            
	         // Red
	         int Pr = (int) (((int) ((((ML >> 16) & 0xff) + ((MR >> 16) & 0xff)) * f) + ((MC >> 16) & 0xff)) * CF);
	            
	         // Green
	         int Pg = (int) (((int) ((((ML >> 8) & 0xff) + ((MR >> 8) & 0xff)) * f) + ((MC >> 8) & 0xff)) * CF);

	         //Blue
	         int Pb = (int) (((int) (((MR & 0xff) + (ML & 0xff)) * f) + (MC & 0xff)) * CF);

	         tmpPix[p] = Pb | (Pa << 24) | (Pr << 16) | (Pg << 8);
	         p += h;
	      }
	      tmpPix[p] = pix[yi + w - 1];
	      yi += w;
	   }
   }

}
