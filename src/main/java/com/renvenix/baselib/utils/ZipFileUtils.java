/*
 * Builds zip archives with java.util.zip in two ways: zipFolder archives one file or directory
 * tree with entry names relative to its parent and records empty directories as entries ending in
 * the separator, while zipFiles(Collection, File) archives several files or trees through 1 MiB
 * buffers and records only files. Both recurse through directories and close the output stream
 * even when a step throws.
 */
package com.renvenix.baselib.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFileUtils {
	/**
	 * Used for the output buffer, each input buffer and the read array, so every file archived
	 * through zipFile allocates about 2 MiB.
	 */
	private static final int   BUFF_SIZE = 1024*1024; // 1M Byte
	/**
	 * 压缩文件夹
	 *
	 * @param srcFileString 要压缩的文件夹
	 * @param zipFileString 压缩完成的zip路径
	 * @throws Exception
	 */
	public static void zipFolder(String srcFileString, String zipFileString)
			throws Exception {
		//创建ZIP
		ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
				zipFileString));
		//创建文件
		File file = new File(srcFileString).getAbsoluteFile();
		// The archive is already created at this point; a source whose list() returns null adds no
		// entries and leaves an empty archive.
		try {
			//压缩
			zipFiles(file.getParent() + File.separator, file.getName(), outZip);
			//完成和关闭
			outZip.finish();
		} finally {
			outZip.close();
		}
	}
	/**
	 * 压缩文件
	 *
	 * @param folderString
	 * @param fileString
	 * @param zipOutputStream
	 * @throws Exception
	 */
	private static void zipFiles(String folderString, String fileString,
								 ZipOutputStream zipOutputStream) throws Exception {
		if (zipOutputStream == null)
			return;
		// folderString ends with a separator, so joining it with the relative name yields a real
		// path.
		File file = new File(folderString + fileString);
		if (file.isFile()) {
			// The entry name is relative to the parent folder: zipFolder("/sdcard/logs", ...) with
			// a.txt inside gives the entry logs/a.txt.
			ZipEntry zipEntry = new ZipEntry(fileString);
			FileInputStream inputStream = new FileInputStream(file);
			try {
				zipOutputStream.putNextEntry(zipEntry);
				int len;
				byte[] buffer = new byte[4096];
				while ((len = inputStream.read(buffer)) != -1) {
					zipOutputStream.write(buffer, 0, len);
				}
			} finally {
				inputStream.close();
			}
			zipOutputStream.closeEntry();
		} else {
			String fileList[] = file.list();
			if (fileList != null) {
				// 子文件和递归
				if (fileList != null && fileList.length <= 0) {
					ZipEntry zipEntry = new ZipEntry(fileString
							+ File.separator);
					zipOutputStream.putNextEntry(zipEntry);
					zipOutputStream.closeEntry();
				}
				for (int i = 0; i < fileList.length; i++) {
					// Each child extends the relative name, keeping the folder prefix for every
					// deeper entry.
					zipFiles(folderString, fileString + File.separator
							+ fileList[i], zipOutputStream);
				}
			}
		}
	}

	/**
	 * 
	 * @param srcFiles
	 *            需要压缩的文件集合
	 * @param zipFile
	 *            生成的ZIP文件名， 其父路径必须己存在
	 * @throws IOException
	 */
	public static void zipFiles(Collection<File> srcFiles,
                                File zipFile) throws IOException {
		// 创建文件输出流对象
		FileOutputStream out = new FileOutputStream(zipFile);
		// 创建 ZIP 数据输出流对象
		ZipOutputStream zos = new ZipOutputStream(
				new BufferedOutputStream(out, BUFF_SIZE));
		try {
			for (File srcFile : srcFiles) {
				// Each source starts at the archive root with an empty path prefix.
				zipFile(srcFile, zos, "");
			}
		} finally {
			zos.close();
		}
	}

	/**
	 * 把压缩文件添加到压缩输出流当中
	 * 
	 * @param srcFile
	 * @param zos
	 * @param path
	 * @throws IOException
	 */
	private static void zipFile(File srcFile, ZipOutputStream zos, String path)
			throws FileNotFoundException, IOException {
		// 获得文件条目名称（在zip文件中的相对路径）
		String zeName = path + (0==path.trim().length() ? "" : File.separator) + srcFile.getName();
		// Names nest by parent: a directory d holding x.txt gives the entry d/x.txt, and top-level
		// files carry no leading separator.
		zeName = new String(zeName.getBytes("UTF-8"), "UTF-8");
		// 判断文件是以文件形式还目录形式存在
		if (srcFile.isDirectory()) // 目录形式
		{
			// 得到目录下所有文件
			File[] files = srcFile.listFiles();

			// 递归调用，得到目录下所有文件的条目
			if (files != null) {
				// An empty directory adds no entry on this path.
				for (File f : files) {
					zipFile(f, zos, zeName);
				}
			}
		} else // 文件形式
		{
			byte[] buffer = new byte[BUFF_SIZE];

			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(srcFile), BUFF_SIZE);
			try {
				ZipEntry entry = new ZipEntry(zeName);
				zos.putNextEntry(entry);
				int count;
				while ((count = bis.read(buffer)) != -1) {
					zos.write(buffer, 0, count);
				}
			} finally {
				bis.close();
			}
			zos.flush();
			// The entry is closed only after its whole content has been copied.
			zos.closeEntry();
		}
	}
}
