package com.dranorel.meilingge.activity.gerenzhuye;

import java.io.File;
import java.util.Map;

/**
 * Collects the text fields and the files of a multipart request, each keyed by its part name.
 */
public interface MultiPartRequest {

	/**
	 * 为该请求增加String类型的参数、
	 * 
	 * @param name
	 * @param value
	 */
	public void addStringUpload(String name, String value);

	public Map<String, String> getStringUploads();

	/**
	 * 设置上传文件
	 * 
	 * @param name
	 * @param file
	 */
	public void addFileUpload(String name, File file);

	public Map<String, File> getFileUploads();

}
