package com.belvevia.touch;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.googlecode.tesseract.android.TessBaseAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/*
 * Class to implement Convolution with a 3x3 kernel
 */
public class ConvolutionFilter {

	// Scale factor and offset for the return values
	public double scale = 1.0;
	public double offset = 1.0;
	
	// Helpful constant
	public static final int KERNEL_SIZE = 3;
	// The kernel
	public double[][] kernel;
	
	/**
	 * fillKernel, setKernel and apply_kernel always touch a 3x3 block, so dimension must be at
	 * least 3.
	 */
	public ConvolutionFilter(int dimension) {
		kernel = new double[dimension][dimension];
	}
	
	/*
	 * Load the kernel with the specified constant
	 */
	public void fillKernel(double d) {
		for (int i=0; i<KERNEL_SIZE;i++) {
			for (int j=0; j<KERNEL_SIZE;j++) {
				kernel[i][j]=d;
			}
		}
		
	}

	/*
	 * Load the kernel with the specified values
	 */
	public void setKernel(double[][] values) {
		// values must be at least 3x3; only its top-left 3x3 block is copied.
		for (int i=0; i<KERNEL_SIZE;i++) {
			for (int j=0; j<KERNEL_SIZE;j++) {
				kernel[i][j]=values[i][j];
			}
		}
		
	}


	public static Bitmap apply_native_convolution(Bitmap src,ConvolutionFilter convFilter) {

		int w = src.getWidth();
		int h = src.getHeight();		

		final int padding = 1;
		
		// The buffers assume 4 bytes per pixel, so src needs a 4-byte config such as ARGB_8888.
		ByteBuffer src_bb = ByteBuffer.allocate(w*h*4);
		ByteBuffer dst_bb = ByteBuffer.allocate(w*h*4);
		
		src_bb.order(ByteOrder.nativeOrder());
		src.copyPixelsToBuffer(src_bb);
		src_bb.rewind();
		
		// The padding of 1 is the one-pixel border a 3x3 window cannot centre on.
		TessBaseAPI.computeNativeConvolution(w, h, src_bb.array(), dst_bb.array(), padding, 100, 25);
		
		Bitmap bitmap = Bitmap.createBitmap(w, h, src.getConfig());

		// Output to the new bitmap
		bitmap.copyPixelsFromBuffer(dst_bb);

		System.gc();
		return bitmap;		

	}


	/*
	 * Apply the Convolution to a bitmap, storing the results in destination
	 * Must be called after the kernel is loaded
	 */
	public static Bitmap apply_kernel(Bitmap src,ConvolutionFilter convFilter) {
		
		int w = src.getWidth();
		int h = src.getHeight();		

		// Destination for the results
		Bitmap bitmap = Bitmap.createBitmap(w, h, src.getConfig());
		
		int[][] pixels = new int[KERNEL_SIZE][KERNEL_SIZE];
		
		int sumRed;
	
		ByteBuffer byteBuffer = ByteBuffer.allocate(w*h*4);
		byteBuffer.order(ByteOrder.nativeOrder());
		src.copyPixelsToBuffer(byteBuffer);
		byteBuffer.rewind();
        // Each int is one pixel. Only the red channel is read, and the grayscale input keeps all
        // channels equal.
        IntBuffer intBuffer = byteBuffer.asIntBuffer();
        intBuffer.rewind();
        
        Log.e("OCR", "intBufferSize=" + intBuffer.remaining());

		// The window stops 2 short of each edge so it stays inside the image. Each result goes to
		// the window centre (x+1, y+1), so the outer one-pixel border is never written.
		for (int y = 0; y < h-(KERNEL_SIZE-1);++y) {
			for (int x = 0; x < w-(KERNEL_SIZE-1);++x) {
				for (int i = 0; i < KERNEL_SIZE; ++i) {
										
					for (int j = 0; j < KERNEL_SIZE; ++j) {
						try {
							// i steps columns and j steps rows, so pixels and kernel are both
							// indexed [column][row].
							pixels[i][j] = intBuffer.get(x + i + ((y+j)*w));
						} catch (Exception e) {
							DebugLog.error("OCR","x="+x+" y="+y);
							break;
						}
					}
				}

				// The output keeps the alpha of the centre pixel.
				int a = Color.alpha(pixels[1][1]);
				
				// get the sum of each element in each kernel array
				sumRed = 0;
				for (int i = 0; i < KERNEL_SIZE; ++i) {

					for (int j = 0; j < KERNEL_SIZE; ++j) {
	
						// The compound assignment narrows each product to int, so every term is
						// truncated before it is summed.
						sumRed += Color.red(pixels[i][j]) * convFilter.kernel[i][j];
					}
				}

				int newRed = (int) sumRed;
				
				// Two adjustments
				// 1.  Assume grayscale, only the red channel is used
				// 2.  bring white back to white by right-shifting
				final int shift = 5;
				final int contrast = 2;
				// Example: sumRed 4096 >> 5 = 128, plus offset 1.0 gives 129, and times 2 gives
				// 258, which is then clamped to 255.
				newRed = (int)((newRed>>shift)+convFilter.offset)*contrast;
				if(newRed < 0) {
					newRed = 0;
				} else if(newRed > 255) {
					newRed = 255;
				}
				bitmap.setPixel(x + 1, y + 1, Color.argb(a, newRed, newRed, newRed));
				
			}
		}
		return bitmap;
	}	
	
}
