package com.selnedor.game;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class GameDataManager {
	private byte[] m_buffer = null;
	private String m_targetBasePath = "";
	private AssetManager m_assetManager = null;
	private GameRenderer m_gameRenderer = null;
	private boolean m_failed = false;

	GameDataManager(AssetManager assetManager, GameRenderer renderer) {
		m_assetManager = assetManager;
		m_gameRenderer = renderer;
	}

	/**
	 * Unpacks the assets into the target directory unless the ".ready" marker
	 * file already exists there.
	 * 
	 * @return true if the files are copied, false if not.
	 */
	public boolean copyAssetsToInternalStorage(String targetBasePath, String assetsBasePath) {
		m_targetBasePath = targetBasePath;

		boolean ret = false;

		File readyFile = new File(m_targetBasePath + "/.ready");
		// The marker is written only after a copy without errors, so a failed or interrupted
		// unpack runs again in full on the next call. If creating the marker fails, the error is
		// only logged and every later call copies again.
		if (!readyFile.exists()) {
			m_buffer = new byte[1024];
			m_failed = false;
			copyFileOrDir(assetsBasePath == null ? "" : assetsBasePath);
			try {
				if (!m_failed)
					readyFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_buffer = null; // release the buffer
			ret = !m_failed;
		}

		return ret;
	}

	private void copyFileOrDir(String path) {
		try {
			String assets[] = m_assetManager.list(path);
			// list() returns an empty array for a plain file, so any path without children is
			// handled as an archive.
			if (assets.length == 0) {
				copyFile(path);
			} else {
				// Make the folder.
				String fullPath = m_targetBasePath + "/" + path;
				File dir = new File(fullPath);
				if (!dir.exists())
					dir.mkdirs();
				// Recursively copy the files in the folder.
				for (int i = 0; i < assets.length; ++i) {
					// The root path "" gets no separator, so top-level children become "name" and
					// not "/name".
					copyFileOrDir((path.equals("") ? "" : path + "/") + assets[i]);
				}
			}
		} catch (IOException ex) {
			m_failed = true;
		}
	}

	/**
	 * Treats the asset as a zip archive and extracts its entries into the
	 * target directory.
	 */
	private void copyFile(String filename) {
		ZipInputStream zis = null;
		try {
			AssetFileDescriptor fd = m_assetManager.openFd(filename);
			int length = (int) fd.getLength();
			fd.close();
			zis = new ZipInputStream(new BufferedInputStream(
					m_assetManager.open(filename), length));
			ZipEntry ze = null;
			while ((ze = zis.getNextEntry()) != null) {
				String zipEntryName = ze.getName();
				String newFileName = m_targetBasePath + "/" + zipEntryName;
				File newFile = new File(newFileName);

				if (ze.isDirectory()) {
					newFile.mkdirs();
					continue;
				}

				File parentDir = newFile.getParentFile();
				if (!parentDir.exists()) {
					parentDir.mkdirs();
				}

				OutputStream out = new FileOutputStream(newFileName);
				try {
					int count;
					// m_buffer is allocated only inside copyAssetsToInternalStorage, so this must
					// run within that call.
					while ((count = zis.read(m_buffer)) != -1) {
						out.write(m_buffer, 0, count);
					}

					out.flush();
				} finally {
					out.close();
				}

				// Progress advances once per extracted file entry, not once per archive. The
				// renderer's expected total has to count entries.
				m_gameRenderer.step();
			}
		} catch (Exception e) {
			m_failed = true;
			e.printStackTrace();
		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
}
