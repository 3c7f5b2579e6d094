/*
 * Wraps a third-party DRM agent to check, decrypt and play back DCF-protected files. A lazily
 * created singleton's init builds the agent. That agent lives in a static field, and every static
 * method uses it, so init must run before any of them. Only one DRM asset is open at a time: each
 * method that opens one first releases the previous asset through deleteDrmAsset, then stores the
 * new identifier. terminate releases that asset and shuts the agent down. Errors are logged
 * through the nested Log class and turned into false, null or an early return rather than thrown.
 */
package com.lh.common;

import android.app.Activity;

import com.daldavo.asset.GetLengthErrorException;
import com.daldavo.asset.RandomAccessAsset;
import com.daldavo.asset.ReadErrorException;
import com.daldavo.exception.DaldavoDrmAgentNotInitializedException;
import com.daldavo.exception.DaldavoFileNotFoundException;
import com.daldavo.exception.DaldavoInvalidParameterException;
import com.daldavo.exception.DaldavoPermissionDenialException;
import com.daldavo.exception.DaldavoRandomAccessAssetCreateFailedException;
import com.daldavo.zalravan.drm.DrmAgent;
import com.daldavo.zalravan.drm.OnDrmAgentErrorListener;
import com.daldavo.zalravan.drm.OnDrmAgentInitializationListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DRMHelper {
    public static final String ENCRYPTED_FILE_EXT = ".dcf";

    private static DRMHelper instance;

    /**
     * Builds the instance on the first call and returns the same object after that.
     */
    public static DRMHelper getInstance() {
        if (instance == null)
            instance = new DRMHelper();
        return instance;
    }

    private DRMHelper() {
    }

    private Activity context;

    /**
     * drmAgent is assigned only here. If the DrmAgent constructor throws, the exception is logged
     * and drmAgent keeps its earlier value, which is null on a first call.
     */
    public void init(Activity _context) {
        context = _context;

        removeDecryptedFilesFromInternalStorage();

        try {
            // The initialization listener only logs, so whether the agent finished initializing is
            // not recorded anywhere.
            drmAgent = new DrmAgent(_context, newOnDrmAgentInitializationListener());
        } catch (DaldavoInvalidParameterException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        } catch (DaldavoPermissionDenialException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        } catch (DaldavoDrmAgentNotInitializedException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * The open asset is deleted before the agent is terminated, because deleteDrmAsset calls
     * through drmAgent.
     */
    public void terminate() {
        removeDecryptedFilesFromInternalStorage();
        deleteDrmAsset();
        if (drmAgent != null) {
            drmAgent.terminate();
        }
    }

    public void removeDecryptedFilesFromInternalStorage() {
    }

    /**
     * Walks the path recursively and deletes each regular file whose last four characters are
     * exactly ".dcf". For example, "/data/a/b.dcf" is deleted and "/data/a/b.mp4" is kept. A path
     * that does not exist is ignored.
     */
    public void removeDecryptedFiles(String path) {
        File localFile = new File(path);

        if (localFile.exists()) {
            if (localFile.isFile()) {
                String localFileExt = path.substring(path.length() - 4, path.length());
                if (localFileExt.equals(ENCRYPTED_FILE_EXT)) {
                    Log.i("remove decrypted file: " + path);
                    localFile.delete();
                }
            } else {
                // listFiles returns null when the path cannot be listed, so that case ends quietly
                // instead of looping.
                File[] childFiles = localFile.listFiles();
                if (childFiles != null) {
                    for (File childFile : childFiles) {
                        removeDecryptedFiles(childFile.getPath());
                    }
                }
            }
        }
    }

    /**
     * Identifier of the single DRM asset now open, or null when none is open. decryptFile,
     * writeDecryptFile and getPlaybackUrl all overwrite it.
     */
    private static String drmAssetIdentifier = null;
    private static DrmAgent drmAgent = null;

    /**
     * The identifier is cleared even when the agent rejects the deletion, so a failed delete is
     * not retried on the next call.
     */
    private static void deleteDrmAsset() {
        if (drmAssetIdentifier != null) {
            try {
                drmAgent.deleteDrmAsset(drmAssetIdentifier);
            } catch (DaldavoInvalidParameterException e) {
                Log.e("Error~ :( #" + e.toString());
                e.printStackTrace();
            }
            drmAssetIdentifier = null;
        }
    }

    /**
     * Returns false both for a non-DCF file and for an invalid parameter or missing file. A false
     * result therefore does not prove the file exists.
     */
    public static boolean isEncryptedFile(String localFilePath){
        try {
            return drmAgent.isDcfFile(localFilePath);
        } catch (DaldavoInvalidParameterException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        } catch (DaldavoFileNotFoundException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the whole decrypted content into one array with a single read call and returns it, or
     * returns null on a listed failure. The asset stays registered after return, until the next
     * asset-opening call or terminate.
     */
    public static byte[] decryptFile(final String localFilePath) {
        deleteDrmAsset();
        try {
            drmAssetIdentifier = drmAgent.newDrmAsset(localFilePath, newOnDrmAgentErrorListener());
            RandomAccessAsset randomAccessAsset = drmAgent.getRandomAccessAsset(drmAssetIdentifier);
            try {
                long fileLengthL = randomAccessAsset.length();
                // The long length is narrowed to int to size the array, so the whole file must fit
                // in one Java array.
                int length = (int) fileLengthL;
                byte[] buffer = new byte[length];
                randomAccessAsset.read(buffer, 0, length);

                Log.i("decryptFile: " + localFilePath);

                return buffer;
            }
            catch (GetLengthErrorException e) {
                Log.e("Error~ :( #" + e.toString());
                e.printStackTrace();
            }
            catch (ReadErrorException e) {
                Log.e("Error~ :( #" + e.toString());
                e.printStackTrace();
            }
            finally {
                // Runs on the successful return path too, so the random-access view is closed
                // before the buffer reaches the caller.
                randomAccessAsset.close();
            }
        } catch (DaldavoInvalidParameterException e) {
            e.printStackTrace();
        } catch (DaldavoFileNotFoundException e) {
            e.printStackTrace();
        } catch (DaldavoRandomAccessAssetCreateFailedException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Streams the decrypted content of encryptedFile into decryptedFile in fixed chunks, so a
     * large file never has to fit in memory.
     */
    public static void writeDecryptFile(final String encryptedFile, final String decryptedFile) {
        deleteDrmAsset();
        try {
            drmAssetIdentifier = drmAgent.newDrmAsset(encryptedFile, newOnDrmAgentErrorListener());
            RandomAccessAsset randomAccessAsset = drmAgent.getRandomAccessAsset(drmAssetIdentifier);

            // Chunk size is 32,768 bytes. A 70,000-byte file read in full chunks takes reads of
            // 32,768, 32,768 and 4,464 bytes before read returns 0.
            byte[] buffer = new byte[32*1024];
            int readLength = 0;
            FileOutputStream fos;
            try {
                // If the output file cannot be opened, the asset view is closed and the method
                // returns without writing anything.
                fos = new FileOutputStream(decryptedFile);
            } catch (FileNotFoundException e) {
                Log.e("Error~ :( #" + e.toString());
                e.printStackTrace();
                randomAccessAsset.close();
                return;
            }

            try {
                // Stops when read() returns 0 or less. A ReadErrorException or a write error ends
                // the copy and deletes the partial output file.
                while ((readLength = randomAccessAsset.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, readLength);
                    // Logs once per chunk, so a 70,000-byte copy logs three times.
                    Log.i("writeDecryptFile: " + decryptedFile);
                }
            } catch (ReadErrorException e) {
                Log.e("Error~ :( #" + e.toString());
                e.printStackTrace();
                new File(decryptedFile).delete();
            } catch (IOException e) {
                Log.e("Error~ :( #" + e.toString());
                e.printStackTrace();
                new File(decryptedFile).delete();
            }
            fos.close();

            randomAccessAsset.close();
        } catch (DaldavoInvalidParameterException e) {
            e.printStackTrace();
        } catch (DaldavoFileNotFoundException e) {
            e.printStackTrace();
        } catch (DaldavoRandomAccessAssetCreateFailedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the agent's playback URL for the file, or null on failure. The asset is left open
     * after return and is released only by the next asset-opening call or by terminate.
     */
    public static String getPlaybackUrl(final String localFilePath) {
        try {
            deleteDrmAsset();
            drmAssetIdentifier = drmAgent.newDrmAsset(localFilePath, newOnDrmAgentErrorListener());
            return drmAgent.getPlaybackUrl(drmAssetIdentifier);
        } catch (DaldavoInvalidParameterException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        } catch (DaldavoFileNotFoundException e) {
            Log.e("Error~ :( #" + e.toString());
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Both callbacks only log. Neither changes any state of the helper.
     */
    private static OnDrmAgentInitializationListener newOnDrmAgentInitializationListener() {
        return new OnDrmAgentInitializationListener() {
            @Override
            public void OnInitialization() {
                Log.i("OnInitialization");
            }

            @Override
            public void OnError(String message) {
                Log.e("OnDrmAgentInitializationListener::OnError():" + message);
            }
        };
    }

    /**
     * Every asset-opening call gets a fresh listener, which only logs agent errors for that asset.
     */
    private static OnDrmAgentErrorListener newOnDrmAgentErrorListener() {
        return new OnDrmAgentErrorListener() {
            @Override
            public void onError(String error) {
                Log.e("OnDrmAgentErrorListener::onError():" + error);
            }
        };
    }

    /**
     * Inside DRMHelper, the unqualified name Log means this nested class, not android.util.Log.
     * Every message goes out under tag "d1" with a "DRMHelper: " prefix.
     */
    public static class Log {
        private static final String tag = "d1";

        public static void e(String str) {
            android.util.Log.e(tag, "DRMHelper: " + str);
        }

        public static void i(String str) {
            android.util.Log.i(tag, "DRMHelper: " + str);
        }

        public static void d(String str) {
            android.util.Log.d(tag, "DRMHelper: " + str);
        }
    }
}
