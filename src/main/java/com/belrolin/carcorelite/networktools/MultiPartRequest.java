package com.belrolin.carcorelite.networktools;

import java.io.File;
import java.util.Map;

/**
 * Collects the file parts and string fields of one multipart POST. The keys are the form field
 * names.
 */
public interface MultiPartRequest {
    /**
     * multipart post 请求，通常用于上传文件
     * 添加文件到请求
     * @param param
     * @param file
     */
    public void addFileUpload(String param, File file);

    /**
     * multipart post 请求，通常用于上传文件，缩略图等
     * 添加string 参数到整个request
     *
     * @param key
     * @param value
     */
    public void addStringUpload(String key, String value);

    public Map<String, File> getFileUploads();

    public Map<String, String> getStringUploads();
}
