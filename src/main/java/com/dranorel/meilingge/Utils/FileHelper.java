/*
 * File helpers on java.io plus external-storage checks. Streams are copied in 1024-byte chunks
 * either into memory or straight to a file. getSomePath builds a path under the external storage
 * root and creates its parent folders, but only when storage is mounted.
 */
package com.dranorel.meilingge.Utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHelper {

	public static boolean isExists(String strFile) {
		File file = new File(strFile);
		return file.exists();
	}
	
    /**
     * Reads until read returns -1 and returns everything gathered; the stream is left open for the
     * caller to close.
     */
    public static byte[] getBytesFromStream(InputStream is) throws IOException {  
        int len;  
        int size = 1024;  
        byte[] buf;  
  
        ByteArrayOutputStream bos = new ByteArrayOutputStream();  
        buf = new byte[size];  
        while ((len = is.read(buf, 0, size)) != -1)  
            bos.write(buf, 0, len);  
        buf = bos.toByteArray();  
  
        return buf;  
    }  
  
    /**
     * Creates or overwrites strFile. Any failure is printed and swallowed, so the caller gets no
     * signal, and the stream is closed in finally either way.
     */
    public static void saveBytesToFile(byte[] bfile, String strFile) {  
  
        FileOutputStream fos = null;  
        try {  
            fos = new FileOutputStream(strFile);  
            fos.write(bfile);  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            try {  
                if (fos != null) {
                    fos.close();  
                }
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
        }  
    }  
    
    
    public static void saveInputStream(InputStream inputStream , String strFile) { 
		FileOutputStream fos = null;  
    	try {
			
            fos = new FileOutputStream(strFile);  
            byte[] buf = new byte[1024];  
            int len = 0;  
            while ((len = inputStream.read(buf, 0, 1024)) != -1) {  
                 fos.write(buf, 0, len);  
            }  
            fos.close();  
            inputStream.close();  
            
    	} catch (Exception e) {  
    		e.printStackTrace();
    		QLog.Log_I(e.getMessage());
    		// A non-null fos means the file was opened, so a copy that fails partway deletes the
    		// partial file instead of leaving it behind.
    		if (fos != null) {
    			new File(strFile).delete();
    		}
    	} finally {  
    		// This also runs after the success path has already closed both streams; closing a
    		// FileOutputStream a second time has no effect.
    		try {
    			if(inputStream != null){
    				inputStream.close();  
    			}
    			if(fos != null){
    				fos.close();  
    			}
            } catch (Exception e) {  
                    e.printStackTrace();  
            } 
            
    	}
    }
    
	


    public static boolean checkSdcard(){
    	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); 
    }
    
	/**
	 * For example, "MeiLingGe/images/a.jpg" becomes "<storage root>/MeiLingGe/images/a.jpg" and
	 * MeiLingGe/images is created if missing; "" is returned when storage is not mounted.
	 */
	public static String getSomePath(String filePath){
        String sdcardPath="";
        if(checkSdcard()){
        	sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + filePath;
        	File file = new File(sdcardPath);
        	File fileParent = file.getParentFile();
        	if (!fileParent.exists()) {
            	fileParent.mkdirs();
            }
        	
        	return sdcardPath;
        }else{
            return "";
        }
    }
	
}
