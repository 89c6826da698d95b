/*
 * Unpacks a zip archive into a directory, dropping the first path segment of each entry name so
 * that the archive's top folder is flattened into the target. Each output path is compared as a
 * canonical path with the target directory, and entries that resolve outside it are skipped. Any
 * exception is rethrown as an IOException after the streams and the zip file are closed.
 */
package com.ht.exam.app.download;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 
 * 解压
 * 
 */
public class ExtractZip {

	public static void unzip(String oriFilePath, String savePath)
			throws IOException // oriFilePath原文件的地址 savePath保存的是文件名直接存入文件夹名称就可以了
	{
		OutputStream os = null;
		InputStream is = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(oriFilePath);
			String savPathx = "";
			// "".endsWith(savePath) is true only for an empty savePath, so null or empty falls
			// back to the zip path without its extension; for example /a/b.zip gives /a/b.
			if (savePath == null || "".endsWith(savePath)) {
				savPathx = oriFilePath.substring(0,
						oriFilePath.lastIndexOf("."));
			} else
				savPathx = savePath;

			File baseDir = new File(savPathx);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			if (null == entries)
				return;
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				String zipEntryName = zipEntry.getName();
				// For example "book/ch1/a.txt" becomes "ch1/a.txt"; a name with no slash stays
				// whole, because indexOf returns -1 and the substring starts at 0.
				String outPath = zipEntryName.substring(
						zipEntryName.indexOf("/") + 1, zipEntryName.length());
				if (zipEntry.isDirectory()) {
					// 是目录
					if (!isInside(baseDir, new File(savPathx + File.separator + outPath)))
						continue;
					buildFile(savPathx + File.separator + outPath, true);
				} else {
					// getSize returns -1 when the size is unknown; such entries and empty ones go
					// to the else branch below and are made into directories under their full,
					// unstripped name.
					if (zipEntry.getSize() > 0) {
						// 是文件
						if (!isInside(baseDir, new File(savPathx + File.separator + outPath)))
							continue;
						File file = buildFile(savPathx + File.separator
								+ outPath, false);
						os = new BufferedOutputStream(new FileOutputStream(file));
						is = zipFile.getInputStream(zipEntry);

						// 图片及其他文件
						if (file.getName().contains("jpg") || file.getName().contains("png")) {
							byte[] bytes = new byte[3*1024];
							int actual = -1;
							while (true) {
								actual = is.read(bytes);
								if (actual == -1)
									break;

								for (int i = 0; i < actual; i++) {
									os.write(bytes[i]);
								}

							}
						}else {
							// 文本文件
							// Read as bytes, so line breaks and any binary content stay as they are.
							byte[] bf = new byte[(int) zipEntry.getSize()];
							// readFully blocks until exactly getSize bytes are read and throws
							// EOFException if the stream ends sooner.
							new DataInputStream(is).readFully(bf);
							try {
								os.write(bf);
							} catch (Exception e) {
								deleteFile(savPathx + File.separator + outPath);
								e.printStackTrace();
								throw e;
							}
						}
						// Each entry's streams are closed here; if an error leaves them open, the
						// finally block closes the last ones.
						os.flush();
						os.close();
						is.close();
					} else {
						if (!isInside(baseDir, new File(savPathx + File.separator + zipEntry.getName())))
							continue;
						buildFile(savPathx + File.separator + zipEntry.getName(), true);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Wrapping the exception means callers only need to handle IOException.
			throw new IOException(e);
		} finally {
			if (is != null)
				is.close();
			if (os != null)
				os.close();
			if (zipFile != null)
				zipFile.close();
		}
	}

	/**
	 * Canonical paths resolve ".." and links, and the trailing separator stops /s/book matching
	 * /s/bookX; for example, with base /s/book/12, the target /s/book/12/../13 becomes /s/book/13
	 * and is rejected.
	 */
	private static boolean isInside(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * 
	 * 删除文件
	 * 
	 */
	public static boolean deleteFile(String path) {
		boolean deleted = false;
		File file = new File(path);
		// 路径为文件且不为空则进行删除
		if (file.isFile() && file.exists()) {
			// The result reports only that a regular file was found at the path.
			file.delete();
			deleted = true;
		}
		return deleted;
	}

	/**
	 * 构建文件
	 * 
	 * @param fileName
	 *            文件名
	 * @param isDir
	 *            是否是目录
	 * @return {@link File}
	 */
	public static File buildFile(String fileName, boolean isDir) {
		File target = new File(fileName);
		if (isDir) {
			target.mkdirs();
		} else {
			// Only a file's parent folders are made here; the file itself is created later, when a
			// FileOutputStream opens it.
			if (!target.getParentFile().exists()) {
				target.getParentFile().mkdirs();
				target = new File(target.getAbsolutePath());
			}
		}

		return target;
	}

}
