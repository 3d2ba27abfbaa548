/*
 * Helpers that read, shrink, rotate and write bitmaps and image files. saveToGallery copies an
 * existing file into the cache "pictures" folder, asks the media scanner to index the copy, and
 * shows a success or failure toast. compressToFile and saveBitmap write an encoded bitmap after
 * ensureFileCreated removes any old file and creates the parent directories. compressToMaxBytes
 * re-encodes as JPEG, binary-searching the quality to fit a byte limit. compressImageToCache
 * chains decodeSampledBitmap, rotateByExif and a save into the external cache directory.
 */
package com.mob.bbssdk.gui.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {
	
    public static void saveToGallery(Context ctx, String path) {
    	File img = new File(path);
    	if (img.exists()) {
    		try {
    			String fileName = img.getName();
    			// The first dot is used, so "a.b.png" becomes "a" and then "pic_bbs_a.jpg". A name
    			// starting with a dot (dot == 0) is kept whole. The bytes are copied unchanged,
    			// whatever the ".jpg" suffix says.
    			int dot = fileName.indexOf(".");
    			if (dot > 0) {
    				fileName = fileName.substring(0, dot);
    			}
    			fileName = "pic_bbs_" + fileName + ".jpg";
        		
        		String picDir = com.mob.tools.util.ResourceLookup.getCacheFolder(ctx.getApplicationContext(), "pictures");
        		File dest = new File(picDir, fileName);
        		FileInputStream in = null;
        		FileOutputStream out = null;
        		try {
        			in = new FileInputStream(img);
        			out = new FileOutputStream(dest);
        			// Copies in 256-byte chunks until read returns -1 at end of stream.
        			byte[] buf = new byte[256];
        			int len = in.read(buf);
        			while (len > 0) {
        				out.write(buf, 0, len);
        				len = in.read(buf);
        			}
        			out.flush();
        		}catch(Throwable t) {
        			// 复制失败时删除不完整的文件
        			if (dest.exists()) {
        				dest.delete();
        			}
        		}
        		finally {
        			StreamUtils.closeQuietly(out);
        			StreamUtils.closeQuietly(in);
        		}
        		// Success is judged only by the copy existing, because the inner catch deletes a
        		// partial copy.
        		if (dest.exists()) {
        			// The scan broadcast lets gallery apps list the new file.
        			Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(dest));
                    ctx.sendBroadcast(intent);
                    Toast toast = Toast.makeText(ctx.getApplicationContext(), 
                    		com.mob.tools.util.ResourceLookup.getStringId(ctx, "bbs_toast_save_pic_success"), Toast.LENGTH_SHORT);
                    toast.show();
                    // Returning here skips the failure toast below.
                    return;
        		}
    		}catch(Throwable t) {
    			t.printStackTrace();
    		}
    	}

        // Reached when the source file is missing, when an outer exception occurs, or when no copy
        // remains.
        Toast toast = Toast.makeText(ctx.getApplicationContext(), 
                com.mob.tools.util.ResourceLookup.getStringId(ctx, "bbs_toast_save_pic_failed"), Toast.LENGTH_SHORT);
        toast.show();
    }
    
    
    public static boolean compressToFile(Bitmap bitmap, String filePath, CompressFormat format) {
    	// A null or blank path becomes a null File, which ensureFileCreated rejects, so the call
    	// returns false.
    	return saveBitmap(bitmap, pathToFile(filePath), format, false);
    }
    
    public static boolean saveBitmap(Bitmap bitmap, File file, CompressFormat format, boolean clearOld) {
    	boolean result = false;
    	if (!isEmptyBitmap(bitmap) && ensureFileCreated(file)) {
    		BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(file));
                // Quality 100 is passed for every format.
                result = bitmap.compress(format, 100, bos);
                // clearOld recycles the bitmap only after compress ran without an IOException, so
                // the caller must not use it afterwards.
                if (clearOld) {
                	if (!bitmap.isRecycled()){
                		bitmap.recycle();
                	}
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(bos);
            }
    	}
    	// Stays false for an empty bitmap, a file that could not be created, or an IOException.
    	return result;
    }
    
    private static boolean isEmptyBitmap(Bitmap bitmap) {
    	// A zero width or height is treated the same as a null bitmap.
    	return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
    
    public static Bitmap compressToMaxBytes(Bitmap bitmap, long maxByteSize) {
    	return compressToMaxBytes(bitmap, maxByteSize, false);
    }
    
    /**
     * Returns a new bitmap decoded from the chosen JPEG bytes, never the input. Returns null for
     * an empty bitmap or a limit of 0 or below.
     */
    public static Bitmap compressToMaxBytes(Bitmap bitmap, long maxByteSize, boolean clearOld) {
    	if (isEmptyBitmap(bitmap) || maxByteSize <= 0) {
            return null;
        }
        
    	byte[] bs;
    	ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, 100, baos);
        // Quality 100 is tried first and kept when it already fits.
        if (baos.size() <= maxByteSize) {
        	bs = baos.toByteArray();
        }else {
        	/* 第一次压缩没达到，考虑用最差的质量压缩 */
        	baos.reset();
            bitmap.compress(CompressFormat.JPEG, 0, baos);
            // If even quality 0 is not strictly under the limit, the quality-0 bytes from the else
            // branch are used, so the result can exceed maxByteSize.
            if (baos.size() < maxByteSize) {
                /* 采用二分法对图片进行压缩 */
                int st = 0;
                int ed = 100;
                int middle = 0;
                // Binary search over quality 0 to 100, stopping early on an exact size match.
                // Otherwise it ends with ed at the best quality that fit (quality 0 fits).
                while (st <= ed) {
                    // Example with a limit of 50000: middle 50 gives 70000, so ed = 49. Middle 24
                    // gives 40000, so st = 25. Middle 37 and so on, until st passes ed.
                    middle = (st + ed)/2;
                    baos.reset();
                    bitmap.compress(CompressFormat.JPEG, middle, baos);
                    int len = baos.size();
                    if (len == maxByteSize) {
                        break;
                    }
                    if (len > maxByteSize) {
                        ed = middle - 1;
                    } else {
                        st = middle + 1;
                    }
                }
                // After ed was lowered, baos holds a too-large encoding, so re-encode at ed; after
                // st was raised, baos already holds one that fit.
                if (ed == middle - 1) {
                    baos.reset();
                    bitmap.compress(CompressFormat.JPEG, ed, baos);
                }
                bs = baos.toByteArray();
            }else {
            	bs = baos.toByteArray();	
            }
        }
        // Recycling is safe here because bs already holds the encoded bytes.
        if (clearOld) {
        	if (!bitmap.isRecycled()){
        		bitmap.recycle();
        	}
        }
        return BitmapFactory.decodeByteArray(bs, 0, bs.length);
    }
    
    private static File pathToFile(String path) {
    	// Blank means null or only whitespace characters.
    	return isBlank(path) ? null : new File(path);
    }
    
    private static boolean ensureFileCreated(File file) {
    	if (file == null) {
    		return false;
    	}
    	
    	// An existing file is deleted so its content is replaced. If the delete fails, the write
    	// is aborted.
    	if (file.exists()) {
    		if (!file.delete()) {
    			return false;
    		}
    	}
    	
    	// A bare file name has a null parent, which ensureDirectory rejects, so such paths fail.
    	if (!ensureDirectory(file.getParentFile())) {
    		return false;
    	}
    	
    	boolean re = false;
    	try {
			// createNewFile returns false if the file appeared again since the delete.
			re = file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return re;
    }
    
    private static boolean ensureDirectory(File file) {
    	if (file == null) {
    		return false;
    	}
    	
    	if (file.exists()) {
    		// A path that exists as a regular file cannot serve as the directory, so false is
    		// returned.
    		return file.isDirectory();
    	}
    	
    	return file.mkdirs();
    }
    
    private static boolean isBlank(String input) {
    	if (input == null) {
    		return true;
    	}
    	
    	int length = input.length();
    	for (int i = 0; i < length; i ++) {
    		if (!Character.isWhitespace(input.charAt(i))) {
    			return false;
    		}
    	}
    	return true;
    }
    
    
    /**
     * Each pass halves the width, then the height. The sample size doubles only when both halves
     * still meet the request, so the result is a power of two. Example: 4000x3000 with a request
     * of 1000x1000 gives 2000x1500, so 2. The next pass gives 1000x750, and 750 < 1000 stops the
     * loop, so the result is 2.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        
        do {
        	width >>= 1;
        	if (width < reqWidth) {
        		break;
        	}
        	height >>= 1;
        	if (height < reqHeight) {
        		break;
        	}
        	inSampleSize <<= 1;
        }while(true);

        return inSampleSize;
    }
    
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {

    	// First decode with inJustDecodeBounds=true to check dimensions
    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	options.inJustDecodeBounds = true;
    	// With inJustDecodeBounds set, this only fills outWidth and outHeight. No pixels are
    	// allocated.
    	BitmapFactory.decodeFile(filePath, options);

    	// Calculate inSampleSize
    	options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    	// Decode bitmap with inSampleSize set
    	options.inJustDecodeBounds = false;
    	// Returns null if the file cannot be decoded.
    	return BitmapFactory.decodeFile(filePath, options);
    }
    
    public static Bitmap rotateByExif(Bitmap bitmap, String path) throws IOException {
        ExifInterface ei = new ExifInterface(path);
        // A missing orientation tag defaults to normal, which leaves the degree at 0.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
         
        int degree = 0;
        // Orientations other than the three rotations, such as the flipped ones, leave the degree
        // at 0.
        switch (orientation) {
        	case ExifInterface.ORIENTATION_ROTATE_90:
        		degree = 90;
        		break;
        		
        	case ExifInterface.ORIENTATION_ROTATE_180:
        		degree = 180;
        		break;
        		
    		case ExifInterface.ORIENTATION_ROTATE_270:
    			degree = 270;
    			break;
        }
        
        // With no rotation the same instance is returned and nothing is recycled.
        Bitmap re = bitmap;
        if (degree > 0) {
        	re = rotate(bitmap, degree);
        }
        return re;
    }
    
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);

        // The filter flag smooths the result. For 90 and 270 degrees the new bitmap's width and
        // height are swapped.
        Bitmap re = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is recycled, so callers of rotate or rotateByExif must use only the returned
        // bitmap.
        bitmap.recycle();
        return re;
    }
    
    /** 压缩图片到文件，并返回压缩后的文件路径地址 */
    public static String compressImageToCache(String filePath, int maxReqWidth, int maxReqHeight) {
    	/* 先按尺寸缩小到指定范围 */
    	Bitmap s = decodeSampledBitmap(filePath, maxReqWidth, maxReqHeight);
    	// EXIF is read from the original file, because the sampled bitmap carries no orientation
    	// data.
    	try {
    		s = rotateByExif(s, filePath);
    	} catch (IOException e) {
    		e.printStackTrace();
    		return null;
    	}
    	// The format detected from the path picks the suffix. Anything other than PNG is named
    	// ".jpg".
    	CompressFormat format = com.mob.tools.util.Bitmaps.getFormat(filePath);
    	String sub = (format == CompressFormat.PNG)? ".png" : ".jpg";
    	
    	// Files go under the external cache's bbs/img folder and are named by the current time in
    	// milliseconds.
    	String cacheDir = com.mob.SdkContext.getContext().getExternalCacheDir() + "/bbs/img";
    	File file = new File(new File(cacheDir), System.currentTimeMillis() + sub);
    	// clearOld is true, so the sampled and rotated bitmap is recycled once it is written.
    	com.mob.tools.util.Bitmaps.saveBitmap(s, file, format, true);
    	return file.getAbsolutePath();
    }
    
}
