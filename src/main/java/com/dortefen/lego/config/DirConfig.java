package com.dortefen.lego.config;

import java.io.File;

/**
 * 文件夹配置
 */
public final class DirConfig {

    /**
     * 文件夹名称
     */
    public static final class DirNames {
        /**
         * 用来存储标志的文件夹目录
         */
        public static final String markingDir = File.separator + "markingdir";
        /**
         * 用来存储OpenClient的文件夹目录
         */
        public static final String openClientDir = File.separator + "openclientdir";

    }

}
