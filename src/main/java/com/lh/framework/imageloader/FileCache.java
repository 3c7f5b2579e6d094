package com.lh.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

public class FileCache {
	
    private File cacheDir;
    
    public FileCache(Context context){
        //Find the dir to save cached images
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        	cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"lhImageLoader");
        else
        	cacheDir=context.getCacheDir();
        if(!cacheDir.exists())
            cacheDir.mkdirs();
    }
    
    public File getFile(String url){
        //Identify images by hashcode.
        String filename=String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        return f;
        
    }
    
    public void clear(){
        File[] files=cacheDir.listFiles();
        if(files==null)
            return;
        for(File f:files)
            f.delete();
    }
    
    
    
    
    /**
     * 외부 캐시 디렉토리에 저장할 임시 파일의 Uri 를 얻는다.
     */
    public static Uri createCacheFile(Context context){
    	String name = "tmp_" + System.currentTimeMillis() + ".jpg";
    	File f = new File(context.getExternalCacheDir(), name);
    	return Uri.fromFile(f);
    }
    
    
    /**
     * 비트맵 이미지를 JPEG 파일로 저장한다.
     * @param context
     * @param uri 저장할 파일 패스를 담고 있는 Uri 객체
     * @param bitmap
     * @param quality
     * @return
     */
    public static File BitmapSaveToFileCache(Context context, Uri uri, Bitmap bitmap, int quality) {
		FileOutputStream fos = null;
		File file = null;
		
		try {
			file = new File(uri.getPath());
		    fos = new FileOutputStream(file);
		    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			try {
				fos.close();
			} 
			catch (Exception e) {/*IGNORE*/}
		}
		
		return file;
	}
    
    
    
}
