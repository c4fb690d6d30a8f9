/*
 * Describes data to store as a length, content type, extension and input stream. A nested factory
 * builds anonymous implementations from streams, files or byte arrays. Content types come from the
 * AWS SDK Mimetypes lookup unless given explicitly.
 */
package com.evmeto.storage.model;

import com.amazonaws.services.s3.internal.Mimetypes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;

public interface StorageContent {

  long getLength();

  String getContentType();

  String getFileExtension();

  InputStream getDataStream();

  public static class Factory {

    protected static String getExtContentType(String fileExt) {
      // Mimetypes looks types up by file name, so a bare extension is first turned into a dummy
      // name: pdf and .pdf both become a.pdf.
      return Mimetypes.getInstance().getMimetype(fileExt.startsWith(".") ? "a" + fileExt : "a." + fileExt);
    }

    public static StorageContent newStorageContent(final InputStream is, final long len, final String fileExt, final String contentType) {
      return new StorageContent() {
        @Override
        public long getLength() {
          return len;
        }

        @Override
        public String getFileExtension() {
          // Only the part after the last dot is returned, e.g. report.tar.gz gives gz and .xml
          // gives xml; with no dot the value comes back unchanged.
          final int index = fileExt.lastIndexOf('.');
          if ((index >= 0) && (index < fileExt.length())) {
            return fileExt.substring(index + 1);
          }
          return fileExt;
        }

        @Override
        public String getContentType() {
          return contentType;
        }

        @Override
        public InputStream getDataStream() {
          // The same stream object is returned on each call, so once it has been read it is
          // consumed for every later caller.
          return is;
        }
      };
    }

    public static StorageContent newStorageContent(final InputStream is, final long len, final String fileExt) {
      return newStorageContent(is, len, fileExt, getExtContentType(fileExt));
    }

    public static StorageContent getFileStorageContent(String filePath) {
      return getFileStorageContent(new File(filePath));
    }

    public static StorageContent getFileStorageContent(File file) {
      try {
        // The file stream is opened here and not closed by this factory; a missing file surfaces
        // as a RuntimeException wrapping the FileNotFoundException.
        return newStorageContent(new FileInputStream(file), file.length(), FilenameUtils.getExtension(file.getName()), Mimetypes.getInstance().getMimetype(file));
      } catch (FileNotFoundException e) {
        throw new RuntimeException(e);
      }
    }

    public static StorageContent getBytesStorageContent(byte[] bytes) {
      return newStorageContent(new ByteArrayInputStream(bytes), bytes.length, "", "application/octet-stream");
    }

    public static StorageContent getBytesStorageContent(byte[] bytes, String fileExt) {
      return newStorageContent(new ByteArrayInputStream(bytes), bytes.length, fileExt, getExtContentType(fileExt));
    }

  }

}
