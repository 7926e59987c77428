/*
 * Gson model of an uploaded file reference: the file path, file id and an avatar path, all kept as
 * strings.
 */
package com.lorrenix.bentley.entry.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FileInfo {

    /**
     * 文件地址
     */
    @Expose
    @SerializedName("filePath")
    public String filePath;

    /**
     * 文件Id
     */
    @Expose
    @SerializedName("fileId")
    public String fileId;

    /**
     * 头像地址
     */
    @Expose
    @SerializedName("avatarPath")
    public String avatarPath;

}
