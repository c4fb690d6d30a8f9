/*
 * Stands in for the storage client without contacting any storage. Existence checks always report
 * true, deletes only log, and most uploads return a name built from the id, prefix and extension
 * without reading the source. File downloads all funnel into downloadObject, which writes a small
 * text file under the target directory and returns its path. Stream getters all funnel into
 * getObjectDataStream, which returns the same fixed text in memory. The bucket and the default
 * target directory live in fields set through the setters, and the default directory is used
 * whenever a download passes no directory of its own.
 */
package com.evmeto.storage.service.mock;

import com.evmeto.storage.model.StorageContent;
import com.evmeto.storage.service.StorageClientService;
import com.evmeto.storage.service.StorageServiceException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.commons.io.FileUtils;

public class StorageClientServiceMock extends StorageGenericServiceMock
	implements StorageClientService {

	/**
	 * Bucket name handed to the inherited listing methods; it stays null until setStorageBucket is
	 * called.
	 */
	private String storageBucket;
	private String defaultLocalSourceDirectory;
	/**
	 * Directory that downloadObject uses when the caller passes a null or blank target. It is
	 * joined to the object name by plain concatenation, so it needs a trailing separator.
	 */
	private String defaultLocalTargetDirectory;

	@Override
	public boolean assetExists(String assetId, String fileExt) throws StorageServiceException {
		log.info("MOCK: assetExists");
		// Always true, whatever the id or extension, so callers always take the path for an
		// existing asset.
		return true;
	}

	@Override
	public boolean assetTaskVersionExists(String assetTaskId) throws StorageServiceException {
		log.info("MOCK: assetTaskVersionExists");
		return true;
	}

	@Override
	public void deleteAsset(String assetId, String fileExt) throws StorageServiceException {
		log.info("MOCK: deleteAsset");
	}

	@Override
	public void deleteAssetTaskVersions(String assetTaskId) throws StorageServiceException {
		log.info("MOCK: deleteAssetTaskVersions");
	}

	@Override
	public void deleteObject(String objectName) throws StorageServiceException {
		log.info("MOCK: deleteObject");
	}

	@Override
	public void deleteObjectsOlderThanDays(int days) throws StorageServiceException {
		log.info("MOCK: deleteObjectsOlderThanDays");
	}

	@Override
	public void deleteSupportAsset(String supportAssetId, String fileExt) throws StorageServiceException {
		log.info("MOCK: deleteSupportAsset");
	}

       @Override
       public String[] downloadAllAssetTaskVersions(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
            log.info("MOCK: downloadAllAssetTaskVersions");
            // This mock method will return 3 txt documents: <assetTaskId>-1.txt, -2.txt and -3.txt.
            String storageObjects [] = {
                assetTaskId + "-1.txt",
                assetTaskId + "-2.txt",
                assetTaskId + "-3.txt"
            };
            // Each name goes through downloadObject, so three mock files are written and their
            // paths come back in the same order. For id T5 and target /tmp/, the first path is
            // /tmp/T5-1.txt.
            return downloadBatch(
                    storageObjects,
                    targetDirectoryPath
                    );
        }

        @Override
        public String[] downloadAllUpdatedAssetTaskVersions(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
             log.info("MOCK: downloadAllAssetTaskVersions");
             // Uses the same three-file layout as downloadAllAssetTaskVersions with an updated-
             // prefix, so for id T5 the first object is updated-T5-1.txt.
             String storageObjects [] = {
                 "updated-" + assetTaskId + "-1.txt",
                 "updated-" + assetTaskId + "-2.txt",
                 "updated-" + assetTaskId + "-3.txt"
             };
             return downloadBatch(
                     storageObjects,
                     targetDirectoryPath
                     );
        }

        @Override
        public String downloadAsset(String assetId, String fileExt, String targetDirectoryPath) throws StorageServiceException {
            log.info("MOCK: downloadAsset");
            // The object name is id, dot, extension, so asset A9 with extension pdf is written as
            // the target directory followed by A9.pdf.
            return downloadObject(
                assetId + "." + fileExt,
                targetDirectoryPath
            );
        }

    @Override
    public InputStream getAssetStream(String assetId, String fileExt) throws StorageServiceException {
        log.info("MOCK: getAssetStream");
        return getObjectDataStream(
                assetId + "." + fileExt
        );
    }

    @Override
    public String downloadUpdateTMAsset(String assetId, String fileExt, String targetDirectoryPath) throws StorageServiceException {
        log.info("MOCK: downloadUpdateTMAsset");
        // The UTM- prefix matches the names returned by uploadUpdateTMAsset, so an uploaded name
        // maps to the same file when it is downloaded here.
        return downloadObject(
                "UTM-" + assetId + "." + fileExt,
                targetDirectoryPath
        );
    }

    @Override
    public InputStream getUpdateTMAssetStream(String assetId, String fileExt) throws StorageServiceException {
        log.info("MOCK: getUpdateTMAssetStream");
        return getObjectDataStream(
                "UTM-" + assetId + "." + fileExt
        );
    }

    @Override
	public String[] downloadBatch(String[] storageObjects, String targetDirectoryPath) throws StorageServiceException {
		log.info("MOCK: downloadBatch");
		// The result array is sized to the input and filled by position, so downloadPaths[i] is
		// the local path for storageObjects[i]. An empty input yields an empty array.
		String[] downloadPaths = new String[storageObjects.length];
		int i = 0;
		for (String storageObject : storageObjects) {
			downloadPaths[i] = downloadObject(
				storageObject,
				targetDirectoryPath
			);
			i++;
		}
		return downloadPaths;
	}

	@Override
	public String downloadLatestAssetTaskVersion(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
		log.info("MOCK: downloadLatestAssetTaskVersion");
		// The latest version is always the -1 object, which is the first of the three names that
		// downloadAllAssetTaskVersions writes.
		return downloadObject(
			assetTaskId + "-1.txt",
			targetDirectoryPath
		);
	}

    @Override
    public InputStream getLatestAssetTaskVersionStream(String assetTaskId) throws StorageServiceException {
        log.info("MOCK: getLatestAssetTaskVersionStream");
        return getObjectDataStream(
                assetTaskId + "-1.txt"
        );
    }

    @Override
	public String downloadLatestUpdatedAssetTaskVersion(String assetTaskId, String targetDirectoryPath) throws StorageServiceException {
		log.info("MOCK: downloadLatestUpdatedAssetTaskVersion");
		return downloadObject(
			"updated-" + assetTaskId + "-1.txt",
			targetDirectoryPath
		);
	}

    @Override
    public InputStream getLatestUpdatedAssetTaskVersionStream(String assetTaskId) throws StorageServiceException {
        log.info("MOCK: getLatestUpdatedAssetTaskVersionStream");
        return getObjectDataStream(
                "updated-" + assetTaskId + "-1.txt"
        );
    }

	@Override
	public String downloadObject(String objectName, String targetDirectoryPath) throws StorageServiceException {
		log.info("MOCK: downloadObject");
		String downloadPath;
		// A null, empty or whitespace-only directory falls back to defaultLocalTargetDirectory. If
		// that field is also unset, string concatenation makes the path start with the text null.
		if (null==targetDirectoryPath || targetDirectoryPath.trim().length()==0) {
			log.debug("No target directory specified. Using the default.");
			targetDirectoryPath = defaultLocalTargetDirectory;
		}
		// No separator is inserted here. With object T5-1.txt, target /tmp/mock/ gives
		// /tmp/mock/T5-1.txt, while /tmp/mock gives /tmp/mockT5-1.txt.
		downloadPath = targetDirectoryPath + objectName;
		log.debug("Create the local mock file.");
		try {
            // Commons IO creates the file and any missing parent directories, and it overwrites an
            // existing file. Repeated downloads of one name therefore leave a single file holding
            // the fixed text.
            FileUtils.writeStringToFile(
            	new File(downloadPath), 
            	"Mock file for tests"
			);
		} catch (IOException e) {
			// A write failure is only logged, and the path is still returned, though no file may
			// exist there.
			log.error(e);
		}
		return downloadPath;
	}

    @Override
    public InputStream getObjectDataStream(String objectName) throws StorageServiceException {
        log.info("MOCK: getObjectDataStream");
        // Each call returns a new stream over the same text that downloadObject writes, so stream
        // readers and file readers see identical content. The bytes use the platform default
        // charset.
        return new ByteArrayInputStream("Mock file for tests".getBytes());
    }

    @Override
	public String downloadSupportAsset(String supportAssetId, String fileExt, String targetDirectoryPath) throws StorageServiceException {
		log.info("MOCK: downloadSupportAsset");
		return downloadObject(
			supportAssetId + "." + fileExt,
			targetDirectoryPath
		);
	}

    @Override
    public InputStream getSupportAssetStream(String supportAssetId, String fileExt) throws StorageServiceException {
        log.info("MOCK: getSupportAssetStream");
        return getObjectDataStream(
                supportAssetId + "." + fileExt
        );
    }

    @Override
	public String[] listStorageObjects() throws StorageServiceException {
		log.info("MOCK: listStorageObjects");
		// Listing is delegated to the inherited method with the configured bucket, so the result
		// depends on setStorageBucket having been called first.
		return super.listStorageObjects(storageBucket);
	}

	@Override
	public String[] listStorageObjectsByPrefix(String prefix) throws StorageServiceException {
		log.info("MOCK: listStorageObjectsByPrefix");
		return super.listStorageObjectsByPrefix(storageBucket, prefix);
	}

	@Override
	public boolean objectExists(String objectName) throws StorageServiceException {
		log.info("MOCK: objectExists");
		return true;
	}

	@Override
	public void setDefaultLocalSourceDirectory(String defaultLocalSourceDirectory) {
		this.defaultLocalSourceDirectory = defaultLocalSourceDirectory;
	}

	@Override
	public void setDefaultLocalTargetDirectory(String defaultLocalTargetDirectory) {
		this.defaultLocalTargetDirectory = defaultLocalTargetDirectory;
	}

	@Override
	public void setStorageBucket(String storageBucket) {
		this.storageBucket = storageBucket;
	}

	@Override
	public boolean supportAssetExists(String supportAssetId, String fileExt) throws StorageServiceException {
		log.info("MOCK: supportAssetExists");
		return true;
	}

	@Override
	public String uploadAsset(String assetId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.info("MOCK: uploadAsset");
		// No file is read. The returned name is built the same way downloadAsset builds the name
		// it writes, so an upload and a later download agree on the object name.
		return assetId + "." + fileExt;
	}

    @Override
    public String uploadUpdateTMAsset(String assetId, String fileExt, String sourceFilePath) throws StorageServiceException {
        log.info("MOCK: uploadAsset");
        return "UTM-" + assetId + "." + fileExt;
    }

    @Override
	public String uploadAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.info("MOCK: uploadAssetTaskVersion");
		// The millisecond value from Date is embedded in the name, giving names like
		// T7-<millis>.xml. Two calls differ only when they land in different milliseconds.
		return assetTaskId + "-" + new Date().getTime() + "." + fileExt ;
	}

	@Override
	public String uploadUpdatedAssetTaskVersion(String assetTaskId, String fileExt, String sourceFilePath) throws StorageServiceException {
        log.info("MOCK: uploadAssetTaskVersion");
        return "updated-" + assetTaskId + "-" + new Date().getTime() + "." + fileExt ;
    }

	@Override
	public String[] uploadBatch(String[] storageObjects, String[] sourceFilePaths) throws StorageServiceException {
		log.info("MOCK: uploadBatch");
		// The same three names are returned whatever the inputs, so the result length is always
		// three, unrelated to storageObjects.length.
		return new String[]{ "1.txt", "2.txt", "3.txt" };
	}

	@Override
	public String uploadObject(String objectName, String sourceFilePath) throws StorageServiceException {
		log.info("MOCK: uploadObject");
		return objectName;
	}

	@Override
	public String uploadSupportAsset(String supportAssetId, StorageContent content) throws StorageServiceException {
		log.info("MOCK: uploadSupportAsset");
		// The extension is read from the StorageContent, so a null content makes this call throw
		// NullPointerException.
		return supportAssetId + "." + content.getFileExtension();
	}

	@Override
	public String uploadAsset(String assetId, StorageContent content) throws StorageServiceException {
		log.info("MOCK: uploadAsset");
		return assetId + "." + content.getFileExtension();
	}

    @Override
    public String uploadUpdateTMAsset(String assetId, StorageContent content) throws StorageServiceException {
        log.info("MOCK: uploadAsset");
        return "UTM-" + assetId + "." + content.getFileExtension();
    }

	@Override
	public String uploadAssetTaskVersion(String assetTaskId, StorageContent content) throws StorageServiceException {
		log.info("MOCK: uploadAssetTaskVersion");
		return assetTaskId + "-" + new Date().getTime() + "." + content.getFileExtension();
	}

	@Override
	public String uploadUpdatedAssetTaskVersion(String assetTaskId, StorageContent content) throws StorageServiceException {
        log.info("MOCK: uploadAssetTaskVersion");
        return  "updated-" + assetTaskId + "-" + new Date().getTime() + "." + content.getFileExtension();
    }

	@Override
	public String uploadObject(String objectName, StorageContent content) throws StorageServiceException {
		log.info("MOCK: uploadObject");
		return objectName;
	}

	@Override
	public String uploadSupportAsset(String supportAssetId, String fileExt, String sourceFilePath) throws StorageServiceException {
		log.info("MOCK: uploadSupportAsset");
		return supportAssetId + "." + fileExt;
	}
	
}
