/*
 * Reports external storage state and free or total space through StatFs, in whole megabytes or
 * bytes, and builds a list of storage volumes. getExSdcardPath gathers the external, internal and
 * default paths from Dev_MountInfo and keeps those with a nonzero total size. It wraps each in a
 * MemoryInFo with sizes formatted by GetFileSize and drops repeated paths; getArray and whichone
 * read that list. Also checks for a downloaded book folder and empties the AppConfig image folder.
 */
package com.ht.exam.app.util;

import android.os.Environment;
import android.os.StatFs;

import com.ht.exam.app.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/******************************************************
 * 判断SD卡移除还是插入、返回剩余容量并判断是否够存储要求
 *******************************************************/

public class SDCardUtil {
	
	/**外部存储根目录路径*/
	public static String mSDCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	//判断SD卡是否正常插入
	public static boolean detectAvailable() {
		boolean bExist = false;
		String externalStorageState;
		
		externalStorageState = Environment.getExternalStorageState();
		// True only when storage is mounted and its root is writable; read-only storage gives
		// false.
		if (externalStorageState.equals(Environment.MEDIA_MOUNTED)
				&& Environment.getExternalStorageDirectory().canWrite()) {
			bExist = true;
		
		}
		return bExist;
	}

	//判断剩余空间(单位M)是否大于size
	public static boolean detectStorage(int size,String path) {

	    // Checks the primary storage state, whatever volume path points to.
	    if (Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED)) {  
	        StatFs statFs = new StatFs(path);        
	        long nBlocSize = statFs.getBlockSize();        
	        long nAvailaBlock = statFs.getAvailableBlocks();                 
	        // Integer division from bytes to megabytes: 1000 blocks of 4096 bytes are 4,096,000
	        // bytes, which gives 4000 and then 3; the test is strict, so size 3 returns false.
	        nAvailaBlock = nAvailaBlock * nBlocSize/1024/1024;//单位M
	        if (nAvailaBlock>size) {
				return true;
			}
	    }
	    return false;
	}
	
	//获取剩余容量大小
	public static long getStorage(String path) {
		long nAvailaBlock;
	    if (Environment.getExternalStorageState().equals(
	            Environment.MEDIA_MOUNTED)) {        
	        StatFs statFs = new StatFs(path);        
	        long nBlocSize = statFs.getBlockSize();        
	        nAvailaBlock = statFs.getAvailableBlocks();                     
	        nAvailaBlock = nAvailaBlock * nBlocSize/1024/1024;//单位M  
	        return nAvailaBlock;
	    }
	    // Unmounted storage reports 0 MB.
	    nAvailaBlock = 0;
	    return nAvailaBlock;
	}
	
	//获取SD卡路径
	public static String getSDPath(){ 
        File sdDir = null; 
        boolean sdCardExist = Environment.getExternalStorageState()   
                            .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
        if(sdCardExist)   
        {                              
            sdDir = new File(mSDCardPath);//获取根目录 
        } 
        // No mounted card gives null; a path built on it ("null/HtDicDir/...") finds no book.
        return sdDir == null ? null : sdDir.toString(); 
	} 

	
	//获取SD卡路径
	public static String getSDCardPath(){ 
        return mSDCardPath; 
	} 
	
	/**SD卡获取相册目录绝对路径*/
    public static File getImageFile() {
        return new File(AppConfig.SDCARD_DIR);
    }
    
    
    public static void clearImages() {
    	File imageFile = getImageFile();
    	
		// Only direct entries are deleted, and the results are ignored; File.delete removes only
		// files and empty folders, so a subfolder that holds files stays.
		if (imageFile.exists()) {
			File[] images = imageFile.listFiles();
			// listFiles gives null for a non-directory or on an I/O error.
			if (images == null) {
				return;
			}

			for (File image : images) {

				image.delete();

			}
		}

	}    

	public static boolean getSelectPath(String bookid) {
		boolean exists = false;

		// Looks for <SD root>/HtDicDir/book/<bookid>; bookDir is never null, so only exists()
		// decides.
		String bookPath = getSDPath() + File.separator + "HtDicDir"
				+ "/book" + File.separator + bookid;

		File bookDir = new File(bookPath);
		if (bookDir != null && bookDir.exists()) {
			exists = true;
		}

		return exists;
	}

	/** 获取SD卡总空间 */
    public static long getSDAllSize(String path) {  
        StatFs stat = new StatFs(path);  
        //获取单个数据块的大小(Byte)  
        long blockSize = stat.getBlockSize();  
        //获取所有数据块数  
        long allBlocks = stat.getBlockCount();
        //返回SD卡大小  
        return allBlocks * blockSize; //单位Byte  
  
    } 
    
    /** * 获取SD卡可用空间 */  
    public static long getSDAvailableSize(String path) {  
        StatFs stat = new StatFs(path);  
        //获取单个数据块的大小(Byte)  
        long blockSize = stat.getBlockSize();  
      //空闲的数据块的数量  
        long availableBlocks = stat.getAvailableBlocks();  
        //返回SD卡空闲大小  
        return availableBlocks * blockSize; //单位Byte  
  
    } 

    public static String[] getArray(){
    	   
    	List<MemoryInFo> list=SDCardUtil.getExSdcardPath();
    	String[] s=new String[list.size()];
    	for(int i=0;i<list.size();i++){
    		// Each entry is the path, a newline, then "剩余：" and the formatted free size.
    		s[i]=list.get(i).getPath().toString()+"\n"+"剩余："+list.get(i).getAcailasSize();
    	}
    	return s;
    }
    
    public static String getString(String path){
    	
    	if(path!=null){
        	long excardallsize=SDCardUtil.getSDAllSize(path);
        	long excardacasize=SDCardUtil.getSDAvailableSize(path);
        	// A volume reporting zero total size gives an empty string.
        	if(excardallsize!=0){
        		StringBuffer buffer=new StringBuffer();
        		buffer.append(path+"\n"+"剩余："+GetFileSize.FormetFileSizeG(excardacasize));
        		return buffer.toString();
        	}
        }
    	
    	return "";

    }
    
    /** 返回path在存储列表中的位置，找不到时返回0 */
    public static int whichone(String path){
    	
    	int i=0;
    	List<MemoryInFo> list=SDCardUtil.getExSdcardPath();
    	// The list is rebuilt from Dev_MountInfo on every call, and the index refers to that fresh
    	// list.
    	for(i=0;i<list.size();i++){
    		if(list.get(i).getPath().equals(path)){
    			return i;
    		}
    	}
    	
    	return 0;
    }
    
    public static MemoryInFo addMaps(String path) {  
        
    	 // MemoryInFo is an inner, non-static class, so an outer instance is needed to create it.
    	 SDCardUtil memoryUtiily=new SDCardUtil();
         SDCardUtil.MemoryInFo memoryInFo=memoryUtiily.new MemoryInFo();
    	
    	if (path!=null){
          	long excardallsize=SDCardUtil.getSDAllSize(path);
           	long excardacasize=SDCardUtil.getSDAvailableSize(path);
           	// A null path or zero total size gives null instead of an empty entry.
           	if(excardallsize!=0){
           		 memoryInFo.setAcailasSize(GetFileSize.FormetFileSizeG(excardacasize));
           		memoryInFo.setAllSize(GetFileSize.FormetFileSizeG(excardallsize));
           		memoryInFo.setPath(path);	
           	}else{
           		memoryInFo=null;
           	}
         }else{
        	 memoryInFo=null;
         }
    	return memoryInFo;

    }
    
    public static List<MemoryInFo> getExSdcardPath(){
    	
    	String excardpath="";
    	String incardpath="";
    	String sdcardpath="";
    	
    	
    	
    	List<MemoryInFo> list=new ArrayList<MemoryInFo>();
    	
    	if(Dev_MountInfo.getInstance().getExternalInfo()!=null){
    		excardpath=Dev_MountInfo.getInstance().getExternalInfo().getPath();
			// Each candidate is added only when its total size is nonzero, so addMaps returns an
			// entry, not null, for it.
			if(SDCardUtil.getSDAllSize(excardpath)!=0){
				list.add(addMaps(excardpath));
			}
		}

    	if(Dev_MountInfo.getInstance().getInternalInfo()!=null){
    		incardpath=Dev_MountInfo.getInstance().getInternalInfo().getPath();
			if(SDCardUtil.getSDAllSize(incardpath)!=0){
				list.add(addMaps(incardpath));
			}
		}

    	
    	sdcardpath=Dev_MountInfo.getSDCardPath();
    	if(SDCardUtil.getSDAllSize(sdcardpath)!=0){
    		list.add(addMaps(sdcardpath));
		}

    	// 去掉路径重复的项
    	for (int i=0;i<list.size()-1;i++){
    	    for (int j=list.size()-1;j>i;j--){
    	     if (list.get(j).getPath().equals(list.get(i).getPath())){
    		 list.remove(j); 
    	     }
    	    }
    	}
    	
    	return list;
    }
 
    
 
    
    /**
     * Sizes are held as strings already formatted by GetFileSize.
     */
    public class MemoryInFo{
    	private String path;
    	private String allSize;
    	private String acailasSize;
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public String getAllSize() {
			return allSize;
		}
		public void setAllSize(String allSize) {
			this.allSize = allSize;
		}
		public String getAcailasSize() {
			return acailasSize;
		}
		public void setAcailasSize(String acailasSize) {
			this.acailasSize = acailasSize;
		}
    	
    }
    
}
