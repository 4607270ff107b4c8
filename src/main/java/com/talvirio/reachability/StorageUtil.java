/*
 * Storage queries and cleanup for the Unity side. getFreeSpace reports free megabytes, preferring
 * mounted external storage and falling back to the internal data partition, each measured through
 * StatFs. Path getters return directory strings from the current activity's application context,
 * or an empty string when external storage isn't mounted. The delete helpers remove files under
 * the external storage root and MediaStore video rows matching a path fragment.
 */
package com.talvirio.reachability;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class StorageUtil {

    final static long MEGA_BYTES = 1024 * 1024;

    /**
     * Example: 1,572,864 free bytes divide by 1,048,576 to 1, since long division drops the
     * remainder.
     */
    public static long getFreeSpace(){
        long sdCardFreeSpaceInBytes = getSDCardFreeSpaceInBytes();
        // -1 is the value getSDCardFreeSpaceInBytes keeps when external storage isn't mounted.
        if (sdCardFreeSpaceInBytes == -1) {
            sdCardFreeSpaceInBytes = getSystemFreeSpaceInBytes();
        }
        return sdCardFreeSpaceInBytes / MEGA_BYTES;
    }

    static long getSDCardFreeSpaceInBytes() {
        long size = -1;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(path.getPath());
            // getAvailableBytes exists from API 18; older versions multiply available blocks by
            // block size, for example 1000 blocks of 4096 bytes give 4,096,000.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                size = sf.getAvailableBytes();
            } else {
                long blockSize = sf.getBlockSize();
                long availBlocks = sf.getAvailableBlocks();
                size = availBlocks * blockSize;
            }
        }

        return size;
    }

    static long getSystemFreeSpaceInBytes() {
        File path = Environment.getDataDirectory();
        StatFs sf = new StatFs(path.getPath());
        long size;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            size = sf.getAvailableBytes();
        } else {
            long blockSize = sf.getBlockSize();
            long availBlocks = sf.getAvailableBlocks();
            size = availBlocks * blockSize;
        }
        return size;
    }

    public static String getPackageName(){
        return UnityPlayer.currentActivity.getApplicationContext().getPackageName();
    }

    public static String getInternalFilesPath(){
        return UnityPlayer.currentActivity.getApplicationContext().getFilesDir().getPath();
    }

    public static String getExternalFilesPath(){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sf = UnityPlayer.currentActivity.getApplicationContext().getExternalFilesDir(null);
            // getExternalFilesDir can return null when the storage is unavailable, which also
            // yields the empty string.
            if(sf != null){
                return sf.getPath();
            }
        }
        return "";
    }

    public static String getExternalStorageDirectory(){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
            return Environment.getExternalStorageDirectory().getPath();
        }
        return "";
    }

    /**
     * path is appended to the storage root with no separator, so it must start with a slash, as in
     * /Movies giving <root>/Movies.
     */
    public static void deletePath(String path){
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File file = Environment.getExternalStorageDirectory();
            String temppath = file.getPath()+path;
            File sf = new File(temppath);
            if(sf.exists()){
                deleteFile(sf);
            }
        }
    }

    // Deletes files recursively; directories themselves are kept
    public static void deleteFile(File file)
    {
        if(file.exists())
        {
            if(file.isFile())
            {
                file.delete();
            }
            else if(file.isDirectory())
            {
                File[] files = file.listFiles();
                // listFiles gives null for a folder that can't be read
                for(int i=0; files != null && i<files.length; i++)
                {
                    deleteFile(files[i]);
                }
            }
        }
    }

    /**
     * The LIKE pattern's percent wildcards match any _data path containing that fragment; the
     * count of deleted rows is discarded.
     */
    public static void deleteMediaStoreVideoInfo(Activity activity){
        activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                , "_data like '%/werec.tv%'", null);
    }
}
